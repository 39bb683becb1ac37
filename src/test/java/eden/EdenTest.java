/*
 * Runs the game MIDlet once in MicroEmulator's headless runner and checks its behaviour with
 * JUnit. Startup waits until the game screen is shown, then keeps the MIDlet, display, game class
 * and screen in static fields that every test shares. Helpers read and write the game's private
 * fields and call its private methods by reflection. Keys go in through the display, and
 * callSerially waits until they have been handled before anything is asserted. Tests run in name
 * order, so job10Exit, which ends the MIDlet, comes last, and tests that change shared state such
 * as lives, sound or moveStep must be read with the earlier ones in mind.
 */
package eden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet in MicroEmulator's windowless runner: keys go in through the display, and what the
 * player would see is read from the current screen and from the game's own static state, as the
 * MIDlet's class loader holds it. The rules come first (check...), then one test a job; exit is last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EdenTest
{
    /**
     * The soft keys reach keyPressed as -6 and -7, as FullCanvas states; every key below is sent
     * with these codes.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CENTRE = -5;
    static MIDlet midlet;
    static DisplayAccess display;
    static Class<?> game;
    static Object screen;
    /**
     * Recorded at startup, because only then can the logo be current; job01Start checks it later.
     */
    static boolean logoFirst;

    @BeforeClass
    public static void startMIDlet() throws Exception
    {
        // Starts the emulator without a window, loading the game from target/classes.
        Headless.main(new String[] {"--appclasspath", "target/classes", "eden.EdenMIDlet"});
        // Each link in the bridge chain is checked for null, since any of them may not exist yet
        // while the MIDlet starts.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getMIDletAccess() != null
            && MIDletBridge.getMIDletAccess().getDisplayAccess() != null
            && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() != null);
        midlet = MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        logoFirst = display.getCurrent().getClass().getName().equals("eden.LogoCanvas");
        // Loaded through the MIDlet's own class loader, so the fields read below are those of the
        // class the game actually runs.
        game = midlet.getClass().getClassLoader().loadClass("eden.GameScreen");
        // With screen still null, get reads the static field "instance", and the lambda stores it
        // in screen; the wait ends once the display shows that same object.
        waitFor(() -> (screen = get("instance")) != null && display.getCurrent() == screen);
    }

    // --- reaching into the running game ---

    static void waitFor(Callable<Boolean> state) throws Exception
    {
        // Polls every 20 ms; after 15 s the assertion fails the test, and an exception from the
        // condition ends the wait at once.
        for (long end = System.currentTimeMillis() + 15000; !state.call(); Thread.sleep(20))
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static Field field(Class<?> type, String name) throws Exception
    {
        // getDeclaredField finds only fields declared by that class itself, not inherited ones;
        // setAccessible opens the private ones.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object get(String name) throws Exception
    {
        // Every game field is read against screen; for a static field the target is ignored.
        return field(game, name).get(screen);
    }

    static int number(String name) throws Exception
    {
        return (Integer) get(name);
    }

    static boolean flag(String name) throws Exception
    {
        return (Boolean) get(name);
    }

    static void set(String name, Object value) throws Exception
    {
        field(game, name).set(screen, value);
    }

    /**
     * Takes the first declared method with the matching name and argument count, so overloads of
     * the same arity are not told apart, and inherited methods are not found. Boxed arguments are
     * unboxed by invoke.
     */
    static Object call(Object target, String name, Object... args) throws Exception
    {
        for (Method m : target.getClass().getDeclaredMethods())
        {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
            {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static int x(Object player) throws Exception
    {
        return (Integer) call(player, "getX");
    }

    static int y(Object player) throws Exception
    {
        return (Integer) call(player, "getY");
    }

    static int[][][] targets() throws Exception
    {
        return (int[][][]) get("targets");
    }

    /** Waits until the display has handled the keys and commands sent to it. */
    static void settle() throws Exception
    {
        CountDownLatch handled = new CountDownLatch(1);
        // The callback is queued behind the key and command events already sent, so it runs only
        // after they have been handled; 5 s without it fails the test.
        display.getDisplay().callSerially(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }

    static void press(int key) throws Exception
    {
        display.keyPressed(key);
        display.keyReleased(key);
        settle();
    }

    static void hold(int key) throws Exception
    {
        // The key stays down for 100 ms, so the running game sees it held, not just pressed; the
        // 50 ms pause after release gives the game time before positions are read.
        display.keyPressed(key);
        Thread.sleep(100);
        display.keyReleased(key);
        settle();
        Thread.sleep(50);
    }

    /**
     * The spider's drop point is set far above the screen, so it cannot reach a player;
     * job04Spider places it next to the flyer for the opposite effect.
     */
    static void keepSpiderAway() throws Exception
    {
        set("dropY", -100000);
    }

    /** Waits for play: the game shown, past the level's banner and the waiting player's blinking. */
    static void waitForPlay() throws Exception
    {
        waitFor(() -> display.getCurrent() == screen && !flag("inMenu") && !flag("showingTitle") && !flag("blinking"));
    }

    /** Starts level 1 anew from play, and returns while the waiting player blinks. */
    static void newLevel() throws Exception
    {
        waitForPlay();
        // Called straight from the test thread, not from the display's event thread.
        call(screen, "restartGame");
        // Returns once the banner is gone; the waiting player still blinks, and checkKeysIgnored
        // relies on that.
        waitFor(() -> !flag("showingTitle"));
        keepSpiderAway();
    }

    static Form shownForm() throws Exception
    {
        waitFor(() -> display.getCurrent() instanceof Form);
        return (Form) display.getCurrent();
    }

    static void backToGame() throws Exception
    {
        waitFor(() -> display.getCurrent() == screen);
        settle();
    }

    /**
     * Selects with CENTRE but does not settle, so the caller waits on what the choice brings up (a
     * form, or the MIDlet's exit).
     */
    static void openMenuAt(int index) throws Exception
    {
        waitForPlay();
        press(LEFT_SOFT);
        assertTrue(flag("inMenu"));
        for (int i = 0; i < index; i++)
        {
            press(DOWN);
        }
        // E.g. index 2 is reached by two DOWN presses from the first entry.
        assertEquals(index, number("menuIndex"));
        display.keyPressed(CENTRE);
        display.keyReleased(CENTRE);
    }

    // --- the rules the jobs rest on ---

    @Test
    public void checkLanding() throws Exception
    {
        waitForPlay();
        press(LEFT_SOFT); // the menu holds the game still
        Object active = get("activePlayer");
        set("lives", 9);
        // Columns: seesawX, facingLeft, standing player's x, landing x, and whether
        // computeBounceVelocity launches (returns non-null). E.g. the seesaw at 88 facing right,
        // with the player standing at 57, launches on a landing at 120 but not at 60 or 130.
        Object[][] cases =
        {
            // seesaw centre, facing left, standing player, landing, launched
            {88, false, 57, 120, true}, {88, false, 57, 60, false}, {88, false, 57, 130, false},
            {88, true, 57, 120, false}, {88, true, 120, 57, true}, {88, false, 120, 100, false},
            {170, false, 150, 10, true}, {170, false, 150, 40, false}, {10, true, 30, 170, true},
            {10, true, 30, 140, false}
        };
        for (Object[] c : cases)
        {
            call(screen, "setSeesawX", c[0]);
            set("facingLeft", c[1]);
            call(active, "setX", c[2]);
            int lives = number("lives");
            int[] velocity = (int[]) call(screen, "computeBounceVelocity", c[3]);
            String name = java.util.Arrays.toString(c);
            assertEquals(name, c[4], velocity != null);
            // A miss costs exactly one life, and a launch costs none.
            assertEquals(name, (Boolean) c[4] ? lives : lives - 1, number("lives"));
            // A launch turns the seesaw round; a miss leaves it as it was.
            assertEquals(name, (Boolean) c[4] ? !(Boolean) c[1] : c[1], flag("facingLeft"));
            if (velocity != null)
            {
                // The launch goes up (negative y), and a positive sideways speed goes with
                // facingLeft as it stands after the turn.
                assertTrue(name, velocity[1] < 0 && (velocity[0] > 0) == flag("facingLeft"));
                // E.g. an upward speed of -30 gives a sideways speed of 5; -4 gives max(0, 1) = 1.
                assertEquals("the sideways speed grows with the bounce either way: " + name,
                    Math.max(-velocity[1] / 6, 1), Math.abs(velocity[0]));
            }
        }
        // the height along the seesaw, raised at the end it faces
        call(screen, "setSeesawX", 88);
        set("facingLeft", false);
        // At the centre, 88, the height is 186; 35 to the right (123) gives 173 and 35 to the left
        // (53) gives 199, while 124 gives 200.
        assertEquals(186, call(screen, "bounceHeight", 88));
        assertEquals(173, call(screen, "bounceHeight", 123));
        assertEquals(199, call(screen, "bounceHeight", 53));
        assertEquals(200, call(screen, "bounceHeight", 124));
        set("facingLeft", true);
        // Facing left mirrors the slope: 53 now gives what 123 gave before.
        assertEquals(173, call(screen, "bounceHeight", 53));
        // the seesaw wraps round the screen edges
        call(screen, "setSeesawX", 180);
        // 180 wraps to 4, and -6 to 170; both shifts are by 176.
        assertEquals(4, get("seesawX"));
        call(screen, "setSeesawX", -6);
        assertEquals(170, get("seesawX"));
        // Closes the menu, so play goes on for the following tests.
        press(CENTRE); // resume
        assertFalse(flag("inMenu"));
    }

    @Test
    public void checkFruit() throws Exception
    {
        waitForPlay();
        press(LEFT_SOFT);
        Object flyer = get("firstPlayer");
        // level 3 has orange fruit: it makes the flight faster, never past stepDelay 1
        call(screen, "loadLevel", 2);
        flyAt(flyer, 100, 100);
        int[] orange = onlyTarget(1);
        for (int stepDelay : new int[] {8, 1})
        {
            set("stepDelay", stepDelay);
            pick(orange, flyer);
            // 8 becomes 7, and 1 stays at 1.
            assertEquals(Math.max(stepDelay - 1, 1), number("stepDelay"));
        }
        // level 6 has purple fruit: it switches the swapped keys on, and off again
        call(screen, "loadLevel", 5);
        flyAt(flyer, 100, 100);
        int[] purple = onlyTarget(2);
        // The first pick starts the timer at 500; the second sets it back to 0.
        for (int reverseTimer : new int[] {500, 0})
        {
            pick(purple, flyer);
            assertEquals(reverseTimer, number("reverseTimer"));
        }
        // Puts level 1 back, and CENTRE leaves the menu opened at the start.
        call(screen, "restartGame");
        press(CENTRE);
    }

    /** Takes all fruit away but the first of a type, and returns that one. */
    static int[] onlyTarget(int type) throws Exception
    {
        for (int[][] fruit : targets())
        {
            for (int[] target : fruit)
            {
                // The third entry of each fruit marks it present; 0 takes it off the board.
                target[2] = 0;
            }
        }
        return targets()[type][0];
    }

    /** Hangs the fruit just above the flyer, at (100, 100), and lets the game score it. */
    static void pick(int[] fruit, Object flyer) throws Exception
    {
        // Ten pixels above the flyer at (100, 100), close enough that scoreHits counts it.
        fruit[0] = 100;
        fruit[1] = 90;
        fruit[2] = 1;
        call(screen, "scoreHits", flyer);
        assertEquals("picked", 0, fruit[2]);
    }

    static void flyAt(Object player, int x, int y) throws Exception
    {
        call(player, "setX", x);
        // The y position is written to the posY field directly.
        field(player.getClass(), "posY").set(player, y);
    }

    @Test
    public void checkKeysIgnored() throws Exception
    {
        newLevel();
        display.keyPressed(RIGHT); // while the waiting player blinks
        settle();
        // Keys are ignored while the waiting player blinks.
        assertEquals(0, number("moveDirection"));
        display.keyReleased(RIGHT);
        waitFor(() -> !flag("blinking"));
        set("paused", true);
        display.keyPressed(RIGHT);
        settle();
        // The same goes while paused.
        assertEquals(0, number("moveDirection"));
        set("paused", false);
        display.keyPressed(RIGHT);
        settle();
        // Once play runs, RIGHT sets the direction to 1.
        assertEquals(1, number("moveDirection"));
        display.keyReleased(RIGHT);
    }

    // --- one test a job ---

    @Test
    public void job01Start() throws Exception
    {
        assertTrue("the logo comes first", logoFirst);
        assertSame("then the game, by itself", screen, display.getCurrent());
        // the logo fades in from nothing, its top row fully shown at the last step
        Class<?> type = game.getClassLoader().loadClass("eden.LogoCanvas");
        java.lang.reflect.Constructor<?> make = type.getDeclaredConstructor();
        make.setAccessible(true);
        Object logo = make.newInstance();
        field(type, "instance").set(null, null);
        call(logo, "fadePixels", 0);
        for (short pixel : (short[]) field(type, "rgbBuffer").get(logo))
        {
            // The top nibble is alpha in the 4444 format; at step 0 every pixel has alpha 0, and
            // at step 16 the first pixel's alpha is 15.
            assertEquals(0, pixel >> 12 & 0xF);
        }
        call(logo, "fadePixels", 16);
        assertEquals(15, ((short[]) field(type, "rgbBuffer").get(logo))[0] >> 12 & 0xF);
    }

    @Test
    public void job02Play() throws Exception
    {
        newLevel();
        Object standing = get("activePlayer");
        Object flying = get("otherPlayer");
        // the first flight lands on the raised end, opposite the standing player
        waitFor(() -> get("activePlayer") == flying);
        assertSame(standing, get("otherPlayer"));
        // The player who was standing is launched upward.
        assertTrue((Integer) field(standing.getClass(), "velocityY").get(standing) < 0);
        for (int key : new int[] {LEFT, RIGHT})
        {
            int seesaw = number("seesawX");
            int player = x(flying);
            hold(key);
            int moved = number("seesawX") - seesaw;
            // Holding LEFT or RIGHT moves the seesaw, and the flying player moves with it by the
            // same amount.
            assertTrue(key == LEFT ? moved < 0 : moved > 0);
            assertEquals(moved, x(flying) - player);
        }
        boolean facingLeft = flag("facingLeft");
        // UP mirrors the flyer about the seesaw: with the seesaw at 88 and the flyer at 70, the
        // flyer moves to 106.
        int mirrored = 2 * number("seesawX") - x(flying);
        press(UP);
        assertEquals(!facingLeft, flag("facingLeft"));
        assertEquals(mirrored, x(flying));
    }

    @Test
    public void job03Fruit() throws Exception
    {
        newLevel();
        int[] apple = targets()[0][0];
        apple[0] = 80; // on the first flight's path
        apple[1] = 80;
        // The apple's flag is cleared when the flight picks it.
        waitFor(() -> apple[2] == 0);
        assertTrue(number("score") > 0);
        // A level starts with 6 apples, as job06LevelCleared asserts.
        assertTrue(number("remainingApples") < 6);
    }

    @Test
    public void job04Spider() throws Exception
    {
        newLevel();
        Object flyer = get("otherPlayer");
        // Waits until the flyer is well along its flight, then places the dropping spider just
        // above it and 6 pixels to its right.
        waitFor(() -> x(flyer) >= 60);
        set("dropY", y(flyer) - 5);
        set("dropping", true);
        set("dropX", x(flyer) + 6);
        waitFor(() -> (Boolean) field(flyer.getClass(), "hanging").get(flyer));
        waitFor(() -> flag("roundOver"));
        // Being caught ends the round, and lives go from 3 to 2.
        assertEquals(2, number("lives"));
    }

    @Test
    public void job05Lives() throws Exception
    {
        newLevel();
        waitFor(() -> !flag("blinking"));
        // Turning the seesaw makes the landing miss.
        press(UP); // the flight now lands on the low end
        waitFor(() -> flag("roundOver"));
        assertEquals(2, number("lives"));
        press(CENTRE);
        assertFalse(flag("roundOver"));
        // CENTRE starts the next round, with the player blinking again.
        assertTrue(flag("blinking"));
        keepSpiderAway();
        set("lives", 0);
        waitFor(() -> !flag("blinking"));
        press(UP);
        waitFor(() -> flag("gameOver"));
        assertFalse(flag("roundOver"));
        press(CENTRE);
        assertTrue("only the right soft key ends Game Over", flag("gameOver"));
        press(RIGHT_SOFT);
        assertFalse(flag("gameOver"));
        assertEquals(3, number("lives"));
        // Game Over gives way to a fresh game: 3 lives, first level.
        assertEquals(0, number("level"));
    }

    @Test
    public void job06LevelCleared() throws Exception
    {
        newLevel();
        set("soundOn", true);
        int[][] apples = targets()[0];
        for (int i = 1; i < apples.length; i++)
        {
            apples[i][2] = 0;
        }
        set("remainingApples", 1);
        apples[0][0] = 80;
        apples[0][1] = 80;
        waitFor(() -> flag("levelComplete"));
        // the end tune's end starts the next level
        waitFor(() -> number("level") == 1 && !flag("levelComplete"));
        assertEquals(6, number("remainingApples"));
    }

    @Test
    public void job07Menu() throws Exception
    {
        waitForPlay();
        press(LEFT_SOFT);
        assertTrue(flag("inMenu"));
        int[] moves = {DOWN, UP, UP, DOWN};
        // UP from the first entry wraps to 4, the last of five entries; openMenuAt uses 2 for
        // settings, 3 for help and 4 for exit.
        int[] highlighted = {1, 0, 4, 0};
        for (int i = 0; i < moves.length; i++)
        {
            press(moves[i]);
            assertEquals(highlighted[i], number("menuIndex"));
        }
        press(CENTRE);
        assertFalse(flag("inMenu"));
        assertSame(screen, display.getCurrent());
        // paused and resumed during the level's banner, the game goes on in one loop
        call(screen, "restartGame");
        waitFor(() -> get("titleText") != null);
        press(LEFT_SOFT);
        press(CENTRE);
        waitForPlay();
        // Counts the threads that have GameScreen.run on their stack; exactly one must remain
        // after the pause and resume.
        waitFor(() -> Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
            .anyMatch(f -> f.getClassName().equals("eden.GameScreen") && f.getMethodName().equals("run"))).count() == 1);
    }

    @Test
    public void job08Settings() throws Exception
    {
        Command ok = new Command("确定", Command.OK, 1);
        set("lives", 1);
        // Confirming the settings form untouched must not reset lives.
        openMenuAt(2);
        display.commandAction(ok, shownForm());
        backToGame();
        assertEquals("the level unchanged, the game goes on", 1, number("lives"));
        openMenuAt(2);
        Form settings = shownForm();
        ((ChoiceGroup) settings.get(0)).setSelectedIndex(1, true);
        ((ChoiceGroup) settings.get(2)).setSelectedIndex(2, true);
        ((ChoiceGroup) settings.get(3)).setSelectedIndex(2, true);
        display.commandAction(ok, settings);
        backToGame();
        assertEquals(2, number("level"));
        assertEquals(3, number("lives"));
        assertFalse(flag("soundOn"));
        assertEquals(4, number("moveStep"));
        // A second untouched confirmation must keep the choices just made.
        openMenuAt(2); // confirmed again untouched, the choices stand
        display.commandAction(ok, shownForm());
        backToGame();
        assertFalse(flag("soundOn"));
        assertEquals(4, number("moveStep"));
        set("soundOn", true);
        set("moveStep", 3);
    }

    @Test
    public void job09Help() throws Exception
    {
        openMenuAt(3);
        Form help = shownForm();
        assertEquals("帮助", help.getTitle());
        // BACK leaves the help form and returns to the game.
        display.commandAction(new Command("返回", Command.BACK, 1), help);
        backToGame();
    }

    @Test
    public void job10Exit() throws Exception
    {
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        openMenuAt(4);
        // Menu entry 4 exits, and the MIDlet's context goes away.
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
