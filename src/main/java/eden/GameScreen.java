/*
 * Runs a game on a full-screen canvas. A paddle carrying one Player slides around a screen 176
 * pixels wide and wraps at the edges, and the other Player is bounced by computeBounceVelocity
 * when it lands on the paddle. Player positions are tested against apples and two kinds of special
 * item while a spider swings down from the top. Nearly all state is static and is shared by the
 * key handlers, the run loop and paint. loadAssets must run before the constructor, which
 * registers this canvas as listener on sounds that loadAssets creates. showNotify starts the run
 * thread, and hideNotify or the menu key stops it by clearing gameThread.
 */
package eden;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable supplies the animation loop, and SoundListener lets the end of the intro tune switch
 * screens and the end of a tune advance a completed level.
 */
public class GameScreen extends FullCanvas implements Runnable, SoundListener
{

    /**
     * Height of the play area used for clips; backgrounds and fills still cover the full 176x208
     * screen.
     */
    static final int CANVAS_HEIGHT = 200;
    static final int PADDING = 10;
    static final int STATE_IDLE = 0;
    static final int STATE_PLAY = 1;
    static final int STATE_WIN = 2;
    static final int STATE_LOSE = 3;
    static final int LAST_LEVEL = 8;
    /**
     * The run loop keeps going only while this field refers to the thread running it, so nulling
     * or replacing it ends the old loop after its current pass.
     */
    private static Thread gameThread;
    private boolean started;
    private static int score;
    private static Image lifeIcon;
    /**
     * While positive, left and right keys are swapped; run lowers it by one per pass except while
     * a round is over.
     */
    protected static int reverseTimer;
    /**
     * Starts each level at 8 - level / 3, which gives 8 for levels 0-2, 7 for 3-5 and 6 for 6-8,
     * and each first-type item hit lowers it by one, down to 1.
     */
    protected static int stepDelay;
    protected static int level;
    protected static int moveStep = 3;          // horizontal move amount
    protected static Image background;
    protected static boolean blinking;
    protected static boolean levelComplete;

    protected static boolean soundOn = true;


    protected static Player firstPlayer;
    protected static Player secondPlayer;
    protected static Player activePlayer;
    protected static Player otherPlayer;
    protected static boolean gameOver;
    protected static boolean roundOver;
    protected static int lives;
    protected static GameScreen instance;
//animation stuff

    private static int scrollOffset;
    private static int frameCounter;
    private static Image[] hillImages = new Image[2];
    /**
     * Indexed directly by level, so level 0 shows the first entry.
     */
    private static final String[] levelNumbers =
    {
        "１", "２", "３", "４", "５", "６", "７", "８", "９"
    };
    private static final Font titleFont =
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private int spareCounter;
    private int titleX;
    private String titleText;
    private boolean showingTitle;
    static int moveDirection;
    static final int SLIDER_SPAN = 72;
    static final int SLIDER_HEIGHT = 28;
    static final int BOUNCE_LIMIT = 20;
    private int seesawX;
    private static final int CANVAS_BOTTOM = 200;
    private Image[] seesawImages = new Image[2];
    protected boolean facingLeft;
    private static final int DIFF_EASY = 0;
    private static final int DIFF_NORMAL = 1;
    private static final int DIFF_HARD = 2;
    /**
     * Also gives the right margin, since maxSpawnX is 176 minus this value.
     */
    private static final int[] minX =
    {
        30, 25, 20, 20, 15, 10, 10, 10, 10
    }; // minimum spawn X position of each level's targets
    /**
     * Top of the spawn band for each level; spawn Y runs from here up to MAX_SPAWN_Y - 1.
     */
    private static final int[] minY =
    {
        60, 50, 40, 35, 30, 25, 25, 20, 15
    };
    private static final int MAX_SPAWN_Y = 160;      // maximum spawn Y position of the targets
    private static final int[] appleCounts =
    {
        6, 6, 6, 9, 9, 9, 12, 12, 12
    };
    private static final int[] type1Counts =
    {
        0, 1, 2, 0, 0, 0, 0, 0, 0
    };
    private static final int[] type2Counts =
    {
        0, 0, 0, 0, 0, 1, 1, 2, 3
    };
    private static final int[] swingLevels =
    {
        1, 1, 1, 1, 1, 1, 1, 1, 1
    };                          // the spider swings on levels marked with 1
    private static final int APPLES = 0;                   // array indices of targets types
    private static final int TYPE1 = 1;
    /**
     * Per level, element 0 is the lowest dropY before the spider turns back up and element 1 is
     * the negative start and turning point above the screen.
     */
    private static final int[][] dropRange =
    { // Y-position range that the enemy swings
        {
            40, -100
        },
        {
            40, -80
        },
        {
            40, -80
        },
        {
            40, -100
        },
        {
            50, -90
        },
        {
            60, -80
        },
        {
            80, -60
        },
        {
            100, -40
        },
        {
            120, -20
        }
    };
    private static int maxSpawnX;
    /**
     * Each row is {x, y, active}, where x is the image centre and y its bottom edge, and active 1
     * means shown while 0 means collected.
     */
    private static int[][][] targets =
    {
        null, null, null
    }; // positions and active flags of the three types of targets
    /**
     * Cycles 0..19 once per drawTargets call and picks the wiggle offset.
     */
    private static int wiggleTick;
    protected static Image[] targetImages = new Image[3];
    protected static int remainingApples;
    static int swingDirection = 1;
    static int swingTick;
    static boolean dropping;
    static int dropX;
    static int dropY;
    static Image spiderImage;
    static boolean paused;
    static final int DIGIT_WIDTH = 13;
    static final int DIGIT_HEIGHT = 15;
    private static Image digitSheet;
    static Sound introSound;
    static Sound bounceSound;
    static Sound missSound;
    static Sound hitSound;
    static Sound endSound;
    private static boolean loaded;
    protected static boolean inMenu;
    private static final int MENU_SIZE = 5;
    /**
     * Filled once by loadMenuPixels and drawn by drawMenu only while menuDirty is set.
     */
    private static short[] menuPixels = new short[36608];// menu frame pixels (136x168)
    private static boolean menuBusy;
    private static int menuIndex;
    private static int itemWidth;
    private static int itemHeight;
    /**
     * Indexed [item][variant]; variant 0 draws the highlighted item and variant 1 draws the
     * others, each holding itemWidth * itemHeight pixels in 4444 ARGB.
     */
    private static short[][][] menuItemPixels = new short[MENU_SIZE][2][];
    private static boolean menuDirty;

