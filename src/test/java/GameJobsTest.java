/*
 * Drives GameMIDlet through one player job per test, using MidletHarness to start it in
 * MicroEmulator's headless host, step frames with paint and send key presses straight to the
 * canvas. Tests set static state on GameCanvas (screenState, transitionTimer, effectList) and Game
 * (enemies, effects, pickups, bullets), and fields on the live canvas or game, before they step.
 * Each result therefore depends on where that shared state stands when the test begins. Games
 * start through play, which seeds Game.random with 7 so enemy waves repeat from run to run. The
 * exit test ends the MIDlet and starts it again, so later tests find a running instance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * One test for each job a player has, run through GameMIDlet in MicroEmulator with the key codes
 * that the emulator sends: arrows -1 to -4, select -5, soft keys -6 and -7, letters as characters.
 */
public class GameJobsTest {
    /**
     * Used with a tolerance of 12 per channel to find the orange text of the clear, game-over and
     * about screens.
     */
    private static final int TITLE_ORANGE = 0xFFB415;

    @Test
    public void startShowsLogoThenDigitAnimationThenTitle() throws Exception {
        GameCanvas canvas = MidletHarness.start();
        // Captured before the harness swapped in its Form, so this checks that the MIDlet itself
        // made the canvas current.
        assertTrue(MidletHarness.canvasShownAtStart);
        // Resetting the screen, the logo image and both logo counters rewinds the canvas to the
        // first logo screen, even if an earlier test has already run past it.
        GameCanvas.screenState = -3;
        canvas.logoImage = null;
        canvas.logoTimer = 0;
        canvas.logoPhase = 0;
        // Eleven paints stay on logo screen -3 and the twelfth moves to -4. Forty-four more stay
        // on -4 and the next reaches the title, 2.
        MidletHarness.paint(11);
        assertEquals(-3, GameCanvas.screenState);
        MidletHarness.paint(1);
        assertEquals(-4, GameCanvas.screenState);
        MidletHarness.paint(44);
        assertEquals(-4, GameCanvas.screenState);
        MidletHarness.paint(1);
        assertEquals(2, GameCanvas.screenState);
    }

    @Test
    public void titleOpensMenuWhoseEntriesWrap() throws Exception {
        GameCanvas canvas = MidletHarness.start();
        GameCanvas.screenState = 2;
        canvas.menuActive = false;
        canvas.introDone = false;
        canvas.menuIndex = 0;
        // With introDone false, select on an unpainted title leaves the menu shut. The menu opens
        // only on a down press after one paint.
        MidletHarness.press(-5);
        assertFalse(canvas.menuActive);
        MidletHarness.paint(1);
        MidletHarness.press(-2);
        assertTrue(canvas.menuActive);
        assertEquals(0, canvas.menuIndex);
        // Up from entry 0 wraps to 4 and down from 4 wraps to 0, so the wrap spans five entries.
        MidletHarness.press(-1);
        assertEquals(4, canvas.menuIndex);
        MidletHarness.press(-2);
        assertEquals(0, canvas.menuIndex);
        MidletHarness.press(-2, -2);
        assertEquals(2, canvas.menuIndex);
        MidletHarness.paint(1);
    }

