/*
 * Draws every screen of a fixed 176x220 full-screen game and passes key events to the controller,
 * which owns all game state. paint switches on controller.screen and hands each screen to a
 * private drawing routine; the in-play scene is built by drawGameScene, which layers the figure,
 * weapon sprites, hit effects, the status panel and floating labels according to the controller's
 * mode, headType and weapon. Images are cached in fields through DrawUtils.loadImage and dropped
 * by the release methods followed by System.gc, so the loading screen frees the play images and
 * the in-play paint asks for them again before drawing. Frame counters kept on the canvas
 * (dodgeCount, invalidCount, exitTimer) carry short animations across successive paints.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps no game rules of its own: every screen, mode and position is read off controller, and the
 * canvas holds only image caches, the player name and a few counters that animate across paints.
 */
public final class GameCanvas extends Canvas {
    /**
     * Read on each paint for screen, subScreen, mode, figure, aim position and menu indexes; both
     * key callbacks hand their codes to it.
     */
    public Game controller;
    /**
     * Each image field is a cache: the loaders pass its current value and a resource name to
     * DrawUtils.loadImage and store the result back, and the release methods set groups of them to
     * null.
     */
    public Image siteImage;
    public Image splashImage;
    public Image logoImage;
    /**
     * Drawn over any screen while exitTimer is running; it is loaded with the menu set and
     * releaseMenuImages leaves it in place, so the exit overlay can still be shown after the menus
     * are dropped.
     */
    public Image exitImage;
    public Image bgImage;
    public Image backdropImage;
    public Image menuFrameImage;
    public Image menuBoardImage;
    public Image menuFontImage;
    public Image frameImage;
    public Image aimImage;
    public Image numberImage;
    public Image otherImage;
    public Image fistImage;
    public Image elecImage;
    public Image flapperImage;
    public Image bombImage;
    public Image blastImage;
    public Image passImage;
    /**
     * Source for the head crops in drawFaceOverlay; which column of it is used depends on headType
     * and showFatHead.
     */
    public Image overlayImage;
    public Image fatHeadImage;
    public Image thinHeadImage;
    public int[] slotFlags = new int[6];
    public int[] scores;
    /**
     * Frame count for the rising dodge label: mode 1 with head type 0 or 8 sets it to 0, and each
     * mode 0 paint draws the label and adds one while it is below 10, so the text climbs 4 pixels
     * per frame for ten frames.
     */
    public int dodgeCount;
    /**
     * Same scheme as dodgeCount for the invalid-target label, restarted by mode 2 and advanced by
     * mode 0.
     */
    public int invalidCount;
    /**
     * Aim position captured when the dodge label restarts, so the label stays where the hit
     * happened even if the aim moves afterwards.
     */
    public int lastTargetX;
    public int lastTargetY;
    /**
     * Aim position captured by mode 2 for the invalid-target label.
     */
    public int invalidX;
    public int invalidY;
    public String playerName;
    /**
     * Picks which head is outlined on the head-select screen and which crop drawFaceOverlay takes
     * from overlayImage.
     */
    public boolean showFatHead;
    /**
     * Alternate backgrounds for the electric weapon: even frames 0 and 2 draw bgFrameA, odd frames
     * 1 and 3 draw bgFrameB.
     */
    public Image bgFrameA;
    public Image bgFrameB;
    /**
     * Zero means idle; any positive value makes paint draw exitImage and count up. Starting from
     * 1, the twentieth paint raises it to 21 and notifyDestroyed is called.
     */
    public int exitTimer;
    /**
     * Chooses the variant of screen 11: stage 1 clears to white and loads the site image, while
     * stages 2 and 3 redraw that image over whatever is already on screen.
     */
    public int stage;
    
    /**
     * Both label counters start at 100, at least 10, so neither floating label shows until a hit
     * restarts it; full-screen mode is requested because every coordinate below assumes the whole
     * 176x220 display.
     */
    public GameCanvas(final Game controller) {
        this.slotFlags[0] = 16;
        this.scores = new int[5];
        this.dodgeCount = 100;
        this.invalidCount = 100;
        this.lastTargetX = 0;
        this.lastTargetY = 0;
        this.invalidX = 0;
        this.invalidY = 0;
        this.stage = 1;
        this.playerName = "无名";
        this.controller = controller;
        this.setFullScreenMode(true);
    }
    
