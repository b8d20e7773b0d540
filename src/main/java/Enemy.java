/*
 * Holds one enemy's position, velocity and counters and, on each paint call, moves it, lets its
 * type adjust the velocity and draws it. Images are shared statically per type and filled by
 * loadImages, which must run before paint. Each behaviour helper runs after the move, so the
 * velocities it sets take effect on the next call. Most helpers use timer, a call counter, to
 * switch between travelling, pausing and a final dive, and two-frame types alternate image halves
 * every three calls.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy
{

    /**
     * Also used as the index into enemyImages, so the 13 values line up with the images loaded as
     * enemy0 to enemy12.
     */
    public static final byte TYPE_SPINNY = 0;
    public static final byte TYPE_SNAKE = 1;
    public static final byte TYPE_ZOOMY = 2;
    public static final byte TYPE_DROPPER = 3;
    public static final byte TYPE_ARMED = 4;
    public static final byte TYPE_ARMED2 = 5;
    public static final byte TYPE_CHASER = 6;
    public static final byte TYPE_SWOOPER = 7;
    public static final byte TYPE_HOMER = 8;
    public static final byte TYPE_BURSTER = 9;
    public static final byte TYPE_DROPPER2 = 10;
    public static final byte TYPE_SWAYER = 11;
    public static final byte TYPE_SWAYER2 = 12;
    public int posX;
    public int posY;
    public int type;
    public int velX,  velY;
    public boolean alive;
    public int frameCount;
    public int timer;
    /**
     * When this is zero or below, the next paint marks the enemy dead before moving or drawing it.
     */
    public int health;
    public boolean enabled = true;
    /**
     * Horizontal speed remembered by dropAfterPause before it stops the enemy, restored when the
     * drop starts.
     */
    public int savedVelX;
    // static array of Image objects for different enemy types
    public static Image[] enemyImages = new Image[13];

    // static method to load all enemy images that are not loaded yet
    public static void loadImages()
    {
        for (int i = 0; i < 13; i++)
        {
            // Only empty slots are loaded, so calling again keeps the images already held.
            if (enemyImages[i] == null)
            {
                enemyImages[i] = GameCanvas.loadImage("enemy" + i);
            }
        }
    }
    // constructor

    public Enemy(int posX, int posY, int type, int velX, int velY, int health,
            boolean alive)
    {
        frameCount = 0;
        timer = 0;
        this.posX = posX;
        this.posY = posY;
        this.type = type;
        this.velX = velX;
        this.velY = velY;
        this.alive = alive;
        this.health = health;
    }

    public final void paint(Graphics g)
    {
        // set alive status to false if no health left
        if (health <= 0)
        {
            alive = false;
        }
        // only draw if alive
        if (alive)
        {
            // Moves with the velocity left by the previous call's helper.
            posX = posX + velX;
            posY = posY + velY;

            switch (type)
            {
                case TYPE_SPINNY:
                case TYPE_SWAYER:
                case TYPE_SWAYER2:
                    bounceWalls();
                    g.drawImage(enemyImages[type], posX, posY, Graphics.TOP | Graphics.LEFT);
                    break;
                case TYPE_SNAKE:
                case TYPE_CHASER:
                    waitOnScreen();
                    // The image holds two frames side by side; frameCount 0 to 2 shows the left
                    // half, 3 to 5 the right.
                    GameCanvas.drawRegion(g,
                            enemyImages[type],
                            posX,
                            posY,
                            (frameCount < 3 ? 0 : (enemyImages[type].getWidth() / 2)),
                            0,
                            enemyImages[type].getWidth() / 2,
                            enemyImages[type].getHeight());
                    break;
                case TYPE_ZOOMY:
                case TYPE_ARMED:
                case TYPE_ARMED2:
                    waitOnScreen();
                    GameCanvas.drawRegion(g,
                            enemyImages[type],
                            posX,
                            posY,
                            (frameCount < 3 ? 0 : (enemyImages[type].getWidth() / 2)),
                            0,
                            enemyImages[type].getWidth() / 2,
                            enemyImages[type].getHeight());
                    break;
                case TYPE_DROPPER:
                    stopThenDrop();
                    GameCanvas.drawRegion(g,
                            enemyImages[type],
                            posX,
                            posY,
                            (frameCount < 3 ? 0 : (enemyImages[type].getWidth() / 2)),
                            0,
                            enemyImages[type].getWidth() / 2,
                            enemyImages[type].getHeight());
                    break;
                case TYPE_SWOOPER:
                    swoop();
                    GameCanvas.drawRegion(g,
                            enemyImages[type],
                            posX,
                            posY,
                            (frameCount < 3 ? 0 : (enemyImages[type].getWidth() / 2)),
                            0,
                            enemyImages[type].getWidth() / 2,
                            enemyImages[type].getHeight());
                    break;
                case TYPE_HOMER:
                    homeIn();
                    g.drawImage(enemyImages[type], posX, posY, Graphics.TOP | Graphics.LEFT);
                    break;
                case TYPE_BURSTER:
                    expire();
                    g.drawImage(enemyImages[type], posX, posY, Graphics.TOP | Graphics.LEFT);
                    break;
                case TYPE_DROPPER2:
                    dropAfterPause();
                    GameCanvas.drawRegion(g,
                            enemyImages[type],
                            posX,
                            posY,
                            (frameCount < 3 ? 0 : (enemyImages[type].getWidth() / 2)),
                            0,
                            enemyImages[type].getWidth() / 2,
                            enemyImages[type].getHeight());
                    break;
            }
            // Cycles 0 to 5 and only advances while alive, giving the three-and-three split used
            // by drawRegion above.
            frameCount++;
            if (frameCount > 5)
            {
                frameCount = 0;
            }
        }
    }

    /**
     * The timer test skips the edge check on the first call, so an enemy placed outside the box is
     * not turned around on its first move. The box spans y from -50 to 50 and x from -30 to 290; a
     * flip only affects the next move.
     */
    private void bounceWalls()
    {
        timer++;
        if (timer > 1)
        {
            // check whether out of range on top/bottom
            if ((posY > (270 - 220)) || (posY < (0 - 50)))
            {
                // reverse Y velocity for bouncing
                velY = 0 - velY;
            }
            // if out of range on left/right sides
            if (posX < (0 - 30) || posX > (340 - 50))
            {
                // reverse X velocity for bouncing
                velX = 0 - velX;
            }
        }
    }

    /**
     * Trace: calls 1 to 21 move with the starting velocity, calls 22 to 61 stand still (timer 60
     * matches neither test and keeps the zero), and from call 62 it falls 4 per call.
     */
    private void stopThenDrop()
    {
        timer++;
        if (timer > 20 && timer < 60)
        {
            velX = 0;
            velY = 0;
        }
        if (timer > 60)
        {
            velX = 0;
            velY = 4;
        }
    }

    /**
     * Counts calls once the enemy is below y 2; its motion is never changed here.
     */
    private void waitOnScreen()
    {
        if (posY > 2)
        {
            timer++;
        }
    }

    /**
     * Dies after 20 counted calls below y 2; bumping timer to 21 stops the equality test from
     * matching again.
     */
    private void expire()
    {
        if (posY > 2)
        {
            timer++;
        }
        if (timer == 20)
        {
            alive = false;
            timer++;
        }
    }

    /**
     * Same pause timing as stopThenDrop, then climbs 2 per call while drifting away from x 80,
     * choosing the direction again on each call.
     */
    private void swoop()
    {
        timer++;
        if (timer > 20 && timer < 60)
        {
            velX = 0;
            velY = 0;
        }
        if (timer > 60)
        {
            velX = posX < 80 ? -1 : 1;
            velY = -2;
        }
    }

    /**
     * Keeps its starting velocity until below y 10. From then on it zeroes velocity and counts on
     * every call; after 41 such calls the second test overrides the zero with a step of 1 toward x
     * 80 and 1 down, then a straight fall of 4 once at exactly x 80. Example: posX 77 takes three
     * calls to reach 80, then drops; the 1-pixel step lets it land on 80 exactly.
     */
    private void homeIn()
    {
        if (posY > 10)
        {
            velX = 0;
            velY = 0;
            timer++;
        }
        if (timer > 40)
        {
            if (posX == 80)
            {
                velX = 0;
                velY = 4;
            }
            else
            {
                velX = posX < 80 ? 1 : -1;
                velY = 1;
            }
        }
    }

    /**
     * Saves velX on the eleventh call, before it is zeroed; calls 12 to 61 hold still, and
     * afterwards the saved horizontal speed returns with a fall of 5 per call.
     */
    private void dropAfterPause()
    {
        if (timer == 10)
        {
            savedVelX = velX;
        }
        timer++;
        if (timer > 10 && timer < 60)
        {
            velX = 0;
            velY = 0;
        }
        if (timer > 60)
        {
            velX = savedVelX;
            velY = 5;
        }
    }
}
