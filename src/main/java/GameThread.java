/*
 * Runs a small face-hitting game on a MIDP device: a thread started by its own constructor loops
 * about every 50 ms and steps a screen state machine held in state, while handleKey and
 * handleKeyRelease change that state and the movement direction from key events. In play state 25,
 * updateGame drives a second state in mode (normal, attack, short wait, stage clear, idle), with
 * processWeapon starting attacks and damagePart taking weapon costs off the FaceDrawer totals.
 * phase and position wander each frame and updatePose maps them to the face part under attack. The
 * five best times are kept ascending in the RMS record store "record", one int per record, read
 * and written by record ids 1 to 5.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

/**
 * A Thread whose constructor calls start, so each instance runs its own game loop.
 */
public final class GameThread extends Thread 
{
	public MyMidlet midlet;
	public Display display;
	public GameScreen canvas;
	public FaceDrawer stats;
	public Weapon[] weapons = new Weapon[4];
	/**
	 * Screen state: 11 and 12 are the timed splash, 13 the main menu, 14 the in-game menu, 25
	 * play, and 40 to 47 one-step transitions that load or unload images.
	 */
	public int state = 11;
	public int stateTicks = 0;
	/**
	 * Rises and falls by 2 per normal-mode frame between 26 and 98, bouncing once it passes 96 or
	 * drops below 27.
	 */
	public int phase = 50;
	/**
	 * Kept strictly between 10 and 95 by updatePosition and applyDirection.
	 */
	public int position = 50; 
	public int pose = 0; // 顔の向き
	public Random random = new Random();
	/**
	 * Runs 1 to 4; stage clear at level 4 sets it back to 1.
	 */
	public int level = 1;
	/**
	 * Play sub-state read by updateGame: 0 normal, 1 attack, 2 wait, 3 stage clear, 4 idle; state
	 * 18 sets it to 4 before play starts.
	 */
	public int mode = 10;
	/**
	 * Static, so the selected weapon is shared by all instances.
	 */
	public static int weaponIndex = 0;
	public long lastTick = 0;
	public long tickNow = 0;
	/**
	 * Play time in milliseconds, summed only while mode is 0, 1 or 2.
	 */
	public int elapsed = 0;
	//ランキング用
	public int[] scores = new int[5]; // タイムを入れる配列
	public ChargeCanvas board;
	// 浮上状態
	public boolean rising = true;
	// キー入力許可フラグ
	public boolean canAct = true;
	
	/**
	 * Counts normal-mode frames up to 3 and is reset to 0 on each weapon switch.
	 */
	public int hitCount = 0;
	/**
	 * Target frame length in milliseconds for run.
	 */
	public int frameDelay = 50;
	public int frameTime = 0;
	public long frameStart = 0;
	public long frameEnd = 0;
	public long stateStart = 0;
	public long currentTime = 0;
	// 対象部位が無いときの待ち時間
	public int waitTicks = 0;
	public int idleCount = 0; // 非アクティブ時間カウンタ
	public int idleTicks = 0;
	/**
	 * Set by initLevel to the total divided by 31.
	 */
	public int unit=0;
	public int menuIndex = 0;
	public int submenuIndex = 0;
	/**
	 * Picks where state 15 returns to: 13 when true, 14 when false.
	 */
	public boolean goToMain = true;
	/**
	 * Picks where states 50 and 51 return to: 13 when true, 14 when false.
	 */
	public boolean returnToMenu = true;
	/**
	 * 0 selects sound on and 1 sound off in state 15.
	 */
	public int choice = 0;
	public boolean soundOn = true; 
	
	// 最後に攻撃した部位
	// 0: 中央, 1: 下
	public int flag = 0;
	
	// キーボード移動方向
	// 0: 停止, 1: up, 2: down
	public int direction = 0;
	
	public GameThread(MyMidlet parent) 
	{
		this.midlet = parent;
		this.display = MyMidlet.display;
		// The charge board must exist before play, since state 25 and the select key read its
		// credits.
		board = new ChargeCanvas(MyMidlet.instance, MyMidlet.display);
		this.canvas = new GameScreen(this); //メニュー画面
		this.display.setCurrent(this.canvas);
		// Loads saved times, or writes the five default times when the store has no records.
		this.initScores();
		this.canvas.loadMenuImages();
		// The splash timing in state 11 counts from this moment.
		this.stateStart = System.currentTimeMillis();
		// Started last so the loop only sees fields this constructor has already set.
		this.start();
	}
	
