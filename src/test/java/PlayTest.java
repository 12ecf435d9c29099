/*
 * Plays levels on the shared MIDlet and checks play's rules: a new game takes the chosen head and
 * name, and the aim swings and follows the keys. Each hit takes the weapon's cost from the part
 * and from the face, and weapon choice skips empty weapons. A cleared level loads the next, level
 * 4 ranks the time, and pause and the in-game menu stop and restart the clock and the images. A
 * few tests drive Figure's grading and drawing and GraphicsUtil directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PlayTest extends MidletHarness {

    @Before
    public void pastTheSplash() throws Exception {
        // Tests run in any order on one MIDlet, so only the first one has the splash to skip.
        if (game.screen == 11 || game.screen == 12)
            skipSplash();
    }

    /** New game from the main menu: head select, name entry, loading, play. */
    static void newGame(boolean fatHead, String name) throws Exception {
        game.screen = 13;
        game.mainIndex = 0;
        // Row 0 is new game; up picks the fat head and down the thin one.
        press(-5);
        waitFor("head select", () -> game.screen == 23);
        press(fatHead ? -1 : -2);
        assertEquals(fatHead, canvas.showFatHead);
        press(-5);
        assertEquals(46, game.screen);
        waitFor("the name form", () -> MyMidlet.display.getCurrent() == game.nameForm);
        game.nameForm.nameField.setString(name);
        // Uses the form's OK command as a user would; screen 46's tick then returns to the canvas
        // and loads level 1.
        game.nameForm.commandAction(game.nameForm.okCommand, game.nameForm);
        waitFor("level loading", () -> game.screen == 18);
        waitFor("the canvas again", () -> MyMidlet.display.getCurrent() == canvas);
        assertEquals(1, game.subScreen);
        waitFor("play", () -> game.screen == 25 && game.mode == 0);
    }

    static void waitForPlay() throws InterruptedException {
        waitFor("the attack to end", () -> game.mode == 0);
    }

    @Test
    public void newGameTakesTheChosenHeadAndName() throws Exception {
        newGame(true, "AB");
        assertEquals("AB", canvas.playerName);
        assertTrue(game.figure instanceof FatFigure);
        assertEquals(3000, game.figure.level);
    }

    @Test
    public void anEmptyNameIsKeptAndTheThinHeadPlays() throws Exception {
        newGame(false, "");
        assertEquals("", canvas.playerName);
        assertTrue(game.figure instanceof ThinHeadFigure);
    }

    @Test
    public void playSwingsTheAimMovesItAndTheFistHitsThePartUnderIt() throws Exception {
        play(1);
        // 3000 / 63 = 47 in integer division.
        assertEquals(3000 / 63, game.progressScale);
        int x = game.targetX;
        int time = game.timeLeft;
        waitFor("the aim to swing", () -> game.targetX != x);
        assertTrue(game.timeLeft > time);
        // Holding -1 biases the drift to -5..1 a tick, so the aim climbs from play-area y 50; a
        // targetY under 60 means y under 20.
        canvas.keyPressed(-1);
        waitFor("the aim to go up", () -> game.targetY < 60);
        canvas.keyReleased(-1);
        assertEquals(0, game.direction);
        press(-7);
        waitFor("pause", () -> game.screen == 44);
        // While paused no tick moves the aim, so headType must match the part under it.
        assertEquals(Game.partUnderAim(game.targetX - 25, game.targetY - 40), game.headType);
        press(-7);

        int eye = game.figure.leftEye;
        fireAt(2);
        waitForPlay();
        // The fist's eye cost is 100, taken from the part and from size 3000, and one of its 1000
        // uses is spent.
        assertEquals(eye - 100, game.figure.leftEye);
        assertEquals(3000 - 100, game.figure.size);
        assertEquals(999, game.weapons[0].usesLeft);
    }

    @Test
    public void eachPartLosesTheWeaponsCostFlooredAtZeroAndItsImageChanges() throws Exception {
        play(1);
        // costs[part - 1] is what strike takes for each part, which is the fist's row of COSTS.
        int[] costs = {50, 100, 100, 75, 75, 75, 75};
        for (int part = 1; part <= 7; part++) {
            assertEquals(0, game.figure.grade(450, false));
            // 30 is under every fist cost, so each part floors at 0 while size still loses the
            // whole cost.
            setPart(part, 30);
            int size = game.figure.size;
            fireAt(part);
            waitForPlay();
            assertEquals("part " + part, 0, part(part));
            assertEquals("part " + part, size - costs[part - 1], game.figure.size);
            assertEquals(1, game.figure.grade(part(part), false));
        }
        // Every part was hit once, so all seven are at 0.
        assertEquals(0, game.figure.forehead + game.figure.leftEye + game.figure.rightEye + game.figure.nose
                + game.figure.leftCheek + game.figure.rightCheek + game.figure.mouth);
    }

    // Parts as the aim names them: 1 forehead, 2 and 3 eyes, 4 left cheek, 5 nose, 6 right cheek, 7 mouth.
    static int part(int part) {
        Figure f = game.figure;
        // Index 0 fills the unused slot so that part numbers index directly.
        return new int[] {0, f.forehead, f.leftEye, f.rightEye, f.leftCheek, f.nose, f.rightCheek, f.mouth}[part];
    }

    static void setPart(int part, int value) {
        Figure f = game.figure;
        switch (part) {
            case 1: f.forehead = value; break;
            case 2: f.leftEye = value; break;
            case 3: f.rightEye = value; break;
            case 4: f.leftCheek = value; break;
            case 5: f.nose = value; break;
            case 6: f.rightCheek = value; break;
            default: f.mouth = value; break;
        }
    }

    /** At level 2 (5000) a forehead at 400 is so-so: grade 1, whose image alone is drawn. */
    @Test
    public void aDamagedPartDrawsTheOneImageOfItsGrade() throws Exception {
        play(2);
        Figure f = game.figure;
        assertEquals(1, f.grade(400, false));
        for (int i = 0; i < 3; i++)
            f.foreheadImages[i] = Image.createRGBImage(new int[] {0xff0000 >> (8 * i)}, 1, 1, false);
        Image shot = Image.createImage(176, 220);
        // Only the forehead is damaged (400); every other part is at 999.
        f.drawParts(shot.getGraphics(), 0, 0, 400, 999, 999, 999, 999, 999, 999);
        assertEquals(0xff0000, pixel(shot, Figure.offsets[0][4], Figure.offsets[0][5]));
    }

    /** A top-right frame hangs left of and below its anchor point. */
    @Test
    public void aTopRightFrameIsDrawnBelowItsAnchor() {
        Image sheet = Image.createRGBImage(new int[] {0xff0000, 0xff0000, 0xff0000, 0xff0000}, 2, 2, false);
        Image shot = Image.createImage(20, 20);
        // A 2 by 2 red frame anchored at 10,10 with TOP|RIGHT covers x 8..9 and y 10..11; a
        // mutable image starts white, so 9,9 above it stays white.
        GraphicsUtil.drawFrame(shot.getGraphics(), 10, 10, sheet, 0, 0, 2, 2, Graphics.TOP | Graphics.RIGHT);
        assertEquals(0xff0000, pixel(shot, 9, 11));
        assertEquals(0xffffff, pixel(shot, 9, 9));
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masks off the alpha byte so colours compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void thePartUnderTheAimInsideAndBesideTheFace() {
        for (int part = 0; part < AIM.length; part++)
            assertEquals(part, Game.partUnderAim(AIM[part][0], AIM[part][1]));
        // Beside the face the split is at x 61: 60 gives 0 and 61 gives 8.
        assertEquals(0, Game.partUnderAim(60, 20));
        assertEquals(8, Game.partUnderAim(61, 20));
    }

    @Test
    public void besideTheFaceTheFistIsDodgedAndTheElectricHasNoTarget() throws Exception {
        play(2);
        int size = game.figure.size;
        // The counter is preset to 100, so a value of 10 or less afterwards can only come from the
        // canvas setting it again.
        canvas.dodgeCount = 100;
        fireAt(0);
        waitForPlay();
        // Beside the face, strike returns the fist's forehead cost of 50, so the fist attacks and
        // spends a use but nothing is hit.
        assertEquals(999, game.weapons[0].usesLeft);
        assertEquals(size, game.figure.size);
        assertTrue("闪避 shows", canvas.dodgeCount <= 10);

        press(-4);
        assertEquals(1, game.weapon);
        int credits = game.chargeCanvas.credits;
        // The electric costs 0 both beside the face and on the forehead, so both give mode 2 with
        // no use or credit spent.
        for (int part : new int[] {8, 1}) {
            canvas.invalidCount = 100;
            fireAt(part);
            waitForPlay();
            assertTrue("无效目标 shows", canvas.invalidCount <= 10);
        }
        assertEquals(10, game.weapons[1].usesLeft);
        assertEquals(credits, game.chargeCanvas.credits);
        assertEquals(size, game.figure.size);
    }

    @Test
    public void weaponChoiceSkipsWeaponsWithNoUsesBothWays() throws Exception {
        // At level 3, weapons 0 to 2 have uses and the bomb has none, so right goes to 1, then 2,
        // then skips 3 to reach 0.
        play(3);
        int[] right = {1, 2, 0};
        for (int w : right) {
            press(-4);
            assertEquals(w, game.weapon);
        }
        // 52 is the 4 key (left): from 0 it skips the bomb to reach 2.
        press(52);
        assertEquals(2, game.weapon);
        // With the electric emptied, left from 2 skips to 0, and 54 (the 6 key, right) from 0
        // skips to 2.
        game.weapons[1].usesLeft = 0;
        press(-3);
        assertEquals(0, game.weapon);
        press(54);
        assertEquals(2, game.weapon);

        game.weapons[1].usesLeft = 1;
        press(-3);
        assertEquals(1, game.weapon);
        int size = game.figure.size;
        fireAt(5);
        // The nose cost of 200 comes off size; that was the electric's last use, so the next
        // aiming tick moves on to weapon 2.
        waitFor("the electric's last use to give way", () -> game.weapon == 2);
        assertEquals(size - 200, game.figure.size);
    }

    @Test
    public void aClearedLevelSinksTheFaceAndLoadsTheNextWithOneMoreWeapon() throws Exception {
        play(1);
        // Size 10 is under the forehead cost of 50, so one hit clears the level.
        game.figure.size = 10;
        fireAt(1);
        waitFor("the face to sink", () -> game.mode == 3);
        assertEquals(0, game.figure.size);
        waitFor("level 2 loading", () -> game.screen == 18);
        assertEquals(2, game.subScreen);
        waitFor("level 2 bars", () -> game.screen == 25 && game.mode == 4);
        assertEquals(5000, game.figure.level);
        assertEquals(5000, game.figure.size);
        assertEquals(0, game.figure.counter);
        waitFor("bars open", () -> game.shake > 10);
        waitFor("level 2 play", () -> game.mode == 0);
        // Level 2 offers only the first two weapons, with 1000 and 10 uses.
        assertArrayEquals(new int[] {1000, 10, 0, 0}, uses());
    }

    static int[] uses() {
        int[] uses = new int[4];
        for (int i = 0; i < 4; i++)
            uses[i] = game.weapons[i].usesLeft;
        return uses;
    }

    @Test
    public void afterLevelFourTheTimeIsRankedAndStoredThenThePassScreenLeadsToTheMenu() throws Exception {
        play(4);
        assertEquals(20000, game.figure.level);
        assertArrayEquals(new int[] {1000, 10, 16, 8}, uses());
        game.rankings[0] = 1000;
        game.rankings[1] = 5000;
        game.figure.size = 10;
        // timeLeft keeps adding while aiming, so the inserted time is 3000 or more; the preset
        // ranks of 1000 and 5000 put it in slot 1 and push 5000 to slot 2.
        game.timeLeft = 3000;
        fireAt(1);
        waitFor("the pass screen", () -> game.screen == 43);
        int[] r = game.rankings;
        assertEquals(1000, r[0]);
        assertTrue(r[1] >= 3000 && r[1] < 5000);
        assertEquals(5000, r[2]);
        assertEquals(10000000, r[4]);
        int[] stored = new int[5];
        // A fresh read from storage must match the ranking in memory.
        GameThread.loadScores(stored);
        assertArrayEquals(r, stored);
        waitFor("the pass picture", () -> canvas.passImage != null);
        assertNull(game.figure);
        waitFor("the main menu", () -> game.screen == 13);
        assertEquals(1, game.subScreen);
    }

    @Test
    public void pauseStopsTheClockAndLosingTheScreenPauses() throws Exception {
        game.subScreen = 1;
        game.screen = 47;
        waitFor("bars", () -> game.screen == 25 && game.mode == 4);
        // During the bars (mode 4), -7 does not pause.
        press(-7);
        assertEquals(25, game.screen);
        waitFor("play", () -> game.mode == 0);
        press(-7);
        assertEquals(44, game.screen);
        int time = game.timeLeft;
        // 200 ms spent paused add nothing to timeLeft.
        Thread.sleep(200);
        assertEquals(time, game.timeLeft);
        press(-7);
        assertEquals(25, game.screen);

        // The test expects that losing the display to another Displayable pauses play.
        MyMidlet.display.setCurrent(new Form("other"));
        waitFor("pause on hide", () -> game.screen == 44);
        MyMidlet.display.setCurrent(canvas);
        press(-7);
        assertEquals(25, game.screen);
    }

    @Test
    public void inGameMenuWrapsAndContinueReloadsTheGameImages() throws Exception {
        play(1);
        press(-6);
        waitFor("in-game menu", () -> game.screen == 14);
        // The in-game menu has released the game images, so bgImage is null.
        assertNull(canvas.bgImage);
        assertEquals(0, game.levelIndex);
        press(-1);
        assertEquals(5, game.levelIndex);
        press(-2);
        assertEquals(0, game.levelIndex);
        // Row 0 continues; screen 40 loads the game images and releases the menu's.
        press(-5);
        waitFor("play again", () -> game.screen == 25);
        assertNotNull(canvas.bgImage);
        assertNull(canvas.menuFrameImage);

        press(-6);
        waitFor("in-game menu", () -> game.screen == 14);
        // Row 4 of the in-game menu goes to the main menu, and the key handler sets that screen at
        // once.
        for (int i = 0; i < 4; i++)
            press(-2);
        press(-5);
        assertEquals(13, game.screen);
        assertNotEquals(25, game.screen);
    }
}
