/*
 * Drives the game from one thread: run paces a loop of 50 ms ticks, and each tick updateState acts
 * on the screen number, handing screen 25 to updateGame and its mode number. GameCanvas's key
 * events reach handleKeyPress and handleKeyRelease, which mostly just change the screen, mode,
 * weapon and aim fields for the next tick to act on. initLevel builds each level's weapons and
 * face from the static tables. swingAim and partUnderAim track the part under the aim, and fire
 * and strike turn a key press into damage.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * The controller that MyMidlet starts: a 50 ms frame loop that moves between the screens, plays
 * the levels and hands every key of GameCanvas to the screen it belongs to.
 */
public final class Game extends Thread 
{
	// Per weapon (fist, electric, flapper, bomb): its costs in the order of Weapon's cost fields,
	// its attack length and its uses in a level.
	private static final int[][] COSTS = {
		{  50, 100, 100,  75,  75,  75,  75 },
		{   0,   0,   0,   0, 200,   0, 100 },
		{ 150, 300, 300, 200, 300, 200, 150 },
		{   0,   0,   0,   0, 750,   0, 900 }};
	/**
	 * Frames of a mode-1 attack: one for the fist and flapper, three for the electric, six for the
	 * bomb.
	 */
	private static final int[] LENGTHS = { 1, 3, 1, 6 };
	private static final int[] USES = { 1000, 10, 16, 8 };
	/**
	 * Face health for levels 1 to 4, which initLevel reads as HEALTH[subScreen - 1].
	 */
	private static final int[] HEALTH = { 3000, 5000, 10000, 20000 };
	// The screens of the menus' rows as drawMainMenu and drawLevelSelect label them; 0 is exit.
	private static final int[] MAIN_ROWS = { 42, 50, 15, 19, 17, 0 };
	/**
	 * In the in-game menu, row 0 (40) resumes play and row 4 (13) leaves for the main menu.
	 */
	private static final int[] GAME_ROWS = { 40, 50, 15, 17, 13, 0 };

	public MyMidlet midlet;
	public Display display;
	public GameCanvas gameCanvas;
	public ChargeCanvas chargeCanvas;
	public NameForm nameForm;
	public Figure figure;
	public Weapon[] weapons = new Weapon[4];
	public String playerName;
	// 25 until MyMidlet starts the loop.
	public int state = 25;
	/**
	 * Both updateState and handleKeyPress switch on this: 11 and 12 are the splashes, 13 the main
	 * menu, 14 the in-game menu, 18 loading, 25 play and 44 pause.
	 */
	public int screen = 11;
	public int subScreen = 1;
	/**
	 * Play's step within screen 25: 0 aiming, 1 attacking, 2 the wait after a target that costs
	 * nothing, 3 the face sinking, 4 the bars opening.
	 */
	public int mode = 10;
	public int roundState = 0;
	public int headType = 0;
	public int weapon = 0;
	/**
	 * Start of the span that updateGame adds next; it is set again on resuming, so time spent
	 * paused or in the menu is skipped.
	 */
	public long startTime = 0;
	public long stateStart = 0;
	public int loadStep = 0;
	public int idleTicks = 0;
	public int waitTicks = 0;
	/**
	 * The aim is held 25 right of and 40 below its play-area point, so it starts at 50,50; every
	 * reader subtracts these offsets.
	 */
	public int targetX = 50 + 25;
	public int targetY = 50 + 40;
	public boolean rising = true;
	// 0: still, 1: up, 2: down
	public int direction = 0;
	public Random random = new Random();
	public int shake = 0;
	public int progressScale = 1;
	/**
	 * Milliseconds counted up in modes 0 to 2 across all four levels and zeroed only by a new
	 * game; the total is what gets ranked.
	 */
	public int timeLeft = 0;
	public int mainIndex = 0;
	public int levelIndex = 0;
	// true when help, sound or about was opened from the main menu, false from the in-game menu.
	public boolean returnToMenu = true;
	public int soundOn = 0;
	public int[] rankings = new int[5];
	public int chargeRequest = 0;

