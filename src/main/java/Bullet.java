/*
 * Moves a projectile by dx and dy on each draw call and draws one source rectangle from a shared
 * sprite sheet. Three draw methods serve three kinds of shot: enemy fire reads rects by frame,
 * player fire reads frames by Actor.state and frame, and the super weapon reads a static table by
 * variant. loadImages fills the static sheets and must run before any draw. computeStep supplies a
 * dx and dy aimed at a target.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bullet {

    /**
     * Row index into a table: 0..4 for drawEnemyFire's rects and 0..5 for drawFire's frames.
     */
    public int frame = 0;

    public boolean visible;

    public int x;

    public int y;

    public int dy;

    public int dx;

    /**
     * Rows are {x, y, width, height} source regions; variant indexes a row and must be 0..2.
     */
    private static byte[][] superWeapon1Rects = {
        {
            0, 0, 31, 20
        }, {
            0, 20, 28, 19
        }, {
            0, 39, 21, 15
        }
    };

    private static byte[][] superWeapon2Rects = {
        {
            0, 0, 63, 28
        }, {
            0, 28, 47, 21
        }, {
            1, 49, 35, 17
        }
    };

    public static Image enemyFireImage;

    public static Image superWeaponImage1;

    public static Image superWeaponImage2;

    public static Image fireImage1;

    public static Image fireImage2;

    /**
     * Each sheet is loaded only while its field is null, so repeated calls load nothing again.
     */
    public static void loadImages() {
        if (enemyFireImage == null) {
            enemyFireImage = GameCanvas.loadImage("enemyfires");
        }
        if (superWeaponImage1 == null) {
            superWeaponImage1 = GameCanvas.loadImage("superweapon1");
        }
        if (superWeaponImage2 == null) {
            superWeaponImage2 = GameCanvas.loadImage("superweapon2");
        }
        if (fireImage2 == null) {
            fireImage2 = GameCanvas.loadImage("fire2");
        }
        if (fireImage1 == null) {
            fireImage1 = GameCanvas.loadImage("fire1");
        }
    }

    /**
     * An instance field, so each Bullet gets its own copy; rows are {x, y, width, height}.
     */
    public int[][] rects = {
        {
            0, 0, 6, 13
        }, {
            6, 0, 7, 13
        }, {
            13, 0, 7, 13
        }, {
            20, 0, 6, 6
        }, {
            26, 0, 12, 10
        }
    };

    public int variant;

    /**
     * Indexed [Actor.state][frame]; the same state also picks between fireImage1 and fireImage2.
     */
    public int[][][] frames = {
        {
            {
                21, 0, 4, 15
            }, {
                18, 0, 10, 16
            }, {
                15, 0, 16, 18
            }, {
                0, 0, 15, 22
            }, {
                31, 0, 4, 14
            }, {
                35, 1, 3, 13
            }
        }
        , {
            {
                6, 0, 3, 22
            }, {
                2, 22, 5, 26
            }, {
                0, 22, 9, 29
            }, {
                5, 60, 17, 25
            }, {
                3, 0, 3, 13
            }, {
                0, 0, 3, 11
            }
        }
    };

    public Bullet(int x, int y, int frameIndex, int dx, int dy, boolean visible) {
        this.x = x;
        this.y = y;
        frame = frameIndex;
        this.dx = dx;
        this.dy = dy;
        this.visible = visible;
    }

    /**
     * Moves even when not visible; with state 0 it reads superWeapon1Rects, else superWeapon2Rects.
     */
    public final void drawSuperWeapon(Graphics g) {
        x += dx;
        y += dy;
        if (Actor.state == 0) {
            GameCanvas.drawRegion(g, superWeaponImage1, this.x, this.y,
                    superWeapon1Rects[variant][0], superWeapon1Rects[variant][1],
                    superWeapon1Rects[variant][2], superWeapon1Rects[variant][3]);
        } else {
            GameCanvas.drawRegion(g, superWeaponImage2, this.x, this.y,
                    superWeapon2Rects[variant][0], superWeapon2Rects[variant][1],
                    superWeapon2Rects[variant][2], superWeapon2Rects[variant][3]);
        }
    }

    /**
     * Unlike drawSuperWeapon, this skips both moving and drawing when the bullet is not visible.
     */
    public final void drawFire(Graphics g) {
        if (this.visible) {
            x += dx;
            y += dy;
            GameCanvas.drawRegion(g, Actor.state == 0 ? fireImage1 : fireImage2,
                    this.x, this.y,
                    frames[Actor.state][frame][0], frames[Actor.state][frame][1],
                    frames[Actor.state][frame][2], frames[Actor.state][frame][3]);
        }
    }

    public final void drawEnemyFire(Graphics g) {
        if (this.visible) {
            x += dx;
            y += dy;
            GameCanvas.drawRegion(g, enemyFireImage, this.x, this.y,
                    rects[frame][0], rects[frame][1],
                    rects[frame][2], rects[frame][3]);
        }
    }

    // Per-tick step toward the target; falls back to (3, 3) when both parts are zero.
    public static int[] computeStep(int fromX, int fromY, int toX, int toY,
            int limit) {
        // Integer division truncates toward zero. From (0, 0) to (100, 50) with limit 10 this
        // gives (10, 5), while a target only 5 pixels away gives (0, 0) and takes the fallback. A
        // limit of 0 throws ArithmeticException.
        int[] step = new int[2];
        step[0] = (toX - fromX) / limit;
        step[1] = (toY - fromY) / limit;
        if (step[0] == 0 && step[1] == 0) {
            step[0] = 3;
            step[1] = 3;
        }
        return step;
    }
}