	public final void run() 
	{
		while (true) 
		{
			this.frameStart = System.currentTimeMillis();
			// While the charge board is shown, game logic is frozen and only the board repaints.
			if (ChargeCanvas.visible) 
				board.repaint();
			else updateState();
			
			System.gc();
			this.frameEnd = System.currentTimeMillis();
			// Sleeps for what remains of the 50 ms frame: a 12 ms frame sleeps 38 ms, and a 60 ms
			// frame sleeps 0.
			this.frameTime = (int) (frameEnd - frameStart);
			try 
			{
				Thread.sleep(frameDelay - frameTime > 0 ? frameDelay - frameTime : 0);
			} 
			catch (InterruptedException ex) {}
		}
	}
	
	private void updateState() 
	{
	    switch (state)
	    {
	        case 11:
				// Splash timeline from stateStart: nothing for the first second, stage 2 from 1 s,
				// stage 3 from 2 s, and after 3 s the clock restarts and state 12 begins.
				currentTime = System.currentTimeMillis();
	        	if(currentTime - stateStart < 1000)
	        		break;
	        	canvas.stage = 2;
	        	if(currentTime - stateStart >= 2000)
	        	{
	        		canvas.stage = 3;
	        		if(currentTime - stateStart > 3000)
	        		{
	        			stateStart = System.currentTimeMillis();
	        			state = 12;
	        		}
	        	}
	        	canvas.repaint();
	        	break;
	        	
	        case 12:
	        	// State 12 moves on to the menu by itself after 3 more seconds; handleKey lets the
	        	// select key skip it sooner.
	        	currentTime = System.currentTimeMillis();
	        	if(currentTime - stateStart > 3000)
	        	{
	        		//スプラッシュ画面を消す
		        	canvas.unloadSplash();
		        	state = 13;
	        	}
	        break;
	        
	        case 13:
	        	canvas.repaint();
				canvas.serviceRepaints();
	        break;
	        
	        case 14:
	        	canvas.repaint();
				canvas.serviceRepaints();
	        break;
	        
	        case 15:
	        	canvas.repaint();
				canvas.serviceRepaints();
	        break;

	        case 18:
	        	// Waits 20 frames, then on the 21st call resets the counter, builds the level and
	        	// enters play in idle mode.
	        	if(idleTicks < 20)
	        		idleTicks++;
	        	else
	        	{
		        	idleTicks = 0;
		        	//新しくゲームを開始
		        	initLevel();
		        	canvas.loadGameImages();
					mode = 4;
					state = 25;
	        	}
		    break;
			
			case 17: // credit
				break;
				
			case 19: // HELP
				canvas.repaint();
				canvas.serviceRepaints();
				break;
			
			case 25:
				// Opens the charge board when a weapon other than 0 is selected and its use count
				// has run out.
				if((weaponIndex > 0) && (board.credits == 0))
				{
					board.show();
				}
				updateGame();
				break;
			
			case 40: // ゲーム再開
				// Resume from the in-game menu: swaps menu images back for game images.
				canvas.unloadMenuImages();
				canvas.loadGameImages();
				state = 25;
				break;
			
			case 41:
				// Opens the in-game menu, swapping game images for menu images.
				canvas.unloadGameImages();
				canvas.loadMenuImages();
				state = 14;
				break;
				
			case 42:
				//メニューイメージをメモリから消去
				canvas.unloadMenuImages();
				// State 46 has no work here and handleKey has no case for it, so keys are ignored
				// while in it.
				state = 46;
				canvas.repaint();
				break;
				
			case 43:
				// Counts 76 frames before the first call that returns to the main menu, freeing
				// passImage before the menu images are loaded.
				stateTicks++;
				if(stateTicks > 75)
				{
					stateTicks = 0;
					canvas.passImage = null;
					System.gc();
					canvas.loadMenuImages();
					state = 13;
				}
				canvas.repaint();
				break;
				
			case 44: //Pause POP画面 
				canvas.repaint();
				canvas.serviceRepaints();
				break;
				
			case 45:
				break;
				
			case 46:  // block key
				break;
				
			case 47:
				state = 18;
				break;
	    }
	}
	
	   private void initLevel() 
	   {
			// Weapon costs are built once; usesLeft is reset for the new level each time.
			initWeapons();
			
			// The FaceDrawer is made once and reused, with its total set again for each level.
			if(stats == null)
				stats = new FaceDrawer(); //stats変数に生成
			switch(level)
			{
				case 1:
					stats.setLevel(3000);
					break;
				case 2:
					stats.setLevel(5000);
					break;
				case 3:
					stats.setLevel(10000);
					break;
				case 4:
					stats.setLevel(20000);
					break;
			}
			// With a total of 3000, unit is 3000 / 31 = 96 by integer division.
			unit = stats.level/31; //バランスバーの最小の単位
	   }