	public Game(MyMidlet midlet) 
	{
		this.midlet = midlet;
		this.display = MyMidlet.display;
		chargeCanvas = new ChargeCanvas(midlet, display);
		gameCanvas = new GameCanvas(this);
		display.setCurrent(gameCanvas);
		if(GameThread.hasSavedData())
			GameThread.loadScores(rankings);
		else
		{
			// Empty slots; false adds the five records that later saves overwrite.
			for(int i = 0; i < rankings.length; i++)
				rankings[i] = 10000000;
			GameThread.saveScores(rankings, false);
		}
		gameCanvas.loadMenuImages();
	}

	public final void run() 
	{
		stateStart = System.currentTimeMillis();
		while (true) 
		{
			long frameStart = System.currentTimeMillis();
			// While the ChargeCanvas shows, the game stands still and only that prompt is redrawn.
			if (ChargeCanvas.visible) 
				chargeCanvas.repaint();
			else
				updateState();
			// The sleep tops each tick up to 50 ms: 12 ms of work sleeps 38, and a tick over 50 ms
			// sleeps 0, so slow ticks stretch the game rather than skip.
			int frameTime = (int) (System.currentTimeMillis() - frameStart);
			try 
			{
				Thread.sleep(frameTime < 50 ? 50 - frameTime : 0);
			} 
			catch (InterruptedException ex) {}
		}
	}

	private void updateState() 
	{
		long now = System.currentTimeMillis();
		switch (screen)
		{
			case 11:
				// Splash stage 2 from 1 s, stage 3 from 2 s, the second splash after 3 s.
				if(now - stateStart >= 1000)
					gameCanvas.stage = now - stateStart >= 2000 ? 3 : 2;
				if(now - stateStart > 3000)
				{
					// Screen 12's three seconds count from here.
					stateStart = now;
					screen = 12;
				}
				break;

			case 12:
				if(now - stateStart > 3000)
					toMainMenu();
				break;

			case 18:
				// 21 frames of the loading screen, then the level opens.
				if(idleTicks < 20)
					idleTicks++;
				else
				{
					idleTicks = 0;
					// Weapons and figure are ready before mode 4 is set, so the first play tick
					// finds them.
					initLevel();
					gameCanvas.loadGameImages();
					mode = 4;
					screen = 25;
				}
				break;

			case 25:
				updateGame();
				return;

			case 40: // continue from the in-game menu
				startTime = now;
				gameCanvas.releaseMenuImages();
				gameCanvas.loadGameImages();
				screen = 25;
				break;

			case 41: // to the in-game menu
				gameCanvas.releaseGameImages();
				gameCanvas.loadMenuImages();
				screen = 14;
				break;

			case 42: // new game: head select
				// A new game starts at level 1 with the clock at 0, and the null figure makes
				// initLevel build the head chosen next.
				subScreen = 1;
				timeLeft = 0;
				figure = null;
				gameCanvas.releaseMenuImages();
				screen = 23;
				break;

			case 43:
				// The pass screen for 76 frames, then the main menu.
				if(++loadStep > 75)
				{
					loadStep = 0;
					gameCanvas.passImage = null;
					gameCanvas.loadMenuImages();
					screen = 13;
				}
				break;

			case 46:
				// NameForm only sets the name and the flag, so the canvas is brought back here.
				if(nameForm.confirmed)
				{
					gameCanvas.playerName = playerName;
					display.setCurrent(gameCanvas);
					screen = 47;
				}
				return;

			case 47:
				screen = 18;
				break;
		}
		gameCanvas.repaint();
		gameCanvas.serviceRepaints();
	}

	private void toMainMenu()
	{
		gameCanvas.releaseSplash();
		screen = 13;
	}

