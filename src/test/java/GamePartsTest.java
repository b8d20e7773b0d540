/*
 * Calls the paint and draw methods of stage parts directly on the harness's 320x240 off-screen
 * Graphics, one call per frame, and checks the positions, velocities and counters they change.
 * Before each test the MIDlet is started and Game's resources are loaded, so the parts have their
 * images. Each test builds its own parts, so no Game state is involved.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules inside the parts of a stage: Enemy, AnimatedSprite, Explosion, Bullet, ScrollLayer
 * and Actor.
 */
public class GamePartsTest {
    private Graphics g;

    @Before
    public void loadArt() throws Exception {
        MidletHarness.start();
        // Loads the images that the parts draw with.
        Game.loadResources();
        g = MidletHarness.g;
    }

    private void paint(Enemy enemy, int times) {
        for (int i = 0; i < times; i++) {
            enemy.paint(g);
        }
    }

    @Test
    public void enemiesMoveByTheirKind() {
        // Bouncing skips the wall check on its first paint.
        Enemy bouncer = new Enemy(0, 60, Enemy.TYPE_SPINNY, 0, 4, 100, true);
        // At x 0 the first paint keeps velY at 4. The second reverses it to -4.
        paint(bouncer, 1);
        assertEquals(4, bouncer.velY);
        paint(bouncer, 1);
        assertEquals(-4, bouncer.velY);

        // The dropper keeps velX 1 for twenty paints and stops on the 21st. It stays still for 39
        // more and falls at 4 on the 61st.
        Enemy dropper = new Enemy(50, 20, Enemy.TYPE_DROPPER, 1, 2, 100, true);
        paint(dropper, 20);
        assertEquals(1, dropper.velX);
        paint(dropper, 1);
        assertEquals(0, dropper.velX);
        assertEquals(0, dropper.velY);
        paint(dropper, 39);
        assertEquals(0, dropper.velY);
        paint(dropper, 1);
        assertEquals(4, dropper.velY);

        // A burster is still alive after 19 paints and dies on the twentieth.
        Enemy expiring = new Enemy(50, 10, Enemy.TYPE_BURSTER, 0, 0, 100, true);
        paint(expiring, 19);
        assertTrue(expiring.alive);
        paint(expiring, 1);
        assertFalse(expiring.alive);

        Enemy homer = new Enemy(60, 20, Enemy.TYPE_HOMER, 0, 3, 100, true);
        // Forty paints leave velY at 0, and the 41st sets velX to 1. Over the next twenty paints
        // posX goes from 60 to 80 and velY reaches 4.
        paint(homer, 40);
        assertEquals(0, homer.velY);
        paint(homer, 1);
        assertEquals(1, homer.velX);
        paint(homer, 20);
        assertEquals(80, homer.posX);
        assertEquals(4, homer.velY);

        // The pause lasts sixty paints. On the 61st the dropper moves off at velX 3 and velY 5.
        Enemy pausing = new Enemy(50, 20, Enemy.TYPE_DROPPER2, 3, 2, 100, true);
        paint(pausing, 60);
        assertEquals(0, pausing.velX);
        paint(pausing, 1);
        assertEquals(3, pausing.velX);
        assertEquals(5, pausing.velY);

        Enemy swooping = new Enemy(100, 20, Enemy.TYPE_SWOOPER, 0, 2, 100, true);
        // After 61 paints the swooper heads up and right at velX 1 and velY -2.
        paint(swooping, 61);
        assertEquals(1, swooping.velX);
        assertEquals(-2, swooping.velY);
    }

    @Test
    public void anEnemyWithNoHealthDiesWhereItIs() {
        // With zero health the chaser dies on its first paint without moving, so posX stays 50.
        Enemy enemy = new Enemy(50, 50, Enemy.TYPE_CHASER, 1, 1, 0, true);
        paint(enemy, 1);
        assertFalse(enemy.alive);
        assertEquals(50, enemy.posX);
    }

