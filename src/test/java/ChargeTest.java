/*
 * Plays level 2 to check item credits. The electric's attack spends one credit and the fist's
 * none, and a new ChargeCanvas sees the same count. With no credits left, fire opens the
 * ChargeCanvas, where a failed send keeps 0 and a successful one restores 8.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChargeTest extends MidletHarness {

    /**
     * Reads a fresh ChargeCanvas's count to check that a spend or a refill was stored.
     */
    static int storedCredits() {
        return new ChargeCanvas(MyMidlet.instance, MyMidlet.display).credits;
    }

    static void prompt(ChargeCanvas charge) throws InterruptedException {
        fireAt(5);
        assertEquals(0, game.mode);
        assertEquals(1, game.chargeRequest);
        assertTrue(ChargeCanvas.visible);
        waitFor("the prompt", () -> MyMidlet.display.getCurrent() == charge);
        assertEquals(25, game.screen);
    }

    @Test
    public void nonFistAttacksSpendStoredCreditsAndNoneLeftOpensThePromptWhichOnlyASentSmsFills() throws Exception {
        skipSplash();
        ChargeCanvas charge = game.chargeCanvas;
        assertEquals(8, charge.credits);
        play(2);
        press(-4);
        // The electric's nose cost is 200, so it attacks: credits go from 8 to 7 and uses from 10
        // to 9.
        fireAt(5);
        waitFor("the electric's attack", () -> game.mode == 0);
        assertEquals(7, charge.credits);
        assertEquals(9, game.weapons[1].usesLeft);
        assertEquals(7, storedCredits());
        press(-3);
        fireAt(5);
        waitFor("the fist's attack", () -> game.mode == 0);
        assertEquals(7, charge.credits);

        press(-4);
        // With zero credits the next fire opens the prompt without spending a use.
        charge.credits = 0;
        prompt(charge);
        assertEquals(9, game.weapons[1].usesLeft);
        charge.keyPressed(-6);
        waitFor("the failed send", () -> charge.state == 20);
        assertEquals(0, charge.credits);
        charge.keyPressed(-7);
        waitFor("back to play", () -> !ChargeCanvas.visible);
        assertEquals(0, game.chargeRequest);
        waitFor("the canvas again", () -> MyMidlet.display.getCurrent() == canvas);
        assertEquals(25, game.screen);
        assertEquals(0, charge.credits);

        prompt(charge);
        // The host never sends an SMS: the test itself marks this send successful.
        charge.sendResult = 1;
        charge.state = 50;
        waitFor("the credits", () -> !ChargeCanvas.visible);
        assertEquals(8, charge.credits);
        assertEquals(8, storedCredits());
        assertFalse(ChargeCanvas.visible);
    }
}
