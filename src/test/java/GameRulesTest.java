/*
 * Checks single rules of Game and GameCanvas on a running game. quietPlay starts play, clears the
 * enemies and sets the frame to 1, and each test then sets the fields it needs and steps frames or
 * calls drawHud directly. Game's lists and images are static and shared with the other tests, so a
 * test that swaps one restores it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The rules of a stage in Game, and of GameCanvas's screens, that the jobs rest on.
 */
public class GameRulesTest {

    /** An enemy shot that reaches the player's hit box on the next frame. */
    private static void shootPlayer(Actor player) {
        // Placed 2 left and 3 below the player and moving 3 right per frame, so the shot lands on
        // the next paint.
        Game.enemyBullets.addElement(new Bullet(player.posX - 2, player.posY + 3, 3, 0, 5, true));
    }

    @Test
    public void enemyShotsDrainTheGaugeOutsideTheGraceTime() throws Exception {
        Game game = MidletHarness.quietPlay(0);
        // With hurtTimer at 6 the shot counts and takes 8 from the full 72.
        game.hurtTimer = 6;
        shootPlayer(game.player);
        MidletHarness.paint(1);
        assertEquals(64, game.gauge);
        // Five paints after that hit a new shot costs nothing. The shot on the sixth paint takes 8
        // more, down to 56.
        MidletHarness.paint(4);
        shootPlayer(game.player);
        MidletHarness.paint(1);
        assertEquals(64, game.gauge);
        shootPlayer(game.player);
        MidletHarness.paint(1);
        assertEquals(56, game.gauge);
    }

    @Test
    public void contactCostsPowerOncePerElevenFramesAndNotRightAfterAShot() throws Exception {
        Game game = MidletHarness.quietPlay(0);
        Actor player = game.player;
        // A kind-6 enemy placed 2 up and 2 left of the player touches it on every paint.
        Game.enemies.addElement(new Enemy(player.posX - 2, player.posY - 2, 6, 0, 0, 100, true));
        game.power = 3;
        // hurtTimer 0 means just shot, so contact costs no power on this paint.
        game.hitTimer = 11;
        game.hurtTimer = 0;
        MidletHarness.paint(1);
        assertEquals(3, game.power);
        game.hitTimer = 11;
        game.hurtTimer = 6;
        // With hurtTimer at 6, contact costs one power. Ten more paints cost nothing, and the
        // eleventh costs another.
        MidletHarness.paint(1);
        assertEquals(2, game.power);
        MidletHarness.paint(10);
        assertEquals(2, game.power);
        MidletHarness.paint(1);
        assertEquals(1, game.power);
    }

    @Test
    public void pickupsRaisePowerToThreeAndLivesToSixThenGivePoints() throws Exception {
        Game game = MidletHarness.quietPlay(0);
        Actor player = game.player;
        game.power = 2;
        game.lives = 5;
        game.score = 0;
        // Each row gives the pickup kind and then the expected power, lives and score. Kind 0
        // raises power to 3 and after that gives 30 points; kind 1 raises lives to 6 and after
        // that gives 30.
        int[][] expected = {{0, 3, 5, 0}, {0, 3, 5, 30}, {1, 3, 6, 30}, {1, 3, 6, 60}};
        for (int i = 0; i < expected.length; i++) {
            Game.pickups.addElement(new AnimatedSprite(player.posX, player.posY, expected[i][0], 0, 0, true));
            MidletHarness.paint(1);
            assertEquals(expected[i][1], game.power);
            assertEquals(expected[i][2], game.lives);
            assertEquals(expected[i][3], game.score);
            assertEquals(0, Game.pickups.size());
        }
    }

