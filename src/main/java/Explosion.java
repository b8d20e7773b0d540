/*
 * Plays short one-shot sprite animations at a fixed point: a player destruction, a small blast and
 * a big blast. Each draw method runs only while active: it picks a rectangle from frame, draws it,
 * advances frame and clears active once the sequence ends. A caller therefore creates an Explosion
 * with active true and calls one draw method per tick until active turns false. loadImages must
 * run first to fill the shared static sheets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Explosion {
    public int x;
    public int y;

    /**
     * Row of the rectangle table chosen last; it keeps its value once frame runs past the final
     * row.
     */
    public int frameGroup;

    public int frame;

    public boolean active;

    public static Image bigBlastImage;

    public static Image roleDestroyImage;

    public static Image smallBlastImage;

    public int[][] bigBlastRects = {
        {0, 0, 16, 22},
        {16, 0, 32, 26},
        {48, 0, 37, 28},
        {85, 0, 37, 27}
    };

    public int[][] smallBlastRects = {
        {0, 0, 16, 14},
        {16, 0, 22, 20},
        {0, 20, 18, 16},
        {18, 20, 11, 10}
    };

    public int[][] roleDestroyRects = {
        {0, 0, 42, 43},
        {42, 0, 31, 34},
        {73, 0, 20, 24}
    };

    public static void loadImages() {
        if (bigBlastImage == null) {
            bigBlastImage = GameCanvas.loadImage("blastBig");
        }
        if (roleDestroyImage == null) {
            roleDestroyImage = GameCanvas.loadImage("roledestroy");
        }
        if (smallBlastImage == null) {
            smallBlastImage = GameCanvas.loadImage("blastSmall");
        }
    }

    public Explosion(int x, int y, boolean active) {
        this.x = x;
        this.y = y;
        frame = 0;
        this.active = active;
    }

    /**
     * Each of the three rectangles is shown for five calls (frames 0-4, 5-9 and 10-14), and after
     * the fifteenth call active becomes false.
     */
    public final void drawRoleDestroy(Graphics g) {
        if (active) {
            switch (frame) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                frameGroup = 0;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                frameGroup = 1;
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                frameGroup = 2;
                break;
            }
            GameCanvas.drawRegion(g, roleDestroyImage, x, y,
                    roleDestroyRects[frameGroup][0], roleDestroyRects[frameGroup][1],
                    roleDestroyRects[frameGroup][2], roleDestroyRects[frameGroup][3]);
            frame++;
            if (frame >= 15) {
                active = false;
            }
        }

    }

    /**
     * Frames 0..3 map straight to rows 0..3. On the fifth call, the default branch clears active
     * while frameGroup still holds 3, so row 3 is drawn once more before the animation stops.
     */
    public final void drawSmallBlast(Graphics g) {
        if (active) {
            switch (frame) {
            case 0:
                frameGroup = 0;
                break;
            case 1:
                frameGroup = 1;
                break;
            case 2:
                frameGroup = 2;
                break;
            case 3:
                frameGroup = 3;
                break;
            default:
                active = false;
            }
            GameCanvas.drawRegion(g, smallBlastImage, x, y,
                    smallBlastRects[frameGroup][0], smallBlastRects[frameGroup][1],
                    smallBlastRects[frameGroup][2], smallBlastRects[frameGroup][3]);
            frame++;
        }
    }

    /**
     * Follows the same sequence as drawSmallBlast, over bigBlastRects.
     */
    public final void drawBigBlast(Graphics g) {
        if (active) {
            switch (frame) {
            case 0:
                frameGroup = 0;
                break;
            case 1:
                frameGroup = 1;
                break;
            case 2:
                frameGroup = 2;
                break;
            case 3:
                frameGroup = 3;
                break;
            default:
                active = false;
            }
            GameCanvas.drawRegion(g, bigBlastImage, x, y,
                    bigBlastRects[frameGroup][0], bigBlastRects[frameGroup][1],
                    bigBlastRects[frameGroup][2], bigBlastRects[frameGroup][3]);
            frame++;
        }
    }
}