    /**
     * Draws the screen selected by controller.screen; a screen with no case draws nothing in the
     * switch. The credits counter and the exit overlay are applied after the switch, on top of
     * whatever the screen drew.
     */
    public final void paint(final Graphics graphics) {
        switch (this.controller.screen) {
            case 23: {
                graphics.setColor(0);
                // Anchor values used with drawImage and drawString: 20 is TOP|LEFT, 17 is
                // TOP|HCENTER, 24 is TOP|RIGHT, 3 is HCENTER|VCENTER, and 0 on drawString acts as
                // TOP|LEFT.
                graphics.fillRect(0, 0, 176, 220);
                this.drawHeadSelect(graphics);
                break;
            }
            
            case 51: {
                this.drawKeyHelp(graphics);
                break;
            }
            
            case 11: {
                switch (this.stage) {
                    case 1: {
                        graphics.setColor(16777215);
                        graphics.fillRect(0, 0, 176, 220);
                        this.siteImage = DrawUtils.loadImage(this.siteImage, "38site");
                        // Centre-anchored at (88,110), the middle of the 176x220 screen.
                        graphics.drawImage(this.siteImage, 88, 110, 3);
                        break;
                    }
                    case 2: {
                        // Depends on stage 1 having loaded siteImage already; releaseSplash sets
                        // it back to null.
                        graphics.drawImage(this.siteImage, 88, 110, 3);
                        break;
                    }
                    case 3: {
                        graphics.drawImage(this.siteImage, 88, 110, 3);
                        break;
                    }
                }
                break;
            }
            
            case 12: {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 176, 220);
                this.splashImage = DrawUtils.loadImage(this.splashImage, "img_Splash176");
                graphics.drawImage(this.splashImage, 88, 110, 3);
                break;
            }
            
            case 47: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 220);
                break;
            }
            
            case 50: {
                this.drawIntro(graphics);
                break;
            }
            
            case 18: {
                setRgb(graphics, 0, 0, 0);
                graphics.fillRect(0, 0, 176, 220);
                setRgb(graphics, 255, 255, 255);
                // subScreen 1 to 4 picks the stage label; only subScreen 1 also shows the loading
                // line above it, and other values leave just the black screen.
                switch (this.controller.subScreen) {
                    case 1: {
                        graphics.drawString("读取中......", 88, 75, 17);
                        graphics.drawString("第一关", 88, 100, 17);
                        break;
                    }
                    case 2: {
                        graphics.drawString("第二关", 88, 100, 17);
                        break;
                    }
                    case 3: {
                        graphics.drawString("第三关", 88, 100, 17);
                        break;
                    }
                    case 4: {
                        graphics.drawString("第四关", 88, 100, 17);
                        break;
                    }
                }
                break;
            }
            
            case 19: {
                this.drawRanking(graphics);
                break;
            }
            
            case 44:
            case 25: {
                // An exception from loading or drawing is printed and swallowed, so paint returns
                // with the frame only partly drawn instead of throwing.
                try {
                    // Runs on every in-play paint, so images dropped by the loading screen's
                    // releaseGameImages are fetched again before the scene needs them.
                    this.loadGameImages();
                    // The scene is drawn from the controller's current mode, roundState, headType,
                    // weapon and weapons.
                    this.drawGameScene(graphics, this.controller.mode, this.controller.roundState, this.controller.headType, this.controller.weapon, this.controller.weapons);
                    // Screen 44 is the paused variant: the same scene with a black box and a
                    // centred label over the middle of the play area.
                    if (this.controller.screen == 44) {
                        setRgb(graphics, 0, 0, 0);
                        graphics.fillRect(65, 86, 46, 25);
                        setRgb(graphics, 255, 255, 255);
                        graphics.drawString("暂 停", 88, 90, 17);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            
            case 14: {
                this.drawLevelSelect(graphics);
                break;
            }
            
            case 17: {
                this.drawCredits(graphics);
                break;
            }
            
            case 13: {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 176, 220);
                this.drawMainMenu(graphics);
                break;
            }
            
            case 43: {
                this.drawLoadProgress(graphics);
                break;
            }
            
            case 15: {
                this.drawSoundMenu(graphics);
                break;
            }
        }
        // Only the running screen 25 shows the credits counter, right-aligned at the top edge; the
        // paused screen 44 does not.
        if (this.controller.screen == 25) {
            // The clip is reset first because drawGameScene and its helpers change it while
            // drawing.
            graphics.setClip(0, 0, 176, 220);
            graphics.drawString("道具" + this.controller.chargeCanvas.credits, 176, 0, 24);
        }
        if (this.exitTimer > 0) {
            graphics.setClip(0, 0, 176, 220);
            graphics.drawImage(this.exitImage, 0, 0, 20);
            // Any value above 21 falls back to 0; otherwise the counter goes up by one per paint.
            this.exitTimer = this.exitTimer > 21 ? 0 : this.exitTimer + 1;
            if (this.exitTimer > 20) {
                this.controller.midlet.notifyDestroyed();
            }
        }
    }
    
    /**
     * When the canvas comes back into view during modes 0, 1 or 2, the controller's startTime is
     * set to the current clock.
     */
    public final void showNotify() {
        if (this.controller.mode == 0 || this.controller.mode == 1 || this.controller.mode == 2) {
            this.controller.startTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Steps through loading by controller.loadStep: below 3 it frees the play images and the
     * figure, from 3 to 69 it shows the pass image, and from 70 on it loads the menu images. The
     * pass image is only loaded when loadStep is exactly 3, so steps 4 to 69 redraw the copy
     * cached then.
     */
    private void drawLoadProgress(final Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 176, 220);
        setRgb(graphics, 90, 165, 250);
        if (this.controller.loadStep < 3) {
            graphics.drawString("读取中", 68, 80, 20);
            // Play images and the figure are released and System.gc is asked to run before
            // anything new is loaded, to free memory first.
            this.releaseGameImages();
            this.controller.figure = null;
            System.gc();
        }
        else if (this.controller.loadStep >= 3 && this.controller.loadStep < 70) {
            if (this.controller.loadStep == 3) {
                this.passImage = DrawUtils.loadImage(this.passImage, "img_Pass176");
            }
            graphics.drawImage(this.passImage, 0, 20, 20);
        }
        else {
            // Called again on every paint at 70 and above; each call also runs System.gc inside
            // loadMenuImages.
            this.loadMenuImages();
        }
    }
    
    /**
     * Leaving the running screen sends key code -7 through keyPressed, so the controller reacts as
     * if that key had been pressed.
     */
    public final void hideNotify() {
        if (this.controller.screen == 25) {
            this.keyPressed(-7);
        }
    }
    
    /**
     * Exceptions thrown by the controller's handler are printed and swallowed, so a failing key
     * press does not leave this callback.
     */
    public final void keyPressed(final int keyCode) {
        try {
            this.controller.handleKeyPress(keyCode);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Unlike keyPressed, exceptions from the release handler are not caught here.
     */
    public final void keyReleased(final int keyCode) {
        this.controller.handleKeyRelease(keyCode);
    }
    
    public final void releaseSplash() {
        this.siteImage = this.splashImage = null;
    }
    
    public final void loadMenuImages() {
        // System.gc runs before the menu images are loaded so memory freed by earlier releases can
        // be reclaimed first.
        System.gc();
        this.menuFrameImage = DrawUtils.loadImage(this.menuFrameImage, "img_M_Frame");
        this.menuBoardImage = DrawUtils.loadImage(this.menuBoardImage, "img_M_Board");
        this.menuFontImage = DrawUtils.loadImage(this.menuFontImage, "img_M_Font1");
        this.logoImage = DrawUtils.loadImage(this.logoImage, "img_Logo");
        this.exitImage = DrawUtils.loadImage(this.exitImage, "exit");
    }
    
    /**
     * exitImage is kept, so the exit overlay can still be drawn after the menus are gone.
     */
    public final void releaseMenuImages() {
        this.menuFrameImage = null;
        this.menuBoardImage = null;
        this.menuFontImage = null;
        this.logoImage = null;
        System.gc();
    }
    
    /**
     * The same eleven images that releaseGameImages sets to null.
     */
    public final void loadGameImages() {
        this.bgImage = DrawUtils.loadImage(this.bgImage, "img_Bg");
        this.backdropImage = DrawUtils.loadImage(this.backdropImage, "img_Bg0");
        this.blastImage = DrawUtils.loadImage(this.blastImage, "img_Blast1");
        this.frameImage = DrawUtils.loadImage(this.frameImage, "img_Frame");
        this.numberImage = DrawUtils.loadImage(this.numberImage, "img_Number");
        this.otherImage = DrawUtils.loadImage(this.otherImage, "img_Other");
        this.fistImage = DrawUtils.loadImage(this.fistImage, "img_Fist");
        this.elecImage = DrawUtils.loadImage(this.elecImage, "img_Elec");
        this.flapperImage = DrawUtils.loadImage(this.flapperImage, "img_Flapper");
        this.bombImage = DrawUtils.loadImage(this.bombImage, "img_Bomb");
        this.aimImage = DrawUtils.loadImage(this.aimImage, "img_Aim");
    }
    
    public final void releaseGameImages() {
        this.bgImage = this.backdropImage = this.frameImage = this.numberImage = this.otherImage = this.fistImage = this.elecImage = this.flapperImage = this.bombImage = this.blastImage = this.aimImage = null;
        System.gc();
    }
    
    /**
     * Backdrop fills the screen from (0,0); the play area's origin is (25,40), the offset added to
     * most in-play coordinates below.
     */
    private void drawBackground(final Graphics graphics) {
        graphics.drawImage(this.backdropImage, 0, 0, 20);
        graphics.drawImage(this.bgImage, 0 + 25, 0 + 40, 20);
    }
    
    /**
     * The frame is a 128x128 crop at the play origin; health comes from figure.size and the clock
     * from controller.timeLeft.
     */
    private void drawPlayerPanel(final Graphics graphics) {
        DrawUtils.drawImageClipped(graphics, 0 + 25, 0 + 40, this.frameImage, 0, 0, 128, 128, 20);
        this.drawHealthBar(graphics, this.controller.figure.size);
        this.drawTimer(graphics, this.controller.timeLeft);
    }
    
    /**
     * An 18x18 outline at x = 31 + 27 * slot and y 148; slot 2, for example, gives x 85, so the
     * square surrounds the icon centred at 94.
     */
    private void drawSelection(final Graphics graphics, final int slot) {
        setRgb(graphics, 249, 235, 8);
        graphics.drawRect(6 + slot * 27 + 25, 148, 18, 18);
    }
    
    /**
     * Centre-anchored, so the aim image is centred on (x, y) rather than hanging from it.
     */
    private void drawAim(final Graphics graphics, final int x, final int y) {
        graphics.drawImage(this.aimImage, x, y, 3);
    }
    
    /**
     * weapons must hold at least four entries, one for each weapon slot. The icon centres 40, 67,
     * 94 and 121 line up with drawSelection.
     */
    private void drawStatusIcons(final Graphics graphics, final Weapon[] weapons) {
        // Icons sit side by side in otherImage at source x 0, 17, 34 and 51, and each is drawn
        // centred at y 157 only while that weapon's usesLeft is not zero.
        if (weapons[0].usesLeft != 0) {
            DrawUtils.drawImageClipped(graphics, 0 + 40, 145 + 12, this.otherImage, 0, 0, 17, 16, 3);
        }
        if (weapons[1].usesLeft != 0) {
            DrawUtils.drawImageClipped(graphics, 0 + 67, 145 + 12, this.otherImage, 17, 0, 15, 16, 3);
        }
        if (weapons[2].usesLeft != 0) {
            DrawUtils.drawImageClipped(graphics, 0 + 94, 145 + 12, this.otherImage, 34, 0, 16, 16, 3);
        }
        if (weapons[3].usesLeft != 0) {
            DrawUtils.drawImageClipped(graphics, 0 + 121, 145 + 12, this.otherImage, 51, 0, 16, 16, 3);
        }
    }
    
    /**
     * Uses the small system font and draws at the play origin (25,40) through drawOutlinedText,
     * which sets its own colours.
     */
    private void drawPlayerName(final Graphics graphics) {
        DrawUtils.applyColor(graphics, 65280);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        drawOutlinedText(graphics, 0 + 25, 0 + 40, this.playerName);
    }
    
    // Draws white text with a one-pixel black outline
    private static void drawOutlinedText(final Graphics graphics, final int x, final int y, final String text) {
        // The eight black copies cover the neighbouring pixels on every side; the white copy must
        // be drawn last so it ends up on top.
        graphics.setColor(0);
        graphics.drawString(text, x + 1, y, 0);
        graphics.drawString(text, x - 1, y, 0);
        graphics.drawString(text, x, y + 1, 0);
        graphics.drawString(text, x, y - 1, 0);
        graphics.drawString(text, x + 1, y + 1, 0);
        graphics.drawString(text, x - 1, y - 1, 0);
        graphics.drawString(text, x + 1, y - 1, 0);
        graphics.drawString(text, x - 1, y + 1, 0);
        graphics.setColor(255, 255, 255);
        graphics.drawString(text, x, y, 0);
    }
    
    /**
     * Composes the in-play frame from controller state: mode 0 shows the idle figure with the
     * bobbing weapon and aim, mode 1 a hit, mode 2 an invalid target, and modes 3 and 4 the
     * lowered face, with mode 4 adding closing black bars. headType groups set where the weapon is
     * held: 0, 2, 4 in the centre, 1, 5, 7 at left, 3, 6, 8 at right.
     */
    private void drawGameScene(final Graphics graphics, final int mode, final int roundState, final int headType, final int weapon, final Weapon[] weapons) {
        this.drawBackground(graphics);
        this.drawPlayerName(graphics);
        switch (mode) {
            case 0: {
                // The figure shows its face while size is above half of level and a different
                // frame once it drops to half or below; with level 100, size 50 already switches.
                if (this.controller.figure.size > this.controller.figure.level / 2) {
                    this.controller.figure.drawFace(graphics);
                }
                else {
                    this.controller.figure.paintFrame(graphics);
                }
                switch (headType) {
                    case 4:
                    case 2:
                    case 0: {
                        // roundState % 4 moves the weapon up 5 pixels per step, giving y 115, 110,
                        // 105 and 100.
                        switch (roundState % 4) {
                            case 0: {
                                this.drawWeaponCenter(graphics, weapon, 40, 115);
                                break;
                            }
                            case 1: {
                                this.drawWeaponCenter(graphics, weapon, 40, 110);
                                break;
                            }
                            case 2: {
                                this.drawWeaponCenter(graphics, weapon, 40, 105);
                                break;
                            }
                            case 3: {
                                this.drawWeaponCenter(graphics, weapon, 40, 100);
                                break;
                            }
                        }
                        break;
                    }
                    case 1:
                    case 5:
                    case 7: {
                        switch (roundState % 4) {
                            case 0: {
                                this.drawWeaponLeft(graphics, weapon, 60, 115);
                                break;
                            }
                            case 1: {
                                this.drawWeaponLeft(graphics, weapon, 60, 110);
                                break;
                            }
                            case 2: {
                                this.drawWeaponLeft(graphics, weapon, 60, 105);
                                break;
                            }
                            case 3: {
                                this.drawWeaponLeft(graphics, weapon, 60, 100);
                                break;
                            }
                        }
                        break;
                    }
                    case 3:
                    case 6:
                    case 8: {
                        switch (roundState % 4) {
                            case 0: {
                                this.drawWeaponRight(graphics, weapon, 80, 115);
                                break;
                            }
                            case 1: {
                                this.drawWeaponRight(graphics, weapon, 80, 110);
                                break;
                            }
                            case 2: {
                                this.drawWeaponRight(graphics, weapon, 80, 105);
                                break;
                            }
                            case 3: {
                                this.drawWeaponRight(graphics, weapon, 80, 100);
                                break;
                            }
                        }
                        break;
                    }
                }
                this.drawPlayerPanel(graphics);
                this.drawStatusIcons(graphics, weapons);
                this.drawSelection(graphics, weapon);
                this.drawAim(graphics, this.controller.targetX, this.controller.targetY);
                // These labels only advance in mode 0, so a label started by a hit or invalid
                // target finishes its rise over the following idle frames.
                if (this.dodgeCount < 10) {
                    setRgb(graphics, 32, 243, 27);
                    graphics.drawString("闪避", this.lastTargetX, this.lastTargetY - this.dodgeCount * 4, 0);
                    ++this.dodgeCount;
                }
                if (this.invalidCount < 10) {
                    setRgb(graphics, 15, 42, 242);
                    graphics.drawString("无效目标", this.invalidX, this.invalidY - this.invalidCount * 4, 20);
                    ++this.invalidCount;
                    break;
                }
                break;
            }
            case 1: {
                // Each head type pairs a facing with an effects routine: front types 0, 2, 4 use
                // drawFaceRight and drawFrontEffects, back types 1, 5, 7 drawFaceUp and
                // drawBackEffects, and side types 3, 6, 8 drawFaceLeft and drawSideEffects.
                switch (headType) {
                    case 0: {
                        this.controller.figure.drawFaceRight(graphics);
                        this.drawFrontEffects(graphics, weapon, this.controller.targetX, this.controller.targetY, weapons);
                        // Only head types 0 and 8 restart the dodge label, at the aim position of
                        // this frame.
                        this.dodgeCount = 0;
                        this.lastTargetX = this.controller.targetX;
                        this.lastTargetY = this.controller.targetY;
                        break;
                    }
                    case 2: {
                        this.controller.figure.drawFaceRight(graphics);
                        this.drawFrontEffects(graphics, weapon, this.controller.targetX, this.controller.targetY, weapons);
                        break;
                    }
                    case 4: {
                        this.controller.figure.drawFaceRight(graphics);
                        this.drawFrontEffects(graphics, weapon, this.controller.targetX, this.controller.targetY, weapons);
                        break;
                    }
                    case 1: {
                        // For the bomb, weapon 3, the face is left out here because
                        // drawBackEffects draws a face chosen by the bomb's frame instead.
                        if (weapon != 3) {
                            this.controller.figure.drawFaceUp(graphics);
                        }
                        this.drawBackEffects(graphics, weapon, this.controller.targetX, this.controller.targetY, weapons);
                        break;
                    }
                    case 5: {
                        if (weapon != 3) {
                            this.controller.figure.drawFaceUp(graphics);
                        }
                        this.drawBackEffects(graphics, weapon, this.controller.targetX, this.controller.targetY, weapons);
                        break;
                    }
                    case 7: {
                        if (weapon != 3) {
                            this.controller.figure.drawFaceUp(graphics);
                        }
                        this.drawBackEffects(graphics, weapon, this.controller.targetX, this.controller.targetY, weapons);
                        break;
                    }
                    case 3: {
                        this.controller.figure.drawFaceLeft(graphics);
                        this.drawSideEffects(graphics, weapon, this.controller.targetX, this.controller.targetY, weapons);
                        break;
                    }
                    case 6: {
                        this.controller.figure.drawFaceLeft(graphics);
                        this.drawSideEffects(graphics, weapon, this.controller.targetX, this.controller.targetY, weapons);
                        break;
                    }
                    case 8: {
                        this.controller.figure.drawFaceLeft(graphics);
                        this.drawSideEffects(graphics, weapon, this.controller.targetX, this.controller.targetY, weapons);
                        this.dodgeCount = 0;
                        this.lastTargetX = this.controller.targetX;
                        this.lastTargetY = this.controller.targetY;
                        break;
                    }
                }
                this.drawPlayerPanel(graphics);
                this.drawStatusIcons(graphics, weapons);
                this.drawSelection(graphics, weapon);
                break;
            }
            case 2: {
                // Unlike the other modes, the panel is drawn before the face here, so the figure
                // lies above the frame.
                this.drawPlayerPanel(graphics);
                this.drawStatusIcons(graphics, weapons);
                this.drawSelection(graphics, weapon);
                this.controller.figure.drawFace(graphics);
                // Captures the aim and restarts the invalid-target label, which mode 0 then
                // animates.
                this.invalidX = this.controller.targetX;
                this.invalidY = this.controller.targetY;
                this.invalidCount = 0;
                break;
            }
            case 3: {
                // figure.counter is passed through to choose how the lowered face is drawn.
                this.controller.figure.drawFaceLowered(graphics, this.controller.figure.counter);
                this.drawPlayerPanel(graphics);
                this.drawStatusIcons(graphics, weapons);
                this.drawSelection(graphics, weapon);
                break;
            }
            case 4: {
                this.controller.figure.drawFaceLowered(graphics, this.controller.figure.counter);
                this.drawPlayerPanel(graphics);
                this.drawStatusIcons(graphics, weapons);
                this.drawSelection(graphics, weapon);
                graphics.setClip(0, 0, 176, 220);
                setRgb(graphics, 0, 0, 0);
                // Two black bars close in from the sides as shake falls: each is 88 - 4 * shake
                // wide, so shake 5 gives bars 68 pixels wide and leaves a 40-pixel gap from x 68
                // to 108.
                graphics.fillRect(0, 0, 88 - this.controller.shake * 4, 220);
                graphics.fillRect(88 + this.controller.shake * 4, 0, 88 - this.controller.shake * 4, 220);
                break;
            }
        }
        // With the clip reset to the full screen, the backdrop is drawn again above the figure,
        // weapons and panel; only pixels it leaves transparent let the scene below show.
        graphics.setClip(0, 0, 176, 220);
        graphics.drawImage(this.backdropImage, 0, 0, 20);
    }
    
    /**
     * Coordinates are relative to the play origin and centre-anchored; each weapon is a fixed crop
     * of its sprite sheet.
     */
    private void drawWeaponCenter(final Graphics graphics, final int weapon, final int x, final int y) {
        switch (weapon) {
            case 0: {
                DrawUtils.drawImageClipped(graphics, x + 25, y + 40, this.fistImage, 0, 0, 42, 40, 3);
                break;
            }
            case 1: {
                DrawUtils.drawImageClipped(graphics, x + 25, y + 40, this.elecImage, 0, 0, 19, 28, 3);
                break;
            }
            case 2: {
                DrawUtils.drawImageClipped(graphics, x + 25, y + 40, this.flapperImage, 17, 40, 46, 40, 3);
                break;
            }
            case 3: {
                DrawUtils.drawImageClipped(graphics, x + 25, y + 40, this.bombImage, 0, 0, 31, 30, 3);
                break;
            }
        }
    }
    
    /**
     * Differs from the centre pose only in the flapper crop, a 17x57 strip from source (0,57).
     */
    private void drawWeaponLeft(final Graphics graphics, final int weapon, final int x, final int y) {
        switch (weapon) {
            case 0: {
                DrawUtils.drawImageClipped(graphics, x + 25, y + 40, this.fistImage, 0, 0, 42, 40, 3);
                break;
            }
            case 1: {
                DrawUtils.drawImageClipped(graphics, x + 25, y + 40, this.elecImage, 0, 0, 19, 28, 3);
                break;
            }
            case 2: {
                DrawUtils.drawImageClipped(graphics, x + 25, y + 40, this.flapperImage, 0, 57, 17, 57, 3);
                break;
            }
            case 3: {
                DrawUtils.drawImageClipped(graphics, x + 25, y + 40, this.bombImage, 0, 0, 31, 30, 3);
                break;
            }
        }
    }
    
    /**
     * Uses the fist crop at source x 42 and a 45x44 flapper crop; the electric and bomb sprites
     * match the other poses.
     */
    private void drawWeaponRight(final Graphics graphics, final int weapon, final int x, final int y) {
        switch (weapon) {
            case 0: {
                DrawUtils.drawImageClipped(graphics, x + 25, y + 40, this.fistImage, 42, 0, 42, 40, 3);
                break;
            }
            case 1: {
                DrawUtils.drawImageClipped(graphics, x + 25, y + 40, this.elecImage, 0, 0, 19, 28, 3);
                break;
            }
            case 2: {
                DrawUtils.drawImageClipped(graphics, x + 25, y + 40, this.flapperImage, 62, 40, 45, 44, 3);
                break;
            }
            case 3: {
                DrawUtils.drawImageClipped(graphics, x + 25, y + 40, this.bombImage, 0, 0, 31, 30, 3);
                break;
            }
        }
    }
    
    /**
     * Draws the hit effect for front-facing heads at the aim position, passed in screen
     * coordinates without the play offset. The electric weapon ignores the aim and draws its
     * sprite at a fixed spot over an alternating background.
     */
    private void drawFrontEffects(final Graphics graphics, final int weapon, final int x, final int y, final Weapon[] weapons) {
        switch (weapon) {
            case 0: {
                // Each weapon reads the frame of its own entry, and frames outside the listed
                // cases draw nothing.
                switch (weapons[0].frame) {
                    case 3:
                    case 2:
                    case 1:
                    case 0: {
                        DrawUtils.drawImageClipped(graphics, x, y, this.fistImage, 0, 0, 42, 40, 3);
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (weapons[1].frame) {
                    case 0:
                    case 2: {
                        graphics.drawImage(this.bgFrameA, 0 + 25, 0 + 40, 20);
                        graphics.drawImage(this.elecImage, 89, 132, 20);
                        break;
                    }
                    case 3:
                    case 1: {
                        graphics.drawImage(this.bgFrameB, 0 + 25, 0 + 40, 20);
                        graphics.drawImage(this.elecImage, 89, 132, 20);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (weapons[2].frame) {
                    case 3:
                    case 6:
                    case 4:
                    case 2:
                    case 1:
                    case 5:
                    case 0: {
                        this.drawFaceOverlay(graphics);
                        // Anchor 24 hangs the flapper crop from its top-right corner at (x + 15, y
                        // + 40).
                        DrawUtils.drawImageClipped(graphics, x + 15, y + 40, this.flapperImage, 18, 41, 44, 46, 24);
                        break;
                    }
                }
                break;
            }
            case 3: {
                // blastImage is read as a 2x2 grid of 34-pixel cells: frame 3 stacks the two top
                // cells, 4 shows the top-right, 5 the bottom-left and 6 the bottom-right; frames 0
                // to 2 show the bomb itself.
                switch (weapons[3].frame) {
                    case 3: {
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 0, 0, 34, 34, 3);
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 34, 0, 34, 34, 3);
                        break;
                    }
                    case 5: {
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 0, 34, 34, 34, 3);
                        break;
                    }
                    case 6: {
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 34, 34, 34, 34, 3);
                        break;
                    }
                    case 2:
                    case 1:
                    case 0: {
                        DrawUtils.drawImageClipped(graphics, x, y, this.bombImage, 30, 0, 30, 25, 3);
                        break;
                    }
                    case 4: {
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 34, 0, 34, 34, 3);
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Back-facing version of the hit effects; fist and flapper redraw the upward face before the
     * weapon so the weapon lies on top.
     */
    private void drawBackEffects(final Graphics graphics, final int weapon, final int x, final int y, final Weapon[] weapons) {
        switch (weapon) {
            case 0: {
                switch (weapons[0].frame) {
                    case 3:
                    case 2:
                    case 1:
                    case 0: {
                        this.controller.figure.drawFaceUp(graphics);
                        DrawUtils.drawImageClipped(graphics, x, y, this.fistImage, 0, 0, 42, 40, 3);
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (weapons[1].frame) {
                    case 0:
                    case 2: {
                        graphics.drawImage(this.bgFrameA, 0 + 25, 0 + 40, 20);
                        graphics.drawImage(this.elecImage, 89, 132, 20);
                        break;
                    }
                    case 3:
                    case 1: {
                        graphics.drawImage(this.bgFrameB, 0 + 25, 0 + 40, 20);
                        graphics.drawImage(this.elecImage, 89, 132, 20);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (weapons[2].frame) {
                    case 3:
                    case 6:
                    case 4:
                    case 2:
                    case 1:
                    case 5:
                    case 0: {
                        this.controller.figure.drawFaceUp(graphics);
                        // Anchored top-left, 9 pixels left of the aim, so the strip hangs down
                        // from the aim point.
                        DrawUtils.drawImageClipped(graphics, x - 9, y, this.flapperImage, 0, 0, 17, 57, 20);
                        break;
                    }
                }
                break;
            }
            case 3: {
                // The bomb draws its own face for each frame: the front face while frames 0 to 2
                // show the bomb, the left face for frames 3 and 4, and the right face for frames 5
                // and 6.
                switch (weapons[3].frame) {
                    case 2:
                    case 1:
                    case 0: {
                        this.controller.figure.drawFace(graphics);
                        DrawUtils.drawImageClipped(graphics, x, y, this.bombImage, 30, 0, 30, 25, 3);
                        break;
                    }
                    case 5: {
                        this.controller.figure.drawFaceRight(graphics);
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 0, 34, 34, 34, 3);
                        break;
                    }
                    case 4: {
                        this.controller.figure.drawFaceLeft(graphics);
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 34, 0, 34, 34, 3);
                        break;
                    }
                    case 3: {
                        this.controller.figure.drawFaceLeft(graphics);
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 0, 0, 34, 34, 3);
                        this.controller.figure.drawFaceLeft(graphics);
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 34, 0, 34, 34, 3);
                        break;
                    }
                    case 6: {
                        this.controller.figure.drawFaceRight(graphics);
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 34, 34, 34, 34, 3);
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Side-facing version: the same as drawFrontEffects except for the fist crop at source x 42
     * and a flapper crop anchored top-left 15 pixels left of the aim.
     */
    private void drawSideEffects(final Graphics graphics, final int weapon, final int x, final int y, final Weapon[] weapons) {
        switch (weapon) {
            case 0: {
                switch (weapons[0].frame) {
                    case 3:
                    case 2:
                    case 1:
                    case 0: {
                        DrawUtils.drawImageClipped(graphics, x, y, this.fistImage, 42, 0, 42, 40, 3);
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (weapons[1].frame) {
                    case 0:
                    case 2: {
                        graphics.drawImage(this.bgFrameA, 0 + 25, 0 + 40, 20);
                        graphics.drawImage(this.elecImage, 89, 132, 20);
                        break;
                    }
                    case 3:
                    case 1: {
                        graphics.drawImage(this.bgFrameB, 0 + 25, 0 + 40, 20);
                        graphics.drawImage(this.elecImage, 89, 132, 20);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (weapons[2].frame) {
                    case 3:
                    case 6:
                    case 4:
                    case 2:
                    case 1:
                    case 5:
                    case 0: {
                        this.drawFaceOverlay(graphics);
                        DrawUtils.drawImageClipped(graphics, x - 15, y, this.flapperImage, 61, 41, 44, 46, 20);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (weapons[3].frame) {
                    case 3: {
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 0, 0, 34, 34, 3);
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 34, 0, 34, 34, 3);
                        break;
                    }
                    case 5: {
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 0, 34, 34, 34, 3);
                        break;
                    }
                    case 6: {
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 34, 34, 34, 34, 3);
                        break;
                    }
                    case 2:
                    case 1:
                    case 0: {
                        DrawUtils.drawImageClipped(graphics, x, y, this.bombImage, 30, 0, 30, 25, 3);
                        break;
                    }
                    case 4: {
                        DrawUtils.drawImageClipped(graphics, x, y, this.blastImage, 34, 0, 34, 34, 3);
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Only head types 2, 3, 4 and 6 get the overlay. It clips to the 128x128 play area, paints it
     * white, redraws background and panel there, then draws a head crop: fat heads are 66 or 67
     * wide at (54,65), thin ones 75 wide at (51,62).
     */
    private void drawFaceOverlay(final Graphics graphics) {
        if (this.controller.headType != 3 && this.controller.headType != 6 && this.controller.headType != 2 && this.controller.headType != 4) {
            return;
        }
        graphics.setClip(0 + 25, 0 + 40, 128, 128);
        graphics.setColor(16777215);
        // The fill covers the whole screen but the clip set above limits it to the play area.
        graphics.fillRect(0, 0, 176, 220);
        this.drawBackground(graphics);
        this.drawPlayerPanel(graphics);
        if (this.controller.headType == 2 || this.controller.headType == 4) {
            if (this.showFatHead) {
                DrawUtils.drawImageClipped(graphics, 54, 65, this.overlayImage, 81, 0, 67, 88, 20);
            }
            else {
                DrawUtils.drawImageClipped(graphics, 51, 62, this.overlayImage, 91, 0, 75, 88, 20);
            }
        }
        else if (this.controller.headType == 3 || this.controller.headType == 6) {
            if (this.showFatHead) {
                DrawUtils.drawImageClipped(graphics, 54, 65, this.overlayImage, 15, 0, 66, 88, 20);
            }
            else {
                DrawUtils.drawImageClipped(graphics, 51, 62, this.overlayImage, 17, 0, 75, 88, 20);
            }
        }
        graphics.setClip(0, 0, 176, 220);
    }
    
    /**
     * The clip is a 7-pixel column whose height is h = health / progressScale, rising from y 132,
     * so only the bottom h pixels of the seven 9-pixel colour bands, from y 69 down to 132, show.
     * For h = 30 the visible part runs from y 102 to 132. A progressScale of zero throws
     * ArithmeticException, which paint's try block prints.
     */
    private void drawHealthBar(final Graphics graphics, final int health) {
        graphics.setClip(0 + 116 + 25, 92 - health / this.controller.progressScale + 40, 7, health / this.controller.progressScale);
        graphics.setColor(132, 0, 255);
        // Bands are filled 9 wide from x 140 while the clip starts at x 141 with width 7, trimming
        // a pixel from each side.
        graphics.fillRect(0 + 116 + 24, 29 + 40, 9, 9);
        graphics.setColor(0, 138, 255);
        graphics.fillRect(0 + 116 + 24, 38 + 40, 9, 9);
        graphics.setColor(0, 228, 255);
        graphics.fillRect(0 + 116 + 24, 47 + 40, 9, 9);
        graphics.setColor(114, 255, 0);
        graphics.fillRect(0 + 116 + 24, 56 + 40, 9, 9);
        graphics.setColor(255, 234, 0);
        graphics.fillRect(0 + 116 + 24, 65 + 40, 9, 9);
        graphics.setColor(255, 126, 0);
        graphics.fillRect(0 + 116 + 24, 74 + 40, 9, 9);
        graphics.setColor(255, 36, 0);
        graphics.fillRect(0 + 116 + 24, 83 + 40, 9, 9);
        graphics.setColor(255, 255, 255);
        // White covers the top 63 - h pixels of the bands; with the clip in place that area is
        // already hidden, and the fill only shows where the clip lets it.
        graphics.fillRect(0 + 116 + 24, 29 + 40, 9, 63 - health / this.controller.progressScale);
        graphics.setClip(0, 0, 176, 220);
    }
    
    // Draws h:mm:ss using digit sprites from the number strip
    private void drawTimer(final Graphics graphics, final int millis) {
        // Example: 83,000 ms gives seconds 23, minutes 1 and hours 0.
        final int seconds = millis / 1000 % 60;
        final int minutes = millis / 60000 % 60;
        final int hours = millis / 3600000;
        final int[] secondDigits = new int[2];
        final int[] minuteDigits = new int[2];
        int secondIndex = 1;
        int minuteIndex = 1;
        // Digits fill from the right and untouched slots stay 0, so seconds 23 give {2,3} and
        // minutes 1 give {0,1}; the 83,000 ms example reads 0:01:23.
        for (int remaining = seconds; remaining > 0 && secondIndex >= 0; remaining /= 10) {
            secondDigits[secondIndex--] = remaining % 10;
        }
        for (int remaining = minutes; remaining > 0 && minuteIndex >= 0; remaining /= 10) {
            minuteDigits[minuteIndex--] = remaining % 10;
        }
        // Only one hour digit is drawn; from 10 hours on, just the last digit appears.
        if (hours < 10) {
            DrawUtils.drawImageClipped(graphics, 72 + 25, 5 + 40, this.numberImage, hours * 7, 0, 7, 7, 20);
        }
        else {
            DrawUtils.drawImageClipped(graphics, 72 + 25, 5 + 40, this.numberImage, hours % 10 * 7, 0, 7, 7, 20);
        }
        // The separator is the 6-pixel cell at source x 71, just after the ten 7-pixel digit
        // cells.
        DrawUtils.drawImageClipped(graphics, 80 + 25, 5 + 40, this.numberImage, 71, 0, 6, 7, 20);
        for (int i = 0; i < minuteDigits.length; ++i) {
            DrawUtils.drawImageClipped(graphics, 86 + i * 8 + 25, 5 + 40, this.numberImage, minuteDigits[i] * 7, 0, 7, 7, 20);
        }
        DrawUtils.drawImageClipped(graphics, 127, 5 + 40, this.numberImage, 71, 0, 6, 7, 20);
        for (int i = 0; i < secondDigits.length; ++i) {
            DrawUtils.drawImageClipped(graphics, 108 + i * 8 + 25, 5 + 40, this.numberImage, secondDigits[i] * 7, 0, 7, 7, 20);
        }
    }
    
    /**
     * Six buttons stacked 27 pixels apart; the row at mainIndex uses the top board sprite one
     * pixel higher and the second font column, the others the lower board sprite and first column.
     */
    private void drawMainMenu(final Graphics graphics) {
        // passImage is dropped here so the loading picture does not stay in memory once the main
        // menu shows.
        if (this.passImage != null) {
            this.passImage = null;
        }
        this.logoImage = DrawUtils.loadImage(this.logoImage, "img_Logo");
        graphics.drawImage(this.logoImage, 0, 0, 20);
        this.menuFrameImage = DrawUtils.loadImage(this.menuFrameImage, "img_M_Frame");
        graphics.drawImage(this.menuFrameImage, 0, 0, 20);
        // Maps each menu row to a row of the 11-pixel label strip; row 2 uses strip row 7, so its
        // label comes from source y 77, and row 0 stays at 0.
        final int[] labelRows = new int[6];
        labelRows[1] = 2;
        labelRows[2] = 7;
        labelRows[3] = 1;
        labelRows[4] = 3;
        labelRows[5] = 4;
        this.menuBoardImage = DrawUtils.loadImage(this.menuBoardImage, "img_M_Board");
        this.menuFontImage = DrawUtils.loadImage(this.menuFontImage, "img_M_Font1");
        for (int i = 0; i < 6; ++i) {
            if (i != this.controller.mainIndex) {
                DrawUtils.drawImageClipped(graphics, 44, 17 + i * 27, this.menuBoardImage, 0, 18, 88, 17, 20);
                DrawUtils.drawImageClipped(graphics, 65, 20 + i * 27, this.menuFontImage, 0, labelRows[i] * 11, 47, 11, 20);
            }
            else {
                DrawUtils.drawImageClipped(graphics, 44, 16 + i * 27, this.menuBoardImage, 0, 0, 88, 17, 20);
                DrawUtils.drawImageClipped(graphics, 65, 20 + i * 27, this.menuFontImage, 47, labelRows[i] * 11, 47, 11, 20);
            }
        }
    }
    
    /**
     * Both heads are centred on x 88, at y 55 and 165, and the yellow outline goes round the one
     * chosen by showFatHead. The colour is reset to black at the end.
     */
    private void drawHeadSelect(final Graphics graphics) {
        this.fatHeadImage = DrawUtils.loadImage(this.fatHeadImage, "img_FatHead");
        this.thinHeadImage = DrawUtils.loadImage(this.thinHeadImage, "img_ThinHead");
        graphics.drawImage(this.fatHeadImage, 88 - this.fatHeadImage.getWidth() / 2, 55 - this.fatHeadImage.getHeight() / 2, 20);
        graphics.drawImage(this.thinHeadImage, 88 - this.thinHeadImage.getWidth() / 2, 165 - this.thinHeadImage.getHeight() / 2, 20);
        setRgb(graphics, 249, 235, 8);
        if (this.showFatHead) {
            graphics.drawRect(88 - this.fatHeadImage.getWidth() / 2, 55 - this.fatHeadImage.getHeight() / 2, this.fatHeadImage.getWidth(), this.fatHeadImage.getHeight());
        }
        else {
            graphics.drawRect(88 - this.thinHeadImage.getWidth() / 2, 165 - this.thinHeadImage.getHeight() / 2, this.thinHeadImage.getWidth(), this.thinHeadImage.getHeight());
        }
        setRgb(graphics, 0, 0, 0);
    }
    
    /**
     * Same layout as the main menu but with its own label rows, highlighting levelIndex.
     */
    private void drawLevelSelect(final Graphics graphics) {
        this.logoImage = DrawUtils.loadImage(this.logoImage, "img_Logo");
        graphics.drawImage(this.logoImage, 0, 0, 20);
        this.menuFrameImage = DrawUtils.loadImage(this.menuFrameImage, "img_M_Frame");
        graphics.drawImage(this.menuFrameImage, 0, 0, 20);
        final int[] labelRows = new int[6];
        labelRows[0] = 5;
        labelRows[1] = 2;
        labelRows[2] = 7;
        labelRows[3] = 3;
        labelRows[4] = 6;
        labelRows[5] = 4;
        this.menuBoardImage = DrawUtils.loadImage(this.menuBoardImage, "img_M_Board");
        this.menuFontImage = DrawUtils.loadImage(this.menuFontImage, "img_M_Font1");
        for (int i = 0; i < 6; ++i) {
            if (i != this.controller.levelIndex) {
                DrawUtils.drawImageClipped(graphics, 44, 17 + i * 27, this.menuBoardImage, 0, 18, 88, 17, 20);
                DrawUtils.drawImageClipped(graphics, 65, 20 + i * 27, this.menuFontImage, 0, labelRows[i] * 11, 47, 11, 20);
            }
            else {
                DrawUtils.drawImageClipped(graphics, 44, 16 + i * 27, this.menuBoardImage, 0, 0, 88, 17, 20);
                DrawUtils.drawImageClipped(graphics, 65, 20 + i * 27, this.menuFontImage, 47, labelRows[i] * 11, 47, 11, 20);
            }
        }
    }
    
    /**
     * Relies on logoImage already being loaded by the menu. soundOn 0 shows the on label, 1 the
     * off label, and any other value leaves only the prompt.
     */
    private void drawSoundMenu(final Graphics graphics) {
        graphics.setFont(DrawUtils.plainFont);
        setRgb(graphics, 90, 165, 250);
        graphics.fillRect(0, 0, 176, 220);
        graphics.drawImage(this.logoImage, 0, 0, 20);
        setRgb(graphics, 255, 255, 255);
        graphics.drawString("声音:", 48, 110, 0);
        switch (this.controller.soundOn) {
            case 0: {
                graphics.drawString("开", 108, 110, 0);
                break;
            }
            case 1: {
                graphics.drawString("关", 108, 110, 0);
                break;
            }
        }
    }
    
    private void drawCredits(final Graphics graphics) {
        setRgb(graphics, 255, 255, 255);
        graphics.fillRect(0, 0, 176, 220);
        graphics.drawImage(this.logoImage, 0, 0, 20);
        graphics.setFont(DrawUtils.plainFont);
        // The leading "##" makes two blank lines: at start the first character is '#', so the line
        // is empty, the '#' is skipped and the same happens once more before the text begins.
        drawWrappedText(graphics, 0, "##星辰互动#GAMESTUDIO出品#更多好游戏请登陆#www.gamestudio.example", 0 + 25, 5, 166, 180, DrawUtils.plainFont);
    }
    
    private void drawKeyHelp(final Graphics graphics) {
        setRgb(graphics, 255, 255, 255);
        graphics.fillRect(0, 0, 176, 220);
        graphics.drawImage(this.logoImage, 0, 0, 20);
        graphics.drawString("按键信息", 88, 15, 17);
        // Three lines split at '#', starting at (14,40) and wrapped to 160 pixels.
        drawWrappedText(graphics, 0, "方向键左右，选择不同道具#方向键上下，调整准星位置#数字键5，使用道具击打", 14, 0 + 40, 160, 150, DrawUtils.plainFont);
        // Small triangle with its apex on top at (89,165) and its base at y 169.
        graphics.drawLine(89, 165, 85, 169);
        graphics.drawLine(89, 165, 93, 169);
        graphics.drawLine(93, 169, 85, 169);
    }
    
    private void drawIntro(final Graphics graphics) {
        setRgb(graphics, 255, 255, 255);
        graphics.fillRect(0, 0, 176, 220);
        graphics.drawImage(this.logoImage, 0, 0, 20);
        graphics.drawString("游戏简介", 88, 5, 17);
        drawWrappedText(graphics, 0, "快来向欺负你的人复仇吧!看准星位置使用道具击打人物,当准星超出人物脸部时击打会闪避,有些道具的使用部位有限制,右边彩条代表人物的血.", 14, 0 + 30, 160, 150, DrawUtils.plainFont);
        // Small triangle with its base on top at y 165 and its apex below at (96,169).
        graphics.drawLine(96, 169, 92, 165);
        graphics.drawLine(96, 169, 100, 165);
        graphics.drawLine(100, 165, 92, 165);
    }
    
    private void drawRanking(final Graphics graphics) {
        setRgb(graphics, 255, 255, 255);
        graphics.fillRect(0, 0, 176, 220);
        graphics.drawImage(this.logoImage, 0, 0, 20);
        graphics.setFont(DrawUtils.plainFont);
        graphics.drawString("排行榜", 88, 5, 17);
        // Five rows 20 pixels apart; a ranking equal to 10000000 draws a placeholder instead of a
        // time.
        for (int i = 0; i < 5; ++i) {
            graphics.drawString(Integer.toString(1 + i), 42, 50 + i * 20, 0);
            if (this.controller.rankings[i] == 10000000) {
                graphics.drawString("无", 95, 50 + i * 20, 0);
            }
            else {
                this.drawTime(graphics, 95, 50 + i * 20, this.controller.rankings[i]);
            }
        }
    }
    
    /**
     * Formats as mm'ss''; hours are dropped because minutes are taken modulo 60. Example: 83,000
     * ms gives minutes 1 and seconds 23, printed as 01'23''.
     */
    private void drawTime(final Graphics graphics, final int x, final int y, final int millis) {
        final int seconds = millis / 1000 % 60;
        final int minutes = millis / 60000 % 60;
        final int[] minuteDigits = new int[2];
        final int[] secondDigits = new int[2];
        minuteDigits[0] = minutes % 10;
        minuteDigits[1] = minutes / 10;
        secondDigits[0] = seconds % 10;
        secondDigits[1] = seconds / 10;
        setRgb(graphics, 255, 255, 255);
        graphics.drawString("" + minuteDigits[1] + minuteDigits[0] + "'" + secondDigits[1] + secondDigits[0] + "''", x, y, 0);
    }
    
    // Draws text wrapped to the given width, starting at line firstLine; '#' forces a line break
    private static void drawWrappedText(final Graphics graphics, final int firstLine, final String text, final int x, final int y, final int width, final int height, final Font font) {
        int length = 0;
        int start = 0;
        int line = 0;
        graphics.setFont(font);
        final int lineHeight = font.getHeight();
        while (true) {
            // Greedy fit: the line grows one character at a time while text remains, the next
            // prefix is narrower than width, and the next character is not '#'.
            if (start + length + 1 <= text.length() && font.stringWidth(text.substring(start, length + 1 + start)) < width && text.charAt(start + length) != '#') {
                ++length;
                continue;
            }
            // A line is drawn only if it comes at or after firstLine and its whole row fits inside
            // height. With lineHeight 12 and height 150 the rows step by 13, so rows 0 to 10 are
            // drawn (143 < 150) and row 11 is not.
            if (line >= firstLine && (lineHeight + 1) * (line - firstLine + 1) < height) {
                graphics.drawString(text.substring(start, length + start), x, y + (lineHeight + 1) * (line - firstLine), 20);
            }
            ++line;
            // This height check also ends the loop when a single character is wider than width,
            // since then length stays 0 and start never advances.
            if ((line - firstLine) * (lineHeight + 1) > height) {
                return;
            }
            // A '#' that stopped the line is skipped so the next line starts after it.
            if (start + length < text.length() && text.charAt(start + length) == '#') {
                ++length;
            }
            start += length;
            length = 0;
            if (start >= text.length()) {
                return;
            }
        }
    }
    
    /**
     * Sets the drawing colour from three 0 to 255 components.
     */
    private static void setRgb(final Graphics graphics, final int r, final int g, final int b) {
        graphics.setColor(r, g, b);
    }
    
    // Label tables that are built but never used
    static {
        final String[] helpMenuNames = { "游戏简介", "按键信息" };
        final String[] soundMenuNames = { "声音 开", "声音 关" };
    }
}