    @Test
    public void roleSelectSwitchesGoesBackAndAppliesTheRole() throws Exception {
        GameCanvas canvas = MidletHarness.menu(0);
        // With the transition timer at zero, select on entry 0 switches to role select (7) at
        // once.
        GameCanvas.transitionTimer = 0;
        canvas.roleIndex = 0;
        MidletHarness.press(-5);
        assertEquals(7, GameCanvas.screenState);
        MidletHarness.paint(3);
        // Left and right each toggle between the two roles: 0, 1, 0, 1, and back to 0 on the last
        // press.
        MidletHarness.press(-3);
        assertEquals(1, canvas.roleIndex);
        MidletHarness.press(-3);
        assertEquals(0, canvas.roleIndex);
        MidletHarness.press(-4);
        assertEquals(1, canvas.roleIndex);
        MidletHarness.press(-4);
        MidletHarness.paint(6);
        // Role 0's falling sparkles, each drawn from the paint that adds it.
        assertTrue(GameCanvas.effectList.size() > 0);
        for (int i = 0; i < GameCanvas.effectList.size(); i++) {
            assertTrue(((int[]) GameCanvas.effectList.elementAt(i))[2] > 0);
        }
        // The right soft key backs out of role select to the title without applying a role.
        MidletHarness.press(-7);
        assertEquals(2, GameCanvas.screenState);

        // Select, left to role 1, select: role 1 is applied on screen 14, giving Actor.state 1,
        // speed 6 and a 118-pixel-wide image.
        MidletHarness.press(-5, -3, -5);
        assertEquals(14, GameCanvas.screenState);
        assertEquals(1, Actor.state);
        assertEquals(6, canvas.game.player.speed);
        assertEquals(118, canvas.game.player.image.getWidth());
        // Two paints reach the intro, 8. It holds for 29 more paints and turns into play, 9, on
        // the thirtieth, which matches the 2 + 30 paints in MidletHarness.play.
        MidletHarness.paint(2);
        assertEquals(8, GameCanvas.screenState);
        MidletHarness.paint(29);
        assertEquals(8, GameCanvas.screenState);
        MidletHarness.paint(1);
        assertEquals(9, GameCanvas.screenState);
    }

    @Test
    public void playShootsKillsCollectsAndTakesHits() throws Exception {
        Game game = MidletHarness.play(0);
        // Key code 103 is the character 'g', which switches auto-fire on.
        MidletHarness.press(103);
        assertTrue(game.autoFire);
        boolean killed = false;
        boolean dropped = false;
        int lowestGauge = game.gauge;
        for (int i = 0; i < 250; i++) {
            MidletHarness.paint(1);
            // A non-empty effects list marks a kill, and a non-empty pickups list marks a drop.
            // Each flag stays true once it is set.
            killed |= Game.effects.size() > 0;
            dropped |= Game.pickups.size() > 0;
            lowestGauge = Math.min(lowestGauge, game.gauge);
        }
        assertEquals(9, GameCanvas.screenState);
        assertEquals(250, game.frame);
        assertTrue(Game.bullets.size() > 0);
        assertTrue(killed);
        assertTrue(dropped);
        assertTrue(game.score > 0);
        // 72 is the full gauge value seen in GameRulesTest, so a lower reading means the player
        // was hit at least once.
        assertTrue(lowestGauge < 72);
        // The gauge bar of the HUD, yellow as wide as the gauge.
        assertTrue(MidletHarness.shows(0xFFFF00, 0, 8, 230, game.gauge, 3));
    }

    @Test
    public void arrowsMoveThePlayerWhileHeld() throws Exception {
        Game game = MidletHarness.quietPlay(0);
        int y = game.player.altY;
        // Only keyPressed is sent, so the arrow counts as held. Three paints lift altY by 27,
        // which is 9 per paint.
        MidletHarness.canvas.keyPressed(-1);
        MidletHarness.paint(3);
        assertEquals(y - 27, game.player.altY);
        // After the release, further paints leave altY where it stopped.
        MidletHarness.canvas.keyReleased(-1);
        MidletHarness.paint(2);
        assertEquals(y - 27, game.player.altY);
    }