	   private void initWeapons() 
	   {
			// A null first slot marks a first call, so the cost table is only filled in once.
			if(weapons[0] == null)
			{
				for(int i=0; i< weapons.length; i++)
					weapons[i] = new Weapon();
				// A zero cost means the weapon has no effect on that part, and processWeapon then
				// enters the short wait instead of an attack.
				weapons[0].browCost       =  50; // 眉毛
				weapons[0].leftEyeCost    = 100; // 左目
				weapons[0].rightEyeCost   = 100; // 右目
				weapons[0].noseCost      =  75;
				weapons[0].leftCheekCost  =  75; // 左ほほ
				weapons[0].rightCheekCost =  75; // 右ほほ
				weapons[0].mouthCost      =  75; // 口
				
				weapons[1].browCost       =   0;
				weapons[1].leftEyeCost    =   0;
				weapons[1].rightEyeCost   =   0;
				weapons[1].noseCost      =   0;
				weapons[1].leftCheekCost  = 200;
				weapons[1].rightCheekCost =   0;
				weapons[1].mouthCost      = 100;
				
				weapons[2].browCost       = 150;
				weapons[2].leftEyeCost    = 300;
				weapons[2].rightEyeCost   = 300;
				weapons[2].noseCost      = 200;
				weapons[2].leftCheekCost  = 300;
				weapons[2].rightCheekCost = 200;
				weapons[2].mouthCost      = 150;
				
				weapons[3].browCost       =   0;
				weapons[3].leftEyeCost    =   0;
				weapons[3].rightEyeCost   =   0;
				weapons[3].noseCost      =   0;
				weapons[3].leftCheekCost  = 750;
				weapons[3].rightCheekCost =   0;
				weapons[3].mouthCost      = 900;
				
				// Number of animation steps of each weapon's attack; updateGame deals damage on
				// step 1 for weapons 0-2 and on step 5 for weapon 3.
				weapons[0].length =  1;
				weapons[1].length =  3;
				weapons[2].length =  1;
				weapons[3].length =  6;
			}
			// usesLeft is the number of attacks left on a weapon, and 0 makes weapon switching skip it,
			// so level 1 offers only weapon 0 and each later level adds one more.
			switch(level)
			{
				case 1:
					weapons[0].usesLeft = 1000;
					weapons[1].usesLeft = 0;
					weapons[2].usesLeft = 0;
					weapons[3].usesLeft = 0;
					break;
				case 2:
					weapons[0].usesLeft = 1000;
					weapons[1].usesLeft = 10;
					weapons[2].usesLeft = 0;
					weapons[3].usesLeft = 0;
					break;
				case 3:
					weapons[0].usesLeft = 1000;
					weapons[1].usesLeft = 10;
					weapons[2].usesLeft = 16;
					weapons[3].usesLeft = 0;
					break;
				case 4:
					weapons[0].usesLeft = 1000;
					weapons[1].usesLeft = 10;
					weapons[2].usesLeft = 16;
					weapons[3].usesLeft = 8;
					break;
				case 5:
					weapons[0].usesLeft = 1000;
					weapons[1].usesLeft = 10;
					weapons[2].usesLeft = 16;
					weapons[3].usesLeft = 8;
					break;
			}
	   }
	   
