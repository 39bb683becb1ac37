/*
 * Moves one character on the seesaw, each on its own thread. The thread ticks every
 * 10*GameScreen.stepDelay ms, and acts only while the game screen is shown and not over, blinking
 * or in a menu. In flight the player moves by its velocity, and gravity adds 1 to velocityY each
 * tick. On reaching the limit from bounceHeightFor, the level ends if no apples remain; otherwise
 * handOver launches the other player and swaps the active and other roles. moveTo clamps to that
 * limit, scores hits while the player moves sideways, and sets hanging when the sprite meets
 * GameScreen.dropX/dropY during dropping. That flag makes the thread run a sequence that costs a
 * life.
 */
package eden;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player
  implements Runnable
{
  static final int FRAME_STAND = 0;
  static final int FRAME_JUMP = 1;
  static final int POSE_STAND = 0;
  static final int POSE_JUMP = 1;
  static final int POSE_FALL = 2;
  static final int POSE_WIN = 3;
  protected boolean visible = true;
  protected static Image spriteImage;
  protected int velocityX;
  protected int velocityY;
  protected int pose;
  private int colorRow;
  private int bounceOffset;
  private int posX;
  private int posY;
  boolean hanging;
  
  static
  {
    try
    {
      spriteImage = Image.createImage("/a.png");
    }
    catch (Exception e) {}
  }
  
  public Player(int ci)
  {
    colorRow = ci;
    // The player starts at x 0; moveTo clamps 185 to the limit at that x if it lies below it,
    // which requires GameScreen.instance to exist already.
    moveTo(185);
    new Thread(this).start();
  }
  
  public void run()
  {
    try
    {
      for (;;)
      {
        if ((GameScreen.instance.isShown()) && (!GameScreen.gameOver) && (!GameScreen.blinking) && (!GameScreen.inMenu)) {
          if ((hanging) && (pose == POSE_JUMP))
          {
            // hang for a moment, jump up, then fall back and lose a life
            Thread.sleep(1000L);
            velocityX = 0;
            velocityY = -5;
            // Starting at velocityY -5, the rise covers 5+4+3+2+1 = 15 px over five ticks, or
            // stops sooner at the top of the screen.
            while ((posY > 0) && (velocityY < 0))
            {
              posY += velocityY;
              velocityY += 1;
              Thread.sleep(10 * GameScreen.stepDelay);
            }
            velocityY = 0;
            // Falls with gravity until passing the limit, then clamps there, clears paused and
            // takes a life.
            for (;;)
            {
              Thread.sleep(10 * GameScreen.stepDelay);
              posY += velocityY;
              int limit = GameScreen.instance.bounceHeightFor(posX);
              if (posY > limit)
              {
                posY = limit;
                velocityY = 0;
                pose = POSE_FALL;
                GameScreen.paused = false;
                GameScreen.loseLife();
                break;
              }
              velocityY += 1;
            }
          }
          else if ((velocityX != 0) || (velocityY != 0))
          {
            setX(posX + velocityX);
            moveTo(posY + velocityY);
            // moveTo clamps posY to the limit on landing, so reaching it marks the landing tick.
            if (posY >= GameScreen.instance.bounceHeightFor(posX))
            {
              if (GameScreen.remainingApples <= 0)
              {
                GameScreen.levelComplete = true;
                GameScreen.moveDirection = 0;
                GameScreen.activePlayer.pose = POSE_WIN;
                GameScreen.otherPlayer.pose = POSE_WIN;
                if (GameScreen.soundOn) {
                  GameScreen.playSound(GameScreen.endSound);
                }
              }
              else
              {
                handOver();
              }
              // bounceOffset is how far x moved past the point where the path crossed the limit,
              // so subtracting it pulls the player back. If handOver repositioned this player,
              // that moveTo call left the offset at 0.
              setX(posX - bounceOffset);
            }
            else
            {
              velocityY += 1;
            }
          }
        }
        Thread.sleep(10 * GameScreen.stepDelay);
      }
    }
    catch (InterruptedException e) {}
  }
  
  private static final int nearestRoot(int value)
  {
    int best = 0;
    int nearest = Integer.MAX_VALUE;
    for (int r = 10; r < 160; r++)
    {
      int distance = Math.abs(r * r - value);
      if (distance < nearest)
      {
        nearest = distance;
        best = r;
      }
    }
    return best;
  }
  
  private void handOver()
  {
    // Locks on the game screen so the two player threads cannot both swap roles at once.
    synchronized (GameScreen.instance)
    {
      // Only a landing by the waiting player launches the active one.
      if (this == GameScreen.activePlayer) {
        return;
      }
      int[] velocity = GameScreen.instance.computeBounceVelocity(posX);
      // A null velocity means no launch, and the roles stay unchanged.
      if (velocity == null) {
        return;
      }
      GameScreen.activePlayer.velocityX = velocity[0];
      GameScreen.activePlayer.velocityY = velocity[1];
      // The -1 keeps y below bounceHeight. As long as y is also below bounceHeightFor, moveTo
      // keeps the launch velocity instead of clamping it and setting it to zero.
      GameScreen.activePlayer.moveTo(GameScreen.instance.bounceHeight(GameScreen.activePlayer.getX()) - 1);
      moveTo(GameScreen.instance.bounceHeight(posX) - 1);
      GameScreen.instance.setOtherPlayer(GameScreen.activePlayer);
      GameScreen.instance.setActivePlayer(this);
    }
  }
  
  protected void draw(Graphics g)
  {
    if (!visible) {
      return;
    }
    // While hanging above the limit, the upper 18 px come from cell rows 3 to 21 of the third
    // 20-px column. The lower 18 px come from the bottom half of the first column.
    if ((hanging) && (posY < GameScreen.instance.bounceHeightFor(posX)))
    {
      g.setClip(posX - 10, posY - 36, 20, 18);
      g.drawImage(spriteImage, 
      
        posX - 10 - 20 * 2, 
        posY - 36 - 3 - 36 * colorRow, Graphics.TOP | Graphics.LEFT);
      
 
      g.setClip(posX - 10, posY - 18, 20, 18);
      g.drawImage(spriteImage, 
      
        posX - 10, 
        posY - 18 - 18 - 36 * colorRow, Graphics.TOP | Graphics.LEFT);
      
 
      return;
    }
    // For poses STAND and JUMP, a running reverseTimer selects the set of frames four columns
    // along. Example: JUMP gives frame 5, a source offset of 100 px. The row selects this
    // character's colour.
    int frame = pose + ((GameScreen.reverseTimer > 0) && (pose < POSE_FALL) ? 4 : 0);
    int row = colorRow * 36;
    g.setClip(posX - 10, posY - 36, 20, 36);
    g.drawImage(spriteImage, 
    
      posX - 10 - 20 * frame, 
      posY - 36 - row, Graphics.TOP | Graphics.LEFT);
    
    // draw the wrapped part when the sprite crosses a screen edge
    if (posX + 10 > 176)
    {
      // Example: posX 170 draws a copy from x -16 to 4, so its last 4 px show at the left edge.
      g.setClip(posX - 10 - 176, posY - 36, 20, 36);
      g.drawImage(spriteImage, 
      
        posX - 10 - 176 - 20 * frame, 
        posY - 36 - row, Graphics.TOP | Graphics.LEFT);
      
 
    }
    else if (posX - 10 < 0)
    {
      g.setClip(posX - 10 + 176, posY - 36, 20, 36);
      g.drawImage(spriteImage, 
      
        posX - 10 + 176 - 20 * frame, 
        posY - 36 - row, Graphics.TOP | Graphics.LEFT);
      
    }
  }
  
  /**
   * Wraps by one width only, so x stays in 0..176 only for steps under 176. Examples: 180 becomes
   * 4, and -3 becomes 173.
   */
  void setX(int x)
  {
    if (x > 176) {
      x -= 176;
    } else if (x < 0) {
      x += 176;
    }
    posX = x;
  }
  
  void moveTo(int y)
  {
    int h = GameScreen.instance.bounceHeightFor(posX);
    bounceOffset = 0;
    if (y >= h)
    {
      if (velocityY != 0) {
        // Integer division of the overshoot below the limit by the slope. Example: 4 px below with
        // velocityX 3 and velocityY 6 gives 4*3/6 = 2.
        bounceOffset = ((y - h) * velocityX / velocityY);
      }
      y = h;
      velocityX = 0;
      velocityY = 0;
      posY = y;
    }
    else
    {
      posY = y;
      if (velocityX != 0) {
        GameScreen.instance.scoreHits(this);
      }
    }
    // Catches only when no catch is already pausing the game: dropX must be within 10 px and dropY
    // strictly inside the sprite's 36-px height.
    if ((GameScreen.dropping) && (!GameScreen.paused) && (Math.abs(GameScreen.dropX - posX) < 10) && (GameScreen.dropY > y - 36) && (GameScreen.dropY < y))
    {
      velocityX = 0;
      hanging = true;
      GameScreen.paused = true;
      GameScreen.playSound(GameScreen.missSound);
    }
  }
  
  int getX()
  {
    return posX;
  }
  
  int getY()
  {
    return posY;
  }
}
