/*
 * Runs one stage of a vertical shooter on a 320 by 240 play area, one call of runFrame per frame.
 * That call draws the scrolling map, adds enemies from fixed per-stage timelines and from random
 * formation waves, then moves, draws and collides player shots, enemies, enemy shots, pickups and
 * blasts, and finally draws the HUD. The object lists are static Vectors shared by every Game
 * instance, while gauge, power, lives, score, frame and the timers belong to the instance. The
 * constructor builds one boss per stage and calls init, which builds the screen, player and
 * snowflakes and then resets. A stage ends once its boss is gone and stageTick reaches 18, which
 * sets stageCleared; nextStage clears the lists and moves to the next stage, and loadMap picks its
 * background.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game {
    /**
     * Formation grids read by spawnWave and built in the static block. There are eleven patterns,
     * each a list of rows of 4 or 5 cells. A 0 cell is empty, a 1 cell spawns an Enemy with third
     * argument 1, and a -1 cell spawns one with third argument 2.
     */
    public static final byte[][][] stagePatterns;
    /**
     * Shared generator for wave choice, spawn x positions, spark offsets and snow. nextInt can
     * return negative values, so callers fold results with Math.abs or an unsigned shift before
     * using them as positions or indexes.
     */
    public static Random random;
    /**
     * In this file score only grows through pickups, by 10 or 30 points. drawHud refills the gauge
     * each time score lands exactly on a new multiple of 2000.
     */
    public int score;
    /**
     * Background for the stage. init creates it at 320 by 240, loadMap gives it its image, and
     * draw paints it first each frame so everything else is drawn over it.
     */
    public ScrollLayer screen;
    /**
     * The player actor has two positions: posX/posY carries a 19 by 24 body box, and altX/altY
     * carries a box of about 35 by 34. Collisions, pickups and the special move test one box or
     * the other.
     */
    public Actor player;
    /**
     * Reused for the player's destroy animation. Once the gauge is empty, runFrame moves it to the
     * player position, marks it active and draws it on every frame.
     */
    public Explosion dragonEffect;
    /**
     * One boss per stage, indexed by stage - 1. spawnStageEnemies adds this same object to enemies
     * at frame 2030, drawGauge reads its health, and runFrame starts the clear countdown when its
     * alive flag is false.
     */
    public Enemy[] stageEnemies;
    /**
     * Enemies currently in play. Like the other static lists below, it is shared by all Game
     * instances, emptied by resetGame and nextStage, and walked by index so that elements can be
     * removed during the loop.
     */
    public static Vector enemies;
    /**
     * Player shots. drawPlayer and updatePlayerAttack add them while autoFire is on. They are
     * removed when they rise above y = -10 or when they strike an enemy in checkEnemyCollisions.
     */
    public static Vector bullets;
    /**
     * Enemy shots. spawnEnemyShots adds them and handleBulletHits removes them once they leave the
     * screen. The whole list is cleared on every frame of the snow attack and on every frame after
     * the gauge runs out.
     */
    public static Vector enemyBullets;
    /**
     * Large blasts drawn with drawBigBlast: one for each enemy that dies, plus the boss sparks.
     * Each is removed once its frameGroup passes 2.
     */
    public static Vector effects;
    /**
     * Small blasts added when a player shot hurts an enemy without killing it. Each is removed
     * once its active flag goes false.
     */
    public static Vector explosions;
    /**
     * Drops that updateEffects creates when an enemy dies. updatePickups treats kind 0 as power,
     * kind 1 as a life, and kinds 2 and 3 as points.
     */
    public static Vector pickups;
    /**
     * Twenty Bullet objects reused for the snow attack. init creates them once and resetSnow only
     * moves them, so the loops over this array use the fixed count 20 instead of its length.
     */
    public Bullet[] snowflakes;
    /**
     * Toggled by the fire key. While it is true, drawPlayer fires on every 3rd frame and
     * updatePlayerAttack fires on every 4th frame.
     */
    public boolean autoFire;
    /**
     * Digit strip for drawNumber. Its width is split into ten equal glyphs, and the glyph for
     * digit d starts at d times that width.
     */
    public static Image numberImage;
    public static Image hudImage;
    /**
     * Player health in pixels, from 0 to 72, drawn one pixel per point. A counted enemy-shot hit
     * takes 8, drawHud restores 1 point every 15 frames, and a value of 0 or less ends the game.
     */
    public int gauge;
    /**
     * Stock spent one at a time by key 109 to start the snow attack. Kind 1 pickups raise it up to
     * 6; past that they give 30 points instead.
     */
    public int lives;
    /**
     * Shot level from 0 to 3. It picks the x offset in updatePlayerAttack, sets the third argument
     * of those shots, and scales bullet damage in checkEnemyCollisions. Enemy contact drains it
     * one level at a time.
     */
    public int power;
    /**
     * HUD sheet. drawHud copies two regions from it: 80 by 13 at (0, 41) and 15 by 28 at (0, 12).
     */
    public static Image itemsImage;
    /**
     * Frames since the last reset or stage change. It drives the spawn timeline, the random waves,
     * firing cadence, the hit blink, the warning text and when the boss gauge appears.
     */
    public int frame;
    /**
     * Stage number from 1 to 6. Every array indexed by it uses stage - 1.
     */
    public int stage;
    /**
     * Maximum value of the boss gauge for each stage. Each entry equals the sixth constructor
     * argument of the stageEnemies entry for the same stage.
     */
    public int[] stageScores;
    /**
     * Set once the gauge reaches 0, and cleared only by resetGame. While it is set, player shots
     * are no longer drawn and the gauge no longer regenerates.
     */
    public boolean gameOver;
    /**
     * runFrame sets it when stageTick reaches 18 and nextStage clears it. Nothing else in this
     * file reads it.
     */
    public boolean stageCleared;
    /**
     * Background image names, indexed by stage - 1 in loadMap.
     */
    private static String[] mapNames;
    /**
     * nextStage sets it back to 0. It is never reset while the boss is still alive, so the
     * countdown only starts after the boss dies.
     */
    public int stageTick;
    /**
     * Frames since the last counted bullet hit. It starts at 4, so the player is drawn without
     * blinking (drawing needs more than 3), and a hit is only counted once the value passes 5, two
     * frames later.
     */
    public int hurtTimer;
    /**
     * Score at which the gauge was last refilled. It stops drawHud from refilling on every frame
     * while the score stays on the same multiple of 2000.
     */
    public int lastScoreMark;
    /**
     * Frames since contact last drained power. It starts at 6, so the first drain can happen once
     * it passes 10, five frames later.
     */
    public int hitTimer;
    /**
     * Top-left point of the latest death of an enemy of type 0, 11 or 12, recorded in
     * updateEffects. spawnSparks scatters its blasts from this point.
     */
    public int deathX;
    public int deathY;
    /**
     * Base flake speed. It is static, set to 8 here and again on each state-0 pass in resetSnow
     * and moveSnow; the other branches read it without changing it.
     */
    public static int snowSpeed;
    /**
     * Frames since the snow attack began, counted by drawSnow. Before frame 50 flakes that leave
     * the screen are respawned; after it the attack ends once every flake is off screen.
     */
    public byte snowTimer;
    /**
     * True while the snow attack runs. onKey sets it and drawSnow clears it.
     */
    public boolean snowing;
    /**
     * Step counter for the special move while player.flipped is set. Steps 1 to 5 play the move's
     * frames and deal contact damage, and above 5 a touch between the two player boxes ends the
     * move.
     */
    public int attackTimer;

    /**
     * Draws the boss health bar: a 140-pixel red track with a yellow fill of width 140 * health /
     * maxHealth. For example, health 6000 of 12000 fills 70 pixels.
     */
    private void drawGauge(Graphics g, int xPos, int yPos, int maxHealth) {
        g.setColor(0xFF0000);
        g.fillRoundRect(xPos, yPos, 140, 6, 4, 4);
        g.setColor(0xFFFF00);
        // Multiplying before dividing keeps integer precision, and 140 * 20000 = 2,800,000 stays
        // well inside the int range.
        int fillWidth = (140 * stageEnemies[stage - 1].health) / maxHealth;
        g.fillRoundRect(xPos, yPos, fillWidth, 6, 4, 4);
    }

    /**
     * Sets the starting values, builds the six boss objects and then calls init. stageEnemies has
     * to be filled before anything reads stageEnemies[stage - 1]. The resetGame call inside init
     * then replaces the power of 0 set here with 3.
     */
    public Game() {
        stageEnemies = new Enemy[6];
        snowflakes = new Bullet[20];
        autoFire = false;
        gauge = 72;
        lives = 3;
        power = 0;
        stage = 1;
        // One value per stage, used as the denominator of drawGauge.
        stageScores = new int[] {
            10000, 12000, 15000, 17000, 18000, 20000
        };
        gameOver = false;
        stageCleared = false;
        hurtTimer = 4;
        lastScoreMark = 0;
        hitTimer = 6;
        snowTimer = 0;
        // The entries for stages 4 to 6 repeat the first three arguments of stages 1 to 3 with
        // larger sixth arguments. Each sixth argument equals stageScores for that stage, so the
        // boss bar is measured against it.
        stageEnemies[0] = new Enemy(92, -30, 0, 1, 4, 10000, true);
        stageEnemies[1] = new Enemy(100, -30, 11, 1, 5, 12000, true);
        stageEnemies[2] = new Enemy(105, -30, 12, 3, 5, 15000, true);
        stageEnemies[3] = new Enemy(92, -30, 0, 1, 4, 17000, true);
        stageEnemies[4] = new Enemy(100, -30, 11, 1, 5, 18000, true);
        stageEnemies[5] = new Enemy(105, -30, 12, 3, 5, 20000, true);
        init();
    }

    /**
     * Creates the objects owned by this instance, then resets the counters and lists. screen is a
     * new object, so an image that loadMap put into the old screen does not carry over.
     */
    public final void init() {
        screen = new ScrollLayer(320, 240);
        dragonEffect = new Explosion(0, 0, false);
        player = new Actor();
        // The flakes are created at the origin and hidden; resetSnow places them properly when an
        // attack starts.
        for (int index = 0; index < 20; index++) {
            snowflakes[index] = new Bullet(0, 0, 0, 0, 0, false);
        }
        resetGame();
    }

    /**
     * Calls the static loaders of Enemy, Explosion, AnimatedSprite and Bullet. It is independent
     * of any instance, so it can run before a Game exists.
     */
    public static void loadResources() {
        Enemy.loadImages();
        Explosion.loadImages();
        AnimatedSprite.loadSheet();
        Bullet.loadImages();
    }

    /**
     * Stages 1, 3 and 5 load one map and stages 2, 4 and 6 load the other, as mapNames lists. A
     * stage outside 1 to 6 would index past the array.
     */
    public final void loadMap() {
        screen.loadImage(mapNames[stage - 1]);
    }

    public final void draw(Graphics g) {
        screen.draw(g);
    }

    /**
     * Adds a random formation from stagePatterns. Stage 1 picks from the first 4 patterns, stage 2
     * from the first 8, and later stages from all 11. Each nonzero cell becomes an Enemy 15 pixels
     * from its neighbours. The row index steps along x from a random base, and the column index
     * steps upward from y 0, so column 4 starts at y -60.
     */
    private void spawnWave() {
        int stageOffset = 0;
        if (stage == 1) {
            stageOffset = 4;
        } else if (stage == 2) {
            stageOffset = 8;
        } else {
            stageOffset = stagePatterns.length;
        }
        // The unsigned shift clears the sign bit, so the remainder is never negative. For stage 2
        // it gives an index from 0 to 7.
        int patternIndex = (random.nextInt() >>> 1) % stageOffset;
        byte[][] pattern = stagePatterns[patternIndex];
        int colOffset = 0;
        // The remainder lies between -159 and 159, so taking its absolute value gives a base x
        // from 0 to 159.
        int baseX = Math.abs(random.nextInt() % 160);
        for (int row = 0; row < pattern.length; row++) {
            // The width is read from row 0, so every row of a pattern must be at least that long.
            for (int col = 0; col < pattern[0].length; col++) {
                if (pattern[row][col] != 0) {
                    int variant = 1;
                    // A -1 cell gives variant 2 and a sixth argument of 60, where a 1 cell gives
                    // variant 1 and 40.
                    if (pattern[row][col] == -1) {
                        variant = 2;
                    }
                    enemies.addElement(new Enemy(baseX + row * 15, colOffset - col * 15, variant, 0, 5, variant == 2 ? 60 : 40, true));
                }
            }
        }
    }

    /**
     * Adds four large blasts, each at a random offset of 0 to 49 in x and 0 to 79 in y from the
     * recorded death point. runFrame calls it on even countdown ticks, giving bursts of blasts
     * around the boss position.
     */
    private void spawnSparks() {
        effects.addElement(new Explosion(deathX + Math.abs(random.nextInt() % 50), deathY + Math.abs(random.nextInt() % 80), true));
        effects.addElement(new Explosion(deathX + Math.abs(random.nextInt() % 50), deathY + Math.abs(random.nextInt() % 80), true));
        effects.addElement(new Explosion(deathX + Math.abs(random.nextInt() % 50), deathY + Math.abs(random.nextInt() % 80), true));
        effects.addElement(new Explosion(deathX + Math.abs(random.nextInt() % 50), deathY + Math.abs(random.nextInt() % 80), true));
    }

    /**
     * Advances and paints one frame; the order of the calls is the paint order. The background
     * comes first, then shots, enemies, enemy shots and their hits, the player, blasts and
     * timeline spawns, pickups, contact and bullet hits, small blasts and snow, and the HUD last.
     * The timers advance at the very end.
     */
    public final void runFrame(Graphics g) {
        draw(g);
        // Random waves come every 79 frames up to frame 2000, starting at frame 0, and every 200
        // frames after frame 2000. Frame 2000 itself matches neither test.
        if ((frame < 2000 && frame % 79 == 0) || (frame % 200 == 0 && frame > 2000)) {
            spawnWave();
        }
        // stageTick only advances after the stage's own boss has died. Ticks 2 to 18 each add a
        // burst of sparks on even ticks, and tick 18 sets stageCleared.
        if (stageTick < 20 && stageTick > 0) {
            if (stageTick % 2 == 0) {
                spawnSparks();
                if (stageTick >= 18) {
                    stageCleared = true;
                }
            }
        }
        // The boss is the same object that went into enemies at frame 2030. Its alive flag goes
        // false when it dies in updateEffects or when it leaves the bounds in runFrame or
        // spawnEnemyShots. Any of these starts the countdown.
        if (!stageEnemies[stage - 1].alive) {
            stageTick++;
        }
        // drawFire is the only call made on each player shot here. After game over the shots are
        // neither drawn nor removed, and the gauge check empties the list on every such frame
        // anyway.
        if (!gameOver) {
            int idx = 0;
            while (idx < bullets.size()) {
                Bullet bullet = (Bullet)bullets.elementAt(idx);
                bullet.drawFire(g);
                if (bullet.y < -10) {
                    bullets.removeElementAt(idx);
                    // Removing at idx shifts the later elements down by one. This decrement
                    // cancels the increment below, so the element that moved into idx is not
                    // skipped.
                    idx--;
                }
                idx++;
            }
        }
        int enemyIdx = 0;
        while (enemyIdx < enemies.size()) {
            Enemy enemy = (Enemy)enemies.elementAt(enemyIdx);
            // Enemies outside y -150 to 250 or x -150 to 300 are culled. The margins let
            // formations start above or beside the screen, since spawns use y as low as -80 and x
            // as low as -60.
            if (enemy.posY > 250 || enemy.posY < -150) {
                enemy.alive = false;
            }
            if (enemy.posX > 300 || enemy.posX < -150) {
                enemy.alive = false;
            }
            if (enemy.alive) {
                enemy.paint(g);
            } else {
                enemies.removeElementAt(enemyIdx);
                enemyIdx--;
            }
            enemyIdx++;
        }
        // During the snow attack enemies neither fire nor hit the player, because spawnEnemyShots
        // and handleBulletHits are skipped.
        if (!snowing) {
            for (int shotIdx = 0; shotIdx < enemyBullets.size(); shotIdx++) {
                Bullet enemyBullet = (Bullet)enemyBullets.elementAt(shotIdx);
                // Enemy shots slower than 4 on both axes are raised to speed 4 on each axis and
                // keep their direction. This stops near-stationary aimed shots, such as those
                // whose divided offset rounds to zero, from hanging in place.
                if (Math.abs(enemyBullet.dx) <= 3) {
                    if (Math.abs(enemyBullet.dy) <= 3) {
                        if (enemyBullet.dx < 0) {
                            enemyBullet.dx = -4;
                        } else {
                            enemyBullet.dx = 4;
                        }
                        if (enemyBullet.dy < 0) {
                            enemyBullet.dy = -4;
                        } else {
                            enemyBullet.dy = 4;
                        }
                    }
                }
                enemyBullet.drawEnemyFire(g);
            }
            // Hits are tested before new shots are added, so a shot fired this frame is first
            // tested against the player on the next frame.
            handleBulletHits(g);
            spawnEnemyShots();
        } else {
            // Emptying the list on every snow frame removes the shots that were in flight when the
            // attack began.
            enemyBullets.removeAllElements();
        }
        // An empty gauge starts game over. Both shot lists are cleared on every frame after that,
        // and the destroy effect follows the player position in place of the usual drawing and
        // firing.
        if (gauge <= 0) {
            gameOver = true;
            enemyBullets.removeAllElements();
            bullets.removeAllElements();
            dragonEffect.x = player.posX;
            dragonEffect.y = player.posY;
            dragonEffect.active = true;
            dragonEffect.drawRoleDestroy(g);
        } else {
            // The special-move update runs before drawPlayer, so the positions it sets are the
            // ones drawn this frame.
            updatePlayerAttack(g);
            drawPlayer(g);
        }
        // Death handling runs before checkEnemyCollisions and drawSnow. An enemy whose health
        // drops to 0 this frame is therefore removed, and its drop added, on the next frame.
        updateEffects(g);
        // The timeline is keyed on the exact frame number, so each scheduled entry fires on one
        // frame only.
        spawnStageEnemies(frame);
        updatePickups(g);
        checkEnemyCollisions(g);
        updateExplosions(g);
        drawSnow(g);
        // From frame 2001 to 2029 a warning text is drawn, skipped on frames divisible by 4 so
        // that it flickers, just before the boss enters at 2030.
        if (frame > 2000) {
            if (frame < 2030) {
                if (frame % 4 != 0) {
                    GameCanvas.drawShadowText(g, "\u8b66   \u544a", 160, 120);
                }
            }
        }
        // The boss bar appears from frame 2021, shortly before the boss object joins enemies at
        // 2030.
        if (frame > 2020) {
            drawGauge(g, 10, 5, stageScores[stage - 1]);
        }
        // The HUD is drawn last so that it sits on top of all game objects.
        Actor.drawHud(g);
        drawHud(g);
        player.drawPortrait(g);
        // These counters advance once per frame after everything else. hurtTimer and hitTimer
        // act as post-hit grace timers in handleBulletHits, checkEnemyCollisions and drawPlayer.
        hurtTimer++;
        hitTimer++;
        frame++;
    }

    /**
     * Empties the shared lists, except explosions, and restores gauge, power, lives, frame and the
     * flags. Score, stage, stageTick, stageCleared, the timers and the boss objects keep their
     * values.
     */
    public final void resetGame() {
        enemies.removeAllElements();
        effects.removeAllElements();
        bullets.removeAllElements();
        pickups.removeAllElements();
        enemyBullets.removeAllElements();
        gameOver = false;
        autoFire = false;
        gauge = 72;
        // Power starts at 3, the level that kind 0 pickups cannot raise further.
        power = 3;
        lives = 3;
        frame = 0;
    }

    /**
     * Empties the lists, except explosions, and sets frame to 0 so the next timeline starts from
     * its beginning. The stage stops at 6, so calling this after stage 6 replays stage 6. Gauge,
     * power, lives and score carry over, and loadMap is not called here.
     */
    public final void nextStage() {
        enemies.removeAllElements();
        enemyBullets.removeAllElements();
        effects.removeAllElements();
        bullets.removeAllElements();
        pickups.removeAllElements();
        stageCleared = false;
        frame = 0;
        if (stage < 6) {
            stage++;
        }
        stageTick = 0;
    }

    /**
     * Tests each enemy shot against the player's box, applies gauge damage, and removes shots that
     * have left the screen.
     */
    private void handleBulletHits(Graphics g) {
        int idx = 0;
        while (idx < enemyBullets.size()) {
            Bullet bullet = (Bullet)enemyBullets.elementAt(idx);
            // Shots beyond the edges, with a 10-pixel allowance above and to the left, are hidden
            // so they cannot hit. The removal test at the end is stricter: x or y below 0 is
            // enough.
            if (bullet.y > 240) {
                bullet.visible = false;
            }
            if (bullet.y < -10) {
                bullet.visible = false;
            }
            if (bullet.x < -10) {
                bullet.visible = false;
            }
            if (bullet.x > 320) {
                bullet.visible = false;
            }
            // In normal form the hit box sits 8 pixels lower in state 0 and is only 11 tall. In
            // flipped form it uses the full height of the current frame. Its width always comes
            // from the current frame of frameTable.
            int hitY = player.posY;
            if (!player.flipped) {
                if (Actor.state == 0) {
                    hitY += 8;
                }
            }
            int hitW = player.frameTable[Actor.state][player.frameIndex][2];
            int hitH = 11;
            if (player.flipped) {
                hitH = player.frameTable[Actor.state][player.frameIndex][3];
            }
            // The visible check stops a spent or off-screen shot from dealing damage. A shot is
            // hidden after its first hit.
            if (overlaps(player.posX, hitY, hitW, hitH, bullet.x, bullet.y, bullet.rects[bullet.frame][2], bullet.rects[bullet.frame][3]) && bullet.visible) {
                bullet.drawEnemyFire(g);
                // A hit can push the gauge below 0: 5 - 8 = -3. runFrame treats any value of 0 or
                // less as game over, and a further hit sets it back to exactly 0.
                if (gauge > 0) {
                    // Damage is 8 per hit, and hurtTimer gives a grace period: a hit only
                    // counts once more than 5 frames have passed since the last counted hit. The
                    // full gauge of 72 therefore takes 9 counted hits.
                    if (hurtTimer > 5) {
                        gauge -= 8;
                        hurtTimer = 0;
                    }
                } else {
                    gauge = 0;
                }
                bullet.visible = false;
            }
            // Off-screen shots are removed in the same pass, and idx is decremented to stay on the
            // element that moved into this slot.
            if (bullet.y > 240 || bullet.x > 320 || bullet.x < 0 || bullet.y < 0) {
                enemyBullets.removeElementAt(idx);
                idx--;
            }
            idx++;
        }
    }

    /**
     * Fires each enemy's pattern according to its type and its timer, which this file only reads.
     * From stage 4 most patterns use shorter periods or smaller aim divisors. The method also
     * removes enemies that go below y 240 or right of x 370.
     */
    private void spawnEnemyShots() {
        int idx = 0;
        while (idx < enemies.size()) {
            Enemy enemy = (Enemy)enemies.elementAt(idx);
            switch (enemy.type) {
                case 0:
                    // From tick 5, every 5 ticks two shots go out around x + 64 with fourth
                    // arguments 3 and -3, so they cross. From tick 10, every 10 ticks a three-shot
                    // spread comes from mid-height of the sprite.
                    if (enemy.timer % 5 == 0) {
                        if (enemy.timer > 4) {
                            enemyBullets.addElement(new Bullet(enemy.posX + 64 - 12, enemy.posY + 40, 3, 3, (5 - 1), true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 64 + 12, enemy.posY + 40, 3, -3, (5 - 1), true));
                        }
                    }
                    if (enemy.timer % 10 == 0) {
                        if (enemy.timer > 9) {
                            enemyBullets.addElement(new Bullet(enemy.posX + 64 - 7, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() / 2, 4, 0, 5, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 64 - 7, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() / 2, 4, -3, 4, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 64 + 12, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() / 2, 4, 3, 4, true));
                        }
                    }
                    break;
                case 1:
                    // Only from stage 4, and only when the timer is 0: one shot aimed by dividing
                    // the offset to the player by 20. A player 100 pixels right and 200 below
                    // gives 5 and 10.
                    if (stage > 3) {
                        if (enemy.timer == 0) {
                            enemyBullets.addElement(new Bullet(enemy.posX + 9, enemy.posY + 10, 3, (player.posX - enemy.posX) / 20, (player.posY - enemy.posY) / 20, true));
                        }
                    }
                    break;
                case 2:
                    // One aimed shot at timer 10. The divisor is 20 in stages 1 to 3 and 15 later,
                    // so the same offset gives a larger step: an offset of 150 gives 7 and then
                    // 10.
                    if (enemy.timer == 10) {
                        enemyBullets.addElement(new Bullet(enemy.posX + 9, enemy.posY + 10, 3, (player.posX - enemy.posX) / (stage < 4 ? 20 : 15), (player.posY - enemy.posY) / (stage < 4 ? 20 : 15), true));
                    }
                    break;
                case 3:
                    // Aimed shots every 10 ticks, or every 7 from stage 4, once the timer passes
                    // 19.
                    if (enemy.timer % (stage < 4 ? 10 : 7) == 0) {
                        if (enemy.timer > 19) {
                            enemyBullets.addElement(new Bullet(enemy.posX + 26, enemy.posY + 12, 4, (player.posX - enemy.posX) / 15, (player.posY - enemy.posY) / 15, true));
                        }
                    }
                    break;
                case 4:
                    // Fires at timer 1, then every 15 ticks (10 from stage 4) once the timer
                    // passes 14.
                    if (enemy.timer == 1 || (enemy.timer % (stage < 4 ? 15 : 10) == 0 && enemy.timer > 14)) {
                        enemyBullets.addElement(new Bullet(enemy.posX + 14, enemy.posY + 5, 3, (player.posX - enemy.posX) / 15, (player.posY - enemy.posY) / 15, true));
                    }
                    break;
                case 5:
                    // Three shots from the bottom edge of the sprite with fourth arguments 0, -4
                    // and 4, fanning out. They come at timer 1 and then every 10 or 7 ticks.
                    if (enemy.timer == 1 || ((enemy.timer % (stage < 4 ? 10 : 7) == 0 && enemy.timer > 9))) {
                        enemyBullets.addElement(new Bullet(enemy.posX + 19, enemy.posY + Enemy.enemyImages[enemy.type].getHeight(), 4, 0, 5, true));
                        enemyBullets.addElement(new Bullet(enemy.posX + 19, enemy.posY + Enemy.enemyImages[enemy.type].getHeight(), 4, -4, 5, true));
                        enemyBullets.addElement(new Bullet(enemy.posX + 19, enemy.posY + Enemy.enemyImages[enemy.type].getHeight(), 4, 4, 5, true));
                    }
                    break;
                case 6:
                    // Fires nothing. While its y is between 10 and 19 it sets its own velocity to
                    // a tenth of the offset to the player, or a seventh from stage 4, so it dives
                    // at where the player was. An offset of (50, 150) gives (5, 15).
                    if (enemy.posY >= 10) {
                        if (enemy.posY < 20) {
                            enemy.velX = (player.posX - enemy.posX) / (stage < 4 ? 10 : 7);
                            enemy.velY = (player.posY - enemy.posY) / (stage < 4 ? 10 : 7);
                        }
                    }
                    break;
                case 7:
                    if (enemy.timer % (stage < 4 ? 10 : 7) == 0) {
                        if (enemy.timer > 9) {
                            // The third argument is 2 when the player is to the right and 0
                            // otherwise.
                            enemyBullets.addElement(new Bullet(enemy.posX + 23, enemy.posY + 14, player.posX - enemy.posX > 0 ? 2 : 0, (player.posX - enemy.posX) / 15, (player.posY - enemy.posY) / 15, true));
                        }
                    }
                    break;
                case 8:
                    // Fires seven shots: four from 4 pixels above the bottom edge and three from
                    // the bottom edge. This happens at timer 1, then every 20 ticks (13 from stage
                    // 4) once the timer passes 19.
                    if (enemy.timer == 1 || (enemy.timer % (stage < 4 ? 20 : 13) == 0 && enemy.timer > 19)) {
                        enemyBullets.addElement(new Bullet(enemy.posX + 19, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() - 4, 0, 0, 5, true));
                        enemyBullets.addElement(new Bullet(enemy.posX + 19, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() - 4, 0, 0, 5, true));
                        enemyBullets.addElement(new Bullet(enemy.posX + 19, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() - 4, 1, -1, 4, true));
                        enemyBullets.addElement(new Bullet(enemy.posX + 19, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() - 4, 2, 1, 4, true));
                        enemyBullets.addElement(new Bullet(enemy.posX + 19, enemy.posY + Enemy.enemyImages[enemy.type].getHeight(), 0, 0, 6, true));
                        enemyBullets.addElement(new Bullet(enemy.posX + 19, enemy.posY + Enemy.enemyImages[enemy.type].getHeight(), 1, -2, 5, true));
                        enemyBullets.addElement(new Bullet(enemy.posX + 19, enemy.posY + Enemy.enemyImages[enemy.type].getHeight(), 2, 2, 5, true));
                    }
                    break;
                case 9:
                    // Fires at timer 19, or when found dead while still enabled. Clearing enabled
                    // stops the death branch from firing again. It sends four shots along the
                    // axes, and from stage 4 four more along the diagonals.
                    if (enemy.timer == 19 || (enemy.alive == false && enemy.enabled == true)) {
                        enemy.enabled = false;
                        enemyBullets.addElement(new Bullet(enemy.posX + 12, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() / 2, 4, 0, 5, true));
                        enemyBullets.addElement(new Bullet(enemy.posX + 12, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() / 2, 4, 0, -5, true));
                        enemyBullets.addElement(new Bullet(enemy.posX + 12, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() / 2, 4, 5, 0, true));
                        enemyBullets.addElement(new Bullet(enemy.posX + 12, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() / 2, 4, -5, 0, true));
                        if (stage > 3) {
                            enemyBullets.addElement(new Bullet(enemy.posX + 12, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() / 2, 4, 5, 5, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 12, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() / 2, 4, 5, -5, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 12, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() / 2, 4, -5, 5, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 12, enemy.posY + Enemy.enemyImages[enemy.type].getHeight() / 2, 4, -5, -5, true));
                        }
                    }
                    break;
                case 10:
                    // Aimed shots every 10 ticks (7 from stage 4), and only while its horizontal
                    // velocity is 0.
                    if (enemy.velX == 0) {
                        if (enemy.timer % (stage < 4 ? 10 : 7) == 0) {
                            enemyBullets.addElement(new Bullet(enemy.posX + 14, enemy.posY + 5, 3, (player.posX - enemy.posX) / 15, (player.posY - enemy.posY) / 15, true));
                        }
                    }
                    break;
                case 11:
                    // Three independent cycles run on the same timer: a pair of shots every 7
                    // ticks (5 later), a three-shot spread every 13 (10), and two three-shot fans
                    // every 17 (12). Each cycle waits for its first full period.
                    if (enemy.timer % (stage < 4 ? 7 : 5) == 0) {
                        if (enemy.timer > 6) {
                            enemyBullets.addElement(new Bullet(enemy.posX + 5, enemy.posY + 68, 3, 4, 5, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 38, enemy.posY + 68, 3, -4, 5, true));
                        }
                    }
                    if (enemy.timer % (stage < 4 ? 13 : 10) == 0) {
                        if (enemy.timer > 12) {
                            enemyBullets.addElement(new Bullet(enemy.posX + 38, enemy.posY + 59, 4, 0, 5, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 38, enemy.posY + 59, 4, 3, 4, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 38, enemy.posY + 59, 4, -3, 4, true));
                        }
                    }
                    if (enemy.timer % (stage < 4 ? 17 : 12) == 0) {
                        if (enemy.timer > 16) {
                            enemyBullets.addElement(new Bullet(enemy.posX + 25, enemy.posY + 25, 0, 0, 5, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 25, enemy.posY + 25, 1, -2, 4, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 25, enemy.posY + 25, 2, 2, 4, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 54, enemy.posY + 25, 0, 0, 5, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 54, enemy.posY + 25, 1, -2, 4, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 54, enemy.posY + 25, 2, 2, 4, true));
                        }
                    }
                    break;
                case 12:
                    // Three cycles as well: an aimed shot every 30 ticks (20 later), a three-shot
                    // spread every 10 (7), and two fans 62 pixels apart every 15 (12).
                    if (enemy.timer % (stage < 4 ? 30 : 20) == 0) {
                        if (enemy.timer > 9) {
                            enemyBullets.addElement(new Bullet(enemy.posX + 45, enemy.posY + 15, 3, (player.posX - enemy.posX) / 15, (player.posY - enemy.posY) / 15, true));
                        }
                    }
                    if (enemy.timer % (stage < 4 ? 10 : 7) == 0) {
                        if (enemy.timer > 9) {
                            enemyBullets.addElement(new Bullet(enemy.posX + 45, enemy.posY + 42, 4, 0, 5, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 45, enemy.posY + 42, 4, 3, 4, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 45, enemy.posY + 42, 4, -3, 4, true));
                        }
                    }
                    if (enemy.timer % (stage < 4 ? 15 : 12) == 0) {
                        if (enemy.timer > 14) {
                            enemyBullets.addElement(new Bullet(enemy.posX + 14, enemy.posY + 22, 0, 0, 5, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 14, enemy.posY + 22, 1, -2, 4, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 14, enemy.posY + 22, 2, 2, 4, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 76, enemy.posY + 22, 0, 0, 5, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 76, enemy.posY + 22, 1, -2, 4, true));
                            enemyBullets.addElement(new Bullet(enemy.posX + 76, enemy.posY + 22, 2, 2, 4, true));
                        }
                    }
                    break;
            }
            // alive is cleared before removal, so a boss removed here also starts runFrame's clear
            // countdown.
            if (enemy.posY > 240 || enemy.posX > 370) {
                enemy.alive = false;
                enemies.removeElementAt(idx);
                idx--;
            }
            idx++;
        }
    }

    /**
     * Applies two gauge rules and then draws the gauge bar, the lives count and the score. A new
     * multiple of 2000 in the score refills the gauge to 72. After frame 20, the gauge also
     * regains 1 point every 15 frames while it is below 72 and the game is not over.
     */
    public final void drawHud(Graphics g) {
        // The refill only triggers when the score equals a multiple exactly. Pickups add 10 or 30,
        // so 1990 + 30 = 2020 passes 2000 without a refill.
        if (score % 2000 == 0) {
            if (score > 1999 && lastScoreMark != score) {
                gauge = 72;
                lastScoreMark = score;
            }
        }
        // Regeneration from 64 back to 72 takes 8 * 15 = 120 frames.
        if (frame % 15 == 0) {
            if (frame > 20) {
                if (gauge < 72) {
                    if (!gameOver) {
                        gauge++;
                    }
                }
            }
        }
        GameCanvas.drawRegion(g, itemsImage, 4, 225, 0, 41, 80, 13);
        g.setColor(0xFF0000);
        // The track is 72 pixels wide, matching the maximum gauge, so the red part shows what is
        // missing.
        g.fillRect(8, 230, 72, 3);
        g.setColor(0xFFFF00);
        g.fillRect(8, 230, gauge, 3);
        GameCanvas.drawRegion(g, itemsImage, 86, 210, 0, 12, 15, 28);
        // Alignment 4 makes the given x the left edge of the number. Lives are drawn with spacing
        // 5 and the score with spacing 2.
        drawNumber(g, numberImage, lives, 91, 226, 4, 5);
        drawNumber(g, numberImage, score, 160, 0, 4, 2);
    }

    /**
     * Collects pickups touching either the player's 19 by 24 body box or the 36 by 34 box at
     * altX/altY, then draws the pickups that remain. Each pickup is consumed once: the first
     * overlap clears active, and the second test also requires active.
     */
    private void updatePickups(Graphics g) {
        AnimatedSprite pickup;
        int idx = 0;
        while (idx < pickups.size()) {
            pickup = (AnimatedSprite)pickups.elementAt(idx);
            switch (pickup.kind) {
                case 0:
                    // Against the alt box every kind uses a 31 by 12 pickup box. Against the body
                    // box the size depends on the kind: 31 by 12 for kind 0, 10 by 16 for kind 1,
                    // and 15 by 14 for kinds 2 and 3.
                    if (overlaps(pickup.posX, pickup.posY, 31, 12, player.altX, player.altY, 36, 34) && pickup.active) {
                        if (power < 3) {
                            power++;
                        } else {
                            score += 30;
                        }
                        pickup.active = false;
                    }
                    if (overlaps(pickup.posX, pickup.posY, 31, 12, player.posX, player.posY, 19, 24) && pickup.active) {
                        if (power < 3) {
                            power++;
                        } else {
                            score += 30;
                        }
                        pickup.active = false;
                    }
                    break;
                case 1:
                    if (overlaps(pickup.posX, pickup.posY, 31, 12, player.altX, player.altY, 36, 34) && pickup.active) {
                        if (lives < 6) {
                            lives++;
                        } else {
                            score += 30;
                        }
                        pickup.active = false;
                    }
                    if (overlaps(pickup.posX, pickup.posY, 10, 16, player.posX, player.posY, 19, 24) && pickup.active) {
                        if (lives < 6) {
                            lives++;
                        } else {
                            score += 30;
                        }
                        pickup.active = false;
                    }
                    break;
                case 2:
                    if (overlaps(pickup.posX, pickup.posY, 31, 12, player.altX, player.altY, 36, 34) && pickup.active) {
                        score += 10;
                        pickup.active = false;
                    }
                    if (overlaps(pickup.posX, pickup.posY, 15, 14, player.posX, player.posY, 19, 24) && pickup.active) {
                        score += 10;
                        pickup.active = false;
                    }
                    break;
                case 3:
                    if (overlaps(pickup.posX, pickup.posY, 31, 12, player.altX, player.altY, 36, 34) && pickup.active) {
                        score += 30;
                        pickup.active = false;
                    }
                    if (overlaps(pickup.posX, pickup.posY, 15, 14, player.posX, player.posY, 19, 24) && pickup.active) {
                        score += 30;
                        pickup.active = false;
                    }
                    break;
            }
            // Consumed pickups are removed at once, and idx steps back onto the element that moved
            // into this slot.
            if (!pickup.active) {
                pickups.removeElementAt(idx);
                idx--;
            }
            idx++;
        }
        // Drawing is a separate pass after the removals, so a pickup consumed this frame is not
        // drawn.
        idx = 0;
        while (idx < pickups.size()) {
            pickup = (AnimatedSprite)pickups.elementAt(idx);
            pickup.paint(g);
            idx++;
        }
    }

    /**
     * For each enemy, this applies three things. Contact with the player's body pushes the player
     * and may drain power. The special-move box deals 100 damage during move steps 1 to 5. Each
     * overlapping player shot deals damage scaled by power. Health is only lowered here; dead
     * enemies are removed by updateEffects on the next frame.
     */
    private void checkEnemyCollisions(Graphics g) {
        Bullet bullet;
        int idx = 0;
        while (idx < enemies.size()) {
            Enemy enemy = (Enemy)enemies.elementAt(idx);
            // The enemy box uses full image width for type 0 and types above 8, half width for the
            // others, and half height for all.
            if (overlaps(player.posX, player.posY, player.frameTable[Actor.state][player.frameIndex][2], player.frameTable[Actor.state][player.frameIndex][3], enemy.posX, enemy.posY, (enemy.type > 8 || enemy.type == 0) ? Enemy.enemyImages[enemy.type].getWidth() : Enemy.enemyImages[enemy.type].getWidth() / 2, Enemy.enemyImages[enemy.type].getHeight() / 2)) {
                // Contact pushes the player one pixel away along x, except from type 0. In normal
                // form it shifts altX, which also moves posX because posX follows altX + 13. In
                // flipped form it shifts posX itself.
                if (enemy.type != 0) {
                    if (!player.flipped) {
                        if (player.posX > enemy.posX) {
                            player.altX++;
                        } else {
                            player.altX--;
                        }
                    } else if (player.posX > enemy.posX) {
                        player.posX++;
                    } else {
                        player.posX--;
                    }
                }
                // Contact drains one power level at most once per 11 frames, and only when
                // hurtTimer shows no recent gauge hit.
                if (power > 0) {
                    if (hitTimer > 10) {
                        if (hurtTimer > 5) {
                            power--;
                            hitTimer = 0;
                        }
                    }
                }
            }
            // The move hurts every enemy its box touches on each of steps 1 to 5. An enemy that
            // stays inside for all five steps loses 500.
            if (player.flipped) {
                if (attackTimer > 0 && attackTimer < 6) {
                    if (overlaps(player.altX, player.altY, 36, 34, enemy.posX, enemy.posY, (enemy.type > 8 || enemy.type == 0) ? Enemy.enemyImages[enemy.type].getWidth() : Enemy.enemyImages[enemy.type].getWidth() / 2, Enemy.enemyImages[enemy.type].getHeight() / 2)) {
                        enemy.health -= 100;
                    }
                }
            }
            int col = 0;
            while (col < bullets.size()) {
                bullet = (Bullet)bullets.elementAt(col);
                if (bullet.visible) {
                    if (enemy.alive) {
                        // Player shots test a larger box: full image width for types 0, 8, 9, 11
                        // and 12, half width for the rest, and full height. The shot's own box
                        // comes from frames, indexed by Actor.state.
                        if (overlaps(bullet.x, bullet.y, bullet.frames[Actor.state][bullet.frame][2], bullet.frames[Actor.state][bullet.frame][3], enemy.posX, enemy.posY, ((enemy.type != 0 && enemy.type != 8 && enemy.type != 9 && enemy.type != 11 && enemy.type != 12) ? Enemy.enemyImages[enemy.type].getWidth() / 2 : Enemy.enemyImages[enemy.type].getWidth()), Enemy.enemyImages[enemy.type].getHeight())) {
                            bullet.drawFire(g);
                            // For example, power 3 in state 1 deals (3 + 1 + 2) * 6 = 36, and
                            // power 0 in state 0 deals 6.
                            enemy.health -= (power + 1 + Actor.state * 2) * 6;
                            // Only a hit that leaves the enemy alive adds a small blast. A killing
                            // hit gets its large blast from updateEffects.
                            if (enemy.health > 0) {
                                explosions.addElement(new Explosion(bullet.x, bullet.y - 5, true));
                            }
                            bullet.visible = false;
                            // Removing the shot means it hits at most one enemy. Later enemies in
                            // the outer loop never see it.
                            bullets.removeElementAt(col);
                            col--;
                        }
                    }
                }
                col++;
            }
            idx++;
        }
    }

    /**
     * Draws each small blast and removes it once drawing leaves it inactive.
     */
    private static void updateExplosions(Graphics g) {
        int idx = 0;
        while (idx < explosions.size()) {
            Explosion explosion = (Explosion)explosions.elementAt(idx);
            explosion.drawSmallBlast(g);
            if (!explosion.active) {
                explosions.removeElementAt(idx);
                idx--;
            }
            idx++;
        }
    }

    /**
     * Turns each enemy with health at or below 0 into a large blast and a drop chosen by type.
     * Type 2 drops kind 0, type 5 kind 1, types 4 and 8 kind 3, and other types kind 2. Types 0,
     * 11 and 12 drop nothing and only record their death point. The method then draws the large
     * blasts and removes any whose frameGroup passes 2.
     */
    private void updateEffects(Graphics g) {
        int idx = 0;
        while (idx < enemies.size()) {
            Enemy enemy = (Enemy)enemies.elementAt(idx);
            if (enemy.health <= 0) {
                enemy.alive = false;
                effects.addElement(new Explosion(enemy.posX + 5, enemy.posY + 8, true));
                // The enemy is removed from the list before the switch, which still reads the
                // local reference.
                enemies.removeElementAt(idx);
                idx--;
                switch (enemy.type) {
                    case 2:
                        pickups.addElement(new AnimatedSprite(enemy.posX, enemy.posY, 0, 3, -4, true));
                        break;
                    case 4:
                        pickups.addElement(new AnimatedSprite(enemy.posX + 32, enemy.posY + 10, 3, 0, 4, true));
                        break;
                    case 5:
                        pickups.addElement(new AnimatedSprite(enemy.posX, enemy.posY, 1, -3, -4, true));
                        break;
                    case 8:
                        pickups.addElement(new AnimatedSprite(enemy.posX + 32, enemy.posY + 10, 3, 0, 4, true));
                        break;
                    case 11:
                        // The recorded point is what spawnSparks uses during the clear countdown
                        // that follows this death.
                        deathX = enemy.posX;
                        deathY = enemy.posY;
                        break;
                    case 12:
                        deathX = enemy.posX;
                        deathY = enemy.posY;
                        break;
                    case 0:
                        deathX = enemy.posX;
                        deathY = enemy.posY;
                        break;
                    default:
                        pickups.addElement(new AnimatedSprite(enemy.posX, enemy.posY + 10, 2, 0, 4, true));
                        break;
                }
            }
            idx++;
        }
        idx = 0;
        while (idx < effects.size()) {
            Explosion effect = (Explosion)effects.elementAt(idx);
            effect.drawBigBlast(g);
            if (effect.frameGroup > 2) {
                effects.removeElementAt(idx);
                idx--;
            }
            idx++;
        }
    }

    public final void updatePlayer() {
        player.reset();
    }

    /**
     * Maps key codes to actions. 109 spends a life to start the snow attack, 103 or -5 toggles
     * autoFire, 110, 118 and 121 do nothing, and the other listed codes call the player's move and
     * dodge methods.
     */
    public final void onKey(int key) {
        switch (key) {
            case 109:
                // The attack needs a life in stock. Setting snowTimer to 0 restarts the 50-frame
                // respawn window, and the flakes are placed before snowing turns on.
                if (lives > 0) {
                    lives--;
                    resetSnow();
                    snowing = true;
                    player.showPortrait = true;
                    snowTimer = 0;
                }
                break;
            case 110:
            case 118:
            case 121:
                break;
            case 104:
            case -4:
                player.dodgeRight();
                break;
            case 102:
            case -3:
                player.dodgeLeft();
                break;
            case 98:
            case -2:
                player.moveRight();
                break;
            case 116:
            case -1:
                player.moveLeft();
                break;
            case 103:
            case -5:
                autoFire = !autoFire;
                break;
        }
    }

    /**
     * Places all 20 flakes for a new attack, using Actor.state to pick the direction of travel.
     */
    private void resetSnow() {
        int index;
        // In state 0, even flakes start just above the screen at a random x, and odd flakes start
        // just right of it at a random y. All flakes then drift left. In other states, flakes
        // start below the screen and move up through a negative dy.
        if (Actor.state == 0) {
            snowSpeed = 8;
            index = 0;
            while (index < 20) {
                if (index % 2 == 0) {
                    snowflakes[index].x = Math.abs(random.nextInt()) % 320;
                    snowflakes[index].y = -(Math.abs(random.nextInt()) % 20);
                } else {
                    snowflakes[index].y = Math.abs(random.nextInt()) % 240;
                    snowflakes[index].x = Math.abs(random.nextInt()) % 20 + 320;
                }
                // variant is 0 to 2, and dx is 8 to 13 with snowSpeed at 8.
                snowflakes[index].variant = Math.abs(random.nextInt()) % 3;
                snowflakes[index].dx = Math.abs(random.nextInt()) % 6 + snowSpeed;
                // The remainder lies between -7 and 7, and adding 8 gives 1 to 15 before Math.abs,
                // so dy here is always positive.
                snowflakes[index].dy = Math.abs(random.nextInt() % 8 + snowSpeed);
                index++;
            }
        } else {
            index = 0;
            while (index < 20) {
                snowflakes[index].x = Math.abs(random.nextInt()) % 320;
                // y lies between 208 and 527, below the screen.
                snowflakes[index].y = Math.abs(random.nextInt()) % 320 + 208;
                snowflakes[index].variant = Math.abs(random.nextInt()) % 3;
                snowflakes[index].dx = 0;
                // With snowSpeed at 8, dy is between -8 and -13.
                snowflakes[index].dy = -(Math.abs(random.nextInt()) % 6 + snowSpeed);
                index++;
            }
        }
    }

    /**
     * Moves the flakes by one frame. In state 0 it moves x. In other states it does not change x
     * or y; it picks a new dy of -8 to -22 on each frame and puts flakes that have risen past the
     * top back at y 245.
     */
    private void moveSnow() {
        int index;
        if (Actor.state == 0) {
            snowSpeed = 8;
            index = 0;
            while (index < 20) {
                // In state 0 each flake moves left by its dx plus 16. While the attack is young,
                // flakes that leave are respawned at the entry edge.
                snowflakes[index].x -= snowflakes[index].dx + snowSpeed * 2;
                if (snowTimer < 50) {
                    // A flake counts as gone once one more dx step would put it past the left
                    // edge. It then re-enters at the top or the right, matching its parity as in
                    // resetSnow.
                    if (snowflakes[index].x + snowflakes[index].dx < 0) {
                        if (index % 2 == 0) {
                            snowflakes[index].x = Math.abs(random.nextInt()) % 320;
                            snowflakes[index].y = -(Math.abs(random.nextInt()) % 20);
                        } else {
                            snowflakes[index].y = Math.abs(random.nextInt()) % 240;
                            snowflakes[index].x = Math.abs(random.nextInt()) % 20 + 320;
                        }
                        snowflakes[index].dx = Math.abs(random.nextInt()) % 6 + snowSpeed;
                    }
                }
                index++;
            }
        } else {
            index = 0;
            while (index < 20) {
                if (snowTimer < 50) {
                    // dy is negative here, so y - dy < 0 means the flake has risen above the top
                    // by more than one step.
                    if (snowflakes[index].y - snowflakes[index].dy < 0) {
                        snowflakes[index].x = Math.abs(random.nextInt()) % 320;
                        snowflakes[index].y = 245;
                    }
                    snowflakes[index].dy = -(Math.abs(random.nextInt()) % 15 + snowSpeed);
                }
                index++;
            }
        }
    }

    /**
     * While the snow attack runs, this moves and draws the flakes, ends the attack once it is past
     * frame 50 and every flake is off screen, and drains 5 health per frame from every enemy after
     * the attack's first 5 frames.
     */
    private void drawSnow(Graphics g) {
        if (snowing) {
            moveSnow();
            int idx = 0;
            while (idx < 20) {
                snowflakes[idx].drawSuperWeapon(g);
                idx++;
            }
            snowTimer++;
            // The scan stops at the first flake still on screen. snowing is cleared only when
            // index 19 is reached with all 20 flakes off screen. If flake 7 is still visible, the
            // loop breaks and the attack goes on.
            if (snowTimer > 50) {
                idx = 0;
                while (idx < 20) {
                    if (Actor.state == 0) {
                        if (snowflakes[idx].x + snowflakes[idx].dx <= 0) {
                            if (idx == 19) {
                                snowing = false;
                            }
                        } else {
                            break;
                        }
                    } else if (snowflakes[idx].y - snowflakes[idx].dy <= 0) {
                        if (idx == 19) {
                            snowing = false;
                        }
                    } else {
                        break;
                    }
                    idx++;
                }
            }
            idx = 0;
            while (idx < enemies.size()) {
                Enemy enemy = (Enemy)enemies.elementAt(idx);
                if (enemy.alive) {
                    // At 5 per frame, an enemy with 250 health runs out after 50 frames of snow,
                    // and updateEffects then removes it like any other death.
                    if (snowTimer > 5) {
                        enemy.health -= 5;
                    }
                }
                idx++;
            }
        }
    }

    // Inclusive axis-aligned rectangle overlap test.
    private static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Touching edges count as overlap: boxes (0, 0, 10, 10) and (10, 0, 5, 5) overlap because
        // 10 <= 0 + 10.
        return (x1 <= x2 + w2) && (x2 <= x1 + w1) && (y1 <= y2 + h2) && (y2 <= y1 + h1);
    }

    /**
     * Fires the body shots and draws the actor with a hit blink. In normal form two shots leave 20
     * pixels apart, at posX + 2 and posX + 22, on every 3rd frame. In flipped form a single shot
     * leaves from posX + 10.
     */
    public final void drawPlayer(Graphics g) {
        if (autoFire) {
            if (frame % 3 == 0) {
                if (!player.flipped) {
                    bullets.addElement(new Bullet((player.posX - 8) + 10, player.posY, 5, 0, -12, true));
                    bullets.addElement(new Bullet((player.posX + 12) + 10, player.posY, 5, 0, -12, true));
                } else {
                    bullets.addElement(new Bullet(player.posX + 10, player.posY, 4, 0, -12, true));
                }
            }
        }
        // While hurtTimer is 3 or lower after a hit, the player is drawn only on even frames,
        // giving a blink.
        if ((hurtTimer > 3) || frame % 2 == 0) {
            player.drawActor(g);
        }
    }

    /**
     * Runs the special move and keeps the two player positions linked. When the alt box meets the
     * body box while active, or after step 5, the move ends: flipped and active clear, attackTimer
     * resets, posX shifts 5 right, and the alt position moves 13 left of posX and 21 lower. While
     * active, the alt position moves by the step Bullet.computeStep returns toward posX/posY.
     */
    public final void updatePlayerAttack(Graphics g) {
        if ((attackTimer > 5) && overlaps(player.altX, player.altY, 35, 34, player.posX, player.posY, 19, 24)) {
            player.flipped = false;
            player.active = false;
            attackTimer = 0;
            player.posX = player.posX + 5;
            player.frameIndex = 7;
            player.altY = player.altY + 21;
            player.altX = (player.posX - 13);
        }
        if (player.active) {
            if (overlaps(player.altX, player.altY, 35, 34, player.posX, player.posY, 19, 24)) {
                System.out.println("dragonX=" + player.altX);
                System.out.println("roleX=" + player.posX);
                player.flipped = false;
                player.active = false;
                attackTimer = 0;
                player.posX = player.posX + 5;
                player.frameIndex = 7;
                player.altY = player.altY + 21;
                player.altX = (player.posX - 13);
            }
            int[] path = Bullet.computeStep(player.altX, player.altY, player.posX, player.posY, 5);
            player.altX = player.altX + path[0];
            player.altY = player.altY + path[1];
        }
        // Each flipped frame advances attackTimer. Step 1 also moves posX 2 right, and steps 1 to
        // 4 each raise altY by 20, 80 in total.
        if (player.flipped) {
            attackTimer++;
            switch (attackTimer) {
                case 1:
                    player.posX = player.posX + 2;
                    player.drawSpecial(g);
                    player.altY = (player.altY - 20);
                    break;
                case 2:
                    player.drawSpecial(g);
                    player.altY = (player.altY - 20);
                    break;
                case 3:
                case 4:
                    player.drawEffectOne(g);
                    player.altY = (player.altY - 20);
                    break;
                case 5:
                    player.drawEffectTwo(g);
                    break;
            }
        }
        // Outside steps 1 to 5 the normal animation is drawn. In normal form posX and posY are set
        // from altX + 13 and altY + 5, so the body follows the alt position.
        if (attackTimer < 1 || attackTimer > 5) {
            if (!player.flipped) {
                player.posX = (player.altX + 13);
                player.posY = (player.altY + 5);
            }
            player.drawAnimated(g);
        }
        // A second stream of shots from the alt position every 4th frame. Its x offset depends on
        // Actor.state and power: in state 1 it is 7, 5, 3 and -2 for power 0 to 3, and states
        // other than 0 and 1 use 0.
        if (autoFire) {
            if (frame % 4 == 0) {
                int shotOffset = 0;
                switch (Actor.state) {
                    case 0:
                        switch (power) {
                            case 0:
                                shotOffset = 6;
                                break;
                            case 1:
                                shotOffset = 2;
                                break;
                            case 3:
                            case 2:
                                shotOffset = 0;
                                break;
                        }
                        break;
                    case 1:
                        switch (power) {
                            case 1:
                                shotOffset = 5;
                                break;
                            case 0:
                                shotOffset = 7;
                                break;
                            case 2:
                                shotOffset = 3;
                                break;
                            case 3:
                                shotOffset = -2;
                                break;
                        }
                        break;
                }
                bullets.addElement(new Bullet(player.altX + 20 + shotOffset, player.altY, power, 0, -12, true));
            }
        }
    }

    /**
     * Draws a non-negative int from a strip of ten glyphs. Digits are taken least significant
     * first into a 10-slot array, enough for any int, and drawn most significant first. A null
     * argument, a negative number or an alignment other than 4, 1 or 8 throws.
     */
    private static void drawNumber(Graphics g, Image image, int number, int posX, int posY, int align, int spacing) {
        if (g == null || image == null) {
            throw new NullPointerException();
        } else if (number < 0 || (align != 4 && align != 1 && align != 8)) {
            throw new IllegalArgumentException();
        } else {
            int remaining = number;
            int count = 0;
            int[] digits = new int[10];
            // The loop body runs before the test, so 0 still produces one digit and is drawn as a
            // single 0.
            while (true) {
                digits[count] = (remaining % 10);
                remaining = (remaining / 10);
                count++;
                if (remaining <= 0) {
                    break;
                }
            }
            int digitWidth = image.getWidth() / 10;
            int digitHeight = image.getHeight();
            switch (align) {
                case 1:
                    // Alignment 1 centres the number. For 3 digits of width 6 with spacing 2, the
                    // left shift is 3 * 8 / 2 = 12.
                    posX -= count * (digitWidth + spacing) / 2;
                    break;
                case 8:
                    // Alignment 8 puts the right end at posX, counting one trailing spacing. For 3
                    // digits of width 6 with spacing 2, the shift is 24.
                    posX -= count * (digitWidth + spacing);
                    break;
            }
            for (int idx = count - 1; idx >= 0; idx--) {
                GameCanvas.drawRegion(g, image, posX, posY, digits[idx] * digitWidth, 0, digitWidth, digitHeight);
                posX += (spacing + digitWidth);
            }
        }
    }

    /**
     * Adds the enemies listed for this exact frame number in the current stage's timeline. Frames
     * with no entry add nothing. Each timeline ends at 2030 with the boss.
     */
    private void spawnStageEnemies(int timeline) {
        // Drawn once per call, giving 0 to 289. Every enemy in one entry that uses randomX
        // therefore shares the same x; for example, the 325 entry of stages 1 and 4 stacks two
        // enemies at one point.
        int randomX = Math.abs(random.nextInt() % 290);
        // Stages 1 and 4, 2 and 5, and 3 and 6 share a timeline and differ only in their boss
        // entry at 2030, stageEnemies[stage - 1].
        switch (stage) {
            case 1:
            case 4:
                switch (timeline) {
                    case 25:
                        enemies.addElement(new Enemy(80, -30, 8, 0, 5, 250, true));
                        enemies.addElement(new Enemy(-30, -30, 7, 4, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -4, 4, 100, true));
                        // falls through: the opening wave also brings the row spawned at 75
                    case 75:
                        enemies.addElement(new Enemy(20, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(80, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(100, -40, 6, 0, 4, 180, true));
                        break;
                    case 90:
                        enemies.addElement(new Enemy(20, -20, 7, 0, 4, 180, true));
                        enemies.addElement(new Enemy(145, -20, 7, 0, 4, 180, true));
                        break;
                    case 95:
                        enemies.addElement(new Enemy(70, -60, 7, 0, 4, 180, true));
                        enemies.addElement(new Enemy(95, -60, 7, 0, 4, 180, true));
                        break;
                    case 100:
                        enemies.addElement(new Enemy(45, -40, 7, 0, 4, 180, true));
                        enemies.addElement(new Enemy(120, -40, 7, 0, 4, 180, true));
                        break;
                    case 125:
                        enemies.addElement(new Enemy(20, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(50, -60, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(20, -30, 4, 0, 3, 180, true));
                        break;
                    case 175:
                        enemies.addElement(new Enemy(-40, -10, 7, 4, 2, 180, true));
                        enemies.addElement(new Enemy(180, -10, 7, -4, 2, 180, true));
                        enemies.addElement(new Enemy(30, -30, 8, 2, 4, 250, true));
                        break;
                    case 225:
                        enemies.addElement(new Enemy(randomX, -30, 8, 0, 4, 250, true));
                        enemies.addElement(new Enemy(-40, -20, 7, 3, 4, 180, true));
                        enemies.addElement(new Enemy(200, -20, 7, -4, 4, 180, true));
                        break;
                    case 275:
                        enemies.addElement(new Enemy(180, -30, 7, -4, 4, 180, true));
                        enemies.addElement(new Enemy(-30, -30, 7, 4, 4, 180, true));
                        break;
                    case 325:
                        enemies.addElement(new Enemy(randomX, -30, 6, 0, 4, 80, true));
                        enemies.addElement(new Enemy(randomX, -30, 8, 0, 4, 250, true));
                        break;
                    case 375:
                        enemies.addElement(new Enemy(70, -60, 4, 0, 3, 250, true));
                        enemies.addElement(new Enemy(55, -30, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(85, -30, 4, 0, 3, 180, true));
                        break;
                    case 425:
                        enemies.addElement(new Enemy(randomX, -30, 7, 0, 4, 100, true));
                        enemies.addElement(new Enemy(-30, -30, 7, 3, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -3, 4, 100, true));
                        break;
                    case 475:
                        enemies.addElement(new Enemy(randomX, -30, 5, 0, 4, 100, true));
                        break;
                    case 525:
                        enemies.addElement(new Enemy(randomX, -30, 5, 0, 4, 100, true));
                        break;
                    case 575:
                        enemies.addElement(new Enemy(randomX, -30, 5, 0, 4, 100, true));
                        enemies.addElement(new Enemy(randomX, -30, 8, 1, 4, 250, true));
                        break;
                    case 625:
                        enemies.addElement(new Enemy(40, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(70, -60, 4, 0, 3, 250, true));
                        enemies.addElement(new Enemy(55, -30, 4, 0, 3, 250, true));
                        break;
                    case 675:
                        enemies.addElement(new Enemy(randomX, -30, 8, 1, 4, 250, true));
                        break;
                    case 725:
                        enemies.addElement(new Enemy(-30, -30, 7, 3, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -3, 4, 100, true));
                        break;
                    case 775:
                        enemies.addElement(new Enemy(20, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(80, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(100, -40, 6, 0, 4, 180, true));
                        break;
                    case 825:
                        enemies.addElement(new Enemy(60, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(20, -50, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(60, -30, 4, 0, 3, 180, true));
                        break;
                    case 925:
                        enemies.addElement(new Enemy(-30, -30, 7, 3, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -3, 4, 100, true));
                        break;
                    case 975:
                        enemies.addElement(new Enemy(85, -60, 4, 0, 3, 250, true));
                        enemies.addElement(new Enemy(55, -30, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(85, -30, 4, 0, 3, 180, true));
                        break;
                    case 1025:
                        enemies.addElement(new Enemy(randomX, -30, 6, 0, 4, 100, true));
                        break;
                    case 1075:
                        enemies.addElement(new Enemy(-30, -30, 7, 4, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -4, 4, 100, true));
                        enemies.addElement(new Enemy(80, -30, 7, 0, 4, 100, true));
                        break;
                    // Empty entries, such as this one, add nothing on their frame.
                    case 1125:
                        break;
                    case 1175:
                        enemies.addElement(new Enemy(randomX, -30, 8, 1, 4, 250, true));
                        enemies.addElement(new Enemy(randomX, -30, 7, 0, 4, 100, true));
                        break;
                    case 1225:
                        enemies.addElement(new Enemy(20, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(70, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(110, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(150, -40, 6, 0, 4, 180, true));
                        break;
                    case 1275:
                        break;
                    case 1325:
                        enemies.addElement(new Enemy(-30, -30, 7, 3, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -3, 4, 100, true));
                        break;
                    case 1375:
                        enemies.addElement(new Enemy(70, -60, 4, 0, 3, 250, true));
                        enemies.addElement(new Enemy(55, -30, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(85, -30, 4, 0, 3, 180, true));
                        break;
                    case 1425:
                        break;
                    case 1475:
                        enemies.addElement(new Enemy(-30, -30, 7, 3, 4, 100, true));
                        enemies.addElement(new Enemy(80, -30, 8, 0, 3, 250, true));
                        enemies.addElement(new Enemy(180, -30, 7, -3, 4, 100, true));
                        break;
                    case 1525:
                        enemies.addElement(new Enemy(20, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(110, -40, 6, 0, 4, 180, true));
                        break;
                    case 1575:
                        enemies.addElement(new Enemy(70, -40, 6, 0, 4, 180, true));
                        break;
                    case 1625:
                        enemies.addElement(new Enemy(60, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(20, -50, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(60, -30, 4, 0, 3, 180, true));
                        break;
                    case 1675:
                        enemies.addElement(new Enemy(-30, -30, 7, 3, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -3, 4, 100, true));
                        break;
                    case 1725:
                        enemies.addElement(new Enemy(20, -30, 8, 0, 5, 250, true));
                        enemies.addElement(new Enemy(80, -30, 8, 0, 3, 250, true));
                        enemies.addElement(new Enemy(140, -30, 8, 0, 5, 250, true));
                        break;
                    case 1775:
                        break;
                    case 1825:
                        enemies.addElement(new Enemy(20, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(70, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(110, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(150, -40, 6, 0, 4, 180, true));
                        break;
                    case 1875:
                        enemies.addElement(new Enemy(-30, -30, 7, 5, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -5, 4, 100, true));
                        break;
                    case 1925:
                        enemies.addElement(new Enemy(40, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(70, -60, 4, 0, 3, 250, true));
                        enemies.addElement(new Enemy(100, -60, 4, 0, 3, 250, true));
                        enemies.addElement(new Enemy(55, -30, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(85, -30, 4, 0, 3, 180, true));
                        break;
                    // The boss object itself joins enemies, so its health and alive flag are the
                    // ones drawGauge and runFrame read.
                    case 2030:
                        enemies.addElement(stageEnemies[stage - 1]);
                        break;
                }
                break;
            case 2:
            case 5:
                switch (timeline) {
                    case 25:
                        // Several entries in this timeline start enemies at the sides at y 70 to
                        // 150 with a negative fifth argument, where most other entries start above
                        // the screen.
                        enemies.addElement(new Enemy(-20, 70, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(180, 70, 10, -6, -5, 150, true));
                        break;
                    case 30:
                        enemies.addElement(new Enemy(-30, 110, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(190, 110, 10, -6, -5, 150, true));
                        break;
                    case 75:
                        enemies.addElement(new Enemy(20, 0, 6, 0, 4, 100, true));
                        enemies.addElement(new Enemy(70, -40, 6, 0, 4, 100, true));
                        enemies.addElement(new Enemy(150, -80, 6, 0, 4, 100, true));
                        break;
                    case 90:
                        enemies.addElement(new Enemy(60, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(20, -50, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(60, -30, 4, 0, 3, 180, true));
                        break;
                    case 125:
                        enemies.addElement(new Enemy(randomX, -30, 8, 1, 4, 250, true));
                        enemies.addElement(new Enemy(randomX, -30, 3, 0, 4, 100, true));
                        break;
                    case 175:
                        enemies.addElement(new Enemy(20, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(110, -40, 6, 0, 4, 180, true));
                        break;
                    case 225:
                        enemies.addElement(new Enemy(-40, 150, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(200, 150, 10, -6, -5, 150, true));
                        break;
                    case 275:
                        enemies.addElement(new Enemy(20, -30, 8, 2, 5, 250, true));
                        enemies.addElement(new Enemy(130, -30, 8, -2, 5, 250, true));
                        break;
                    case 325:
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        break;
                    case 375:
                        enemies.addElement(new Enemy(50, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(80, -60, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(50, -30, 4, 0, 3, 180, true));
                        break;
                    case 425:
                        enemies.addElement(new Enemy(randomX, -30, 8, 1, 4, 250, true));
                        enemies.addElement(new Enemy(-20, -10, 3, 4, 2, 180, true));
                        enemies.addElement(new Enemy(180, -10, 3, -4, 2, 180, true));
                        break;
                    case 475:
                        enemies.addElement(new Enemy(-20, -30, 7, 4, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -4, 4, 100, true));
                        break;
                    case 525:
                        enemies.addElement(new Enemy(-30, 110, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(190, 110, 10, -6, -5, 150, true));
                        break;
                    case 575:
                        enemies.addElement(new Enemy(60, -20, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(100, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(137, -60, 6, 0, 4, 180, true));
                        break;
                    case 625:
                        enemies.addElement(new Enemy(80, -30, 8, 0, 4, 250, true));
                        enemies.addElement(new Enemy(20, -30, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(130, -30, 5, 0, 3, 250, true));
                        break;
                    case 675:
                        enemies.addElement(new Enemy(-30, -30, 7, 4, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -4, 4, 100, true));
                        enemies.addElement(new Enemy(80, -30, 7, 0, 4, 100, true));
                        break;
                    case 725:
                        enemies.addElement(new Enemy(-20, 70, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(180, 70, 10, -6, -5, 150, true));
                        break;
                    case 775:
                        enemies.addElement(new Enemy(80, -30, 8, 1, 4, 250, true));
                        enemies.addElement(new Enemy(20, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(130, -40, 6, 0, 4, 180, true));
                        break;
                    case 825:
                        enemies.addElement(new Enemy(40, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(70, -60, 4, 0, 3, 250, true));
                        enemies.addElement(new Enemy(55, -30, 4, 0, 3, 250, true));
                        break;
                    case 875:
                        enemies.addElement(new Enemy(-30, -30, 3, 5, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 3, -5, 4, 100, true));
                        break;
                    case 925:
                        enemies.addElement(new Enemy(120, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(80, -60, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(120, -30, 4, 0, 3, 180, true));
                        break;
                    case 975:
                        enemies.addElement(new Enemy(-20, -30, 7, 4, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -4, 4, 100, true));
                        break;
                    case 1025:
                        enemies.addElement(new Enemy(180, -30, 7, -4, 4, 180, true));
                        enemies.addElement(new Enemy(-30, -30, 7, 4, 4, 180, true));
                        enemies.addElement(new Enemy(-30, 110, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(190, 110, 10, -6, -5, 150, true));
                        break;
                    case 1075:
                        enemies.addElement(new Enemy(-30, 110, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(190, 110, 10, -6, -5, 150, true));
                        break;
                    case 1125:
                        enemies.addElement(new Enemy(136, 0, 6, 0, 4, 100, true));
                        enemies.addElement(new Enemy(67, -40, 6, 0, 4, 100, true));
                        enemies.addElement(new Enemy(84, -80, 6, 0, 4, 100, true));
                        break;
                    case 1175:
                        enemies.addElement(new Enemy(0, -30, 3, 5, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 3, -5, 4, 100, true));
                        break;
                    case 1225:
                        enemies.addElement(new Enemy(-20, 70, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(180, 70, 10, -6, -5, 150, true));
                        break;
                    case 1275:
                        enemies.addElement(new Enemy(-20, -30, 7, 4, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -4, 4, 100, true));
                        enemies.addElement(new Enemy(80, -60, 5, 0, 3, 250, true));
                        break;
                    case 1325:
                        enemies.addElement(new Enemy(20, 110, 10, 0, -5, 150, true));
                        enemies.addElement(new Enemy(64, 110, 10, 0, -5, 150, true));
                        enemies.addElement(new Enemy(98, 110, 10, 0, -5, 150, true));
                        break;
                    case 1375:
                        enemies.addElement(new Enemy(85, -60, 4, 0, 3, 250, true));
                        enemies.addElement(new Enemy(55, -45, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(85, -30, 4, 0, 3, 180, true));
                        break;
                    case 1425:
                        enemies.addElement(new Enemy(-30, -30, 3, 4, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 3, -4, 4, 100, true));
                        enemies.addElement(new Enemy(80, -30, 3, 0, 4, 100, true));
                        break;
                    case 1475:
                        enemies.addElement(new Enemy(-20, 50, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(180, 50, 10, -6, -5, 150, true));
                        break;
                    case 1525:
                        enemies.addElement(new Enemy(12, -40, 6, 0, 4, 100, true));
                        enemies.addElement(new Enemy(65, -80, 6, 0, 4, 100, true));
                        break;
                    case 1535:
                        enemies.addElement(new Enemy(45, -40, 7, 0, 4, 100, true));
                        enemies.addElement(new Enemy(16, -80, 7, 0, 4, 100, true));
                        break;
                    case 1550:
                        enemies.addElement(new Enemy(98, -40, 3, 0, 4, 100, true));
                        enemies.addElement(new Enemy(64, -80, 3, 0, 4, 100, true));
                        break;
                    case 1575:
                        enemies.addElement(new Enemy(-20, -30, 7, 4, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -4, 4, 100, true));
                        enemies.addElement(new Enemy(80, -30, 8, 0, 5, 100, true));
                        break;
                    case 1625:
                        break;
                    case 1675:
                        enemies.addElement(new Enemy(-30, -30, 3, 4, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 3, -4, 4, 100, true));
                        break;
                    case 1725:
                        break;
                    case 1775:
                        enemies.addElement(new Enemy(-30, 110, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(190, 110, 10, -6, -5, 150, true));
                        enemies.addElement(new Enemy(-20, 70, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(180, 70, 10, -6, -5, 150, true));
                        enemies.addElement(new Enemy(-40, 150, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(200, 150, 10, -6, -5, 150, true));
                        break;
                    case 1825:
                        enemies.addElement(new Enemy(20, -60, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(80, -60, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(130, -60, 5, 0, 3, 250, true));
                        break;
                    case 1875:
                        enemies.addElement(new Enemy(40, -60, 8, 0, 5, 250, true));
                        enemies.addElement(new Enemy(100, -60, 8, 0, 5, 250, true));
                        break;
                    case 1925:
                        enemies.addElement(new Enemy(10, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(50, -50, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(90, -60, 6, 0, 4, 180, true));
                        break;
                    case 1950:
                        enemies.addElement(new Enemy(20, -60, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(60, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(100, -30, 6, 0, 4, 180, true));
                        break;
                    case 1975:
                        enemies.addElement(new Enemy(30, -34, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(70, -48, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(110, -67, 6, 0, 4, 180, true));
                        break;
                    case 2030:
                        // Same boss entry as in the other timelines, indexed by stage - 1, so
                        // stage 5 gets the fifth boss.
                        enemies.addElement(stageEnemies[stage - 1]);
                        break;
                }
                break;
            case 3:
            case 6:
                switch (timeline) {
                    case 25:
                        enemies.addElement(new Enemy(-40, -20, 7, 3, 4, 120, true));
                        enemies.addElement(new Enemy(200, -20, 7, -4, 4, 120, true));
                        break;
                    case 30:
                        enemies.addElement(new Enemy(-30, -40, 7, 3, 4, 120, true));
                        enemies.addElement(new Enemy(190, -40, 7, -4, 4, 120, true));
                        break;
                    case 35:
                        enemies.addElement(new Enemy(-20, -60, 7, 3, 4, 120, true));
                        enemies.addElement(new Enemy(180, -60, 7, -4, 4, 120, true));
                        break;
                    case 75:
                        enemies.addElement(new Enemy(-60, -20, 3, 3, 4, 120, true));
                        enemies.addElement(new Enemy(220, -20, 3, -4, 4, 120, true));
                        break;
                    case 80:
                        enemies.addElement(new Enemy(-40, -40, 3, 3, 4, 120, true));
                        enemies.addElement(new Enemy(200, -40, 3, -4, 4, 120, true));
                        break;
                    case 85:
                        enemies.addElement(new Enemy(-20, -60, 3, 3, 4, 120, true));
                        enemies.addElement(new Enemy(180, -60, 3, -4, 4, 120, true));
                        break;
                    case 125:
                        enemies.addElement(new Enemy(120, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(80, -60, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(120, -30, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 175:
                        enemies.addElement(new Enemy(20, -30, 8, 0, 5, 250, true));
                        enemies.addElement(new Enemy(80, -30, 8, 0, 3, 250, true));
                        enemies.addElement(new Enemy(140, -30, 8, 0, 5, 250, true));
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 225:
                        enemies.addElement(new Enemy(randomX, -60, 7, 0, 4, 180, true));
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 230:
                        enemies.addElement(new Enemy(randomX, -60, 8, 0, 4, 180, true));
                        break;
                    case 275:
                        enemies.addElement(new Enemy(-30, 100, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(190, 100, 10, -6, -5, 150, true));
                        enemies.addElement(new Enemy(-20, 60, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(180, 60, 10, -6, -5, 150, true));
                        break;
                    case 325:
                        enemies.addElement(new Enemy(20, -60, 7, 0, 4, 180, true));
                        enemies.addElement(new Enemy(100, -60, 7, 0, 4, 180, true));
                        break;
                    case 375:
                        enemies.addElement(new Enemy(-40, -20, 7, 3, 4, 180, true));
                        enemies.addElement(new Enemy(200, -20, 7, -4, 4, 180, true));
                        enemies.addElement(new Enemy(-30, -40, 7, 3, 4, 180, true));
                        enemies.addElement(new Enemy(190, -40, 7, -4, 4, 180, true));
                        enemies.addElement(new Enemy(-20, -60, 7, 3, 4, 180, true));
                        enemies.addElement(new Enemy(180, -60, 7, -4, 4, 180, true));
                        break;
                    case 425:
                        enemies.addElement(new Enemy(20, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(50, -60, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(20, -30, 4, 0, 3, 180, true));
                        break;
                    case 475:
                        enemies.addElement(new Enemy(-30, -30, 7, 3, 4, 100, true));
                        enemies.addElement(new Enemy(80, -30, 8, 0, 3, 250, true));
                        enemies.addElement(new Enemy(180, -30, 7, -3, 4, 100, true));
                        break;
                    case 525:
                        enemies.addElement(new Enemy(-60, -20, 3, 3, 4, 180, true));
                        enemies.addElement(new Enemy(220, -20, 3, -4, 4, 180, true));
                        break;
                    case 575:
                        enemies.addElement(new Enemy(randomX, -60, 5, 0, 3, 250, true));
                        break;
                    case 625:
                        enemies.addElement(new Enemy(-30, 100, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(190, 100, 10, -6, -5, 150, true));
                        break;
                    case 675:
                        enemies.addElement(new Enemy(randomX, -30, 7, 0, 4, 100, true));
                        enemies.addElement(new Enemy(-30, -30, 7, 3, 4, 100, true));
                        enemies.addElement(new Enemy(180, -30, 7, -3, 4, 100, true));
                        break;
                    case 725:
                        enemies.addElement(new Enemy(46, -60, 3, 0, 4, 180, true));
                        enemies.addElement(new Enemy(98, -60, 3, 0, 4, 180, true));
                        break;
                    case 775:
                        enemies.addElement(new Enemy(60, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(20, -50, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(60, -30, 4, 0, 3, 180, true));
                        break;
                    case 825:
                        enemies.addElement(new Enemy(20, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(70, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(110, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(150, -40, 6, 0, 4, 180, true));
                        break;
                    case 875:
                        enemies.addElement(new Enemy(-40, -40, 8, 5, 5, 250, true));
                        enemies.addElement(new Enemy(180, -35, 8, -3, 5, 250, true));
                        break;
                    case 925:
                        enemies.addElement(new Enemy(-30, 110, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(190, 110, 10, -6, -5, 150, true));
                        break;
                    case 975:
                        enemies.addElement(new Enemy(85, -60, 4, 0, 3, 250, true));
                        enemies.addElement(new Enemy(55, -30, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(85, -30, 4, 0, 3, 180, true));
                        break;
                    case 1025:
                        enemies.addElement(new Enemy(-30, 110, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(190, 110, 10, -6, -5, 150, true));
                        break;
                    case 1075:
                        enemies.addElement(new Enemy(-40, 150, 7, 5, -5, 150, true));
                        enemies.addElement(new Enemy(200, 150, 7, -6, -5, 150, true));
                        break;
                    case 1125:
                        enemies.addElement(new Enemy(-30, -30, 7, 3, 4, 100, true));
                        enemies.addElement(new Enemy(80, -30, 8, 0, 3, 250, true));
                        enemies.addElement(new Enemy(180, -30, 7, -3, 4, 100, true));
                        enemies.addElement(new Enemy(-40, 150, 3, 3, -5, 150, true));
                        enemies.addElement(new Enemy(180, 150, 3, -3, -5, 150, true));
                        break;
                    case 1175:
                        break;
                    case 1225:
                        enemies.addElement(new Enemy(20, -20, 3, 0, 4, 180, true));
                        enemies.addElement(new Enemy(45, -40, 3, 0, 4, 180, true));
                        enemies.addElement(new Enemy(70, -60, 3, 0, 4, 180, true));
                        enemies.addElement(new Enemy(95, -60, 3, 0, 4, 180, true));
                        enemies.addElement(new Enemy(120, -40, 3, 0, 4, 180, true));
                        enemies.addElement(new Enemy(145, -20, 3, 0, 4, 180, true));
                        break;
                    case 1275:
                        enemies.addElement(new Enemy(100, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(60, -50, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(100, -30, 4, 0, 3, 180, true));
                        break;
                    case 1375:
                        enemies.addElement(new Enemy(20, -15, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(70, -45, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(110, -46, 5, 0, 3, 250, true));
                        break;
                    case 1425:
                        enemies.addElement(new Enemy(-40, 150, 3, 5, -5, 150, true));
                        enemies.addElement(new Enemy(200, 150, 3, -6, -5, 150, true));
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 1475:
                        enemies.addElement(new Enemy(-40, 150, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(200, 150, 10, -6, -5, 150, true));
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        break;
                    case 1525:
                        enemies.addElement(new Enemy(20, -60, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(60, -40, 6, 0, 4, 180, true));
                        enemies.addElement(new Enemy(100, -30, 6, 0, 4, 180, true));
                        break;
                    case 1625:
                        enemies.addElement(new Enemy(50, -60, 9, 0, 4, 180, true));
                        enemies.addElement(new Enemy(80, -40, 9, 0, 4, 180, true));
                        enemies.addElement(new Enemy(115, -30, 9, 0, 4, 180, true));
                        break;
                    case 1675:
                        enemies.addElement(new Enemy(20, -20, 7, 0, 4, 180, true));
                        enemies.addElement(new Enemy(45, -40, 7, 0, 4, 180, true));
                        enemies.addElement(new Enemy(70, -60, 7, 0, 4, 180, true));
                        enemies.addElement(new Enemy(95, -60, 7, 0, 4, 180, true));
                        enemies.addElement(new Enemy(120, -40, 7, 0, 4, 180, true));
                        enemies.addElement(new Enemy(145, -20, 7, 0, 4, 180, true));
                        break;
                    case 1725:
                        enemies.addElement(new Enemy(40, -60, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(70, -60, 4, 0, 3, 250, true));
                        enemies.addElement(new Enemy(100, -60, 4, 0, 3, 250, true));
                        enemies.addElement(new Enemy(55, -30, 4, 0, 3, 180, true));
                        enemies.addElement(new Enemy(85, -30, 4, 0, 3, 180, true));
                        break;
                    case 1775:
                        enemies.addElement(new Enemy(-30, 110, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(190, 110, 10, -6, -5, 150, true));
                        enemies.addElement(new Enemy(-20, 70, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(180, 70, 10, -6, -5, 150, true));
                        enemies.addElement(new Enemy(-40, 150, 10, 5, -5, 150, true));
                        enemies.addElement(new Enemy(200, 150, 10, -6, -5, 150, true));
                        break;
                    case 1825:
                        enemies.addElement(new Enemy(40, -30, 8, 0, 5, 250, true));
                        enemies.addElement(new Enemy(120, -46, 8, 0, 5, 250, true));
                        enemies.addElement(new Enemy(80, -15, 5, 0, 3, 250, true));
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 1875:
                        break;
                    // From frame 1900 to 1945, enemies with third arguments 6 and 9 alternate at
                    // random x positions, mostly 2 or 3 frames apart.
                    case 1900:
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        break;
                    case 1902:
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 1905:
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        break;
                    case 1907:
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 1910:
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        break;
                    case 1912:
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 1915:
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        break;
                    case 1917:
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 1925:
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        break;
                    case 1927:
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 1930:
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        break;
                    case 1932:
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 1935:
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        break;
                    case 1937:
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 1940:
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        break;
                    case 1942:
                        enemies.addElement(new Enemy(randomX, -40, 9, 0, 4, 180, true));
                        break;
                    case 1945:
                        enemies.addElement(new Enemy(randomX, -40, 6, 0, 4, 180, true));
                        break;
                    case 2030:
                        // The last entry of this timeline, as in the other two.
                        enemies.addElement(stageEnemies[stage - 1]);
                        break;
                }
                break;
        }
    }

    static {
        // Builds the eleven formations cell by cell. New byte arrays start at 0, so only the
        // nonzero cells are assigned. The block then creates the shared generator and lists, loads
        // the HUD images and sets the map names, all before any Game is constructed.
        byte[][][] patterns = new byte[11][][];
        byte[][] p0 = new byte[1][];
        byte[] r0_0 = new byte[5];
        r0_0[0] = 1;
        r0_0[2] = -1;
        r0_0[4] = 1;
        p0[0] = r0_0;
        patterns[0] = p0;
        byte[][] p1 = new byte[3][];
        byte[] r1_0 = new byte[5];
        r1_0[2] = -1;
        p1[0] = r1_0;
        byte[] r1_1 = new byte[5];
        r1_1[1] = 1;
        r1_1[3] = 1;
        p1[1] = r1_1;
        byte[] r1_2 = new byte[5];
        r1_2[0] = 1;
        r1_2[4] = 1;
        p1[2] = r1_2;
        patterns[1] = p1;
        byte[][] p2 = new byte[2][];
        byte[] r2_0 = new byte[5];
        r2_0[1] = 1;
        r2_0[3] = 1;
        p2[0] = r2_0;
        byte[] r2_1 = new byte[5];
        r2_1[0] = 1;
        r2_1[2] = -1;
        r2_1[4] = 1;
        p2[1] = r2_1;
        patterns[2] = p2;
        byte[][] p3 = new byte[2][];
        byte[] r3_0 = new byte[5];
        r3_0[0] = 1;
        r3_0[2] = 1;
        r3_0[4] = 1;
        p3[0] = r3_0;
        byte[] r3_1 = new byte[5];
        r3_1[1] = 1;
        r3_1[3] = 1;
        p3[1] = r3_1;
        patterns[3] = p3;
        byte[][] p4 = new byte[3][];
        byte[] r4_0 = new byte[5];
        r4_0[0] = 1;
        r4_0[1] = 1;
        r4_0[2] = 1;
        r4_0[3] = 1;
        r4_0[4] = 1;
        p4[0] = r4_0;
        byte[] r4_1 = new byte[5];
        r4_1[2] = -1;
        p4[1] = r4_1;
        byte[] r4_2 = new byte[5];
        r4_2[0] = 1;
        r4_2[1] = 1;
        r4_2[2] = 1;
        r4_2[3] = 1;
        r4_2[4] = 1;
        p4[2] = r4_2;
        patterns[4] = p4;
        byte[][] p5 = new byte[5][];
        byte[] r5_0 = new byte[5];
        r5_0[0] = 1;
        p5[0] = r5_0;
        byte[] r5_1 = new byte[5];
        r5_1[1] = 1;
        p5[1] = r5_1;
        byte[] r5_2 = new byte[5];
        r5_2[2] = 1;
        p5[2] = r5_2;
        byte[] r5_3 = new byte[5];
        r5_3[3] = 1;
        p5[3] = r5_3;
        byte[] r5_4 = new byte[5];
        r5_4[4] = 1;
        p5[4] = r5_4;
        patterns[5] = p5;
        byte[][] p6 = new byte[5][];
        byte[] r6_0 = new byte[5];
        r6_0[4] = 1;
        p6[0] = r6_0;
        byte[] r6_1 = new byte[5];
        r6_1[3] = 1;
        p6[1] = r6_1;
        byte[] r6_2 = new byte[5];
        r6_2[2] = -1;
        p6[2] = r6_2;
        byte[] r6_3 = new byte[5];
        r6_3[1] = 1;
        p6[3] = r6_3;
        byte[] r6_4 = new byte[5];
        r6_4[0] = 1;
        p6[4] = r6_4;
        patterns[6] = p6;
        byte[][] p7 = new byte[5][];
        byte[] r7_0 = new byte[5];
        r7_0[0] = 1;
        r7_0[4] = 1;
        p7[0] = r7_0;
        byte[] r7_1 = new byte[5];
        r7_1[1] = 1;
        r7_1[3] = 1;
        p7[1] = r7_1;
        byte[] r7_2 = new byte[5];
        r7_2[2] = -1;
        p7[2] = r7_2;
        byte[] r7_3 = new byte[5];
        r7_3[1] = 1;
        r7_3[3] = 1;
        p7[3] = r7_3;
        byte[] r7_4 = new byte[5];
        r7_4[0] = 1;
        r7_4[4] = 1;
        p7[4] = r7_4;
        patterns[7] = p7;
        byte[][] p8 = new byte[4][];
        byte[] r8_0 = new byte[5];
        r8_0[0] = 1;
        r8_0[4] = 1;
        p8[0] = r8_0;
        byte[] r8_1 = new byte[5];
        r8_1[1] = 1;
        r8_1[3] = 1;
        p8[1] = r8_1;
        byte[] r8_2 = new byte[5];
        r8_2[2] = -1;
        p8[2] = r8_2;
        byte[] r8_3 = new byte[5];
        r8_3[0] = 1;
        r8_3[1] = 1;
        r8_3[2] = 1;
        r8_3[3] = 1;
        r8_3[4] = 1;
        p8[3] = r8_3;
        patterns[8] = p8;
        // Patterns 9 and 10 use 4-cell rows and the others 5. spawnWave reads the width from row
        // 0, so the rows of one pattern share its length.
        byte[][] p9 = new byte[4][];
        byte[] r9_0 = new byte[4];
        r9_0[0] = 1;
        r9_0[1] = 1;
        r9_0[2] = 1;
        r9_0[3] = 1;
        p9[0] = r9_0;
        byte[] r9_1 = new byte[4];
        r9_1[2] = 1;
        p9[1] = r9_1;
        byte[] r9_2 = new byte[4];
        r9_2[1] = 1;
        p9[2] = r9_2;
        byte[] r9_3 = new byte[4];
        r9_3[0] = 1;
        r9_3[1] = 1;
        r9_3[2] = 1;
        r9_3[3] = 1;
        p9[3] = r9_3;
        patterns[9] = p9;
        byte[][] p10 = new byte[4][];
        byte[] r10_0 = new byte[4];
        r10_0[0] = 1;
        r10_0[3] = 1;
        p10[0] = r10_0;
        byte[] r10_1 = new byte[4];
        r10_1[0] = 1;
        r10_1[2] = 1;
        r10_1[3] = 1;
        p10[1] = r10_1;
        byte[] r10_2 = new byte[4];
        r10_2[0] = 1;
        r10_2[1] = 1;
        r10_2[3] = 1;
        p10[2] = r10_2;
        byte[] r10_3 = new byte[4];
        r10_3[0] = 1;
        r10_3[3] = 1;
        p10[3] = r10_3;
        patterns[10] = p10;
        stagePatterns = patterns;
        // The lists are created once here and shared by every instance; resetGame and nextStage
        // only empty them.
        random = new Random();
        enemies = new Vector();
        bullets = new Vector();
        enemyBullets = new Vector();
        effects = new Vector();
        explosions = new Vector();
        pickups = new Vector();
        // Both images load while the class initialises, so drawHud can use them as soon as a Game
        // exists.
        itemsImage = GameCanvas.loadImage("items");
        numberImage = GameCanvas.loadImage("number");
        mapNames = new String[] {
            "map1", "map3", "map1", "map3", "map1", "map3"
        };
        // Starting flake speed, before resetSnow and moveSnow read or reset it.
        snowSpeed = 8;
    }
}