    /**
     * Static setup that must run before the constructor. An IOException from any image leaves the
     * fields after it null, because the catch is empty. Each Sound is built from its byte array
     * and then init'd with the same data. The local arrays are dropped and collected at the end.
     */
    static void loadAssets()
    {
        try
        {
            targetImages[APPLES] = Image.createImage("/apple.png");
            targetImages[TYPE1] = Image.createImage("/am1.png");
            targetImages[2] = Image.createImage("/am2.png");
            spiderImage = Image.createImage("/spider.png");
            digitSheet = Image.createImage("/n.png");
        } catch (IOException ioexception)
        {
        }
        byte[] introTune =
        {
            2, 74, 58, 64, 20, 0, 29, 28, -53, 106, 47, 3, 16, 43, 2, -16, 49, 2, 16, 47, 2, 16, 43, 2,
            16, 0, -125, 24, -127, 8, 23, -127, -120, 21, -127, 120, 0, 3, 12, 64, -124, 13, 64, -36, 12,
            64, -44, 13, -64, -124, 13, 64, -124, 12, 64, -124, 0, 32, -58, -32, 66, 6, -96, 110, 6,
            32, 106, 0, 0, 19, 112, 0
        };
        introSound = new Sound(introTune, 1);
        introSound.init(introTune, 1);
        byte[] bounceTune =
        {
            2, 74, 58, 113, -47, -107, -107, -47, -107, -55, -47, -67, -47, -47, -107, -56, 4, 0, 23, 28, -62, 16, -76,
            -77, 55, -80, 74, -107, -108, 114, -32, 0
        };
        bounceSound = new Sound(bounceTune, 1);
        bounceSound.init(bounceTune, 1);
        byte[] missTune =
        {
            2, 74, 58, 64, 4, 0, 11, 40, -53, -58, -112, 69, 0, 0
        };
        missSound = new Sound(missTune, 1);
        missSound.init(missTune, 1);
        byte[] hitTune =
        {
            2, 74, 58, 64, 4, 0, 13, 28, -53, -53, 55, 51, 51, 0
        };
        hitSound = new Sound(hitTune, 1);
        hitSound.init(hitTune, 1);
        byte[] endTune =
        {
            2, 74, 58, 64, 4, 0, 37, 28, -62, 12, -68, -94, 113, 35,
            18, 113, 73, -58, -102, -119, -120, -112, 97, 104, -107, -119, 56, -111, 73, 6, 0, 0
        };
        endSound = new Sound(endTune, 1);
        endSound.init(endTune, 1);
        // Builds the menu pixel arrays now, so the menu can be drawn as soon as the canvas exists.
        loadMenuPixels();
        introTune = null;
        bounceTune = null;
        missTune = null;
        hitTune = null;
        endTune = null;
        System.gc();
    }

    /**
     * Sets instance first, because it is the listener passed to the intro and end sounds; a null
     * sound when loadAssets has not run, or any failed image, surfaces as SecurityException.
     */
    public GameScreen() throws Exception
    {
        try
        {
            instance = this;
            introSound.setSoundListener(instance);
            endSound.setSoundListener(instance);
            firstPlayer = new Player(0);
            secondPlayer = new Player(1);
            lifeIcon = Image.createImage("/i.png");
            seesawImages[0] = Image.createImage("/t0.png");
            seesawImages[1] = Image.createImage("/t1.png");
            // Loads level 0 with fresh score and lives.
            restartGame();
        } catch (Exception exception)
        {
            throw new java.lang.SecurityException();
        }
    }

    void restartGame()
    {
        // loadLevel also resets score and lives, unlike advanceLevel.
        loadLevel(0);
    }

    /**
     * initLevel runs before the flags, score and lives are reset; a failure is printed and
     * rethrown as SecurityException.
     */
    synchronized void loadLevel(int _level)
    {
        try
        {
            level = _level;
            initLevel();
            gameOver = false;
            roundOver = false;
            score = 0;
            lives = 3;
        } catch (Exception exception)
        {
            System.out.println("1 >>>");
            exception.printStackTrace();
            throw new java.lang.SecurityException();
        }
    }

    /**
     * Loads the images for the level group, level / 3, and resets the spider, the timers, the
     * targets and both players for a new level. Exceptions are printed and swallowed, so a missing
     * image leaves the level partly set up.
     */
    synchronized void initLevel()
    {
        try
        {
            // Past the last level play wraps to level 1, so level 0 is reached only through
            // loadLevel.
            level = level > LAST_LEVEL ? 1 : level;
            stepDelay = 8 - level / 3;
            background = null;
            System.gc();
            // Old image is released first so two backgrounds never coexist; for example, level 4
            // loads "/21.png".
            background = Image.createImage("/" + (level / 3 + 1) + "1.png");

            // Only groups 0 and 1, levels 0-5, have hill layers; for level 2 these are "/12.png"
            // and "/13.png".
            if (level / 3 < 2)
            {
                hillImages[0] = null;
                hillImages[1] = null;
                System.gc();
                hillImages[0] = Image.createImage("/" + (level / 3 + 1) + "2.png");
                hillImages[1] = Image.createImage("/" + (level / 3 + 1) + "3.png");
            }

            paused = false;
            swingDirection = 1;
            swingTick = 0;
            dropping = false;
            // Starts the spider at the top of its range, above the screen, so it climbs down
            // before it shows.
            dropY = dropRange[level][1];
            reverseTimer = 0;
            showingTitle = true;
            // Resets remainingApples as well as the target arrays.
            spawnTargets();
            levelComplete = false;
            setActivePlayer(secondPlayer);
            setOtherPlayer(firstPlayer);
            blinking = true;
            resetPlayers();
        } catch (Exception exception)
        {
            System.out.println("2 >>> ");
            exception.printStackTrace();
        }
    }

