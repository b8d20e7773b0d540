/*
 * Keeps one player character with two independently moving sprites: the pos sprite, drawn by
 * drawActor from frameIndex, and the alt sprite, drawn by drawAnimated from animFrame. Input
 * methods such as moveLeft and dodgeLeft only set velocities and frame numbers. The draw methods
 * apply those velocities, clamp the result to the screen and draw a source rectangle picked from
 * frameTable by the static state. setCharacter must run before any drawing, because it loads the
 * sprite sheet, the portrait and the HUD image held in Game.hudImage. While flipped is set, the
 * movement methods zero the alt sprite's velocities, so only the pos sprite moves.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Actor {
    public int posX;
    public int posY;

    /**
     * Position of the second sprite; drawAnimated moves and clamps it, and drawSpecial and the
     * effect methods draw at it.
     */
    public int altX;
    public int altY;

    public Image image;
    public Image portrait;
    public boolean showPortrait;
    /**
     * Counts drawPortrait calls while the portrait is visible and goes back to 0 when it hides.
     */
    public int portraitTimer;

    public int velX;
    public int velY;

    public int altVelX;
    public int altVelY;

    public boolean attacking;

    /**
     * Cycles 0..3 in drawAnimated; values 0 and 1 select frame 3, and values 2 and 3 select frame
     * 4.
     */
    public byte animTick;

    public int frameIndex;
    public int animFrame;

    public byte speed;

    /**
     * Static, so every Actor, and every Bullet through drawFire and drawSuperWeapon, reads the
     * same character choice; it must be 0 or 1 because frameTable has two rows, yet setCharacter
     * stores any int it is given.
     */
    public static int state;

    public boolean toggle;

    public boolean flipped;

    public boolean active;

    /**
     * Indexed [state][frame]; each row is {source x, source y, width, height} passed to
     * GameCanvas.drawRegion, and the draw methods also use the width and height to clamp
     * positions. Each character has 17 rows, so frame numbers run 0..16.
     */
    public final int[][][] frameTable = {
        {
            {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 55, 53
            }
            , {
                55, 0, 55, 53
            }
            , {
                0, 54, 47, 57
            }
            , {
                47, 54, 47, 57
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
        },
        {
            {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 59, 48
            }
            , {
                59, 0, 59, 48
            }
            , {
                1, 48, 39, 48
            }
            , {
                40, 48, 39, 48
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
            , {
                0, 0, 1, 1
            }
        }
    };

    /**
     * Sets the starting positions and an initial speed of 8; image stays null until setCharacter
     * runs.
     */
    public Actor() {
        posX = 76;
        posY = 160;
        altX = 63;
        altY = 155;
        speed = 8;
        attacking = false;
        toggle = false;
        flipped = false;
        active = false;
        showPortrait = false;
        portraitTimer = 0;
    }

    private void releaseImage() {
        image = null;
    }

    /**
     * Because releaseImage clears image first, the loading branch runs on every call and resets
     * the frames, the positions and all four velocities. Character 0 gets speed 9 and any other
     * value gets speed 6, while state still keeps the raw argument.
     */
    public final void setCharacter(int character) {
        releaseImage();
        state = character;
        if (image == null) {
            if (character == 0) {
                image = GameCanvas.loadImage("actor1");
                Game.hudImage = GameCanvas.loadImage("ui1");
                portrait = GameCanvas.loadImage("xiaoluoli");
                speed = 9;
            } else {
                image = GameCanvas.loadImage("actor2");
                Game.hudImage = GameCanvas.loadImage("ui2");
                portrait = GameCanvas.loadImage("yujie");
                speed = 6;
            }
            frameIndex = 7;
            animFrame = 4;
            posX = 76;
            posY = 300;
            altX = 145;
            altY = 300;
            velX = 0;
            velY = 0;
            altVelX = 0;
            altVelY = 0;
        }
    }

    /**
     * Applies velX and velY, then clamps. A negative posY becomes 5, and posY is capped at 240
     * minus the current frame height; for example, state 0 with frameIndex 3 (height 53) caps it
     * at 187. posX below 12 becomes 13 when unflipped, or below 0 becomes 0 when flipped, and it
     * never passes 296.
     */
    public final void drawActor(Graphics g) {
        posX += velX;
        posY += velY;
        if (posY < 0) {
            posY = 5;
        }
        if (posY > 240 - frameTable[state][frameIndex][3]) {
            posY = 240 - frameTable[state][frameIndex][3];
        }
        if (!flipped) {
            if (posX < 12) {
                posX = 13;
            }
        } else if (posX < 0) {
            posX = 0;
        }
        if (posX > 296) {
            posX = 296;
        }
        // An unflipped actor that is attacking is moved but not drawn here, while drawAnimated
        // draws its dodge frame.
        if (!flipped && attacking) {
            return;
        }
        GameCanvas.drawRegion(g, image, posX, posY,
                frameTable[state][frameIndex][0], frameTable[state][frameIndex][1],
                frameTable[state][frameIndex][2], frameTable[state][frameIndex][3]);
    }

    /**
     * Moves the alt sprite by altVelX and altVelY and clamps it inside the 320 by 240 area, using
     * the size of the animFrame current before this call; for example, state 1 with animFrame 3
     * (width 59) caps altX at 261. Each call advances animTick, so the idle frames 3 and 4 swap
     * every two calls.
     */
    public final void drawAnimated(Graphics g) {
        if (animTick > 3) {
            animTick = 0;
        }
        altX += altVelX;
        altY += altVelY;
        if (altY <= 0) {
            altY = 0;
        }
        if (altY > 240 - frameTable[state][animFrame][3]) {
            altY = 240 - frameTable[state][animFrame][3];
        }
        if (altX < 0) {
            altX = 0;
        }
        if (altX > 320 - frameTable[state][animFrame][2]) {
            altX = 320 - frameTable[state][animFrame][2];
        }
        toggle = !toggle;
        if (!flipped) {
            // While attacking and unflipped, the frame set by dodgeLeft or dodgeRight (5 or 6) is
            // kept instead of the idle cycle.
            if (!attacking) {
                if (animTick > 1) {
                    animFrame = 4;
                } else {
                    animFrame = 3;
                }

                GameCanvas.drawRegion(g,
                        image, altX,
                        altY, frameTable[state][animFrame][0],
                        frameTable[state][animFrame][1],
                        frameTable[state][animFrame][2],
                        frameTable[state][animFrame][3]);
            } else {
                GameCanvas.drawRegion(g, image, altX, altY,
                        frameTable[state][animFrame][0],
                        frameTable[state][animFrame][1],
                        frameTable[state][animFrame][2],
                        frameTable[state][animFrame][3]);
            }
        } else {
            if (animTick > 1) {
                animFrame = 4;
            } else {
                animFrame = 3;
            }
            GameCanvas.drawRegion(g, image, altX, altY,
                    frameTable[state][animFrame][0], frameTable[state][animFrame][1],
                    frameTable[state][animFrame][2], frameTable[state][animFrame][3]);
        }
        animTick++;
    }

    /**
     * Stops both sprites and puts the alt sprite back on frame 4; frameIndex goes back to 0 only
     * when flipped, undoing the 1 or 2 set by dodgeLeft or dodgeRight.
     */
    public final void reset() {
        velX = 0;
        velY = 0;
        altVelX = 0;
        altVelY = 0;
        animFrame = 4;
        if (flipped) {
            frameIndex = 0;
        }
        attacking = false;
    }

    /**
     * Sets vertical rather than horizontal velocity: both sprites get -speed on y, which is upward
     * since screen y grows downward, except that a flipped actor keeps the alt sprite still.
     * moveRight does the same with +speed.
     */
    public final void moveLeft() {
        velY = -1 * speed;
        altVelY = -1 * speed;
        if (flipped) {
            altVelY = 0;
        }
    }

    public final void moveRight() {
        velY = speed;
        altVelY = speed;
        if (flipped) {
            altVelY = 0;
        }
    }

    /**
     * Sets attacking and a horizontal velocity of -speed, which is -9 per draw for character 0.
     * Unflipped, both sprites move and the alt sprite shows frame 5; flipped, only the pos sprite
     * moves and it shows frame 1.
     */
    public final void dodgeLeft() {
        attacking = true;
        altVelX = -1 * speed;
        velX = -1 * speed;
        if (!flipped) {
            animFrame = 5;
        } else {
            altVelX = 0;
            frameIndex = 1;
        }
    }

    /**
     * Same as dodgeLeft with +speed, using animFrame 6 when unflipped and frameIndex 2 when
     * flipped.
     */
    public final void dodgeRight() {
        attacking = true;
        velX = speed;
        altVelX = speed;
        if (!flipped) {
            animFrame = 6;
        } else {
            frameIndex = 2;

            altVelX = 0;
        }
    }

    /**
     * Draws frame 14 at the alt position and a mirrored copy beside it. Character 0 places the
     * copy 20 pixels to the right and 5 pixels wider; the other character places it 28 pixels to
     * the right, with the source rectangle shifted 40 pixels left.
     */
    public final void drawSpecial(Graphics g) {
        GameCanvas.drawRegion(g, image, altX, altY,
                frameTable[state][14][0], frameTable[state][14][1],
                frameTable[state][14][2], frameTable[state][14][3]);

        GameCanvas.drawRegionMirrored(g, image, state == 0 ? altX + 20 : altX + 28, altY,
                state == 0 ? frameTable[state][14][0] : frameTable[state][14][0] - 40,
                frameTable[state][14][1],
                state == 0 ? frameTable[state][14][2] + 5 : frameTable[state][14][2],
                frameTable[state][14][3]);

    }

    /**
     * Draws frame 15 here, and frame 16 in drawEffectTwo, 4 pixels right of the alt position.
     */
    public final void drawEffectOne(Graphics g) {
        GameCanvas.drawRegion(g, image, altX + 4, altY,
                frameTable[state][15][0], frameTable[state][15][1],
                frameTable[state][15][2], frameTable[state][15][3]);
    }

    public final void drawEffectTwo(Graphics g) {
        GameCanvas.drawRegion(g, image, altX + 4, altY,
                frameTable[state][16][0], frameTable[state][16][1],
                frameTable[state][16][2], frameTable[state][16][3]);
    }

    /**
     * Draws whichever HUD image the last setCharacter call loaded, at a fixed spot.
     */
    public static void drawHud(Graphics g) {
        g.drawImage(Game.hudImage, 269, 194, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Each call while showPortrait is set draws the portrait and counts once, so the portrait
     * stays up for 15 calls and then hides itself; callers set showPortrait to start it.
     */
    public final void drawPortrait(Graphics g) {
        if (showPortrait) {
            g.drawImage(portrait, 14, 25, Graphics.TOP | Graphics.LEFT);
            portraitTimer += 1;
            if (portraitTimer >= 15) { // 到达指定帧数
                showPortrait = false; // 隐藏图片
                portraitTimer = 0;   // 重置计时器
            }
        }
    }
}