	private void initLevel() 
	{
		for(int i = 0; i < weapons.length; i++)
		{
			Weapon a = weapons[i] = new Weapon();
			int[] c = COSTS[i];
			a.browCost = c[0];
			a.leftEyeCost = c[1];
			a.rightEyeCost = c[2];
			a.noseCost = c[3];
			a.leftCheekCost = c[4];
			a.rightCheekCost = c[5];
			a.mouthCost = c[6];
			a.length = LENGTHS[i];
			// Level n offers the first n weapons.
			a.usesLeft = i < subScreen ? USES[i] : 0;
		}
		weapon = 0;
		// The figure lives on through levels 2 to 4 with only its health reset, so the head picked
		// at level 1 stays.
		if(figure == null)
			figure = gameCanvas.showFatHead ? (Figure) new FatFigure() : new ThinHeadFigure();
		figure.setLevel(HEALTH[subScreen - 1]);
		figure.counter = 0;
		// Health in 63 steps, for example 3000 / 63 = 47 at level 1.
		progressScale = figure.level / 63;
		gameCanvas.bgFrameA = DrawUtils.loadImage(gameCanvas.bgFrameA, "img_ElecBg_01");
		gameCanvas.bgFrameB = DrawUtils.loadImage(gameCanvas.bgFrameB, "img_ElecBg_02");
		gameCanvas.overlayImage = DrawUtils.loadImage(gameCanvas.overlayImage, "img_FlapperHead");
	}

	private void updateGame() 
	{
		// The bars and the sinking face are not timed; moving startTime up each tick adds every
		// millisecond only once.
		if(mode == 0 || mode == 1 || mode == 2)
		{
			long now = System.currentTimeMillis();
			timeLeft += (int) (now - startTime);
			startTime = now;
		}
		// The frame is drawn before this tick's mode step, so it shows what the last tick left.
		gameCanvas.repaint();
		gameCanvas.serviceRepaints();

		Weapon a = weapons[weapon];
		switch(mode) 
		{ 
			case 0:
				// A weapon whose last use has gone gives way to the next.
				if(a.usesLeft == 0)
					nextWeapon(1);
				swingAim();
				headType = partUnderAim(targetX - 25, targetY - 40);
				// Counts aiming ticks since the last weapon change, capped at 3.
				if(roundState < 3)
					roundState++;
				break;

			case 1:
				// One frame a tick; the damage lands on frame 1, the bomb's on frame 5.
				if(a.frame < a.length)
					a.frame++;
				else
				{
					a.frame = 0;
					mode = 0;
				}
				// With the fist (length 1), the first tick sets frame 1 and strikes and the second
				// resets. With the bomb (length 6), the strike comes on the fifth tick and the
				// reset on the seventh.
				if(a.frame == (weapon == 3 ? 5 : 1))
					strike(headType, 1);
				// Checked even on the resetting tick, so a killing blow goes straight to mode 3.
				if(figure.size == 0)
					mode = 3;
				break;

			case 2:
				// One extra frame before play goes on.
				if(waitTicks < 1)
				{
					waitTicks++;
					break;
				}
				waitTicks = 0;
				a.frame = 0;
				mode = 0;
				break;

			case 3:
				// The face sinks, then the next level loads; after level 4 the time is ranked.
				if(figure.counter < 50)
				{
					figure.counter++;
					break;
				}
				// Going back through loading, initLevel offers one more weapon and the next
				// health.
				if(subScreen < 4)
				{
					subScreen++;
					screen = 18;
				}
				else
				{
					GameThread.insertScore(rankings, timeLeft);
					GameThread.saveScores(rankings, true);
					subScreen = 1;
					screen = 43;
				}
				break;

			case 4:
				// The bars open, then play starts.
				if(shake < 22)
					shake++;
				else
				{
					// The clock starts only after 23 ticks of bars.
					startTime = System.currentTimeMillis();
					shake = 0;
					mode = 0;
				}
				break;
		}
	}

	/**
	 * The aim swings left and right by itself and drifts up and down at random; the up and down
	 * keys move it too. Each step that would leave the face's rows is dropped.
	 */
	private void swingAim()
	{
		if(rising) 
		{
			// Play-area x moves by 2 between the turns: from 50 it runs 52 ... 98, then back down
			// to 26.
			targetX += 2;
			if(targetX - 25 > 96)
				rising = false;
		}
		else 
		{
			targetX -= 2;
			if(targetX - 25 < 27)
				rising = true;
		}
		// nextInt() % 4 keeps its sign, so the drift is -3..3, or -5..1 with up held and -1..5
		// with down; play-area y stays within 11..94.
		int dy = random.nextInt() % 4 + (direction == 1 ? -2 : direction == 2 ? 2 : 0);
		if(targetY - 40 + dy > 10 && targetY - 40 + dy < 95)
			targetY += dy;
	}