	   private void updateGame() 
	   {
			// プレイタイム取得（簡易）
			if(mode == 0 || mode == 1 || mode == 2)
			{
				// lastTick is reset when idle mode ends and on every resume, so idle time, pause
				// time and menu time are left out of elapsed.
				tickNow = System.currentTimeMillis();
				elapsed += (int)(tickNow - lastTick);
				lastTick = System.currentTimeMillis();
			}
			canvas.repaint();
			canvas.serviceRepaints();
			
			// 残り回数が0になった場合は、次のステージへ移行
			if(weapons[weaponIndex].usesLeft == 0)
			{
				advanceIndex(weapons);
			}
				
			switch(mode) 
			{ 
				case 0:
					// 通常モード = ゲーム動作フェイズ（襲ってこない）
					updatePosition(); // 位置を更新
					applyDirection(); // キー入力に伴う位置補正
					updatePose(); // 顔の向きを更新
					if(weapons[weaponIndex].usesLeft == 0)
						advanceIndex(weapons);
					// Capped at 3 so it cannot grow without bound.
					if(hitCount < 3)
						hitCount++;
					break;

				case 1: // 攻撃モード
					// One animation step per frame; after length steps the weapon resets and key
					// input is allowed again.
					if(weapons[weaponIndex].frame < weapons[weaponIndex].length)
						weapons[weaponIndex].frame++;
					else
					{
						// For weapon 0, length 1 gives two frames: frame goes 0 to 1 and hits,
						// then on the next frame it is not below 1 and resets.
						weapons[weaponIndex].frame = 0;
						mode = 0;
						canAct = true; // これ以降はキー入力を戻す
					}
					// 攻撃アニメーションの所定のコマでダメージを与える
					switch(weaponIndex)
					{
						case 0:
						case 1:
						case 2:
							if(weapons[weaponIndex].frame == 1)
								damagePart(pose);
							break;
						case 3:
							if(weapons[weaponIndex].frame == 5)
								damagePart(pose);
							break;
					}
					// A total of 0 after the hit ends the stage on this same frame.
					if(stats.level == 0)
						mode = 3;
					break;
						
				case 2:
					// Two frames in all: the first call raises waitTicks to 1, the second resets
					// it and returns to normal mode.
					if(waitTicks < 1)
					{
						waitTicks++;
						break;
					}
					waitTicks = 0;
					weapons[weaponIndex].frame = 0;
					mode = 0;
					canAct = true; // これ以降はキー入力を戻す
					break;

				case 3: // ステージクリア
					// extra counts 0 to 50, so the clear screen lasts 51 frames before the next
					// level loads through state 18.
					if(level < 4)
					{
						if(stats.extra < 50)
							stats.extra++;
						else
						{
							stats.extra = 0;
							level++;
							weaponIndex = 0;
							canAct = true;
							state = 18;
						}
					}
					else
					{
						if(stats.extra < 50)
							stats.extra++;
						else
						{
							// After the last level the time is ranked and all five records are
							// rewritten in place.
							insertScore(scores, elapsed);
							saveScores(scores, true);
							stats.extra = 0;
							level = 1;
							canAct = true;
							state = 43;
						}
					}
					break;

				case 4: // アイドル動作フェイズ
					// Idle lasts 18 frames: idleCount goes 0 to 17, and the next call starts
					// timing and normal mode.
					if(idleCount < 17)
						idleCount++;
					else
					{
						lastTick = System.currentTimeMillis();
						idleCount = 0;
						mode = 0;
					}
					break;
			}
	   }

	private void updatePosition() 
	{//顔の向きスイング処理
		if(rising) 
		{
			this.phase += 2;
			if(this.phase > 96)
				this.rising = false;
		}
		else 
		{
			this.phase -= 2;
			if(this.phase < 27)
				this.rising = true;
		}
		// 変動幅
		int dir = random.nextInt() % 4;
		if(this.position + dir > 10 && this.position + dir < 95)
			this.position += dir;
		
		// 乱数を一つ読み捨てる
		random.nextInt();
	}

	   // キーボード上下移動
	private void applyDirection() 
	{
		// Moves 2 per frame while an up or down key is held, with the same bounds as
		// updatePosition.
		int diff = 0;
		if(this.direction == 1)
			diff = -2;
		else if(this.direction == 2)
			diff = 2;

		if(this.position + diff > 10 && this.position + diff < 95)
			this.position += diff;

	}
	

	private void updatePose() 
	{//場所判定処理
		// Checks each part's phase and position window in turn and stops at the first match; for
		// example phase 52 and position 60 fail the first three and give pose 4.
		if(50 < this.phase && this.phase < 73
		&& 26 < this.position && this.position <= 41)
		{
			this.pose = 1; // 上
			return;
		}
		if(42 < this.phase && this.phase <= 59
		&& 44 < this.position && this.position <= 54)
		{
			this.pose = 2; // 左
			return;
		}
		if(64 < this.phase && this.phase < 81
		&& 44 < this.position && this.position <= 54)
		{
			this.pose = 3; // 右
			return;
		}
		if(36 < this.phase && this.phase <= 54
		&& 54 < this.position && this.position <= 70)
		{
			this.pose = 4; // 中段左
			return;
		}
		if(54 < this.phase && this.phase <= 70
		&& 55 < this.position && this.position <= 68)
		{
			this.pose = 5; // 中央
			return;
		}
		if(70 < this.phase && this.phase < 88
		&& 54 < this.position && this.position <= 70)
		{
			this.pose = 6; // 中段右
			return;
		}
		if(50 < this.phase && this.phase < 74
		&& 70 < this.position && this.position < 81)
		{
			this.pose = 7; // 下
			return;
		}
		// どれにも当てはまらなかった場合
		if(phase < 61)
			this.pose = 0;
		else
			this.pose = 8;
	}