    @Test
    public void specialAttackSpendsALifeAndWearsDownEnemies() throws Exception {
        Game game = MidletHarness.play(0);
        // A kind-6 enemy with zero velocity and 500 health stays on screen and survives the
        // attack, so its loss can be checked exactly.
        Enemy still = new Enemy(100, 60, 6, 0, 0, 500, true);
        Game.enemies.addElement(still);
        MidletHarness.paint(1);
        // The snapshot keeps the enemies from before the attack, so the loop below can skip any
        // that the attack removed.
        Vector before = (Vector) Game.enemies.clone();
        int[] health = new int[before.size()];
        for (int i = 0; i < health.length; i++) {
            health[i] = ((Enemy) before.elementAt(i)).health;
        }
        // Key code 109 is 'm'. It spends one of the three lives and starts the snow.
        MidletHarness.press(109);
        assertEquals(2, game.lives);
        assertTrue(game.snowing);
        // After twelve paints, each enemy still on screen has lost 35 health. The still enemy
        // drops from 500 to 465.
        MidletHarness.paint(12);
        assertTrue(game.player.showPortrait);
        for (int i = 0; i < health.length; i++) {
            Enemy enemy = (Enemy) before.elementAt(i);
            if (Game.enemies.contains(enemy)) {
                assertEquals(health[i] - 35, enemy.health);
            }
        }
        assertEquals(465, still.health);
        MidletHarness.paint(3);
        assertFalse(game.player.showPortrait);

        // With no lives left, the key neither starts snow nor takes a life.
        game.snowing = false;
        game.lives = 0;
        MidletHarness.press(109);
        assertFalse(game.snowing);
        assertEquals(0, game.lives);
    }

    /** Brings the stage's boss in at frame 2030, kills it and runs until the clear is over. */
    private static Game clearStage(int stage, String text) throws Exception {
        // Starts with role 0. The caller's stage is set before the paint that spawns its boss.
        Game game = MidletHarness.play(0);
        game.stage = stage;
        // At frame 2030 the next paint brings in the boss, which is stageEnemies[stage - 1].
        game.frame = 2030;
        MidletHarness.paint(1);
        Enemy boss = game.stageEnemies[stage - 1];
        assertTrue(Game.enemies.contains(boss));
        // Score, lives and power get values that differ from a new game's, so callers can see them
        // carried over.
        game.score = 1234;
        game.lives = 5;
        game.power = 2;
        // Zero health kills the boss on the next paint.
        boss.health = 0;
        int sparks = 0;
        // The frame limit of 2100 stops the loop if the clear never comes.
        while (!game.stageCleared && game.frame < 2100) {
            MidletHarness.paint(1);
            sparks = Math.max(sparks, Game.effects.size());
        }
        assertTrue(game.stageCleared);
        assertTrue(sparks > 4);
        // The clear text, drawn at the centre of the screen.
        assertTrue(text, MidletHarness.shows(TITLE_ORANGE, 12, 100, 120, 120, 8));
        // The cleared Game stays in place for 48 more paints, and the canvas holds a new one after
        // the 49th.
        MidletHarness.paint(48);
        assertSame(game, MidletHarness.canvas.game);
        MidletHarness.paint(1);
        assertNotSame(game, MidletHarness.canvas.game);
        return game;
    }

    @Test
    public void bossDeathClearsTheStageAndCarriesTheRunOver() throws Exception {
        // Clearing stage 4 moves to stage 5's intro (8), carrying over score, lives, power and
        // gauge. Thirty paints later play (9) resumes.
        Game cleared = clearStage(4, "过    关");
        Game next = MidletHarness.canvas.game;
        assertEquals(8, GameCanvas.screenState);
        assertEquals(5, next.stage);
        assertEquals(cleared.score, next.score);
        assertEquals(cleared.lives, next.lives);
        assertEquals(cleared.power, next.power);
        assertEquals(cleared.gauge, next.gauge);
        MidletHarness.paint(30);
        assertEquals(9, GameCanvas.screenState);
    }

    @Test
    public void clearingStageSixEndsTheGame() throws Exception {
        // After stage 6 the run ends on the title with a new stage-1 game and role 0.
        clearStage(6, "恭喜,您已通关");
        assertEquals(2, GameCanvas.screenState);
        assertEquals(1, MidletHarness.canvas.game.stage);
        assertEquals(0, MidletHarness.canvas.roleIndex);
    }

