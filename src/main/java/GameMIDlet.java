/*
 * Starts the game. The constructor shows the canvas and launches a thread that requests a repaint
 * about every 90 ms. Lifecycle calls are forwarded to the canvas, and quit ends the MIDlet through
 * the static instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
    public static GameMIDlet instance = null;

    public GameCanvas canvas = new GameCanvas();
    public Thread gameThread;

    public GameMIDlet() {
        instance = this;
        gameThread = new Thread(this);
        Display.getDisplay(this).setCurrent(canvas);
        gameThread.start();
    }

    public void startApp() {
        canvas.showNotify();
    }

    public void pauseApp() {
        canvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    /**
     * Loops forever; an interrupted sleep or a failing repaint is ignored and the loop goes on.
     */
    public void run() {
        while (true) {
            try {
                Thread.sleep(90L);
                canvas.repaint();
            } catch (Exception ignored) {
            }
        }
    }
}