    @Test
    public void shotDamageGrowsWithPowerAndRoleAndKillsDropPickups() throws Exception {
        // Role 1 at power 2 does 30 damage per shot: 40 falls to 10 and then to -20. Each hit adds
        // an explosion.
        Game game = MidletHarness.quietPlay(1);
        game.power = 2;
        Enemy enemy = new Enemy(100, 60, 6, 0, 0, 40, true);
        Game.enemies.addElement(enemy);
        Game.bullets.addElement(new Bullet(110, 70, 0, 0, 0, true));
        MidletHarness.paint(1);
        assertEquals(10, enemy.health);
        assertEquals(1, Game.explosions.size());
        Game.bullets.addElement(new Bullet(110, 70, 0, 0, 0, true));
        MidletHarness.paint(1);
        assertEquals(-20, enemy.health);
        // The enemy at -20 is removed on the following paint and drops one pickup of kind 2.
        MidletHarness.paint(1);
        assertTrue(!Game.enemies.contains(enemy));
        assertEquals(1, Game.pickups.size());
        assertEquals(2, ((AnimatedSprite) Game.pickups.elementAt(0)).kind);
    }

    @Test
    public void wavesComeEverySeventyNineFramesThenEveryTwoHundred() throws Exception {
        Game game = MidletHarness.quietPlay(0);
        // Each pair gives a frame and whether a wave should arrive on it. Enemies are cleared
        // before each step so only a new wave counts.
        int[][] frames = {{78, 0}, {79, 1}, {2000, 0}, {2200, 1}};
        for (int i = 0; i < frames.length; i++) {
            Game.enemies.removeAllElements();
            game.frame = frames[i][0];
            MidletHarness.paint(1);
            assertEquals("frame " + frames[i][0], frames[i][1] == 1, Game.enemies.size() > 0);
        }
    }

    @Test
    public void gaugeRefillsAtEachTwoThousandPointsAndRegenerates() throws Exception {
        Game game = MidletHarness.quietPlay(0);
        // Reaching 2000 points refills the gauge to 72. A second call at the same score gives
        // nothing more, because lastScoreMark already records it.
        game.score = 2000;
        game.gauge = 10;
        game.drawHud(MidletHarness.g);
        assertEquals(72, game.gauge);
        game.gauge = 10;
        game.drawHud(MidletHarness.g);
        assertEquals(10, game.gauge);
        game.score = 0;
        game.lastScoreMark = 0;
        game.drawHud(MidletHarness.g);
        assertEquals(10, game.gauge);

        // Each row gives the frame, the gauge before and the gauge after. On frame 30 the gauge
        // rises by one, frame 15 gives nothing, and a full gauge stays at 72.
        int[][] regeneration = {{30, 50, 51}, {15, 50, 50}, {45, 72, 72}};
        for (int i = 0; i < regeneration.length; i++) {
            game.frame = regeneration[i][0];
            game.gauge = regeneration[i][1];
            game.drawHud(MidletHarness.g);
            assertEquals(regeneration[i][2], game.gauge);
        }
        // After game over the gauge no longer regenerates.
        game.gameOver = true;
        game.frame = 60;
        game.gauge = 50;
        game.drawHud(MidletHarness.g);
        assertEquals(50, game.gauge);
    }

    @Test
    public void numbersRefuseANegativeValueOrAMissingImage() throws Exception {
        Game game = MidletHarness.quietPlay(0);
        // A negative score makes drawHud throw IllegalArgumentException.
        game.score = -1;
        try {
            game.drawHud(MidletHarness.g);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        game.score = 0;
        Image digits = Game.numberImage;
        // Without the digit image drawHud throws NullPointerException. The finally block restores
        // the shared static image so later tests can draw numbers.
        Game.numberImage = null;
        try {
            game.drawHud(MidletHarness.g);
            fail();
        } catch (NullPointerException expected) {
        } finally {
            Game.numberImage = digits;
        }
    }

    @Test
    public void helpWrapsAPageOutOfRange() throws Exception {
        // A help page past either end is wrapped on paint: 7 becomes 0 and -1 becomes 6.
        GameCanvas canvas = MidletHarness.start();
        GameCanvas.screenState = 5;
        canvas.helpPage = 7;
        MidletHarness.paint(1);
        assertEquals(0, canvas.helpPage);
        canvas.helpPage = -1;
        MidletHarness.paint(1);
        assertEquals(6, canvas.helpPage);
    }
}