	// 攻撃した部位の耐久値と全体の残量を減らす
	private void damagePart(int pose)
	{
		// Each pose maps to one part; the weapon's cost for that part is taken from both the total
		// and the part, each floored at 0. Example: weapon 0 on pose 2 takes 100 from a total of
		// 3000, leaving 2900. Poses 0 and 8 deal no damage.
		switch(pose)
		{
			case 1:
				reduceLevel(weapons[weaponIndex].browCost);
				if(stats.eyebrows - weapons[weaponIndex].browCost >= 0)
					stats.eyebrows -= weapons[weaponIndex].browCost;
				else
					stats.eyebrows = 0;
				break;
			case 2:
				reduceLevel(weapons[weaponIndex].leftEyeCost);
				if(stats.leftEye - weapons[weaponIndex].leftEyeCost >= 0)
					stats.leftEye -= weapons[weaponIndex].leftEyeCost;
				else
					stats.leftEye = 0;
				break;
			case 3:
				reduceLevel(weapons[weaponIndex].rightEyeCost);
				if(stats.rightEye - weapons[weaponIndex].rightEyeCost >= 0)
					stats.rightEye -= weapons[weaponIndex].rightEyeCost;
				else
					stats.rightEye = 0;
				break;
			case 4:
				reduceLevel(weapons[weaponIndex].noseCost);
				if(stats.nose - weapons[weaponIndex].noseCost >= 0)
					stats.nose -= weapons[weaponIndex].noseCost;
				else
					stats.nose = 0;
				break;
			case 5:
				reduceLevel(weapons[weaponIndex].leftCheekCost);
				if(stats.leftCheek - weapons[weaponIndex].leftCheekCost >= 0)
					stats.leftCheek -= weapons[weaponIndex].leftCheekCost;
				else
					stats.leftCheek = 0;
				break;
			case 6:
				reduceLevel(weapons[weaponIndex].rightCheekCost);
				if(stats.rightCheek - weapons[weaponIndex].rightCheekCost >= 0)
					stats.rightCheek -= weapons[weaponIndex].rightCheekCost;
				else
					stats.rightCheek = 0;
				break;
			case 7:
				reduceLevel(weapons[weaponIndex].mouthCost);
				if(stats.mouth - weapons[weaponIndex].mouthCost >= 0)
					stats.mouth -= weapons[weaponIndex].mouthCost;
				else
					stats.mouth = 0;
				break;
		}
	}

	// 全体の残量を減らす（0未満にはしない）
	private void reduceLevel(int amount)
	{
		// Floors at 0: a total of 50 hit with cost 75 becomes 0, which then sends updateGame into
		// stage clear.
		if(stats.level - amount >= 0)
			stats.level -= amount;
		else
			stats.level = 0;
	}

	/**
	 * Starts an attack (mode 1) on the part under pose if the current weapon has a cost for it,
	 * using up one from usesLeft; with no cost it enters the short wait (mode 2). Poses 0 and 8 are
	 * judged by browCost.
	 */
	private void processWeapon(int pose, int weaponIndex, Weapon[] weapons) 
	{
		// 選択された部品に応じて実行するよう分岐
		switch(pose)
		{
			case 0: // 範囲外
			case 8: // 範囲外
				if(weapons[weaponIndex].browCost != 0)
				{
					mode = 1;
					// With no uses left the attack is dropped and mode goes back to 0, so nothing
					// animates and no use is taken.
					if(weapons[weaponIndex].usesLeft > 0)
						weapons[weaponIndex].usesLeft--;
					else
					{
						mode = 0;
						break;
					}
				}
				else // 対象部位なし
				{
					mode = 2;
				}
				break;
				
			case 1: // 上

				if(weapons[weaponIndex].browCost != 0)
				{
					mode = 1;
					if(weapons[weaponIndex].usesLeft > 0)
						weapons[weaponIndex].usesLeft--;
					else
					{
						mode = 0;
						break;
					}
	
				}
				else // 対象部位なし
				{
					mode = 2;
				}
				break;
		
			case 2: // 左
				if(weapons[weaponIndex].leftEyeCost != 0)
				{
					mode = 1;
					if(weapons[weaponIndex].usesLeft > 0)
						weapons[weaponIndex].usesLeft--;
					else
					{
						mode = 0;
						break;
					}
	
				}
				else // 対象部位なし
				{
					mode = 2;
				}
				break;

			case 3: // 右
				if(weapons[weaponIndex].rightEyeCost != 0)
				{
					mode = 1;
					if(weapons[weaponIndex].usesLeft > 0)
						weapons[weaponIndex].usesLeft--;
					else
					{
						mode = 0;
						break;
					}
	
				}
				else // 対象部位なし
				{
					mode = 2;
				}
				break;

				
			case 4: // 中段左
				if(weapons[weaponIndex].noseCost != 0)
				{
					mode = 1;
					if(weapons[weaponIndex].usesLeft > 0)
						weapons[weaponIndex].usesLeft--;
					else
					{
						mode = 0;
						break;
					}
	
				}
				else // 対象部位なし
				{
					mode = 2;
				}
				break;

			case 5: // 中央
				if(weapons[weaponIndex].leftCheekCost != 0)
				{
					mode = 1;
					// Records the middle part as the one last attacked.
					flag =0;
					if(weapons[weaponIndex].usesLeft > 0)
						weapons[weaponIndex].usesLeft--;
					else
					{
						mode = 0;
						break;
					}
	
				}
				else // 対象部位なし
				{
					mode = 2;
				}
				break;

			case 6: // 中段右
				if(weapons[weaponIndex].rightCheekCost != 0)
				{
					mode = 1;
					if(weapons[weaponIndex].usesLeft > 0)
						weapons[weaponIndex].usesLeft--;
					else
					{
						mode = 0;
						break;
					}
	
				}
				
				else // 対象部位なし
				{
					mode = 2;
				}
				break;

			case 7: // 下
				if(weapons[weaponIndex].mouthCost != 0)
				{
					// Records the lower part as the one last attacked.
					flag = 1;
					mode = 1;
					if(weapons[weaponIndex].usesLeft > 0)
						weapons[weaponIndex].usesLeft--;
					else
					{
						mode = 0;
						break;
					}
				}
				else // 対象部位なし
				{
					mode = 2;
				}
				break;
		}
	}

