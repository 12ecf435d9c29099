/*
 * Picks the sixth main-menu row with five presses of -2, which sets exitTimer to 1. The test then
 * waits for it to reach 21 and for the MIDlet's context to go away.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends MidletHarness {

    @Test
    public void exitRowShowsTheExitPictureThenDestroysTheMidlet() throws Exception {
        skipSplash();
        assertNotNull(MIDletBridge.getMIDletContext(MyMidlet.instance));
        for (int i = 0; i < 5; i++)
            press(-2);
        press(-5);
        assertEquals(1, canvas.exitTimer);
        waitFor("the exit picture's 20 paints", () -> canvas.exitTimer == 21);
        waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(MyMidlet.instance) == null);
    }
}
