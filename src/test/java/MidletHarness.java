/*
 * Gives the test classes one running MIDlet and helpers for it. startMidlet starts it once and
 * keeps the Game and its canvas in static fields, and press sends a key's press and release to the
 * canvas. waitFor polls a condition every 10 ms for up to 15 s, and skipSplash, play and fireAt
 * walk the game to the menu, into a level and onto a part.
 */
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts MyMidlet in MicroEmulator's Headless host, once for each test class (each class runs in
 * a JVM of its own, with the record stores in memory), and drives it through the canvas's keys.
 */
public abstract class MidletHarness {
    static Game game;
    static GameCanvas canvas;

    // Play-area points inside each part's box (0 and 8: beside the face, left and right).
    static final int[][] AIM = { {30, 50}, {61, 34}, {51, 50}, {72, 50}, {45, 62}, {62, 62}, {79, 62}, {62, 76}, {95, 50} };

    @BeforeClass
    public static void startMidlet() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "MyMidlet"});
        game = MyMidlet.game;
        canvas = game.gameCanvas;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    static void skipSplash() throws InterruptedException {
        waitFor("second splash", () -> game.screen == 12);
        press(-5);
        waitFor("main menu", () -> game.screen == 13);
    }

    /** Opens the level as the loading screen does and waits until the bars have opened. */
    static void play(int level) throws InterruptedException {
        game.subScreen = level;
        game.screen = 47;
        waitFor("level loading", () -> game.screen == 18);
        waitFor("play", () -> game.screen == 25 && game.mode == 0);
    }

    /** Holds the aim on a point of the part while paused, then resumes and fires at once. */
    static void fireAt(int part) throws InterruptedException {
        // Pausing first stops the aim from swinging. headType is set by hand because only an
        // aiming tick updates it, and the -5 right after resuming fires at it.
        press(-7);
        waitFor("pause", () -> game.screen == 44);
        game.targetX = AIM[part][0] + 25;
        game.targetY = AIM[part][1] + 40;
        game.headType = part;
        press(-7);
        press(-5);
    }
}