	private void advanceIndex(Weapon[] weapons) 
	{
		// Moves to the next weapon in 0..3 and skips any whose usesLeft is 0; this only ends if some
		// weapon still has attacks left.
		weaponIndex = (weaponIndex + 1) % 4;
		if(weapons[weaponIndex].usesLeft == 0)
			advanceIndex(weapons);
	}

	private void retreatIndex(Weapon[] weapons) 
	{
		// Steps back one slot with wrap-around: from 0 it gives 3 - (4 % 4) = 3, and from 2 it
		// gives 3 - (2 % 4) = 1. Weapons whose usesLeft is 0 are skipped by recursion, so at least one
		// weapon must still have a nonzero usesLeft.
		weaponIndex = 3 - ((3 - weaponIndex + 1) % 4);
		if(weapons[weaponIndex].usesLeft == 0)
			retreatIndex(weapons);
	}
	
	public final void handleKey(int keyCode) 
	{//キーイベント処理
		// Negative key codes are device keys, labelled beside each case; number keys 2, 4, 5, 6
		// and 8 act as the same directions and select.
		switch(this.state) 
		{	
			case 12: // 最後のスプラッシュ画面
				// Lets select end the splash before its 3 seconds are up.
				if(keyCode == -5)
				{
					//スプラッシュ画面を消す
					canvas.unloadSplash();
					state = 13;
				}
				break;
				
			case 13: // menu
				switch(keyCode) 
				{
						
					case -1:
					case Canvas.KEY_NUM2:
						// menuIndex is clamped to 0 to 4 rather than wrapping.
						this.menuIndex--;
						if(this.menuIndex < 0)
							this.menuIndex = 0;
						break;
					case -2:
					case Canvas.KEY_NUM8:
						this.menuIndex++;
						if(this.menuIndex > 4)
							this.menuIndex = 4;
						break;
					case -5: // 選択
					case -6: // OK
						switch(this.menuIndex)
						{
							case 0: // New Game
								canvas.counters[0] = 5;
								this.level = 1;
								// Starts the play clock and clears the time before the new-game
								// screens run.
								lastTick = tickNow = System.currentTimeMillis();
								this.elapsed = 0;
								//画面アニメーションスタート
								state = 42;
								break;
							case 1:
								this.returnToMenu = true;
								this.state = 50;
								this.canvas.repaint();
								break;
							case 2: // HELP
								this.state = 19;
								break;
							case 3: // Credit
								this.state = 17;
								this.canvas.repaint();
								break;
							case 4: // End
								canvas.exitCountdown = 1;
								break;
						}
						break;
				}
				break;
			
			case 14: // ゲーム中メニュー
				switch(keyCode) 
				{
					case -1:
					case Canvas.KEY_NUM2:
						// Wraps upward: from 0, --0 is -1, -1 % 4 is -1, and (4 - 1) % 4 gives 3.
						this.submenuIndex = (4 + (--this.submenuIndex % 4)) % 4;
						break;
					case -2:
					case Canvas.KEY_NUM8:
						// Wraps downward: from 3 the pre-increment gives 4 and 4 % 4 gives 0.
						this.submenuIndex = (++this.submenuIndex % 4);
						break;
					case -5:
					case -6:
						switch(this.submenuIndex) 
						{
							case 0: // 再開
								lastTick = tickNow = System.currentTimeMillis();
								this.state = 40;
								break;
							case 1: // Title ST = 13
								this.menuIndex = 0;
								this.state = 13;
								break;
							case 2: // ST = 50
								this.returnToMenu = false;
								this.state = 50;
								this.canvas.repaint();
								break;
							case 3: // End
								canvas.exitCountdown = 1;
								break;
						}
						break;
				}
				break;
				
			case 15: // Options
				switch(keyCode) 
				{
					case -1:
					case Canvas.KEY_NUM2:
						choice = 0;
						break;
					case -2:
					case Canvas.KEY_NUM8:
						choice = 1;
						break;
					case -5:
					case -6:
					switch(this.choice) 
					{
						case 0: // sound On
							this.soundOn = true;
							break;
						case 1: // Sound Off
							this.soundOn = false;
							break;
						}
						// 遷移元に応じてステートを変える
						this.state = this.goToMain ? 13 : 14;
						break;
					}
				break;
		
			case 17: //credit画面
				switch(keyCode) 
				{
					case -7: //ソフトキー:return 
						this.state = 13;
						break;
				}
				break;				
			
			case 19: //help項目
				switch(keyCode) 
				{
					case -1:
					case Canvas.KEY_NUM2:
						break;
					case -2:
					case Canvas.KEY_NUM8:
						break;
					case -7: //ソフトキー:return
						this.state = 13;
						break;
				}
			break;
			
			case 25: //プレイ画面

				// Play keys are only handled while canAct is true; release handling checks the
				// same flag.
				if(canAct == true)
				{
					switch(keyCode) 
					{
						case -7: // soft key2
							// Pausing is only allowed while idleCount is 0, so not in the middle
							// of the idle countdown.
							if(idleCount == 0)
							{
								this.state = 44;
							}
							if(soundOn)
								return;
							break;
						case -6: // soft key1
							submenuIndex = 0;
							state = 41;
							if(soundOn)
								return;
							break;
	
						case -5: // select
						case Canvas.KEY_NUM5:
							// Attacks only start from normal mode, so presses during an attack,
							// wait or idle start nothing.
							if(mode == 0)
							{
								processWeapon(pose, weaponIndex, weapons);
								
							}
							
							// Every select on a weapon other than 0 uses one charge, floored at 0,
							// and the count is stored straight away.
							if(weaponIndex != 0) 
							{
								board.credits--;
								if(board.credits < 0)
									board.credits = 0;
								ChargeCanvas.updateCount(board.credits);
								
							}
								
							break;
						case -4: // 次 右
						case Canvas.KEY_NUM6:
							// Switching weapons skips any with no uses left and clears hitCount.
							advanceIndex(weapons);
							this.hitCount  = 0;
							break;
						case -3: // 前 左
						case Canvas.KEY_NUM4:
							retreatIndex(weapons);
							this.hitCount  = 0;
							break;
	
						case -2: // 下
						case Canvas.KEY_NUM8:
							// direction stays set until handleKeyRelease clears it, so holding the
							// key keeps moving each normal frame.
							direction = 2;
							break;
						case -1: // 上
						case Canvas.KEY_NUM2:
							direction = 1;
							break;
					}
				}
				break;
				
			case 44: //Pause画面
				switch(keyCode) 
				{
					case -7: //ソフトキー:Resume
						// Resets both clocks so the time spent paused is not added to elapsed.
						this.lastTick = this.tickNow = System.currentTimeMillis();
						this.state = 25;
						break;
				}
				break;
			
			case 50: // キー入力イベント待ち受け
				// States 50 and 51 are two pages of one screen: down shows the second, up shows
				// the first, and the soft key leaves.
				switch(keyCode) 
				{
					case -2: // 下
					case Canvas.KEY_NUM8:
						this.state = 51;
						this.canvas.repaint();
						break;
					case -7: // ソフトキー２
						this.state = this.returnToMenu ? 13 : 14;
						break;
				}
				break;
				
			case 51: // 下キーを押したあと
				switch(keyCode) 
				{
					case -1:
					case Canvas.KEY_NUM2:
						this.state = 50;
						this.canvas.repaint();
						break;
					case -7:
						this.state = this.returnToMenu ? 13 : 14;
						break;
				}
				break;

		}
	}
	