    @Test
    public void spritesBounceOffTheEdgesUntilTheSixthBounce() {
        // Starting at y 230 moving down 2, one paint reverses velY, counts one bounce and ends at
        // y 226.
        AnimatedSprite hop = new AnimatedSprite(100, 230, AnimatedSprite.TYPE_POWER_UP, 0, 2, true);
        hop.paint(g);
        assertEquals(-2, hop.velY);
        assertEquals(1, hop.bounces);
        assertEquals(226, hop.posY);

        // Starting at x -1 with both velocities pointing out, one paint counts two bounces and
        // turns velX to 1.
        AnimatedSprite corner = new AnimatedSprite(-1, 230, AnimatedSprite.TYPE_LIFE_UP, -1, 2, true);
        corner.paint(g);
        assertEquals(2, corner.bounces);
        assertEquals(1, corner.velX);

        // With six bounces counted, the next paint deactivates the sprite.
        hop.bounces = 6;
        hop.paint(g);
        assertFalse(hop.active);
    }

    @Test
    public void explosionsRunTheirSchedulesThenStop() {
        Explosion destroy = new Explosion(0, 0, true);
        // frameGroup stays at 0, 1 and 2 for five calls each, and the explosion ends after the
        // fifteenth call.
        int[] groups = {0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2};
        for (int i = 0; i < groups.length; i++) {
            assertTrue(destroy.active);
            destroy.drawRoleDestroy(g);
            assertEquals(groups[i], destroy.frameGroup);
        }
        assertFalse(destroy.active);

        Explosion blast = new Explosion(0, 0, true);
        // The small blast shows groups 0 to 3 over four calls. The fifth call ends it and
        // frameGroup stays 3.
        for (int i = 0; i < 4; i++) {
            blast.drawSmallBlast(g);
            assertEquals(i, blast.frameGroup);
        }
        assertTrue(blast.active);
        blast.drawSmallBlast(g);
        assertFalse(blast.active);
        assertEquals(3, blast.frameGroup);
    }

    @Test
    public void bulletsStepTowardATargetAndMoveOnlyWhenVisible() {
        // Expected steps: from (0,0) toward (10,25) at 4 gives (2,6); from (10,10) toward the
        // origin at 5 gives (-2,-2); from (0,0) toward (2,2) at 5 gives (3,3).
        assertArrayEquals(new int[] {2, 6}, Bullet.computeStep(0, 0, 10, 25, 4));
        assertArrayEquals(new int[] {-2, -2}, Bullet.computeStep(10, 10, 0, 0, 5));
        assertArrayEquals(new int[] {3, 3}, Bullet.computeStep(0, 0, 2, 2, 5));

        Bullet bullet = new Bullet(10, 20, 0, 3, 5, false);
        // While not visible, drawFire leaves the bullet at (10,20). Once visible it moves by
        // (3,5).
        bullet.drawFire(g);
        assertEquals(10, bullet.x);
        assertEquals(20, bullet.y);
        bullet.visible = true;
        bullet.drawFire(g);
        assertEquals(13, bullet.x);
        assertEquals(25, bullet.y);
    }

    @Test
    public void backdropWrapsAfterOneScreenHeight() {
        ScrollLayer layer = new ScrollLayer(320, 240);
        layer.loadImage("map1");
        // After 79 draws the offset is 3, which fits a start of 240 falling by 3 per draw. The
        // eightieth draw wraps it back to 240.
        for (int i = 0; i < 79; i++) {
            layer.draw(g);
        }
        assertEquals(3, layer.offset);
        layer.draw(g);
        assertEquals(240, layer.offset);
    }

    @Test
    public void theActorStaysOnScreen() {
        Actor actor = new Actor();
        actor.setCharacter(0);
        actor.posX = 5;
        actor.posY = -3;
        // Role 0's actor is clamped from (5,-3) to (13,5) and from (400,300) to (296,239).
        actor.drawActor(g);
        assertEquals(13, actor.posX);
        assertEquals(5, actor.posY);
        actor.posX = 400;
        actor.posY = 300;
        actor.drawActor(g);
        assertEquals(296, actor.posX);
        assertEquals(239, actor.posY);
    }
}
