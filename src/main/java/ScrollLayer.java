import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Vertically wrapping backdrop drawn as two stacked copies of one image.
 */
public final class ScrollLayer {

    public int offset;

    private Image image;

    public int height;

    public int speed = 3;

    /**
     * The width is unused; offset starts at height, so the first frame draws at height
     * minus speed.
     */
    public ScrollLayer(int width, int height) {
        this.height = height;
        offset = height;
        image = null;
    }

    public final void loadImage(String name) {
        if (image == null) {
            image = GameCanvas.loadImage(name);
        }
    }

    public final void draw(Graphics g) {
        offset -= speed;
        // Wraps at zero back to height, keeping offset in 1..height so the two copies always cover
        // the gap.
        if (offset <= 0) {
            offset = height;
        }
        g.drawImage(image, 0, -offset, Graphics.TOP | Graphics.LEFT);
        g.drawImage(image, 0, height - offset, Graphics.TOP | Graphics.LEFT);
    }
}