	// キー解放処理
	public final void handleKeyRelease(int keyCode)
	{
		// Only play state reacts to releases; releasing any up or down key stops movement.
		switch(this.state)
		{
			case 25:
				if(canAct == true)
				{
					switch(keyCode) 
					{
						case -1:// 上
						case Canvas.KEY_NUM2:
						case Canvas.KEY_NUM8:
						case -2: // 下
							direction = 0;
							break;
					}
				}
			break;
		}
	}
	
	static boolean hasSavedData()
	{
		boolean ret = false;
		RecordStore recordStore;
		try
		{
			// Opening without create throws when the store does not exist, which the catch turns
			// into false.
			recordStore = RecordStore.openRecordStore("record", false);
			int numRec = recordStore.getNumRecords();
			if (numRec > 0)
				ret = true;
			recordStore.closeRecordStore();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}

	static boolean insertScore(int[] scores, int newScore)
	{
		int i, j;
		// Inserts into the ascending list at the first slot holding a larger time, shifting later
		// slots down and dropping the last one; [100,200,300,400,500] with 250 becomes
		// [100,200,250,300,400].
		for (i = 0; i < 5; i++) 
		{ 
			// 新たなデータがそれまでのデータより小さいか否かのチェック
			// 小さければ、新たなデータの格納場所を空けるための枠組み	
			if (newScore < scores[i])
			{	
				for (j = 4; j > i; j--)
				{ 
					scores[j] = scores[j - 1]; // データの組みかえ
				}
				scores[i] = newScore; //開いたところに新たなデータを格納
				break;
			}
		}

		// データのソーティング・チェック
		for (i = 0; i < 5; i++) 
			System.out.println("sort:" + scores[i]);
		// Always returns false whether or not the time was placed.
		return false;
	}

	private void initScores()
	{
		if(this.hasSavedData())
		{
			System.out.println("load");
			this.loadScores(this.scores);
		}
		else
		{
			System.out.println("write");
			// The default times are large so any real finish time ranks above them.
			this.scores[0] = 10000000;
			this.scores[1] = 10000000;
			this.scores[2] = 10000000;
			this.scores[3] = 10000000;
			this.scores[4] = 10000000;
			// Appends the five records to the empty store, which gives them ids 1 to 5 for later
			// overwrites and loads.
			this.saveScores(this.scores, false);
		}
	}

	static void saveScores(int[] data, boolean overwrite)
	{
		RecordStore recordStore;
		int id = 0;
		int slot;
		try
		{
			// Creates the store if needed; each score becomes its own 4-byte record.
			recordStore = RecordStore.openRecordStore("record", true);
			recordStore.enumerateRecords(null, null, false);
			
			for(slot = 0; slot < data.length; slot++) 
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream(); //保存用臨時
				DataOutputStream dos = new DataOutputStream(baos);
				System.out.println("save time[" + slot + "]:" + data[slot]);
				dos.writeInt(data[slot]);
				byte[] temp = baos.toByteArray();
				
				// Appending suits only an empty store; overwrite mode writes ids 1 to 5 in order
				// and needs those records to exist.
				if(overwrite == false)
				{
					//RMSデータセット	
					recordStore.addRecord(temp, 0, temp.length);
				}
				else
				{
					id++;
					System.out.println("save ID:" + id);
					recordStore.setRecord(id, temp, 0, temp.length);
				}
				dos.close();
				baos.close();
			}
	
			recordStore.closeRecordStore();
		} 
		catch (Exception ex)
		{
			// Errors are printed and swallowed, so a failure partway leaves the records already
			// written as they are.
			ex.printStackTrace();
		}
	}

	static void loadScores(int[] data)
	{
		RecordStore recordStore;
		int id = 0;
		int slot;
		try
		{
			// Reads ids 1 to data.length in order; a failure leaves the slots already read updated
			// and the rest unchanged.
			recordStore = RecordStore.openRecordStore("record", false);
			recordStore.enumerateRecords(null, null, false);
			for(slot = 0; slot < data.length; slot++) 
			{
				id++;
				System.out.println("load ID:" + id);
				ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(id)); 
				DataInputStream dis = new DataInputStream(bais);
			
				// Each record holds one int written by saveScores with DataOutputStream.
				data[slot] = dis.readInt();
				System.out.println("load Record time[" + slot + "]" + data[slot]);
				dis.close();
				bais.close();
			}
	
			recordStore.closeRecordStore();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
