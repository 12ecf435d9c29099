/*
 * Drives the main menu and the in-game menu with key presses and checks which screen each row
 * opens. It also checks that the main menu clamps at its ends and that help, sound and about go
 * back to the menu they came from.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class MenuTest extends MidletHarness {

    @Before
    public void atMainMenu() throws Exception {
        // The class shares one MIDlet, so each test is put back on the main menu at row 0, after
        // the splash if it is still showing.
        if (game.screen == 11 || game.screen == 12)
            skipSplash();
        game.screen = 13;
        game.mainIndex = 0;
    }

    /** Moves from row 0 of the menu on screen to the row and selects it. */
    static void choose(int row) {
        for (int i = 0; i < row; i++)
            press(-2);
        press(-5);
    }

    @Test
    public void mainMenuHasSixRowsAndDoesNotWrap() {
        press(-1);
        assertEquals(0, game.mainIndex);
        // 56 and 50 are the 8 and 2 keys, which move down and up.
        press(56);
        assertEquals(1, game.mainIndex);
        for (int i = 0; i < 7; i++)
            press(-2);
        assertEquals(5, game.mainIndex);
        press(50);
        assertEquals(4, game.mainIndex);
    }

    @Test
    public void helpShowsIntroThenKeysAndGoesBack() {
        choose(1);
        assertEquals(50, game.screen);
        press(-2);
        assertEquals(51, game.screen);
        press(-1);
        assertEquals(50, game.screen);
        press(-7);
        assertEquals(13, game.screen);
    }

    @Test
    public void soundIsChosenWithUpAndDown() {
        choose(2);
        assertEquals(15, game.screen);
        press(-2);
        assertEquals(1, game.soundOn);
        press(-5);
        assertEquals(13, game.screen);
        game.mainIndex = 0;
        choose(2);
        press(-1);
        press(-5);
        assertEquals(0, game.soundOn);
    }

    @Test
    public void rankingShowsFiveEmptySlotsAtFirst() {
        // Row 3 is the ranking; the class's fresh in-memory store starts with the constructor's
        // five empty slots.
        choose(3);
        assertEquals(19, game.screen);
        assertArrayEquals(new int[] {10000000, 10000000, 10000000, 10000000, 10000000}, game.rankings);
        press(-7);
        assertEquals(13, game.screen);
    }

    @Test
    public void aboutShowsCreditsAndGoesBack() {
        choose(4);
        assertEquals(17, game.screen);
        press(-7);
        assertEquals(13, game.screen);
    }

    @Test
    public void helpSoundAndAboutReturnToTheInGameMenuTheyCameFrom() {
        int[] rows = {1, 2, 3};
        int[] screens = {50, 15, 17};
        // In the in-game menu, rows 1 to 3 are help, sound and about; sound leaves on select (-5)
        // and the others on -7.
        int[] back = {-7, -5, -7};
        for (int i = 0; i < rows.length; i++) {
            game.screen = 14;
            game.levelIndex = 0;
            choose(rows[i]);
            assertEquals(screens[i], game.screen);
            press(back[i]);
            assertEquals(14, game.screen);
        }
    }
}