	/**
	 * The part under x,y in play-area coordinates: 1 forehead, 2 and 3 the eyes, 4 left cheek, 5
	 * nose, 6 right cheek, 7 mouth; beside the face 0 on the left half and 8 on the right.
	 */
	static int partUnderAim(int x, int y)
	{
		// Boxes are tried in order and the first match wins, so a shared edge goes to the earlier
		// part: 54,60 is the left cheek, not the nose.
		if(50 < x && x < 73 && 26 < y && y <= 41)
			return 1;
		if(42 < x && x <= 59 && 44 < y && y <= 54)
			return 2;
		if(64 < x && x < 81 && 44 < y && y <= 54)
			return 3;
		if(36 < x && x <= 54 && 54 < y && y <= 70)
			return 4;
		if(54 < x && x <= 70 && 55 < y && y <= 68)
			return 5;
		if(70 < x && x < 88 && 54 < y && y <= 70)
			return 6;
		if(50 < x && x < 74 && 70 < y && y < 81)
			return 7;
		return x < 61 ? 0 : 8;
	}

	/**
	 * The weapon's cost for the part under pose; hit 1 also takes it from that part and from the
	 * face's size, each floored at 0. The costs keep GameThread's names: the left cheek (4) takes
	 * noseCost and the nose (5) leftCheekCost. Beside the face (0 and 8) the forehead's cost tells
	 * whether the weapon swings at all, and nothing is hit.
	 */
	private int strike(int pose, int hit)
	{
		Weapon a = weapons[weapon];
		Figure f = figure;
		int cost;
		switch(pose)
		{
			case 1: cost = a.browCost; f.forehead = Math.max(f.forehead - cost * hit, 0); break;
			case 2: cost = a.leftEyeCost; f.leftEye = Math.max(f.leftEye - cost * hit, 0); break;
			case 3: cost = a.rightEyeCost; f.rightEye = Math.max(f.rightEye - cost * hit, 0); break;
			case 4: cost = a.noseCost; f.leftCheek = Math.max(f.leftCheek - cost * hit, 0); break;
			case 5: cost = a.leftCheekCost; f.nose = Math.max(f.nose - cost * hit, 0); break;
			case 6: cost = a.rightCheekCost; f.rightCheek = Math.max(f.rightCheek - cost * hit, 0); break;
			case 7: cost = a.mouthCost; f.mouth = Math.max(f.mouth - cost * hit, 0); break;
			default: return a.browCost;
		}
		// Size loses the whole cost even when the part had less left: a forehead at 30 hit by the
		// fist's 50 ends at 0, and size drops by 50.
		f.size = Math.max(f.size - cost * hit, 0);
		return cost;
	}

	/**
	 * Fire in play: a weapon with no cost for the part under the aim gives 无效目标 (mode 2),
	 * otherwise an attack (mode 1) that uses one of the weapon's uses and, for any weapon but the
	 * fist, one item credit. With no credits left such a weapon opens the ChargeCanvas instead.
	 */
	private void fire()
	{
		// Credits are checked first, so a non-fist weapon with none opens the prompt even when
		// aimed where it costs nothing.
		if(weapon != 0 && chargeCanvas.credits == 0)
		{
			chargeRequest = 1;
			chargeCanvas.show();
			return;
		}
		if(strike(headType, 0) == 0)
		{
			mode = 2;
			return;
		}
		Weapon a = weapons[weapon];
		// A weapon can reach 0 uses after its attack ends and before the next aiming tick swaps it
		// out; fire then does nothing.
		if(a.usesLeft == 0)
			return;
		a.usesLeft--;
		mode = 1;
		if(weapon != 0)
			ChargeCanvas.updateCount(--chargeCanvas.credits);
	}

	// Steps to the next weapon in the direction step (1 or -1), skipping those with no uses left.
	private void nextWeapon(int step) 
	{
		// Adding 4 keeps the sum non-negative for step -1, so 0 goes to 3. The loop ends only
		// while some weapon has uses, and the fist starts each level with 1000.
		do
			weapon = (weapon + step + 4) % 4;
		while(weapons[weapon].usesLeft == 0);
	}

