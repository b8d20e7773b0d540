import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless host, the way the phone's runtime starts it, then
 * shows a Form so that only the tests paint the canvas and press its keys.
 */
final class MidletHarness {
    static GameCanvas canvas;
    static boolean canvasShownAtStart;
    static Image screen;
    static Graphics g;

    private MidletHarness() {
    }

    static synchronized GameCanvas start() throws InterruptedException {
        if (GameMIDlet.instance == null) {
            if (canvas != null) {
                // A fresh runtime starts on the first logo screen. GameCanvas is first touched
                // inside the running MIDlet, where its images load.
                GameCanvas.screenState = -3;
            }
            Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
            for (int i = 0; i < 200 && (GameMIDlet.instance == null
                    || Display.getDisplay(GameMIDlet.instance).getCurrent() == null); i++) {
                Thread.sleep(50);
            }
            canvas = GameMIDlet.instance.canvas;
            canvasShownAtStart = Display.getDisplay(GameMIDlet.instance).getCurrent() == canvas;
            Display.getDisplay(GameMIDlet.instance).setCurrent(new Form(""));
            for (int i = 0; i < 200 && canvas.isShown(); i++) {
                Thread.sleep(50);
            }
            screen = Image.createImage(320, 240);
            g = screen.getGraphics();
        }
        return canvas;
    }

    /** The open main menu with the given entry selected. */
    static GameCanvas menu(int entry) throws InterruptedException {
        start();
        GameCanvas.screenState = 2;
        canvas.menuActive = true;
        canvas.menuIndex = entry;
        paint(1);
        return canvas;
    }

    /** Starts a game from the main menu with the given role and runs the intro into play. */
    static Game play(int role) throws InterruptedException {
        menu(0);
        Game.random = new Random(7);
        GameCanvas.transitionTimer = 0;
        press(-5);
        canvas.roleIndex = role;
        press(-5);
        paint(2 + 30);
        return canvas.game;
    }

    /** Play with no enemy on screen, on a frame that brings none. */
    static Game quietPlay(int role) throws InterruptedException {
        Game game = play(role);
        game.frame = 1;
        Game.enemies.removeAllElements();
        return game;
    }

    static void paint(int times) {
        for (int i = 0; i < times; i++) {
            canvas.paint(g);
        }
    }

    static void press(int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
            canvas.keyReleased(key);
        }
    }

    /** Whether any pixel in the rectangle has the colour, each channel give or take tolerance. */
    static boolean shows(int rgb, int tolerance, int x, int y, int w, int h) {
        int[] pixels = new int[w * h];
        screen.getRGB(pixels, 0, w, x, y, w, h);
        for (int i = 0; i < pixels.length; i++) {
            boolean near = true;
            for (int shift = 0; shift < 24; shift += 8) {
                near &= Math.abs((pixels[i] >> shift & 0xFF) - (rgb >> shift & 0xFF)) <= tolerance;
            }
            if (near) {
                return true;
            }
        }
        return false;
    }
}