    @Test
    public void emptyGaugeEndsPlayAndReturnsToTheMenu() throws Exception {
        // An empty gauge on stage 3 ends play on the next paint. The game-over text shows after 40
        // paints, the screen is still 9 after 48 more, and the next paint returns to the title.
        Game game = MidletHarness.play(1);
        game.stage = 3;
        game.gauge = 0;
        MidletHarness.paint(1);
        assertTrue(game.gameOver);
        MidletHarness.paint(40);
        assertTrue(MidletHarness.shows(TITLE_ORANGE, 12, 100, 110, 120, 8));
        MidletHarness.paint(8);
        assertEquals(9, GameCanvas.screenState);
        MidletHarness.paint(1);
        assertEquals(2, GameCanvas.screenState);
        assertNotSame(game, MidletHarness.canvas.game);
        // The new game keeps stage 3 and resets the role to 0.
        assertEquals(3, MidletHarness.canvas.game.stage);
        assertEquals(0, MidletHarness.canvas.roleIndex);
    }

    @Test
    public void inGameMenuContinuesShowsHelpAndLeavesThroughTheDialog() throws Exception {
        Game game = MidletHarness.play(0);
        GameCanvas canvas = MidletHarness.canvas;
        // Left while the stage-clear sparks run.
        game.frame = 2030;
        MidletHarness.paint(1);
        // Killing the boss starts the stage-clear sparks, and six paints later they are still
        // running when the menu is opened.
        game.stageEnemies[0].health = 0;
        MidletHarness.paint(6);
        canvas.subMenuIndex = 0;
        // The left soft key opens the in-game menu, 3. Select on entry 0 continues play.
        MidletHarness.press(-6);
        assertEquals(3, GameCanvas.screenState);
        MidletHarness.paint(1);
        MidletHarness.press(-5);
        assertEquals(9, GameCanvas.screenState);

        MidletHarness.press(-6);
        MidletHarness.paint(1);
        // Down to entry 1 and select opens help, 5. The right soft key returns to the in-game
        // menu.
        MidletHarness.press(-2, -5);
        assertEquals(5, GameCanvas.screenState);
        MidletHarness.paint(1);
        MidletHarness.press(-7);
        assertEquals(3, GameCanvas.screenState);

        MidletHarness.paint(1);
        // From entry 1, down reaches 2 and then wraps to 0, so the in-game menu has three entries.
        MidletHarness.press(-2);
        assertEquals(2, canvas.subMenuIndex);
        MidletHarness.press(-2);
        assertEquals(0, canvas.subMenuIndex);
        // Up wraps to entry 2, and select opens the leave dialog, -8. Right soft cancels, and
        // select followed by left soft leaves to the title.
        MidletHarness.press(-1, -5);
        assertEquals(-8, GameCanvas.screenState);
        MidletHarness.paint(1);
        MidletHarness.press(-7);
        assertEquals(3, GameCanvas.screenState);
        MidletHarness.paint(1);
        MidletHarness.press(-5);
        MidletHarness.press(-6);
        assertEquals(2, GameCanvas.screenState);

        // A new game from the menu starts stage 1 afresh.
        canvas.menuIndex = 0;
        // Select twice goes through role select into a new game. The 2 + 30 intro paints and 80
        // more end in play on stage 1.
        MidletHarness.press(-5, -5);
        MidletHarness.paint(2 + 30 + 80);
        assertEquals(9, GameCanvas.screenState);
        assertEquals(1, canvas.game.stage);
    }

    @Test
    public void softKeyAndHostPauseTheGame() throws Exception {
        Game game = MidletHarness.play(0);
        // Three paints bring the frame counter to 3. The right soft key pauses (11), and five
        // paints while paused leave it there.
        MidletHarness.paint(3);
        MidletHarness.press(-7);
        assertEquals(11, GameCanvas.screenState);
        MidletHarness.paint(5);
        assertEquals(3, game.frame);
        MidletHarness.press(-7);
        assertEquals(9, GameCanvas.screenState);
        MidletHarness.paint(1);
        assertEquals(4, game.frame);

        // The host's pauseApp, reached through MicroEmulator's MIDletAccess, pauses play just as
        // the soft key does.
        MIDletBridge.getMIDletContext(GameMIDlet.instance).getMIDletAccess().pauseApp();
        assertEquals(11, GameCanvas.screenState);
        MidletHarness.press(-7);
        assertEquals(9, GameCanvas.screenState);
        // Away from play, the host's pause leaves the screen as it is.
        GameCanvas.screenState = 2;
        MIDletBridge.getMIDletContext(GameMIDlet.instance).getMIDletAccess().pauseApp();
        assertEquals(2, GameCanvas.screenState);
    }