    /**
     * Centres the paddle at 88, half of 176, facing right, with the active player standing on it.
     * The other player is placed high at x 20 moving right, and blinking is set so run flashes it
     * before play resumes.
     */
    private synchronized void resetPlayers()
    {
        setSeesawX(88);
        facingLeft = false;
        activePlayer.setX(57);
        activePlayer.moveTo(195);
        activePlayer.pose = Player.POSE_STAND;
        activePlayer.velocityX = 0;
        activePlayer.velocityY = 0;
        activePlayer.hanging = false;
        otherPlayer.moveTo(40); // place above the active player
        otherPlayer.setX(20);
        otherPlayer.velocityY = 0;
        otherPlayer.velocityX = 6;
        otherPlayer.pose = Player.POSE_JUMP;
        otherPlayer.hanging = false;
        blinking = true;

    }

    /**
     * scrollOffset cycles 0..1231, and dividing by 7 gives a shift of 0..175 that advances one
     * pixel every seven frames. Each layer is drawn twice, 176 apart, so the wrap is seamless; at
     * offset 700 the shift is 100 and the far layer lands at x 110 and -66.
     */
    private void drawScrollingHills(Graphics g)
    {
        scrollOffset = ++scrollOffset % (176 * 7); // reset offset every 7 screen widths
        g.setClip(0, 0, 176, CANVAS_HEIGHT);
        g.drawImage(hillImages[0], 10 + scrollOffset / 7, 20, Graphics.TOP | Graphics.LEFT);
        g.drawImage(hillImages[0], 10 + scrollOffset / 7 - 176, 20, Graphics.TOP | Graphics.LEFT);
        g.drawImage(hillImages[1], scrollOffset / 7, 70, Graphics.TOP | Graphics.LEFT);
        g.drawImage(hillImages[1], scrollOffset / 7 - 176, 70, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Keeps score and lives; initLevel then wraps the level and recomputes stepDelay.
     */
    void advanceLevel()
    {
        level++;
        stepDelay--;
        initLevel();
    }

    /**
     * Releasing any arrow stops movement, even while the opposite arrow is still held.
     */
    protected void keyReleased(int _keyCode)
    {
        switch (_keyCode)
        {
            case -4: // RIGHT
            {
                moveDirection = 0;
                break;
            }
            case -3: // LEFT
            {
                moveDirection = 0;
                break;
            }
            case -2: // DOWN
            {
                moveDirection = 0;
                break;
            }
            case -1: // UP
            {
                moveDirection = 0;
                break;
            }
        }
    }

    /**
     * Flips the paddle and mirrors the active player across its centre; with seesawX 88, x 57
     * becomes 119. The height passed to moveTo is taken after the flip, one pixel above
     * bounceHeight.
     */
    private void reverseDirection()
    {
        facingLeft = !facingLeft;
        activePlayer.setX(seesawX * 2 - activePlayer.getX());
        activePlayer.moveTo(bounceHeight(activePlayer.getX()) - 1);
    }

    /**
     * Stops the run loop at its next check; showNotify starts a new one.
     */
    public void hideNotify()
    {
        gameThread = null;
        System.gc();
    }

    /**
     * Each pass does one of three things: the banner, the blink, or paddle movement. Then it
     * sleeps 10 ms, ticks the reverse timer and the spider, and repaints. An InterruptedException
     * only skips the rest of that pass.
     */
    public void run()
    {
        while (gameThread == Thread.currentThread())
            try
            {
                // show the level banner, blink the waiting player, or move the paddle
                if (showingTitle)
                {
                    Thread.sleep(500);
                    // Built here and cleared after the banner, so paint shows text only during
                    // this block.
                    titleText = "ＬＥＶＥＬ " + levelNumbers[level];
                    titleX = -50;
                    while (titleX < 104) // wait until the banner completes shifting
                    {
                        repaint();
                        serviceRepaints();
                        Thread.sleep(100);
                        // Each step adds three quarters of the distance from -55, so x goes -50,
                        // -47, -41, -31, -13, 18, 72, 167 and the loop ends after seven 100 ms
                        // frames.
                        titleX += 3 * (titleX + 50 + 5) / 4;
                    }
                    // Holds the banner centred, at half of 176, for one second.
                    titleX = 88;
                    repaint();
                    serviceRepaints();
                    Thread.sleep(1000);
                    showingTitle = false;
                    titleText = null;
                } else if (blinking)
                {
                    // Visible on passes 0, 2, 4 and 6, hidden on the three others, about 2.1 s in
                    // all.
                    for (int i = 0; i < 7; i++) // blink the other player
                    {
                        otherPlayer.visible = (i % 2) == 0;
                        repaint();
                        serviceRepaints();
                        Thread.sleep(300);
                    }
                    blinking = false;
                    otherPlayer.visible = true;
                } else if (moveDirection != 0)
                {
                    // move the active player together with the paddle
                    activePlayer.setX(activePlayer.getX() + moveDirection * moveStep);
                    // Player and paddle move together by moveStep, 3 pixels per pass; setSeesawX
                    // wraps the paddle centre.
                    setSeesawX(seesawX + moveDirection * moveStep);
                }
                Thread.sleep(10);

                // A value of 500 lasts 500 passes, each at least 10 ms plus a repaint.
                if (reverseTimer > 0 && !roundOver)
                {
                    reverseTimer--; // update the reversed controls' remaining time
                }

                // update enemy swings
                if (swingLevels[level] == 1)
                {
                    // Cycles 0..19.
                    swingTick = ++swingTick % 20;
                    // One pixel per pass in the current swing direction.
                    dropY += swingDirection;

                    if (dropY > 0)
                    { // the spider is on screen
                        if (!dropping)
                        {
                            // Picked once per descent from the clock modulo 176, while dropping is
                            // still false.
                            dropX = Math.abs((int)System.currentTimeMillis()) % 176; // random column
                        }

                        dropping = true;

                        // On level 0 the spider enters at dropY 1, turns at 41, climbs back, and
                        // turns again below -100, where dropping is cleared.
                        if (dropY > dropRange[level][0])
                        {
                            swingDirection *= -1; // bounce from bottom swing range
                        }
                    } else if (dropY < dropRange[level][1])
                    {
                        swingDirection *= -1; // bounce from top swing range
                        swingTick = 0;
                        dropping = false;
                    }
                }
                repaint();
                serviceRepaints();
            } catch (InterruptedException interruptedexception)
            {
            }
    }

    /**
     * Returns the bottom row when no apples remain or the game is paused.
     */
    int bounceHeightFor(int x)
    {
        if (remainingApples > 0 && !paused)
        {
            return bounceHeight(x); // get height where other player lands
        }

        return CANVAS_BOTTOM;
    }

    void setSoundEnabled(boolean enable)
    {
        soundOn = enable;
    }

    /**
     * countHits also clears the targets it hits, so each target scores once.
     */
    void scoreHits(Player player)
    {
        score += countHits(player);
    }

    /**
     * Starting from 3 lives, misses leave 2, 1 and then 0, and the next miss with 0 lives sets
     * gameOver, so the fourth miss ends the game.
     */
    static void loseLife()
    {
        activePlayer.pose = Player.POSE_FALL;
        otherPlayer.pose = Player.POSE_FALL;
        if (!otherPlayer.hanging) // no sound if the other player is hanging
        {
            playSound(missSound);
        }

        if (lives == 0)
        {
            gameOver = true;
            roundOver = false;
        } else
        {
            lives--;
            roundOver = true;
        }
    }

    /**
     * Also sets the pose, so the caller need not.
     */
    void setOtherPlayer(Player player)
    {
        otherPlayer = player;
        otherPlayer.pose = Player.POSE_JUMP;
    }

    /**
     * Also sets the pose, so the caller need not.
     */
    void setActivePlayer(Player player)
    {
        activePlayer = player;
        activePlayer.pose = Player.POSE_STAND;
    }

    /**
     * Group 1, levels 3-5, gets the sky fill, a bottom-aligned background and the scrolling hills;
     * the other groups draw the background from the top left. The text is drawn five times, one
     * pixel apart, to thicken it: first in white at baseline 105, then in red at 104 shifted 2
     * left.
     */
    protected void drawTitle(Graphics g)
    {
        if (level / 3 != 1)
        {
            g.setClip(0, 0, 176, 208);
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else
        {
            g.setClip(0, 0, 176, 208);
            g.setColor(0xFF0099FF);
            g.fillRect(0, 0, 176, 208);
            g.drawImage(background, 0, 208, Graphics.BOTTOM | Graphics.LEFT);
            drawScrollingHills(g);
        }

        if (titleText == null)
        {
            return;
        }

        g.setColor(0xffffff);
        g.setFont(titleFont);

// white shadow first, then the red text on top
        for (int i = 0; i < 5; i++)
        {
            g.drawString(titleText, titleX + i, 119 - 14, Graphics.BASELINE | Graphics.HCENTER);
        }

        g.setColor(0xff0000);
        for (int i = 0; i < 5; i++)
        {
            g.drawString(titleText, titleX - 2 + i, 118 - 14, Graphics.BASELINE | Graphics.HCENTER);
        }
    }

    /**
     * Judges a landing at _x. Both the landing offset and the active player's offset from the
     * paddle centre are scaled to thousandths of the 36-pixel half span. The distance is
     * BOUNCE_LIMIT times their product divided by 1,000,000, so it is at most 20. Three branches
     * handle a paddle crossing the right edge, one crossing the left edge, and one fully on
     * screen, where wrapped copies need a 176 offset. A success returns {horizontal, vertical}
     * speeds; a miss returns null.
     */
    int[] computeBounceVelocity(int _x)
    {
        int distance = 0;
        // True when seesawX is above 140, so the right half of the paddle crosses the screen edge.
        if (176 - seesawX < 36)
        {                         // test if near the right bound
            if (facingLeft)
            { // if facing left, the ball must land behind the paddle centre
                if (_x < seesawX && _x >= seesawX - 36)
                {
                    // When the active player is left of the centre it sits on the wrapped half, so
                    // 176 is added to measure its true distance.
                    distance = BOUNCE_LIMIT * ((seesawX - _x) * 1000 / 36)
                        * (((activePlayer.getX() < seesawX ? 176 : 0) + activePlayer.getX() - seesawX) * 1000 / 36) / 1000000;
                }
            } // if facing right, the ball must land after the paddle centre
            else if (_x > seesawX)
            {
                distance = BOUNCE_LIMIT * ((_x - seesawX) * 1000 / 36)
                    * ((seesawX - activePlayer.getX()) * 1000 / 36) / 1000000;
            } // the ball landed on the part of the paddle wrapped to the left side
            else if (_x + 176 <= seesawX + 36)
            {
                distance = BOUNCE_LIMIT * ((_x + 176 - seesawX) * 1000 / 36) * ((seesawX - activePlayer.getX()) * 1000 / 36) / 1000000;
            }
        } else if (seesawX <= 36) // test if near the left bound
        {
            // mirror of the right bound case
            if (facingLeft)
            {
                if (_x < seesawX)
                {
                    distance = BOUNCE_LIMIT * ((seesawX - _x) * 1000 / 36)
                        * ((activePlayer.getX() - seesawX) * 1000 / 36) / 1000000;
                } // the ball landed on the part of the paddle wrapped to the right side
                else if (_x >= seesawX + 176 - 36)
                {
                    distance = BOUNCE_LIMIT * ((seesawX + 176 - _x) * 1000 / 36) * ((activePlayer.getX() - seesawX) * 1000 / 36) / 1000000;
                }
            } else if (_x > seesawX && _x <= seesawX + 36)
            {
                distance = BOUNCE_LIMIT * ((_x - seesawX) * 1000 / 36)
                    * ((activePlayer.getX() < seesawX ? seesawX - activePlayer.getX() : 176 + seesawX
                        - activePlayer.getX()) * 1000 / 36) / 1000000;
            }
        } else
        { // for a bounce to succeed:
            // .the ball must land inside the paddle range
            // ....on the side the paddle faces
            // .................and opposite the active player
            if (Math.abs(_x - seesawX) <= 36 && !(_x > seesawX && facingLeft) && !(_x < seesawX && !facingLeft)
                && ((_x > seesawX) != (activePlayer.getX() > seesawX)))
            {
                // Example: seesawX 88, facing right, active player at 57 and landing at 118. The
                // scaled offsets are -833 and -861, their product is 717,213, times 20 gives
                // 14,344,260, and dividing by 1,000,000 gives 14.
                distance = BOUNCE_LIMIT * Math.abs((seesawX - _x) * 1000 / 36
                    * ((activePlayer.getX() - seesawX) * 1000 / 36)) / 1000000;
            }
        }

        // A zero result counts as a miss; this includes a landing exactly at the centre or a
        // product that truncates to 0.
        if (distance != 0)
        {
            facingLeft = !facingLeft; // turn 'facingLeft' property
            playSound(bounceSound); // play bounce sound

            // Horizontal speed is distance / 6, at least 1, signed by the new facing; with 14 the
            // result is {2, -14} after turning left.
            int t = distance / 6;
            return new int[]
                {
                    (t > 0 ? t : 1) * (facingLeft ? 1 : -1),
                    -distance
                };
        } else
        {
            moveDirection = 0;
            loseLife();
        }

        return null;
    }

    /**
     * Inside the paddle, height follows the 28/72 slope: facing right with dist 18 gives 18 * 28 /
     * 72 = 7 and a y of 200 - 21 = 179. Facing left negates dist, so the low end swaps sides.
     */
    int bounceHeight(int _x)
    {
        int dist = _x - seesawX;

        if (Math.abs(dist) >= 36)
        {
            return CANVAS_BOTTOM;
        } else
        {
            // compute ball Y position when the ball lands in the slider by
            // calculating it proportionally to the SLIDER_HEIGHT/SLIDER_SPAN ratio
            return CANVAS_BOTTOM - (14 + (facingLeft ? (-dist * SLIDER_HEIGHT / SLIDER_SPAN) : (dist * SLIDER_HEIGHT
                / SLIDER_SPAN)));
        }
    }

    /**
     * Wraps only once, so input must lie within one screen width of the range: 180 becomes 4 and
     * -3 becomes 173.
     */
    void setSeesawX(int _x)
    {
        if (_x >= 176)
        {
            _x -= 176;
        } else if (_x < 0)
        {
            _x += 176;
        }

        seesawX = _x;
    }

    /**
     * abs of nextInt() % n falls in 0..n-1, so x runs from minX to maxSpawnX - 1. On level 0 that
     * is 30..145, and y runs 60..159. All three arrays are allocated before any findFreeSpot call,
     * so unfilled rows are compared as zeros.
     */
    protected static void spawnTargets()
    {
        maxSpawnX = 176 - minX[level];
        remainingApples = appleCounts[level];
        targets[APPLES] = new int[appleCounts[level]][3];
        targets[TYPE1] = new int[type1Counts[level]][3];
        targets[2] = new int[type2Counts[level]][3];
        Random rng = new Random();

        // the first apple sits on the top row, the second on the right column
        targets[APPLES][0] =
            new int[]
            {
                Math.abs(rng.nextInt() % (maxSpawnX - minX[level])) + minX[level], minY[level], 1
            };
        targets[APPLES][1] =
            new int[]
            {
                maxSpawnX, Math.abs(rng.nextInt() % (MAX_SPAWN_Y - minY[level])) + minY[level], 1
            };

        // apples
        for (int i = 2; i < appleCounts[level]; i++)
        {
            targets[APPLES][i] = findFreeSpot(20);
        }

        // special items
        for (int i = 0; i < type1Counts[level]; i++)
        {
            targets[TYPE1][i] = findFreeSpot(40);
        }

        for (int i = 0; i < type2Counts[level]; i++)
        {
            targets[2][i] = findFreeSpot(40);
        }
    }

    /**
     * Draws random points until one is clear. A point clashes only when both the x and y gaps are
     * under the limit, which is 15 for apples and _spacing for the special items. There is no
     * retry limit.
     */
    private static int[] findFreeSpot(int _spacing)
    {
        boolean found = false;
        int posX = 0;
        int posY = 0;
        Random rng = new Random();

        while (!found) // iterate until a non-intersecting position is found
        {
            // get random position inside bounds
            posX = Math.abs(rng.nextInt() % (maxSpawnX - minX[level])) + minX[level];
            posY = Math.abs(rng.nextInt() % (MAX_SPAWN_Y - minY[level])) + minY[level];
            found = true;

            // apples keep a fixed spacing
            for (int i = 0; i < targets[APPLES].length; i++)
            {
                if (Math.abs(posX - targets[APPLES][i][0]) < 15 && Math.abs(posY - targets[APPLES][i][1]) < 15)
                {
                    found = false;
                    break;
                }
            }

            for (int i = 0; found && (i < targets[TYPE1].length); i++)
            {
                if (Math.abs(posX - targets[TYPE1][i][0]) < _spacing && Math.abs(posY - targets[TYPE1][i][1]) < _spacing)
                {
                    found = false;
                    break;
                }
            }

            for (int i = 0; found && (i < targets[2].length); i++)
            {
                if (Math.abs(posX - targets[2][i][0]) < _spacing && Math.abs(posY - targets[2][i][1]) < _spacing)
                {
                    found = false;
                    break;
                }
            }
        }
        rng = null;
        System.gc();
// return the position with the 'active' status set
        return new int[]
            {
                posX, posY, 1
            };
    }

    /**
     * Apples shift by 1 pixel up or down with wiggleTick. 11..19 gives +1 and 0..10 gives -1, and
     * even-indexed apples move opposite to odd ones. Each clip is the 18x15 box just above the
     * bottom-centre anchor.
     */
    protected void drawTargets(Graphics g)
    {
// drawn wiggling apples
        for (int i = 0; i < appleCounts[level]; i++)
        {
            if (targets[APPLES][i][2] != 0)
            {
                g.setClip(targets[APPLES][i][0] - 18 / 2, targets[APPLES][i][1]
                    + ((wiggleTick > 10 ? 1 : -1) * (i % 2 == 0 ? 1 : -1)) - 15, 18, 15);
                g.drawImage(targetImages[APPLES], targets[APPLES][i][0],
                    targets[APPLES][i][1] + ((wiggleTick > 10 ? 1 : -1) * (i % 2 == 0 ? 1 : -1)), Graphics.BOTTOM
                    | Graphics.HCENTER);
            }
        }

// same for the first type special item
        for (int i = 0; i < type1Counts[level]; i++)
        {
            if (targets[TYPE1][i][2] != 0)
            {
                g.setClip(targets[TYPE1][i][0] - 18 / 2, targets[TYPE1][i][1] + (wiggleTick > 10 ? 1 : -1) - 15, 18,
                    15);
                g.drawImage(targetImages[TYPE1], targets[TYPE1][i][0], targets[TYPE1][i][1] + (wiggleTick > 10 ? 1 : -1),
                    Graphics.BOTTOM | Graphics.HCENTER);
            }
        }

// same for the second
        for (int i = 0; i < type2Counts[level]; i++)
        {
            if (targets[2][i][2] != 0)
            {
                // This type moves opposite to the first type.
                g.setClip(targets[2][i][0] - 18 / 2, targets[2][i][1] - (wiggleTick > 10 ? 1 : -1) - 15, 18, 15);
                g.drawImage(targetImages[2], targets[2][i][0], targets[2][i][1] - (wiggleTick > 10 ? 1 : -1), Graphics.BOTTOM
                    | Graphics.HCENTER);
            }
        }

        // Advances once per paint, so the wiggle period is 20 frames.
        wiggleTick = ++wiggleTick % 20;
    }

    /**
     * Only active targets are tested, and each hit is cleared at once. The total counts all three
     * types, so special items add to the score too, and each hit plays the hit sound. Apple hits
     * lower remainingApples, which bounceHeightFor checks.
     */
    static int countHits(Player _player)
    {
        int hits = 0;
        int x = _player.getX();
        int y = _player.getY();

// Apples
        for (int i = 0; i < appleCounts[level]; i++)
        {
            if (targets[APPLES][i][2] == 0 || !isHit(x, y, APPLES, i))
            {
                continue;
            }
            hits++;
            targets[APPLES][i][2] = 0;
            remainingApples--;
            playSound(hitSound);
        }

// first special item: lowers stepDelay (not below 1)
        for (int i = 0; i < type1Counts[level]; i++)
        {
            if (targets[TYPE1][i][2] == 0 || !isHit(x, y, TYPE1, i))
            {
                continue;
            }
            hits++;
            targets[TYPE1][i][2] = 0;
            stepDelay--;
            stepDelay = stepDelay < 1 ? 1 : stepDelay;
            playSound(hitSound);
        }

// second special item: toggles the reverse timer
        for (int i = 0; i < type2Counts[level]; i++)
        {
            if (targets[2][i][2] == 0 || !isHit(x, y, 2, i))
            {
                continue;
            }
            hits++;
            targets[2][i][2] = 0;
            // A second hit while the timer runs cancels it instead of extending it.
            reverseTimer = reverseTimer > 0 ? 0 : 500;
            playSound(hitSound);
        }

        return hits;
    }

    /**
     * Target at (100, 80) and player at (105, 100): the x gap is 5 and y - ty is 20, which lies
     * between 0 and 35, so it counts as a hit.
     */
    private static boolean isHit(int _x, int _y, int _type, int _index)
    {
        return Math.abs(targets[_type][_index][0] - _x) < 10
            && _y - targets[_type][_index][1] > 0
            && _y - targets[_type][_index][1] < 15 + 20; // add the item size
    }
//aux. functions

    public static Image loadRawImage(String _name, int size)
    {
        // The caller supplies the byte length of the resource, 1981 for the menu image; the data
        // is read in one call and decoded by DirectUtils.createImage.
        byte[] rawData = new byte[size];

        try
        {
            InputStream stream = Runtime.getRuntime().getClass().getResourceAsStream(_name);
            stream.read(rawData, 0, size);
            stream.close();
        } catch (IOException ioexception)
        {
            // Read failures reach callers as IllegalArgumentException.
            throw new IllegalArgumentException("IOException!");
        }
        return DirectUtils.createImage(rawData, 0, size);
    }

    /**
     * The intro finishing while the logo screen shows hands the display to this canvas and frees
     * the intro sound. Any other stop during a completed level advances the level, since the intro
     * branch is checked first.
     */
    public void soundStateChanged(Sound _sound, int _event)
    {
        if (_event == Sound.SOUND_STOPPED && instance != null)
        {                             // Display the game once intro finishes playing
            if (_sound == introSound && Display.getDisplay(EdenMIDlet.midlet).getCurrent() == LogoCanvas.instance)
            { // switch from the logo screen to the game
                Display.getDisplay(EdenMIDlet.midlet).setCurrent(instance);
                introSound.release();
                introSound = null;
                System.gc();
            } else if (levelComplete)
            {
                advanceLevel();
            }
        }
    }

    /**
     * Does nothing when sound is off, and any playback exception is ignored so game logic never
     * stops on audio.
     */
    static void playSound(Sound _sound)
    {
        if (!soundOn)
        {
            return;
        }

        try
        {
            _sound.play(1);
        } catch (Exception exception)
        {
        }
    }

    /**
     * Returns null on any failure instead of throwing.
     */
    private static byte[] readResource(String _name, int size)
    {
        byte[] data = new byte[size];

        try
        {
            InputStream in = Runtime.getRuntime().getClass().getResourceAsStream(_name);
            in.read(data, 0, data.length);
            in.close();
            in = null;
            System.gc();
            return data;
        } catch (Exception exception)
        {
            return null;
        }
    }

    /**
     * The menu and then the title banner take priority and return early. Otherwise the layers go
     * background, hills, paddle, targets, spider, players, score, lives and any end-of-round
     * banner. Any exception becomes SecurityException.
     */
    protected final synchronized void paint(Graphics g)
    {
        try
        {
            if (inMenu)
            {
                drawMenu(g);
                return;
            } else if (showingTitle)
            {
                drawTitle(g);
                return;
            }

            g.setClip(0, 0, 176, CANVAS_HEIGHT);
            if (level / 3 == 1)
            {
                g.setColor(0xFF0099FF);
                g.fillRect(0, 0, 176, 208);
            }

            g.drawImage(background, 0, 208, Graphics.BOTTOM | Graphics.LEFT);

            // Cycles 0..8 once per frame and drives both the hill frames and the spider swing.
            frameCounter = (frameCounter + 1) % 9;
            if (level / 3 == 0)
            {
                if (frameCounter > 3)
                {                     // draw level 1 hills
                    g.setClip(9, 51, 167, 100);
                    // Frames 4 and 5 give index 0 and 6, 7 and 8 give index 1; frames 0..3 show no
                    // hill layer.
                    g.drawImage(hillImages[(frameCounter / 3) - 1], 9, 51, Graphics.TOP | Graphics.LEFT);
                }
            }
            else if (level / 3 == 1)
            {
                drawScrollingHills(g);
            }

            // draw the paddle, wrapped around the screen edges
            g.setClip(seesawX - 36, 172, SLIDER_SPAN, SLIDER_HEIGHT);
            // The clip starts at row 172, 200 minus the 28-pixel height, and spans 72 pixels
            // centred on seesawX.
            g.drawImage(seesawImages[facingLeft ? 1 : 0], seesawX, CANVAS_BOTTOM, Graphics.BOTTOM | Graphics.HCENTER);
            // When the paddle crosses an edge, a second copy 176 pixels away draws the part that
            // wrapped.
            if (seesawX + 36 > 176)
            {
                g.setClip(seesawX - 176 - 36, 172, SLIDER_SPAN, SLIDER_HEIGHT);
                g.drawImage(seesawImages[facingLeft ? 1 : 0], seesawX - 176, CANVAS_BOTTOM, Graphics.BOTTOM
                    | Graphics.HCENTER);
            } else if (seesawX - 36 < 0)
            {
                g.setClip(seesawX + 176 - 36, 172, SLIDER_SPAN, SLIDER_HEIGHT);
                g.drawImage(seesawImages[facingLeft ? 1 : 0], seesawX + 176, CANVAS_BOTTOM, Graphics.BOTTOM
                    | Graphics.HCENTER);
            }

            // draw apples, special items and the spider
            drawTargets(g);
            if (dropping)
            {
                // Clipped to a 15-pixel column above dropY, so the image swinging 8 or 7 pixels
                // sideways stays inside it.
                g.setClip(dropX - 7, 0, 15, dropY);
                g.drawImage(spiderImage, frameCounter % 4 < 2 ? dropX + 8 : dropX
                    - 7, dropY, Graphics.BOTTOM | Graphics.HCENTER); // alternate the spider between left and right swing positions
                g.setColor(0);
                g.drawLine(dropX, 0, dropX, dropY - 8);
            }

            // draw both players
            firstPlayer.draw(g);
            secondPlayer.draw(g);

            // digitSheet holds the digits side by side, 13 pixels each, and shifting the image
            // left by digit * 13 puts that digit in the clip. Score 27 draws the sheet at -23 for
            // the 2 and at 16 - 91 = -75 for the 7.
            if (score < 10)                      // lower digit
            {
                g.setClip(3, 1, DIGIT_WIDTH, DIGIT_HEIGHT);
                g.drawImage(digitSheet, 3 - (score * DIGIT_WIDTH), 1, Graphics.TOP | Graphics.LEFT);
            } else
            {
                g.setClip(3, 1, DIGIT_WIDTH, DIGIT_HEIGHT);
                g.drawImage(digitSheet, 3 - ((score / 10) * DIGIT_WIDTH), 1, Graphics.TOP | Graphics.LEFT); // higher digit
                g.setClip(3 + DIGIT_WIDTH, 1, DIGIT_WIDTH, DIGIT_HEIGHT);
                g.drawImage(digitSheet, 3 + DIGIT_WIDTH - ((score % 10) * DIGIT_WIDTH), 1, Graphics.TOP
                    | Graphics.LEFT);
            }

            // Icon followed by "x" and the remaining lives.
            g.setClip(139, -5, 37, 24); // lives counter
            g.drawImage(lifeIcon, 139, -5, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xffffff);
            g.drawString("x" + lives, 139 + 23, 3, Graphics.TOP | Graphics.LEFT);

            if (gameOver)
            {
                // A black box 3 pixels lower and to the right sits behind the white box as a
                // shadow.
                g.setClip(57, 91, 63, 19);
                g.setColor(0x000000);
                g.fillRect(60, 94, 60, 16);
                g.setColor(0xffffff);
                g.fillRect(57, 91, 60, 16);
                g.setColor(0x000000);
                g.drawString("Game Over!", 60, 94, Graphics.TOP
                    | Graphics.LEFT);
            } else if (levelComplete)
            {
                // Same boxed banner as Game Over, with the level-complete text.
                g.setClip(57, 91, 63, 19);
                g.setColor(0x000000);
                g.fillRect(60, 94, 60, 16);
                g.setColor(0xffffff);
                g.fillRect(57, 91, 60, 16);
                g.setColor(0x000000);
                g.drawString("  过关啦！", 60, 94, Graphics.TOP
                    | Graphics.LEFT);
            }

        } catch (Exception exception)
        {
            throw new java.lang.SecurityException("paint");
        }
    }

    /**
     * Menu keys go to handleMenuKey. Otherwise round-over, level-complete and game-over states
     * take any key first, and only then do the arrows and fire act on the paddle.
     */
    protected final synchronized void keyPressed(int _keyCode)
    {
        if (inMenu)
        {
            handleMenuKey(_keyCode);
            return;
        }
        if (_keyCode == -6)
        { // open the menu (Select)
            // Ends the run loop so nothing moves while the menu shows; showNotify restarts it.
            gameThread = null;
            System.gc();
            inMenu = true;
            menuDirty = true;
            repaint();
            serviceRepaints();
            return;
        }

        if (!blinking && !paused) // ignore keys while the other player blinks or the game is paused
        {
            if (roundOver) // any key starts the next round
            {
                // resetPlayers also sets blinking, so the next pass flashes the other player
                // before play continues.
                resetPlayers();
                paused = false;
                roundOver = false;
                // Sends the spider back above the screen.
                dropY = dropRange[level][1];
                return;
            } else if (levelComplete)
            { // if the level was cleared, press any key to continue
                advanceLevel();
                return;
            } else if (gameOver)
            {
                if (_keyCode == -7)
                {                 // softkey2 (back)
                    restartGame();
                } // completely reset the game
                return;
            }
            switch (_keyCode)
            {
                case -4: // RIGHT
                {
                    // While the reverse timer runs, RIGHT moves left; LEFT below is swapped the
                    // same way.
                    moveDirection = 1 * (reverseTimer > 0 ? -1 : 1);
                    break;
                }
                case -3: // LEFT
                {
                    moveDirection = -1 * (reverseTimer > 0 ? -1 : 1);
                    break;
                }

                // Fire, DOWN and UP all flip the paddle.
                case -5: // BUTTON (fire)
                case -2: // DOWN
                case -1: // UP
                {
                    reverseDirection();
                    break;
                }
            }
        }
    }

    /**
     * Called by the platform when the canvas shows and also directly by the menu. Starting a new
     * thread ends any old loop, because gameThread no longer refers to it.
     */
    protected final void showNotify()
    {
        inMenu = false;
        menuDirty = false;
        menuBusy = false;
        menuIndex = 0;
        titleText = null;
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * The frame is drawn only on the first paint after the menu opens. The five items are stacked
     * in a block (itemHeight + 10) * 5 tall, centred on 208. With itemHeight 20 the block starts
     * at 29, and item 0 sits at 34, item 1 at 64.
     */
    private void drawMenu(Graphics g)
    {
        g.setClip(20, 20, 136, 168);
        DirectGraphics directGfx = DirectUtils.getDirectGraphics(g);
        if (menuDirty)
        {
            directGfx.drawPixels(menuPixels, true, 0, 136, 20, 20, 136, 168, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            menuDirty = false;
        }
        for (int i = 0; i < MENU_SIZE; i++) // draw the five menu options
        {
            directGfx.drawPixels(menuItemPixels[i][i == menuIndex ? 0 : 1], true, 0, itemWidth, (176 - itemWidth) / 2, (208
                - ((itemHeight + PADDING) * MENU_SIZE)) / 2 + i * (itemHeight + PADDING) + (PADDING / 2), itemWidth, itemHeight,
                0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        }
    }

    /**
     * -6 both opens the menu and selects in it, and fire also selects.
     */
    protected void handleMenuKey(int _keyCode)
    {
        switch (_keyCode)
        {
            case -5:
            case -6: // Select
            {
                activateMenuItem();
                break;
            }
            case -2: // DOWN
            {
                moveMenuSelection(true);
                break;
            }
            case -1: // UP
            {
                moveMenuSelection(false);
                break;
            }
        }
    }

    /**
     * Resume and New Game leave the menu through showNotify; the other entries hand off to the
     * midlet.
     */
    private synchronized void activateMenuItem()
    {
        if (menuBusy)
        {
            return;
        }

        switch (menuIndex)
        {
            case 0: // RESUME GAME
            {
                showNotify();
                break;
            }
            case 1: // NEW GAME
            {
                EdenMIDlet.midlet.showGame();
                showNotify();
                break;
            }
            case 2: // OPTIONS
            {
                EdenMIDlet.midlet.showSettings();
                break;
            }
            case 3: // HELP
            {
                EdenMIDlet.midlet.showHelp();
                break;
            }
            case 4: // EXIT GAME
            {
                EdenMIDlet.midlet.quit();
                break;
            }
        }
    }

    private void moveMenuSelection(boolean _down)
    {
        // Wraps at both ends, so UP on item 0 selects item 4.
        menuIndex += _down ? 1 : -1;
        if (menuIndex < 0)
        {
            menuIndex = MENU_SIZE - 1;
        } else if (menuIndex > MENU_SIZE - 1)
        {
            menuIndex = 0;
        }
        repaint();
        serviceRepaints();
    }

    /**
     * Splits the raw menu image into five equal horizontal strips, one per item, and keeps a
     * copied and a tinted version of each. Then it builds the 136x168 frame.
     */
    private static void loadMenuPixels()
    {
        Image sourceImage = loadRawImage("/m.png", 1981);
        DirectGraphics directGfx = DirectUtils.getDirectGraphics(sourceImage.getGraphics());
        int menuWidth = sourceImage.getWidth();
        int menuHeight = sourceImage.getHeight();
        short[] readPixels = new short[menuWidth * menuHeight];
        directGfx.getPixels(readPixels, 0, menuWidth, 0, 0, menuWidth, menuHeight, DirectGraphics.TYPE_USHORT_4444_ARGB);
        itemWidth = menuWidth;
        // Integer division, so any rows beyond 5 * itemHeight are ignored.
        itemHeight = menuHeight / MENU_SIZE;

        // prepare the plain (selected) and gradient-tinted (unselected) pixels for each menu item
        for (int i = 0; i < MENU_SIZE; i++)
        {
            menuItemPixels[i][0] = new short[menuWidth * menuHeight / MENU_SIZE];
            menuItemPixels[i][1] = new short[menuWidth * menuHeight / MENU_SIZE];
            for (int y = 0; y < menuHeight / MENU_SIZE; y++) // white pixels of the tinted copy get a gradient colour
            {
                for (int x = 0; x < menuWidth; x++)
                {
                    short pixel = readPixels[(i * menuHeight / MENU_SIZE + y) * menuWidth + x];
                    int gradientValueX = (x * 255 / (menuWidth - 1));
                    int gradientValue = ((x + y) * 255 / (menuWidth + menuHeight / MENU_SIZE - 2));
                    int gradientValueY = (y * 255 / (menuHeight / MENU_SIZE - 1));
                    menuItemPixels[i][0][y * menuWidth + x] = pixel;
                    // In 4444 ARGB the top byte is fixed, green takes the high nibble of the
                    // vertical gradient and blue that of the horizontal one; at x = width - 1, y =
                    // 0 this gives 0xff0f.
                    short redValue = (short)(0xff00 | ((gradientValueY & 0xf0) | ((gradientValueX & 0xf0) >> 4)));
                    if (pixel == (short)0xfff0)
                    {
                        menuItemPixels[i][1][y * menuWidth + x] = redValue;
                    } else if (pixel == (short)0xf000)
                    {
                        menuItemPixels[i][1][y * menuWidth + x] = (short)0xf000;
                    } else
                    {
                        menuItemPixels[i][1][y * menuWidth + x] = pixel;
                    }
                }
            }
        }

        readPixels = null;
        sourceImage = null;
        directGfx = null;
        System.gc();
        // Same dimensions as the region drawMenu clips, 136 by 168, so index y * 136 + x matches
        // its scanlength.
        for (int y = 0; y < 168; y++) // menu frame: light top/left edge, dark bottom/right edge, filled inside
        {
            for (int x = 0; x < 136; x++)
            {
                int pixelIndex = y * 136 + x;
                if (x == 0 || y == 0)
                {
                    menuPixels[pixelIndex] = (short)0xAEEE;
                } else if (x == 135 || y == 167)
                {
                    menuPixels[pixelIndex] = (short)0xA000;
                } else
                {
                    menuPixels[pixelIndex] = (short)0x4222;
                }
            }
        }
    }
}
