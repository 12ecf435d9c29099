/*
 * Drives the MIDlet from launch through splash stages 2 and 3, the second splash (screen 12) and
 * the main menu (screen 13), polling fields with waitFor, then checks that a repeated startApp
 * leaves the game running in the same state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends MidletHarness {

    @Test
    public void splashStagesThenSecondSplashThenMenuAndStartsOnce() throws Exception {
        assertEquals(44, game.state);
        waitFor("splash stage 2", () -> canvas.stage == 2);
        assertEquals(11, game.screen);
        waitFor("splash stage 3", () -> canvas.stage == 3);
        waitFor("second splash", () -> game.screen == 12);
        long shown = System.currentTimeMillis();
        waitFor("main menu", () -> game.screen == 13);
        assertTrue("the second splash stays about 3 s", System.currentTimeMillis() - shown > 2500);
        // MIDP calls startApp again on resume, so this must not restart the game: it stays alive
        // with state still 44.
        MyMidlet.instance.startApp();
        assertTrue(game.isAlive());
        assertEquals(44, game.state);
    }
}