	// Opens a menu row's screen; help, sound and about go back to the menu that opened them.
	private void open(int next, boolean fromMainMenu)
	{
		returnToMenu = fromMainMenu;
		// The exit row leaves screen as it is and starts the canvas's exitTimer.
		if(next == 0)
			gameCanvas.exitTimer = 1;
		else
			screen = next;
		if(next == 13)
			mainIndex = 0;
	}

	private static boolean up(int keyCode)
	{
		return keyCode == -1 || keyCode == Canvas.KEY_NUM2;
	}

	private static boolean down(int keyCode)
	{
		return keyCode == -2 || keyCode == Canvas.KEY_NUM8;
	}

	private static boolean select(int keyCode)
	{
		return keyCode == -5 || keyCode == -6;
	}

	public final void handleKeyPress(int keyCode) 
	{
		switch(screen) 
		{	
			case 12:
				if(keyCode == -5)
					toMainMenu();
				break;

			case 13: // main menu
				if(up(keyCode) && mainIndex > 0)
					mainIndex--;
				else if(down(keyCode) && mainIndex < 5)
					mainIndex++;
				else if(select(keyCode))
					open(MAIN_ROWS[mainIndex], true);
				break;

			case 14: // in-game menu
				// Wraps both ways: adding 5 mod 6 moves one row up, so row 0 goes to 5.
				if(up(keyCode))
					levelIndex = (levelIndex + 5) % 6;
				else if(down(keyCode))
					levelIndex = (levelIndex + 1) % 6;
				else if(select(keyCode))
					open(GAME_ROWS[levelIndex], false);
				break;

			case 15: // sound
				if(up(keyCode))
					soundOn = 0;
				else if(down(keyCode))
					soundOn = 1;
				else if(select(keyCode))
					screen = returnToMenu ? 13 : 14;
				break;

			case 17: // about
			case 19: // ranking
				if(keyCode == -7)
					screen = returnToMenu ? 13 : 14;
				break;

			case 23: // head select
				// initLevel builds the figure from this flag.
				if(up(keyCode))
					gameCanvas.showFatHead = true;
				else if(down(keyCode))
					gameCanvas.showFatHead = false;
				else if(keyCode == -5)
				{
					nameForm = new NameForm(this, "\u8BF7\u8F93\u5165\u59D3\u540D\uFF1A");
					screen = 46;
					display.setCurrent(nameForm);
				}
				break;

			case 25: // play
				switch(keyCode) 
				{
					case -7:
						// No pause while the bars open, nor when the ChargeCanvas takes the screen.
						if(mode != 4 && !ChargeCanvas.visible)
							screen = 44;
						break;
					case -6:
						levelIndex = 0;
						screen = 41;
						break;
					case -5:
					case Canvas.KEY_NUM5:
						if(mode == 0)
							fire();
						break;
					case -4:
					case Canvas.KEY_NUM6:
					case -3:
					case Canvas.KEY_NUM4:
						if(mode == 0)
						{
							nextWeapon(keyCode == -4 || keyCode == Canvas.KEY_NUM6 ? 1 : -1);
							roundState = 0;
						}
						break;
					default:
						// The 2 and 8 keys land here because they have no case of their own;
						// direction holds until handleKeyRelease clears it.
						if(up(keyCode))
							direction = 1;
						else if(down(keyCode))
							direction = 2;
						break;
				}
				break;

			case 44: // pause
				if(keyCode == -7)
				{
					// Screen 44 has no updateState case, so while paused only the repaint runs;
					// resuming restarts the clock.
					startTime = System.currentTimeMillis();
					screen = 25;
				}
				break;

			case 50: // help: intro
			case 51: // help: keys
				if(keyCode == -7)
					screen = returnToMenu ? 13 : 14;
				else if(screen == 50 && down(keyCode))
					screen = 51;
				else if(screen == 51 && up(keyCode))
					screen = 50;
				break;
		}
	}

	public final void handleKeyRelease(int keyCode)
	{
		if(screen == 25 && (up(keyCode) || down(keyCode)))
			direction = 0;
	}
}
