/*
 * Draws every screen of the game on one full-screen canvas, choosing what to paint from
 * GameThread's state field, and sends each key press and release to GameThread. The painting code
 * reads game data that GameThread owns, such as mode, pose, aim position, weapons and stats. Some
 * paint paths also write state back, for example the floating-label timers and the wrapping of
 * pageIndex. Images are loaded and dropped in three groups (splash, menu, game), so the matching
 * load call must run before a state that draws that group is painted, because MIDP drawImage
 * throws NullPointerException on a null image. commandAction handles the name TextBox and the list
 * and form screens by setting mainClass.state and, in most branches, making this canvas current
 * again.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Acts as its own CommandListener, so commandAction must tell screens apart by comparing the
 * Displayable as well as the Command.
 */
public final class GameScreen extends FullCanvas
	implements CommandListener
{
	public GameThread mainClass;
	/**
	 * One animation counter per main-menu row, kept between 0 and cycleLength by drawMainMenu.
	 * Only row 0 starts at 16, so that row starts fully open and the other rows start closed.
	 */
	public int laneTimers[] = new int[6];
	public int counters[];
	/**
	 * Full length of a row's open/close animation. Counts up to cycleLength/2 (8) draw the closing
	 * image set and larger counts draw the opening set.
	 */
	public static int cycleLength = 16;
	/**
	 * Number of paints since the floating label started. It is drawn and advanced only while below
	 * 10, so a start value of 100 keeps it hidden until drawGameScene sets it back to 0.
	 */
	public int dodgeTimer;
	public int invalidTimer;
	/**
	 * Screen position saved when the floating label starts, so the label stays where the aim was
	 * even after the aim moves.
	 */
	public int dodgeX;
	public int dodgeY;
	/**
	 * Aim position copied in mode 2 and used for the second floating label, which is timed by
	 * invalidTimer.
	 */
	public int targetX;
	public int targetY;
	/**
	 * Sub-step of state 11. Stage 1 loads logoImage, so it must be painted before stages 2 and 3,
	 * which only draw that image.
	 */
	public int stage;
	public GameScreen(GameThread mainclass)
	{
		laneTimers[0] = 16;
		counters = new int[5];
		dodgeTimer = 100;
		invalidTimer = 100;
		dodgeX = 0;
		dodgeY = 0;
		targetX = 0;
		targetY = 0;
		stage = 1;
		nameprompt = "\u8BF7\u8F93\u5165\u59D3\u540D\uFF1A";
		playerName = "\u65E0\u540D";
		nameBox = null;
		listIndex = 0;
		optionIndex = 0;
		pageIndex = 0;
		mainClass = mainclass;
		// Cached from GameThread and used to swap between this canvas and the TextBox or list
		// screens.
		display = mainclass.display;
	}

	/**
	 * Paints the screen for the current state, then adds two overlays that do not depend on the
	 * switch: the credits line in state 25 and the exit image while exitCountdown is positive.
	 */
	public final void paint(Graphics g)
	{
		switch(mainClass.state)
		{
		case 43:
			drawLoading(g);
			break;

		case 46:
			// Paints nothing here. It builds a new TextBox and makes it current on every paint
			// while the state stays 46. commandAction leaves this state on OK.
			showNameInput();
			break;

		case 47:
			g.setColor(0);
			g.fillRect(0, 0, 128, 128);
			g.setClip(0, 0, 128, 160);
			setRgbColor(g, 255, 255, 255);
			g.drawString("\u8BFB\u53D6\u4E2D", 64, 55, 17);
			break;

		case 11:
			switch(stage)
			{
			case 1:
				g.setColor(0xffffff);
				g.fillRect(0, 0, 128, 128);
				// Stage 1 fills the 128x128 area white before drawing the logo, centred at (64,64)
				// with anchor 3 (HCENTER|VCENTER).
				logoImage = GraphicsUtil.loadImage(logoImage, "38site");
				g.drawImage(logoImage, 64, 64, 3);
				break;

			case 2:
				g.drawImage(logoImage, 64, 64, 3);
				break;

			case 3:
				g.drawImage(logoImage, 64, 64, 3);
				break;
			}
			break;

		case 12:
			splashImage = GraphicsUtil.loadImage(splashImage, "img_Splash128");
			g.drawImage(splashImage, 64, 64, 3);
			break;

		case 18:
			g.setClip(0, 0, 128, 128);
			setRgbColor(g, 0, 0, 0);
			g.fillRect(0, 0, 128, 128);
			g.setClip(0, 0, 128, 128);
			setRgbColor(g, 255, 255, 255);
			g.drawString("\u8BFB\u53D6\u4E2D", 64, 55, 17);
			break;

		case 13:
			drawMainMenu(g);
			break;

		case 14:
			drawDifficultyMenu(g);
			break;

		case 15:
			drawSoundMenu(g);
			break;

		case 17:
			drawAboutMenu(g);
			break;

		case 19:
			drawRankings(g);
			break;

		case 51:
			drawKeyHelp(g);
			break;

		case 50:
			drawIntro(g);
			break;

		case 25:
		case 44:
			// A drawing exception is printed and swallowed, so one bad frame does not escape
			// paint.
			try
			{
				drawGameScene(g, mainClass.mode, mainClass.hitCount, mainClass.pose, GameThread.weaponIndex, mainClass.weapons);
				// State 44 draws the same scene plus a black 46x25 box spanning x 41 to 87 with a
				// centred label.
				if(mainClass.state == 44)
				{
					setRgbColor(g, 0, 0, 0);
					g.fillRect(64 - 23, 40, 46, 25);
					setRgbColor(g, 0, 255, 0);
					g.drawString("\u6682 \u505C", 64, 44, 17);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
		}
		if(mainClass.state == 25)
		{
			g.setClip(0, 0, 128, 128);
			// Anchor 24 is TOP|RIGHT, so the text ends at the right edge x=128.
			g.drawString("\u9053\u5177" + mainClass.board.credits, 128, 20, 24);
		}
		// Once exitCountdown is set positive, each paint adds 1 and draws exitImage. Starting from
		// 1, the twentieth paint raises it to 21, which is above 20, so notifyDestroyed is called.
		if(exitCountdown > 0)
		{
			g.setClip(0, 0, 176, 220);
			g.drawImage(exitImage, 0, 0, 20);
			exitCountdown = exitCountdown <= 20 + 1 ? exitCountdown + 1 : 0;
			if(exitCountdown > 20)
				mainClass.midlet.notifyDestroyed();
		}
	}

	public final void showNotify()
	{
	}

	/**
	 * Only state 25 is changed. When the canvas is hidden it becomes 44, which paints the scene
	 * with the overlay box.
	 */
	public final void hideNotify()
	{
		if(mainClass.state == 25)
			mainClass.state = 44;
	}

	public final void keyPressed(int key)
	{
		mainClass.handleKey(key);
	}

	public final void keyReleased(int key)
	{
		mainClass.handleKeyRelease(key);
	}

	public final void unloadSplash()
	{
		// Clears the references so the garbage collector can reclaim the splash images.
		logoImage = null;
		splashImage = null;
	}

	public final void loadMenuImages()
	{
		menuBgImage = GraphicsUtil.loadImage(menuBgImage, "img_M_Bg");
		menuFrameImage = GraphicsUtil.loadImage(menuFrameImage, "img_M_Frame");
		menuBoardImage = GraphicsUtil.loadImage(menuBoardImage, "img_M_Board");
		menuFont1Image = GraphicsUtil.loadImage(menuFont1Image, "img_M_Font1");
		menuFont11Image = GraphicsUtil.loadImage(menuFont11Image, "img_M_Font11");
		// exitImage is loaded with the menu group but unloadMenuImages does not clear it, so the
		// exit overlay still works after the menu images are dropped.
		exitImage = GraphicsUtil.loadImage(exitImage, "exit");
	}

	public final void unloadMenuImages()
	{
		// Only menuBgImage is checked, as a marker that the whole group is loaded.
		if(menuBgImage != null)
		{
			menuBgImage = menuFrameImage = menuBoardImage = menuFont1Image = menuFont11Image = null;
		}
	}

	public final void loadGameImages()
	{
		bgImage = GraphicsUtil.loadImage(bgImage, "img_Bg");
		blastImage = GraphicsUtil.loadImage(blastImage, "img_Blast1");
		frame1Image = GraphicsUtil.loadImage(frame1Image, "img_Frame1");
		frame2Image = GraphicsUtil.loadImage(frame2Image, "img_Frame2");
		frame3Image = GraphicsUtil.loadImage(frame3Image, "img_Frame3");
		numberImage = GraphicsUtil.loadImage(numberImage, "img_Number");
		otherImage = GraphicsUtil.loadImage(otherImage, "img_Other");
		fistImage = GraphicsUtil.loadImage(fistImage, "img_Fist");
		forkImage = GraphicsUtil.loadImage(forkImage, "img_Fork");
		flapperImage = GraphicsUtil.loadImage(flapperImage, "img_Flapper");
		bombImage = GraphicsUtil.loadImage(bombImage, "img_Bomb");
		aimImage = GraphicsUtil.loadImage(aimImage, "img_Aim");
	}

	public final void unloadGameImages()
	{
		// passImage is not part of this group and keeps its reference.
		if(bgImage != null)
		{
			bgImage = frame1Image = frame2Image = frame3Image = numberImage = otherImage = fistImage = forkImage = flapperImage = bombImage = blastImage = aimImage = null;
		}
	}

	private void drawBackground(Graphics g)
	{
		g.drawImage(bgImage, 0, 0, 20);
		g.drawImage(frame2Image, 113, 17, 20);
		g.drawImage(frame3Image, 68, 0, 20);
	}

	private void drawFrame(Graphics g)
	{
		g.drawImage(frame1Image, 0, 104, 20);
	}

	private void drawSlotSelector(Graphics g, int slot)
	{
		setRgbColor(g, 249, 235, 8);
		// Slots are 27 px apart: slot 0 outlines x=6 and slot 3 outlines x=87, both 18x18 at
		// y=108.
		g.drawRect(6 + slot * 27, 108, 18, 18);
	}

	private void drawAim(Graphics g, int x, int y)
	{
		g.drawImage(aimImage, x, y, 3);
	}

	private void drawStatusIcons(Graphics g, Weapon weapons[])
	{
		// weapons needs at least 4 entries. An icon is shown only for entries whose count is
		// nonzero.
		if(weapons[0].usesLeft != 0)
			GraphicsUtil.drawFrame(g, 15, 117, otherImage, 0, 0, 17, 16, 3);
		if(weapons[1].usesLeft != 0)
			GraphicsUtil.drawFrame(g, 15 * 2 + 12, 117, otherImage, 17, 0, 15, 16, 3);
		if(weapons[2].usesLeft != 0)
			GraphicsUtil.drawFrame(g, 15 * 3 + 24, 117, otherImage, 32, 0, 9, 16, 3);
		if(weapons[3].usesLeft != 0)
			GraphicsUtil.drawFrame(g, 96, 117, otherImage, 41, 0, 13, 16, 3);
	}

	private void drawPlayerName(Graphics g)
	{
		GraphicsUtil.applyColor(g, 0x00ff00);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		drawOutlinedText(g, 0, 0, playerName);
	}

	/**
	 * Draws eight black copies offset by one pixel in every direction and then a white copy on
	 * top, which gives an outline. Anchor 0 acts as TOP|LEFT, and the graphics colour is left
	 * white.
	 */
	private static void drawOutlinedText(Graphics g, int x, int y, String text)
	{
		g.setColor(0);
		g.drawString(text, x + 1, y, 0);
		g.drawString(text, x - 1, y, 0);
		g.drawString(text, x, y + 1, 0);
		g.drawString(text, x, y - 1, 0);
		g.drawString(text, x + 1, y + 1, 0);
		g.drawString(text, x - 1, y - 1, 0);
		g.drawString(text, x + 1, y - 1, 0);
		g.drawString(text, x - 1, y + 1, 0);
		g.setColor(255, 255, 255);
		g.drawString(text, x, y, 0);
	}

	/**
	 * Draws the background, the name, the energy bar and the timer, then the layers for the given
	 * mode. hopDelay receives GameThread's hitCount, and any mode outside 0 to 4 draws only those
	 * shared layers.
	 */
	private void drawGameScene(Graphics g, int mode, int hopDelay, int pose, int slot, Weapon weapons[])
	{
		drawBackground(g);
		drawPlayerName(g);
		drawEnergyBar(g, mainClass.stats.level);
		drawTimer(g, mainClass.elapsed);
		switch(mode)
		{
		default:
			break;

		case 0:
			// The character is drawn still while its level is above half of maxLevel, and animated
			// once it falls to half or below.
			if(mainClass.stats.level > mainClass.stats.maxLevel / 2)
				mainClass.stats.drawNormal(g);
			else
				mainClass.stats.drawAnimated(g);
			// Poses 0, 2 and 4 put the held item at x=40, poses 1, 5 and 7 at x=60 with the
			// alternate sprites, and poses 3, 6 and 8 at x=80. hopDelay%4 lifts it 5 px per step:
			// for example hitCount 6 gives 6%4=2 and y=105. A negative hitCount gives a negative
			// remainder, which draws no item.
			switch(pose)
			{
			case 1:
			case 5:
			case 7:
				switch(hopDelay % 4)
				{
				default:
					break;

				case 0:
					drawItemIconAlt(g, slot, 60, 115);
					break;

				case 1:
					drawItemIconAlt(g, slot, 60, 110);
					break;

				case 2:
					drawItemIconAlt(g, slot, 60, 105);
					break;

				case 3:
					drawItemIconAlt(g, slot, 60, 100);
					break;
				}
				break;

			case 3:
			case 6:
			case 8:
				switch(hopDelay % 4)
				{
				default:
					break;

				case 0:
					drawItemIconRight(g, slot, 80, 115);
					break;

				case 1:
					drawItemIconRight(g, slot, 80, 110);
					break;

				case 2:
					drawItemIconRight(g, slot, 80, 105);
					break;

				case 3:
					drawItemIconRight(g, slot, 80, 100);
					break;
				}
				break;

			case 0:
			case 2:
			case 4:
				switch(hopDelay % 4)
				{
				default:
					break;

				case 0:
					drawItemIcon(g, slot, 40, 115);
					break;

				case 1:
					drawItemIcon(g, slot, 40, 110);
					break;

				case 2:
					drawItemIcon(g, slot, 40, 105);
					break;

				case 3:
					drawItemIcon(g, slot, 40, 100);
					break;
				}
				break;
			}
			drawFrame(g);
			drawStatusIcons(g, weapons);
			drawSlotSelector(g, slot);
			drawAim(g, mainClass.phase, mainClass.position);
			// The label rises 4 px per paint, from dodgeY down to dodgeY-36 over ten paints.
			if(dodgeTimer < 10)
			{
				setRgbColor(g, 32, 243, 27);
				g.drawString("\u95EA\u907F", dodgeX, dodgeY - dodgeTimer * 4, 0);
				dodgeTimer++;
			}
			if(invalidTimer < 10)
			{
				setRgbColor(g, 15, 42, 242);
				g.drawString("\u65E0\u6548\u76EE\u6807", targetX, targetY - invalidTimer * 4, 20);
				invalidTimer++;
			}
			break;

		// Draws two black curtains through clips. The left clip is 64-idleCount*4 wide from x=0,
		// and the right clip starts at 64+idleCount*4. For example idleCount 5 covers x 0 to 43
		// and x 84 to 127. At idleCount 16 both widths are 0.
		case 4:
			mainClass.stats.drawAtOffset(g, mainClass.stats.extra);
			drawFrame(g);
			drawStatusIcons(g, weapons);
			drawSlotSelector(g, slot);
			g.setClip(0, 0, (128 * 2) / 4 - mainClass.idleCount * 4, 128);
			setRgbColor(g, 0, 0, 0);
			g.fillRect(0, 0, (128 * 2) / 4, 128);
			g.setClip((128 * 2) / 4 + mainClass.idleCount * 4, 0, (128 * 2) / 4 - mainClass.idleCount * 4, 128);
			g.fillRect((128 * 2) / 4, 0, (128 * 2) / 4, 128);
			break;

		case 3:
			mainClass.stats.drawAtOffset(g, mainClass.stats.extra);
			drawFrame(g);
			drawStatusIcons(g, weapons);
			drawSlotSelector(g, slot);
			break;

		case 2:
			drawFrame(g);
			drawStatusIcons(g, weapons);
			drawSlotSelector(g, slot);
			mainClass.stats.drawNormal(g);
			// Saves the aim and resets invalidTimer on every mode-2 paint. The label is drawn only
			// in mode 0, so it starts rising on the first mode-0 paint after mode 2 ends.
			targetX = mainClass.phase;
			targetY = mainClass.position;
			invalidTimer = 0;
			break;

		case 1:
			// Poses 0 and 8 draw the action at the aim position and start the floating label
			// there. The other poses use fixed spots.
			switch(pose)
			{
			case 0:
				mainClass.stats.drawShiftedRight(g);
				drawLeftActions(g, slot, mainClass.phase, mainClass.position, weapons);
				dodgeTimer = 0;
				dodgeX = mainClass.phase;
				dodgeY = mainClass.position;
				break;

			case 1:
				mainClass.stats.drawRaised(g);
				drawCenterActions(g, slot, 61, 35, weapons);
				break;

			case 2:
				mainClass.stats.drawShiftedRight(g);
				drawLeftActions(g, slot, 50, 58, weapons);
				break;

			case 3:
				mainClass.stats.drawShifted(g);
				drawRightActions(g, slot, 72, 58, weapons);
				break;

			case 4:
				mainClass.stats.drawShiftedRight(g);
				drawLeftActions(g, slot, 46, 68, weapons);
				break;

			case 5:
				// With slot 3, drawRaised is skipped because drawCenterActions draws the character
				// itself for the bomb.
				if(slot != 3)
					mainClass.stats.drawRaised(g);
				drawCenterActions(g, slot, 61, 68, weapons);
				break;

			case 6:
				mainClass.stats.drawShifted(g);
				drawRightActions(g, slot, 76, 68, weapons);
				break;

			case 7:
				if(slot != 3)
					mainClass.stats.drawRaised(g);
				drawCenterActions(g, slot, 61, 80, weapons);
				break;

			case 8:
				mainClass.stats.drawShifted(g);
				drawRightActions(g, slot, mainClass.phase, mainClass.position, weapons);
				dodgeTimer = 0;
				dodgeX = mainClass.phase;
				dodgeY = mainClass.position;
				break;
			}
			drawFrame(g);
			drawStatusIcons(g, weapons);
			drawSlotSelector(g, slot);
			break;
		}
	}

	/**
	 * Crops the sprite of the selected slot (0 fist, 1 fork, 2 flapper, 3 bomb). Any other slot
	 * draws nothing. The Alt and Right variants differ only in the crops they take from the
	 * flapper sheet and, for Right, the fist sheet.
	 */
	private void drawItemIcon(Graphics g, int slot, int x, int y)
	{
		switch(slot)
		{
		case 2:
			GraphicsUtil.drawFrame(g, x, y, flapperImage, 17, 40, 46, 40, 3);
			break;

		case 3:
			GraphicsUtil.drawFrame(g, x, y, bombImage, 0, 0, 31, 30, 3);
			break;

		case 1:
			GraphicsUtil.drawFrame(g, x, y, forkImage, 0, 0, 19, 28, 3);
			break;

		case 0:
			GraphicsUtil.drawFrame(g, x, y, fistImage, 0, 0, 42, 40, 3);
			break;
		}
	}

	private void drawItemIconAlt(Graphics g, int slot, int x, int y)
	{
		switch(slot)
		{
		case 2:
			GraphicsUtil.drawFrame(g, x, y, flapperImage, 0, 57, 17, 57, 3);
			break;

		case 3:
			GraphicsUtil.drawFrame(g, x, y, bombImage, 0, 0, 31, 30, 3);
			break;

		case 1:
			GraphicsUtil.drawFrame(g, x, y, forkImage, 0, 0, 19, 28, 3);
			break;

		case 0:
			GraphicsUtil.drawFrame(g, x, y, fistImage, 0, 0, 42, 40, 3);
			break;
		}
	}

	private void drawItemIconRight(Graphics g, int slot, int x, int y)
	{
		switch(slot)
		{
		case 2:
			GraphicsUtil.drawFrame(g, x, y, flapperImage, 62, 40, 45, 44, 3);
			break;

		case 3:
			GraphicsUtil.drawFrame(g, x, y, bombImage, 0, 0, 31, 30, 3);
			break;

		case 1:
			GraphicsUtil.drawFrame(g, x, y, forkImage, 0, 0, 19, 28, 3);
			break;

		case 0:
			GraphicsUtil.drawFrame(g, x, y, fistImage, 42, 0, 42, 40, 3);
			break;
		}
	}

	/**
	 * Frames 0 to 3 draw the weapon's action sprite. For the bomb, frames 0 to 2 draw the bomb and
	 * frames 3 to 6 draw one 34x34 quarter of the blast sheet each: (0,0), (34,0), (0,34),
	 * (34,34). Other frame values draw nothing.
	 */
	private void drawLeftActions(Graphics g, int slot, int x, int y, Weapon weapons[])
	{
		switch(slot)
		{
		case 0:
			switch(weapons[0].frame)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				GraphicsUtil.drawFrame(g, x, y, fistImage, 0, 0, 42, 40, 3);
				break;
			}
			break;

		case 1:
			switch(weapons[1].frame)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				// flag 0 and flag 1 choose between two fork crops. Any other value draws no fork.
				switch(mainClass.flag)
				{
				case 0:
					GraphicsUtil.drawFrame(g, x, y, forkImage, 19, 0, 15, 17, 3);
					break;

				case 1:
					GraphicsUtil.drawFrame(g, x, y, forkImage, 11, 28, 27, 15, 3);
					break;
				}
				break;
			}
			break;

		case 2:
			switch(weapons[2].frame)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				// The flapper is drawn 5 px to the right of the given x.
				GraphicsUtil.drawFrame(g, x + 5, y, flapperImage, 17, 0, 46, 40, 3);
				break;
			}
			break;

		case 3:
			switch(weapons[3].frame)
			{
			case 0:
			case 1:
			case 2:
				GraphicsUtil.drawFrame(g, x, y, bombImage, 30, 0, 30, 25, 3);
				break;

			case 3:
				GraphicsUtil.drawFrame(g, x, y, blastImage, 0, 0, 34, 34, 3);
				break;

			case 4:
				GraphicsUtil.drawFrame(g, x, y, blastImage, 34, 0, 34, 34, 3);
				break;

			case 5:
				GraphicsUtil.drawFrame(g, x, y, blastImage, 0, 34, 34, 34, 3);
				break;

			case 6:
				GraphicsUtil.drawFrame(g, x, y, blastImage, 34, 34, 34, 34, 3);
				break;
			}
			break;
		}
	}

	/**
	 * Like drawLeftActions, but each case also redraws the character through stats. During the
	 * blast frames the character is drawn shifted and then shifted right as the frame advances.
	 */
	private void drawCenterActions(Graphics g, int slot, int x, int y, Weapon weapons[])
	{
		switch(slot)
		{
		case 0:
			switch(weapons[0].frame)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				mainClass.stats.drawRaised(g);
				GraphicsUtil.drawFrame(g, x, y, fistImage, 0, 0, 42, 40, 3);
				break;
			}
			break;

		case 1:
			switch(weapons[1].frame)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				mainClass.stats.drawRaised(g);
				switch(mainClass.flag)
				{
				case 0:
					GraphicsUtil.drawFrame(g, x, y - 8, forkImage, 19, 0, 15, 17, 3);
					break;

				case 1:
					GraphicsUtil.drawFrame(g, x, y - 8, forkImage, 11, 28, 27, 15, 3);
					break;
				}
				break;
			}
			break;

		case 2:
			switch(weapons[2].frame)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				mainClass.stats.drawRaised(g);
				GraphicsUtil.drawFrame(g, x + 5, y, flapperImage, 0, 0, 17, 57, 3);
				break;
			}
			break;

		case 3:
			switch(weapons[3].frame)
			{
			case 0:
			case 1:
			case 2:
				mainClass.stats.drawNormal(g);
				GraphicsUtil.drawFrame(g, x, y, bombImage, 30, 0, 30, 25, 3);
				break;

			case 3:
				mainClass.stats.drawShifted(g);
				GraphicsUtil.drawFrame(g, x, y, blastImage, 0, 0, 34, 34, 3);
				break;

			case 4:
				mainClass.stats.drawShifted(g);
				GraphicsUtil.drawFrame(g, x, y, blastImage, 34, 0, 34, 34, 3);
				break;

			case 5:
				mainClass.stats.drawShiftedRight(g);
				GraphicsUtil.drawFrame(g, x, y, blastImage, 0, 34, 34, 34, 3);
				break;

			case 6:
				mainClass.stats.drawShiftedRight(g);
				GraphicsUtil.drawFrame(g, x, y, blastImage, 34, 34, 34, 34, 3);
				break;
			}
			break;
		}
	}

	/**
	 * Same frame rules as drawLeftActions, but with the right-hand crops of the fist and flapper
	 * sheets.
	 */
	private void drawRightActions(Graphics g, int slot, int x, int y, Weapon weapons[])
	{
		switch(slot)
		{
		case 0:
			switch(weapons[0].frame)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				GraphicsUtil.drawFrame(g, x, y, fistImage, 42, 0, 42, 40, 3);
				break;
			}
			break;

		case 1:
			switch(weapons[1].frame)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				switch(mainClass.flag)
				{
				case 0:
					GraphicsUtil.drawFrame(g, x, y, forkImage, 19, 0, 15, 17, 3);
					break;

				case 1:
					GraphicsUtil.drawFrame(g, x, y, forkImage, 11, 28, 27, 15, 3);
					break;
				}
				break;
			}
			break;

		case 2:
			switch(weapons[2].frame)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				GraphicsUtil.drawFrame(g, x + 5, y, flapperImage, 62, 0, 45, 40, 3);
				break;
			}
			break;

		case 3:
			switch(weapons[3].frame)
			{
			case 0:
			case 1:
			case 2:
				GraphicsUtil.drawFrame(g, x, y, bombImage, 30, 0, 30, 25, 3);
				break;

			case 3:
				GraphicsUtil.drawFrame(g, x, y, blastImage, 0, 0, 34, 34, 3);
				break;

			case 4:
				GraphicsUtil.drawFrame(g, x, y, blastImage, 34, 0, 34, 34, 3);
				break;

			case 5:
				GraphicsUtil.drawFrame(g, x, y, blastImage, 0, 34, 34, 34, 3);
				break;

			case 6:
				GraphicsUtil.drawFrame(g, x, y, blastImage, 34, 34, 34, 34, 3);
				break;
			}
			break;
		}
	}

	private void drawEnergyBar(Graphics g, int energy)
	{
		// Draws energy/unit segments using integer division, each 5x2, stacked upward from y=90.
		// For example energy 45 with unit 10 gives 4 segments at y 90, 88, 86 and 84. A unit of 0
		// throws ArithmeticException.
		for(int i = 0; i < energy / mainClass.unit; i++)
			GraphicsUtil.drawFrame(g, 117, 30 + (30 - i) * 2, otherImage, 54, 0, 5, 2, 20);

	}

	/**
	 * Splits the milliseconds into h:mm:ss and draws each digit as a 7x7 cell at x=digit*7 on
	 * numberImage, with the separator cell at x=71. For example 754000 ms gives 0:12:34. Hours
	 * above 9 show only their last digit.
	 */
	private void drawTimer(Graphics g, int elapsedMs)
	{
		int seconds = elapsedMs / 1000 % 60;
		int minutes = elapsedMs / 60000 % 60;
		int hours = elapsedMs / 3600000;
		int secDigits[] = new int[2];
		int minDigits[] = new int[2];
		int idx = 1;
		// Digits are filled from the right and the loop stops at 0, so the untouched slots stay 0.
		// For example 5 seconds gives {0,5}, which is drawn as 05.
		for(int secVal = seconds; secVal > 0 && idx >= 0; secVal /= 10)
			secDigits[idx--] = secVal % 10;

		int minIdx = 1;
		for(int minVal = minutes; minVal > 0 && minIdx >= 0; minVal /= 10)
			minDigits[minIdx--] = minVal % 10;

		if(hours < 10)
			GraphicsUtil.drawFrame(g, 72, 6, numberImage, hours * 7, 0, 7, 7, 20);
		else
			GraphicsUtil.drawFrame(g, 72, 6, numberImage, hours % 10 * 7, 0, 7, 7, 20);
		GraphicsUtil.drawFrame(g, 72 + 8, 6, numberImage, 71, 0, 6, 7, 20);
		for(int i = 0; i < minDigits.length; i++)
			GraphicsUtil.drawFrame(g, 86 + 8 * i, 6, numberImage, minDigits[i] * 7, 0, 7, 7, 20);

		GraphicsUtil.drawFrame(g, 102, 6, numberImage, 71, 0, 6, 7, 20);
		for(int i = 0; i < secDigits.length; i++)
			GraphicsUtil.drawFrame(g, 108 + i * 8, 6, numberImage, secDigits[i] * 7, 0, 7, 7, 20);

	}

	private void drawMainMenu(Graphics g)
	{
		// Seven 20 px tiles cover 140 px, past the 128 px width.
		for(int i = 0; i < 7; i++)
			g.drawImage(menuBgImage, i * 20, 0, 20);

		GraphicsUtil.drawFrame(g, 0, 0, menuFrameImage, 0, 0, 20, 128, 20);
		GraphicsUtil.drawFrame(g, 108, 0, menuFrameImage, 21, 0, 20, 128, 20);
		// Visits the four rows other than menuIndex, because (menuIndex+j)%5 for j from 1 to 4
		// skips it. menuIndex must be 0 to 4. These rows count down toward 0.
		for(int j = 1; j < 5; j++)
		{
			int laneIdx = (mainClass.menuIndex + j) % 5;
			if(laneTimers[laneIdx] > 0)
				laneTimers[laneIdx]--;
			// Counts 0 to 8 give a clip height of (8-t)*2, which shrinks from 16 to 0, and draw
			// the board raised 16 px with menuFont11Image. Counts 9 to 16 give (t-8)*2, which
			// grows from 2 to 16, and draw menuFont1Image. For example t=4 clips 8 px starting at
			// 20*row+19.
			if(laneTimers[laneIdx] < cycleLength / 2 + 1)
			{
				g.setClip(20, 20 * laneIdx + 15 + 1 * laneTimers[laneIdx], 88, (8 - laneTimers[laneIdx]) * 2);
				g.drawImage(menuBoardImage, 20, 20 * laneIdx + 15 - 16, 20);
				g.drawImage(menuFont11Image, 34, 4 * laneIdx + 15 + 1 + (laneIdx != 0 ? -16 : 0), 20);
				g.setClip(0, 0, 128, 128);
			} else
			{
				g.setClip(20, 20 * laneIdx + 15 + 1 * (cycleLength - laneTimers[laneIdx]), 88, (laneTimers[laneIdx] - 8) * 2);
				g.drawImage(menuBoardImage, 20, 20 * laneIdx + 15, 20);
				g.drawImage(menuFont1Image, 34, 4 * laneIdx + 15 + (laneIdx != 0 ? -16 : 0), 20);
				g.setClip(0, 0, 128, 128);
			}
		}

		// The selected row counts up to cycleLength and is drawn after the others, so it ends
		// fully open on the menuFont1Image side.
		if(laneTimers[mainClass.menuIndex] < cycleLength)
			laneTimers[mainClass.menuIndex]++;
		if(laneTimers[mainClass.menuIndex] < cycleLength / 2 + 1)
		{
			g.setClip(20, 20 * mainClass.menuIndex + 15 + 1 * laneTimers[mainClass.menuIndex], 88, (8 - laneTimers[mainClass.menuIndex]) * 2);
			g.drawImage(menuBoardImage, 20, 20 * mainClass.menuIndex + 15 - 16, 20);
			g.drawImage(menuFont11Image, 34, 4 * mainClass.menuIndex + 15 + (mainClass.menuIndex != 0 ? -16 : 0), 20);
			g.setClip(0, 0, 128, 128);
		} else
		{
			g.setClip(20, 20 * mainClass.menuIndex + 15 + 1 * (cycleLength - laneTimers[mainClass.menuIndex]), 88, (laneTimers[mainClass.menuIndex] - 8) * 2);
			g.drawImage(menuBoardImage, 20, 20 * mainClass.menuIndex + 15, 20);
			g.drawImage(menuFont1Image, 34, 4 * mainClass.menuIndex + 15 + (mainClass.menuIndex != 0 ? -16 : 0), 20);
			g.setClip(0, 0, 128, 128);
		}
	}

	private void drawDifficultyMenu(Graphics g)
	{
		for(int i = 0; i < 7; i++)
			g.drawImage(menuBgImage, i * 20, 0, 20);

		// Draws four board strips at y 20, 40, 60 and 80, then each label. The selected label is
		// drawn again one pixel lower from menuFont11Image. A submenuIndex outside 0 to 3
		// highlights nothing.
		for(int j = 0; j < 4; j++)
			GraphicsUtil.drawFrame(g, 20, 20 + j * 20, menuBoardImage, 0, 16, 88, 16, 20);

		GraphicsUtil.drawFrame(g, 34, 21, menuFont1Image, 0, 96, 60, 13, 20);
		GraphicsUtil.drawFrame(g, 34, 40, menuFont1Image, 0, 109, 60, 13, 20);
		GraphicsUtil.drawFrame(g, 34, 61, menuFont1Image, 0, 32, 60, 16, 20);
		GraphicsUtil.drawFrame(g, 34, 80, menuFont1Image, 0, 80, 60, 16, 20);
		switch(mainClass.submenuIndex)
		{
		case 0:
			GraphicsUtil.drawFrame(g, 34, 22, menuFont11Image, 0, 96, 60, 13, 20);
			break;

		case 1:
			GraphicsUtil.drawFrame(g, 34, 41, menuFont11Image, 0, 109, 60, 13, 20);
			break;

		case 2:
			GraphicsUtil.drawFrame(g, 34, 62, menuFont11Image, 0, 32, 60, 16, 20);
			break;

		case 3:
			GraphicsUtil.drawFrame(g, 34, 81, menuFont11Image, 0, 80, 60, 16, 20);
			break;

		default:
			break;
		}
	}

	private void drawSoundMenu(Graphics g)
	{
		for(int i = 0; i < 7; i++)
			g.drawImage(menuBgImage, i * 20, 0, 20);

		setRgbColor(g, 255, 255, 255);
		g.drawString("\u58F0\u97F3:\u5F00", 44, 54, 0);
		g.drawString("\u58F0\u97F3:\u5173", 44, 74, 0);
		// The chosen line is drawn again, outlined, over its plain copy. Any choice other than 0
		// or 1 leaves both lines plain.
		switch(mainClass.choice)
		{
		case 0:
			drawOutlinedText(g, 44, 54, "\u58F0\u97F3:\u5F00");
			break;

		case 1:
			drawOutlinedText(g, 44, 74, "\u58F0\u97F3:\u5173");
			break;
		}
	}

	private void drawAboutMenu(Graphics g)
	{
		// With 7 lines, totalPages = (7-1)/6+1 = 2. The wrap works for any pageIndex of at least
		// -totalPages: -1 becomes 1, 2 becomes 0 and 5 becomes 1.
		int totalPages = (aboutLines.length - 1) / 6 + 1;
		if(pageIndex >= totalPages || pageIndex < 0)
			pageIndex = (pageIndex + totalPages) % totalPages;
		int page = pageIndex * 6;
		for(int i = 0; i < 7; i++)
			g.drawImage(menuBgImage, i * 20, 0, 20);

		setRgbColor(g, 255, 255, 255);
		for(int j = 0; j < 6; j++)
			if(page + j < aboutLines.length)
				g.drawString(aboutLines[page + j], 7, 15 + j * 15, 0);

	}

	private void drawKeyHelp(Graphics g)
	{
		for(int i = 0; i < 7; i++)
			g.drawImage(menuBgImage, i * 20, 0, 20);

		setRgbColor(g, 255, 255, 255);
		g.drawString("\u6309\u952E\u4FE1\u606F", 64, 5, 17);
		drawWrappedText(g, 0, "\u65B9\u5411\u952E\u5DE6\u53F3:\u9009\u62E9\u4E0D\u540C\u9053\u5177.\u65B9\u5411\u952E\u4E0A\u4E0B:\u8C03\u6574\u51C6\u661F\u4F4D\u7F6E.\u6570\u5B57\u952E5:\u4F7F\u7528\u9053\u5177\u51FB\u6253.ok\u952E\u786E\u5B9A,\u5DE6\u8F6F\u952E\u952E\u547C\u51FA\u83DC\u5355,\u53F3\u8F6F\u952E\u6682\u505C\u6E38\u620F", 5, 25, 120, 120, GraphicsUtil.plainFont);
		// Draws a small triangle with its apex at (59,120) below the text box.
		g.drawLine(59, 120, 64 - 9, 120 + 4);
		g.drawLine(59, 120, 64 - 1, 120 + 4);
		g.drawLine(64 - 1, 120 + 4, 64 - 9, 120 + 4);
	}

	private void drawIntro(Graphics g)
	{
		setRgbColor(g, 255, 255, 255);
		for(int i = 0; i < 7; i++)
			g.drawImage(menuBgImage, i * 20, 0, 20);

		g.drawString("\u6E38\u620F\u7B80\u4ECB", 64, 5, 17);
		drawWrappedText(g, 0, "\u5411\u5E73\u65F6\u6B3A\u8D1F\u4F60\u7684\u4EBA\u590D\u4EC7\u5427!\u770B\u51C6\u661F\u4F7F\u7528\u9053\u5177\u51FB\u6253\u4EBA\u7269,\u51C6\u661F\u8D85\u51FA\u8138\u90E8\u65F6\u4F1A\u95EA\u907F,\u6709\u4E9B\u9053\u5177\u7684\u4F7F\u7528\u90E8\u4F4D\u6709\u9650\u5236,\u53F3\u8FB9\u84DD\u6761\u4EE3\u8868\u4EBA\u7269\u7684\u8840", 5, 20, 120, 120, GraphicsUtil.plainFont);
		// Draws a small triangle with its apex at (66,124).
		g.drawLine(66, 124, 62, 120);
		g.drawLine(66, 124, 70, 120);
		g.drawLine(70, 120, 62, 120);
	}

	private void drawRankings(Graphics g)
	{
		setRgbColor(g, 255, 255, 255);
		for(int i = 0; i < 7; i++)
			g.drawImage(menuBgImage, i * 20, 0, 20);

		g.drawString("\u6392\u884C\u699C", 64, 10, 17);
		for(int i = 0; i < 5; i++)
		{
			g.drawString(Integer.toString(i + 1), 20, 30 + i * 15, 0);
			// The score 10000000 marks an empty slot, which gets a placeholder string instead of a
			// time. scores needs at least 5 entries.
			if(mainClass.scores[i] == 10000000)
				g.drawString("\u65E0", 80, 30 + i * 15, 0);
			else
				drawTime(g, 80, 30 + i * 15, mainClass.scores[i]);
		}

	}

	private void drawTime(Graphics g, int x, int y, int timeMs)
	{
		// Hours are dropped by the %60. For example 754000 ms gives "12'34''", and 65000 ms gives
		// "01'05''".
		int sec = timeMs / 1000 % 60;
		int min = timeMs / 60000 % 60;
		int minDigits[] = new int[2];
		int secDigits[] = new int[2];
		minDigits[0] = min % 10;
		minDigits[1] = min / 10;
		secDigits[0] = sec % 10;
		secDigits[1] = sec / 10;
		setRgbColor(g, 255, 255, 255);
		// The leading "" makes + join strings from the start. Without it the first two digits
		// would be added as ints.
		g.drawString("" + minDigits[1] + minDigits[0] + "'" + secDigits[1] + secDigits[0] + "''", x, y, 0);
	}

	private void showNameInput()
	{
		// The box holds at most 5 characters of any kind, so playerName must stay
		// within 5 characters or the TextBox constructor throws.
		nameBox = new TextBox(nameprompt, playerName, 5, TextField.ANY);
		// cancelCommand is shared by every screen below,
		// so dispatch compares the displayable as well as the command.
		okCommand = new Command("\u786E\u8BA4", Command.OK, 1);
		cancelCommand = new Command(" ", Command.BACK, 1);
		nameBox.addCommand(okCommand);
		nameBox.addCommand(cancelCommand);
		nameBox.setCommandListener(this);
		// Replaces the canvas on screen until commandAction sets it back.
		display.setCurrent(nameBox);
	}

	/**
	 * Each branch matches one screen and command pair. Any pair that does not match is ignored.
	 */
	public final void commandAction(Command c, Displayable d)
	{
		if(d == nameBox && c == okCommand)
		{
			// Saves the typed name, moves to state 47 and shows the canvas again. The repaint
			// draws state 47's text at once.
			playerName = nameBox.getString();
			mainClass.state = 47;
			display.setCurrent(this);
			repaint();
		} else
		if(d == mainMenu && c == List.SELECT_COMMAND)
		{
			listIndex = mainMenu.getSelectedIndex();
			// Only indices 0 and 1 are mapped, to states 50 and 51. Unlike the back branches, this
			// one leaves the current Displayable unchanged.
			switch(listIndex)
			{
			default:
				break;

			case 0:
				mainClass.state = 50;
				break;

			case 1:
				mainClass.state = 51;
				break;
			}
		} else
		if(d == mainMenu && c == cancelCommand)
		{
			// returnToMenu chooses state 13, which paints drawMainMenu, or state 14, which paints
			// drawDifficultyMenu.
			mainClass.state = mainClass.returnToMenu ? 13 : 14;
			display.setCurrent(this);
		} else
		if(d == infoForm && c == cancelCommand)
			mainClass.state = 45;
		else
		if(d == linksForm && c == cancelCommand)
			mainClass.state = 45;
		else
		if(d == backForm && c == cancelCommand)
		{
			mainClass.state = 13;
			display.setCurrent(this);
		} else
		if(d == soundList && c == List.SELECT_COMMAND)
		{
			optionIndex = soundList.getSelectedIndex();
			// An index other than 0 or 1 leaves soundOn unchanged but still leaves the list.
			switch(optionIndex)
			{
			default:
				break;

			case 0:
				mainClass.soundOn = true;
				break;

			case 1:
				mainClass.soundOn = false;
				break;
			}
			mainClass.state = mainClass.goToMain ? 13 : 14;
			display.setCurrent(this);
		} else
		if(d == soundList && c == cancelCommand)
		{
			mainClass.state = mainClass.goToMain ? 13 : 14;
			display.setCurrent(this);
		}
	}

	private static void setRgbColor(Graphics g, int r, int gc, int b)
	{
		g.setColor(r, gc, b);
	}

	private void drawLoading(Graphics g)
	{
		// For stateTicks 0 to 2, draws the loading text, drops the game images and stats and calls
		// System.gc. Ticks 3 to 69 draw passImage. From tick 70 on this method draws nothing.
		if(mainClass.stateTicks < 3)
		{
			setRgbColor(g, 0, 0, 0);
			g.fillRect(0, 0, 128, 128);
			setRgbColor(g, 90, 165, 250);
			g.drawString("\u8BFB\u53D6\u4E2D", 64, 64, 17);
			// Repeating this on the next ticks costs little, because unloadGameImages skips the
			// work once bgImage is null.
			unloadGameImages();
			mainClass.stats = null;
			System.gc();
			return;
		}
		if(mainClass.stateTicks >= 3 && mainClass.stateTicks < 70)
		{
			if(mainClass.stateTicks == 3)
				passImage = GraphicsUtil.loadImage(passImage, "img_Pass128");
			g.drawImage(passImage, 0, 0, 20);
		}
	}

	// Draws text wrapped to the given width, skipping firstLine lines; '#' forces a line break.
	private static void drawWrappedText(Graphics g, int firstLine, String text, int x, int y, int width, int height, Font font)
	{
		// Grows len one character at a time until the next character would reach width, or a '#'
		// is hit. It then draws that line and starts the next one. For example, with lineHeight 12
		// the step is 13, so a height of 120 draws at most 9 lines (13*9=117<120). Empty text
		// draws one empty line and returns.
		int len = 0;
		int start = 0;
		int line = 0;
		g.setFont(font);
		int lineHeight = font.getHeight();
		while(true)
		{
			// The length check comes first so that substring and charAt never index past the end.
			if(start + len + 1 <= text.length() && font.stringWidth(text.substring(start, len + 1 + start)) < width
					&& text.charAt(start + len) != '#')
			{
				len++;
				continue;
			}
			// A line is drawn only if it comes after the skipped lines and its bottom edge stays
			// inside height.
			if(line >= firstLine && (lineHeight + 1) * (line - firstLine + 1) < height)
				g.drawString(text.substring(start, len + start), x, (lineHeight + 1) * (line - firstLine) + y, 20);
			line++;
			// This height check also ends the loop when a single character is wider than width,
			// because len then stays 0 while line keeps rising.
			if((line - firstLine) * (lineHeight + 1) > height)
				return;
			// Steps past the '#' so that it never starts the next line. Two '#' in a row give an
			// empty line.
			if(start + len < text.length() && text.charAt(start + len) == '#')
				len++;
			start += len;
			len = 0;
			if(start >= text.length())
				return;
		}
	}

	public Image splashImage;
	public Image logoImage;
	public Image passImage;
	public Image bgImage;
	public Image frame1Image;
	public Image frame2Image;
	public Image frame3Image;
	public Image aimImage;
	public Image numberImage;
	public Image otherImage;
	public Image fistImage;
	public Image forkImage;
	public Image flapperImage;
	public Image bombImage;
	public Image blastImage;
	public Image menuBgImage;
	public Image menuFrameImage;
	public Image menuBoardImage;
	public Image menuFont1Image;
	public Image menuFont11Image;
	public Image exitImage;
	/**
	 * 0 means off. Any positive value makes paint run the exit overlay and countdown.
	 */
	public int exitCountdown;
	public String nameprompt;
	public String playerName;
	public Display display;
	public TextBox nameBox;
	public Command okCommand;
	public Command cancelCommand;
	public int listIndex;
	public int optionIndex;
	public List mainMenu;
	public List soundList;
	public Form infoForm;
	public Form linksForm;
	public Form backForm;
	/**
	 * Seven entries give two pages of six. drawAboutMenu recomputes the page count from this
	 * length.
	 */
	public static final String aboutLines[] = {
		"\u5173\u4E8E", "", "\u793A\u4F8B\u6E38\u620F\u516C\u53F8", "DEMOGAME\u51FA\u54C1", "\u66F4\u591A\u597D\u6E38\u620F\u8BF7\u767B\u9646", "www.demogame.example", ""
	};

	/**
	 * Changed from outside and folded into range by drawAboutMenu before use.
	 */
	public int pageIndex;

	static
	{
		String helpItems[] = {
			"\u6E38\u620F\u7B80\u4ECB", "\u6309\u952E\u4FE1\u606F"
		};
		String soundItems[] = {
			"\u58F0\u97F3 \u5F00", "\u58F0\u97F3 \u5173"
		};
	}

}