    @Test
    public void helpPagesTurnAndStopAtBothEnds() throws Exception {
        GameCanvas canvas = MidletHarness.menu(1);
        canvas.helpPage = 0;
        MidletHarness.press(-5);
        assertEquals(5, GameCanvas.screenState);
        MidletHarness.paint(1);
        MidletHarness.press(-3);
        assertEquals(0, canvas.helpPage);
        for (int i = 0; i < 10; i++) {
            MidletHarness.press(-4);
            MidletHarness.paint(1);
        }
        assertEquals(6, canvas.helpPage);
        MidletHarness.press(-3);
        assertEquals(5, canvas.helpPage);
        MidletHarness.press(-7);
        assertEquals(2, GameCanvas.screenState);
    }

    @Test
    public void aboutShowsAndGoesBack() throws Exception {
        MidletHarness.menu(2);
        MidletHarness.press(-5);
        assertEquals(6, GameCanvas.screenState);
        MidletHarness.paint(1);
        assertTrue(MidletHarness.shows(TITLE_ORANGE, 12, 100, 15, 120, 8));
        MidletHarness.press(-6);
        assertEquals(2, GameCanvas.screenState);
    }

    /**
     * Collects the text of each MicroEmulator message. It is static so the listener registered in
     * the exit test and the check below share it.
     */
    private static final Vector messages = new Vector();

    /**
     * Polls up to 40 times at 50 ms, about two seconds, for the first message. It then checks for
     * the link text, checks that the MIDlet has ended, and clears the list for the next use.
     */
    private static void assertLinkedOutAndQuit() throws InterruptedException {
        for (int i = 0; i < 40 && messages.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(messages.toString().indexOf("http://games.example/gamecms/go/jpgd") >= 0);
        assertNull(GameMIDlet.instance);
        messages.removeAllElements();
    }

    @Test
    public void exitDialogsGoBackLinkOutAndQuit() throws Exception {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        // Menu entry 3 opens dialog -7. Right soft cancels, and select followed by left soft links
        // out and quits.
        MidletHarness.menu(3);
        MidletHarness.press(-5);
        assertEquals(-7, GameCanvas.screenState);
        MidletHarness.paint(1);
        // The right soft key's label, inside the frame's bottom right corner.
        assertTrue(MidletHarness.shows(0xFFFFFF, 0x7F, 290, 222, 24, 12));
        MidletHarness.press(-7);
        assertEquals(2, GameCanvas.screenState);
        MidletHarness.press(-5, -6);
        assertLinkedOutAndQuit();

        // menu calls start, which launches a new MIDlet because the last one ended. Entry 4 opens
        // dialog -5, and left soft cancels it.
        MidletHarness.menu(4);
        MidletHarness.press(-5);
        assertEquals(-5, GameCanvas.screenState);
        MidletHarness.paint(1);
        MidletHarness.press(-6);
        assertEquals(2, GameCanvas.screenState);
        // Right soft in dialog -5 leads to a second dialog, -6. Right soft there quits without a
        // link message.
        MidletHarness.press(-5, -7);
        assertEquals(-6, GameCanvas.screenState);
        MidletHarness.paint(1);
        MidletHarness.press(-7);
        assertNull(GameMIDlet.instance);

        MidletHarness.menu(4);
        MidletHarness.press(-5);
        MidletHarness.paint(1);
        MidletHarness.press(-7);
        MidletHarness.paint(1);
        // Left soft in dialog -6 links out before quitting.
        MidletHarness.press(-6);
        assertLinkedOutAndQuit();
        // Restarts the MIDlet so any test that runs after this one finds it running.
        MidletHarness.start();
    }
}
