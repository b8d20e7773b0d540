/*
 * Moves and draws small animated pickups whose pictures are cut from one shared sheet image. paint
 * chooses a behaviour from kind. Two kinds first run bounce, which reflects velocity off the edges
 * of a 320 by 240 area and deactivates the sprite after enough bounces, then draw a main part plus
 * a three-step secondary animation. The other two kinds climb and then fall while stepping through
 * frames that loop. All drawing goes through GameCanvas.drawRegion using rectangles from the
 * static frameTable, and loadSheet must have filled sheet before paint draws anything.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite
{
    /**
     * Values stored in kind and switched on by paint; any other value makes paint do nothing at
     * all, not even advance frame.
     */
    public static final byte TYPE_POWER_UP = 0;
    public static final byte TYPE_LIFE_UP = 1;
    public static final byte TYPE_STAR = 2;
    public static final byte TYPE_BOMB1 = 3;

    public int posX;
    public int posY;
    public int kind;
    public int velX;
    public int velY;
    public boolean active;
    /**
     * Counts edge reflections made by bounce; a corner hit adds two in one call, so from 5 it can
     * jump to 7 and pass MAX_BOUNCES.
     */
    public byte bounces;
    /**
     * Animation step whose range depends on the drawing method: paintHop and paintRoll cycle 0 to
     * 8, paintDive runs up to 13 and paintRise up to 15, the last two looping back to 8 rather
     * than 0.
     */
    public byte frame;

    /**
     * Once bounces reaches this, the next bounce call clears active instead of reflecting.
     */
    private static final int MAX_BOUNCES = 6;

	  public static Image sheet = null;

    private static final int REGIONS_COUNT = 18;
    /**
     * Rows are picked by fixed index inside the paint methods, so reordering or resizing rows
     * changes what each kind draws.
     */
    public static int[][] frameTable;
    
    static
    {
        // { source x, source y, width, height } of each region in the sheet
        frameTable = new int[REGIONS_COUNT][];

        // frameTable[0] main part drawn by paintHop
        frameTable[0] = new int[]{ 0, 0 , 31, 12 };
        // frameTable[1] to frameTable[3] second part drawn by paintHop
        frameTable[1] = new int[]{ 31, 0 , 11, 11 };
        frameTable[2] = new int[]{ 42, 0 , 11, 8 };
        frameTable[3] = new int[]{ 53, 0 , 11, 6 };
        // frameTable[4] main part drawn by paintRoll
        frameTable[4] = new int[]{ 23, 13 , 10, 16 };
        // frameTable[5] to frameTable[7] second part drawn by paintRoll
        frameTable[5] = new int[]{ 15, 13 , 7, 7 };
        frameTable[6] = new int[]{ 14, 20 , 8, 7 };
        frameTable[7] = new int[]{ 16, 27 , 4, 7 };
        // frameTable[8] and frameTable[9]
        frameTable[8] = new int[]{ 0, 12 , 15, 28 };
        frameTable[9] = new int[]{ 0, 41 , 80, 13 };
        // frameTable[10] to frameTable[13] frames of paintDive
        frameTable[10] = new int[]{ 35, 27 , 14, 14 };
        frameTable[11] = new int[]{ 49, 27 , 8, 14 };
        frameTable[12] = new int[]{ 58, 27 , 5, 14 };
        frameTable[13] = new int[]{ 63, 27 , 13, 14 };

        // frameTable[14] to frameTable[17] frames of paintRise
        frameTable[14] = new int[]{ 35, 11 , 14, 14 };
        frameTable[15] = new int[]{ 49, 11 , 9, 14 };
        frameTable[16] = new int[]{ 58, 11 , 5, 14 };
        frameTable[17] = new int[]{ 63, 11 , 13, 14 };
    }

    public static void loadSheet()
    {
        // Loads at most once; later calls keep the existing image.
        if(sheet == null)
        {
            sheet = GameCanvas.loadImage("items");
        }
    }

    public AnimatedSprite(int posX, int posY, int kind, int velX, int velY,
            boolean active)
    {
        this.posX = posX;
        this.posY = posY;
        this.kind = kind;
        this.velX = velX;
        this.velY = velY;
        this.active = active;
        this.bounces = 0;
        this.frame = 0;
    }

    /**
     * Each call both advances position and animation and draws, so the call rate sets movement
     * speed; bounce runs before the move, so a reversed velocity already applies to this call's
     * step.
     */
    public final void paint(Graphics g)
    {
        switch(kind)
        {
            case TYPE_POWER_UP:
                // 31 by 12 is the size of frameTable[0], the main part paintHop draws, so edges
                // are tested against the sprite's full box.
                bounce(31, 12);
                paintHop(g);
                break;
            case TYPE_LIFE_UP:
                // The 12 by 16 box is a little wider than the 10 by 16 main region drawn by
                // paintRoll.
                bounce(12, 16);
                paintRoll(g);
                break;
            case TYPE_STAR:
                paintDive(g);
                break;
            case TYPE_BOMB1:
                paintRise(g);
                break;
            default:
                break;
        }
    }

    private void paintHop(Graphics g)
    {
        if (active)
        {
            posY += velY;
            posX = posX + velX;
            posY = posY + velY;
            
            // draw main part
            GameCanvas.drawRegion(g,
                    sheet,
                    posX,
                    posY,
                    frameTable[0][0],
                    frameTable[0][1],
                    frameTable[0][2],
                    frameTable[0][3]);
            
            // draw second part, cycling through three frames
            if ( frame < 3 )
            {
                // Frames 0 to 2 of the nine-step cycle use the 11 by 11 piece; the shorter pieces
                // for frames 3 to 5 and 6 to 8 (heights 8 and 6) are drawn 2 and 3 pixels lower.
                GameCanvas.drawRegion(g,
                        sheet,
                        posX+15,
                        posY,
                        frameTable[1][0],
                        frameTable[1][1],
                        frameTable[1][2], 
                        frameTable[1][3]);
            }
            else 
            {
                if( frame < 6 )
                {
                    GameCanvas.drawRegion(g,
                            sheet,
                            posX+15,
                            posY+2,
                            frameTable[2][0],
                            frameTable[2][1],
                            frameTable[2][2], 
                            frameTable[2][3]);
                }
                else
                {
                    GameCanvas.drawRegion(g,
                            sheet,
                            posX+15,
                            posY+3,
                            frameTable[3][0],
                            frameTable[3][1],
                            frameTable[3][2], 
                            frameTable[3][3]);
                }
            }
        }
        // Sits outside the active test, so the animation keeps advancing even after the sprite is
        // deactivated.
        frame++;
        if( frame > 8 ) 
          frame = 0;
    }

    private void paintRoll(Graphics g)
    {
        if (active)
        {
            // move by velocity
            posX += velX;
            posY += velY;
                    
            // Reset Frame when number gets too big
            if( frame > 8 )
            {
                frame = 0;
            }
                    
            // draw main part, then the second part for the current frame
            GameCanvas.drawRegion(g,
                    sheet,
                    posX,
                    posY,
                    frameTable[4][0],
                    frameTable[4][1],
                    frameTable[4][2],
                    frameTable[4][3]);
        
            if (frame < 3)
            {
                GameCanvas.drawRegion(g,
                        sheet,
                        posX+1,
                        posY+4,
                        frameTable[5][0],
                        frameTable[5][1],
                        frameTable[5][2],
                        frameTable[5][3]);
            }
            else
            {
                if( frame < 6)
                {
                    GameCanvas.drawRegion(g,
                            sheet,
                            posX+1,
                            posY+4,
                            frameTable[6][0],
                            frameTable[6][1],
                            frameTable[6][2],
                            frameTable[6][3]);
                }
                else
                {
                    if ( frame < 9 )
                    {
                        GameCanvas.drawRegion(g,
                                sheet,
                                posX + 2,
                                posY + 4,
                                frameTable[7][0],
                                frameTable[7][1],
                                frameTable[7][2],
                                frameTable[7][3]);
                    }
                }
            }
            // Incremented after drawing and only while active, so frame reaches 9 and the check at
            // the top brings it back to 0 on the next call; 0 to 2, 3 to 5 and 6 to 8 select
            // regions 5, 6 and 7.
            frame++;
                   
        }
    }
  
  private void paintDive(Graphics g)
  {
    if (active)
    {
      posX += velX;
      // Rises by velY while frame is below 7, then falls by velY plus 4 per call; since frame
      // later loops between 8 and 13 it never drops below 7 again, so the fall continues. With
      // velY 3: up 3 per call for frames 0 to 6, then down 7 per call.
      posY = (frame<7 ? posY-velY : posY+velY+4);

      // Because && binds tighter than ||, frames 0, 1, 8 and 9 take region 10; frames 4 and 5 take
      // region 12; frames 6, 7, 12 and 13 take region 13; frames 2, 3, 10 and 11 fall to the last
      // branch and take region 11. The steady loop 8 to 13 therefore shows regions 10, 10, 11, 11,
      // 13, 13.
      if( frame < 2 || frame > 7 && frame < 10 )
      {
        GameCanvas.drawRegion(g,
                sheet,
                posX,
                posY,
                frameTable[10][0],
                frameTable[10][1],
                frameTable[10][2],
                frameTable[10][3]);
      }
      else
      if ( frame >= 4  && ( frame <= 9 || frame >= 12 ) )
      {
        if ( frame < 6 )
        {
          GameCanvas.drawRegion(g,
                  sheet,
                  posX+5,
                  posY,
                  frameTable[12][0],
                  frameTable[12][1],
                  frameTable[12][2],
                  frameTable[12][3]);
        }
        else
        {
           GameCanvas.drawRegion(g,
                   sheet,
                   posX+1,
                   posY,
                   frameTable[13][0],
                   frameTable[13][1],
                   frameTable[13][2],
                   frameTable[13][3]);
        }
      }
      else
      {
        
           GameCanvas.drawRegion(g,
                   sheet,
                   posX+3,
                   posY,
                   frameTable[11][0],
                   frameTable[11][1],
                   frameTable[11][2],
                   frameTable[11][3]);
      }
      frame++;
      // Wraps to 8, not 0, so the opening frames and the rising motion play only once.
      if (frame==14)
        frame = 8;
    }
  }

  private void paintRise(Graphics g)
  {
    if (active)
    {
      posX += velX;
      // Same climb-then-fall motion as paintDive, with the same switch at frame 7.
      posY = (frame<7 ? posY-velY : posY+velY+4);

      // Frames 0, 1, 8 and 9 draw region 14; frames 2, 3, 10 and 11 region 15; frames 4, 5, 12 and
      // 13 region 16; frames 6, 7, 14 and 15 region 17, so the loop 8 to 15 shows each region for
      // two calls.
      if( frame < 2 || frame > 7 && frame < 10 )
      {
        GameCanvas.drawRegion(g,
                sheet,
                posX,
                posY,
                frameTable[14][0],
                frameTable[14][1],
                frameTable[14][2],
                frameTable[14][3]);
      }
      else
      if ( frame >= 4  && ( frame <= 9 || frame >= 12 ) )
      {
        if ( frame >= 6  && ( frame <= 11 || frame >= 14 ) )
        {
           GameCanvas.drawRegion(g,
                   sheet,
                   posX + 1,
                   posY,
                   frameTable[17][0],
                   frameTable[17][1],
                   frameTable[17][2],
                   frameTable[17][3]);
        }
        else
        {
          GameCanvas.drawRegion(g,
                  sheet,
                  posX+5,
                  posY,
                  frameTable[16][0],
                  frameTable[16][1],
                  frameTable[16][2],
                  frameTable[16][3]);
        }
      }
      else
      {
        
           GameCanvas.drawRegion(g,
                   sheet,
                   posX+3,
                   posY,
                   frameTable[15][0],
                   frameTable[15][1],
                   frameTable[15][2],
                   frameTable[15][3]);
      }
      frame++;
      // Loops back to 8 after 15, repeating the four falling frames without replaying frames 0 to
      // 7.
      if (frame==16)
        frame = 8;
    }
  }

    /**
     * Tests the current position against the area edges, allowing for the sprite's width and
     * height, and flips the matching velocity component; vertical and horizontal hits are counted
     * separately. Example with imgHeight 12: posY 229 is past 228, so velY flips and bounces rises
     * by one.
     */
    private void bounce(int imgWidth, int imgHeight)
    {
        if (bounces < MAX_BOUNCES)
        {
            // check whether out of screen on top/bottom
            if ( (posY > (240 - imgHeight)) || (posY < 0 ) )
            {
                // reverse Y velocity for bouncing
                velY = -velY;
                // increment bounce counter
                bounces++;
            }
            // if out of screen on left/right sides
            if( posX < 0 || posX > ( 320 - imgWidth ) )
            {
                // reverse X velocity for bouncing
                velX = -velX;
                // increment bounce counter
                bounces++;
            }
        }
        else
        {
            // This is the only place this class clears active; paintDive and paintRise never call
            // bounce, so those kinds are never deactivated here.
            active = false;
        }
    }
}
