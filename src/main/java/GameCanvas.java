/*
 * Runs the whole game UI as a full-screen canvas driven by one state variable: screenState decides
 * what paint draws each frame and what keyPressed does with a key, and both of them change it to
 * move between the logo, menu, help, about, settings, role select, level intro and play screens.
 * Animations advance by counters that go up once per paint, so their speed follows the repaint
 * rate. During play, drawing and input are handed to a Game instance. When a level is cleared or
 * the game ends, that instance is replaced and some of its fields are carried across. Shared
 * images load once as static fields, and any image that fails to load is left null.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas {
	public static final Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public Game game;
	// Current screen; negative values are logo and dialog screens
	public static int screenState = -3;
	public Image logoImage;
	/**
	 * Filled by the constructor from images named "0" to "8"; only drawLogo type 5 reads them.
	 */
	public Image[] digitImages = new Image[9];
	public static Image bgImage = loadImage("kaijibg");
	public static Image cursorImage = loadImage("aryjjx");
	public static Image menuImage = loadImage("caidan");
	public static Image menuCharImage = loadImage("caidanchar");
	public static Image select1Image = loadImage("caidanselect1");
	public static Image select2Image = loadImage("caidanselect2");
	public static Image menuBackImage = loadImage("menuback");
	public static Image select1EffectImage = loadImage("select1effect");
	public static Image select2EffectImage = loadImage("select2effect");
	/**
	 * Cycles 0..4 and picks a 13-pixel-high strip of cursorImage for the title prompt.
	 */
	public int titleFrame = 0;
	/**
	 * Set by the first drawTitle call; keyPressed opens the menu only after this is true.
	 */
	public boolean introDone = false;
	
	public int[] dropOffsets = { 
			-200, 
			-200, 
			-200, 
			-200, 
			-200, 
			-200, 
			-200, 
			-200, 
			-200, 
			-200, 
			-200, 
			-200, 
			-133, 
			-105,
			-86, 
			-51, 
			2, 
			31, 
			31, 
			31, 
			31, 
			45, 
			58, 
			73, 
			73, 
			73, 
			73, 
			73, 
			73, 
			73, 
			73, 
			73 };
	
	/**
	 * While false, the title shows the animated prompt and the first key press opens the menu
	 * instead of acting on it.
	 */
	public boolean menuActive = false;
	public int selectFrame = 0;
	public int menuIndex = 0;
	
	/**
	 * Source rectangles {x, y, w, h} in menuCharImage, one 52x13 label per main menu entry,
	 * indexed by menuIndex 0..4.
	 */
	public int[][] menuSrcRects = {
		{ 0, 0, 52, 13 }, 
		{ 0, 26, 52, 13 }, 
		{ 0, 39, 52, 13 }, 
		{ 0, 91, 52, 13 }, 
		{ 0, 78, 52, 13 } 
	};
	
	public int charFrame = 0;
	public int musicTimer = 0;
	
	/**
	 * Labels for the in-game menu; drawSubMenu draws rows 0 to 2, which matches the subMenuIndex
	 * range of 0..2 that keyPressed allows (5 menu items minus 3).
	 */
	public int[][] subMenuRects = { 
			{ 0, 13, 52, 13 }, 
			{ 0, 26, 52, 13 }, 
			{ 0, 65, 52, 13 }, 
			{ 0, 52, 52, 13 } };
	
	public int subMenuIndex = 0;
	public int logoTimer = 0;
	public int logoPhase = 0;
	public static Image select1NameImage = loadImage("select1name");
	public static Image select2NameImage = loadImage("select2name");
	public static Image arrowImage = loadImage("jiantou");
	public static Image chibiImage = loadImage("xiaoluoli");
	public static Image yujieImage = loadImage("yujie");
	/**
	 * Holds int[5] entries {x, y, frame, type, speed}; drawEffects reads and advances only the
	 * frame slot.
	 */
	public static Vector effectList = new Vector();
	/**
	 * 0 means sound on; the settings screen toggles it and it gates most MusicConfig restarts.
	 */
	public int soundOff = 0;
	
	public String[] roleNames = { "role1", "role2" };
	public int roleIndex = 0;
	/**
	 * Eight-step vertical bob for the role portrait, indexed by bobFrame.
	 */
	public int[] menuOffsets = { 1, 1, 0, 0, -1, -1, 0, 0 };
	/**
	 * Four-step horizontal nudge for the role-select arrows, indexed by arrowFrame; the right
	 * arrow uses it mirrored.
	 */
	public int[] arrowOffsets = { 1, 0, -1, 0 };
	
	public int bobFrame = 0;
	public int chibiFrame = 0;
	public int walkFrame = 0;
	public int arrowFrame = 0;
	
	public boolean frameToggle;
	/**
	 * Shared by drawTransitionIn, drawLevelClear and drawGameOver; each one sets it back to 0 when
	 * it finishes, so the next transition starts from zero.
	 */
	public static int transitionTimer = 0;
	public static final String[] aboutLines = { "示例科技公司",
			"客服电话：", "010-55501234", "邮箱：", "support@studio.example" };
	
	public int helpPage = 0;
	public static final String[] helpLines = { "游戏说明", "神族和魔族已", "经在天空界居",
			"住了几万年，", "两个种族的敌", "对情绪随着时", "间的流逝已经", "渐渐淡忘，他",
			"们共同建立了", "中立城市天空", "之城，并集合", "两族精英开办", "了神魔学院，", "两族每年都会",
			"将自己的后代", "送到学院进修", "。天空历112", "3年，神族公", "主安吉尔和魔", "族公主艾薇尔",
			"同时来到神魔", "学院，作为两", "族新一代的精", "英，为了自己", "和家族的荣誉", "，她们参加了",
			"校园危机试炼", "，等待两位少", "女的是什么样", "的困难呢？让", "我们一起来期", "待吧···", "游戏按键",
			"方向键左:往左运动", "方向键右:往右运动", "方向键上:往上运动", "方向键下:往下运动",
			"数字5键:子弹开关", "数字0键:必杀攻击", "左软键：中途菜单", "右软键：游戏暂停" };
	
	/**
	 * Recomputed on every help paint; with the 41 help lines it is (40 / 6) + 1 = 7 pages.
	 */
	public int helpPageCount;
	/**
	 * Set by the in-game menu paint and cleared by the main menu paint; it decides whether leaving
	 * help or settings returns to state 3 or state 2.
	 */
	public boolean inSubMenu = false;
	/**
	 * Text for the confirmation dialogs in paint cases -5 to -8, picked by index.
	 */
	public String[] dialogStrings = { "确认退出", "是", "否", "更多精彩游戏",
			"尽在游戏频道", "wap.portal.example", "确认", "退出", "链接游戏频道并退出",
			"游戏，是否继续？", "是否返回主菜单？" };
	
	/**
	 * Once set by hideNotify, showNotify restarts music on later shows while sound is on.
	 */
	public boolean hidden;
	public int levelTimer;
	/**
	 * Only its length (5) is used here, to wrap menuIndex and to bound subMenuIndex.
	 */
	public String[] mainMenuItems;

	/**
	 * Builds the resource path "/images/" + name + ".png"; any exception is printed and null is
	 * returned, so the caller gets no image rather than an error.
	 */
	public static Image loadImage(String name) {
		Image img = null;
		try {
			img = Image.createImage("/images/" + name + ".png");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return img;
	}

	public GameCanvas() {
		// The third label is fixed here while inSubMenu is still false, so it always takes the
		// non-submenu text.
		this.mainMenuItems = new String[] { "开始游戏", "帮        助",
				this.inSubMenu ? "返回菜单" : "关        于", "退出游戏", "更多游戏" };
		setFullScreenMode(true);
		this.game = new Game();
		// Loads the images named "0" to "8" into digitImages[0..8].
		for (int i = 0; i < 9; i++)
			this.digitImages[i] = loadImage(String.valueOf(i));
	}

	/**
	 * Draws the centred background and, until the menu opens, a blinking prompt strip.
	 */
	private void drawTitle(Graphics g) {
		g.drawImage(bgImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);

		if (!this.menuActive) {
			// Because >>> binds looser than minus, this is (320 - width) >>> 1, which centres the
			// image; a width of 88 gives x = 116.
			int promptX = 320 - cursorImage.getWidth() >>> 1;
			drawRegion(g, cursorImage, promptX, 190, 0, 0 + this.titleFrame * 13,
					88, 13);

		}

		// Marks the title as drawn, which lets keyPressed open the menu on the next key.
		this.introDone = true;
		this.titleFrame += 1;
		if (this.titleFrame > 4)
			this.titleFrame = 0;
	}

	/**
	 * The title is drawn first, so the menu overlay sits on top of the background.
	 */
	private void drawMainMenu(Graphics g) {
		drawTitle(g);
		if (this.menuActive) {
			// Four frames at 0 and four at -1, indexed by charFrame 0..7, so the two small markers
			// step one pixel apart and back.
			int[] offsets = { 0, 0, 0, 0, -1, -1, -1, -1 };

			g.drawImage(menuImage, 98, 190, Graphics.TOP | Graphics.LEFT);

			int markerY = 180 + offsets[this.charFrame];
			// Arguments are x = 156 and y = 180 + offset; the second marker is at y = 229 -
			// offset, so the two move in opposite directions.
			drawRegion(g, select2Image, 156, markerY, 9, 0, 9, 7);
			drawRegion(g, select2Image, 155, 229 - offsets[this.charFrame], 0,
					0, 9, 7);
			// A three-frame highlight, each frame a 23-pixel-high band selected by selectFrame.
			drawRegion(g, select1Image, 115, 193, 0, 0 + this.selectFrame * 23, 89, 23);
			int menuX = 320 - menuCharImage.getWidth() >>> 1;
			drawRegion(g, menuCharImage, menuX, 198,
					this.menuSrcRects[this.menuIndex][0],
					this.menuSrcRects[this.menuIndex][1],
					this.menuSrcRects[this.menuIndex][2],
					this.menuSrcRects[this.menuIndex][3]);

			this.charFrame += 1;
			if (this.charFrame > 7)
				this.charFrame = 0;
			this.selectFrame += 1;
			if (this.selectFrame > 2)
				this.selectFrame = 0;
		}
	}

	/**
	 * A transitional screen that lasts five paints. On the fourth paint (musicTimer == 3) it
	 * restarts music if sound is on, and on the fifth it returns to settings (state 4).
	 */
	private void drawSoundSetting(Graphics g) {
		fillScreen(g, 0);
		
		g.setColor(0xFFFFFF);
		g.drawString("音乐设置中", 160, 120, Graphics.TOP | Graphics.HCENTER);
		if ((this.musicTimer == 3) && (this.soundOff == 0)) {
			new MusicConfig();
		}
		this.musicTimer += 1;
		if (this.musicTimer >= 5) {
			this.musicTimer = 0;
			screenState = 4;
		}
	}

	private void drawSubMenu(Graphics g) {
		fillScreen(g, 0);

		// Rows are 20 pixels apart; the highlight sits 4 pixels above its label, so index 2 puts
		// the highlight at y 56 and the label at y 60.
		int selectY = 16 + this.subMenuIndex * 20;
		drawRegion(g, select1Image, 116, selectY, 0, 0 + this.selectFrame * 23,
				89, 23);
		for (int i = 0; i < this.subMenuRects.length - 1; i++) {
			int textY = 20 + i * 20;
			drawRegion(g, menuCharImage, 134, textY, this.subMenuRects[i][0],
					this.subMenuRects[i][1], this.subMenuRects[i][2],
					this.subMenuRects[i][3]);
		}
		this.selectFrame += 1;
		if (this.selectFrame > 2)
			this.selectFrame = 0;
	}
 
 /**
  * Two-tone text: the string is drawn in light orange, then drawn again with the clip starting 8
  * pixels lower, so only its lower part is repainted darker.
  */
 public static void drawShadowText(Graphics g, String text, int x, int y) {
	 g.setClip(0, y, 320, 20);
	 g.setColor(255, 180, 21);
	 g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
	 g.setClip(0, y + 8, 320, 20);
	 g.setColor(217, 128, 0);
	 g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
	 // Restores the full 320x240 clip that the rest of the drawing expects.
	 g.setClip(0, 0, 320, 240);
 }

	private static void fillScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, 320, 240);
	}

	/**
	 * When logoImage is null, types 1 to 4 load an image for the timed display below. Type 5 loads
	 * no image and instead draws one step of the digit animation on each call.
	 */
	private void drawLogo(Graphics g, int type) {
		if (null == this.logoImage) {

			switch (type) {
			case 1: {
				this.logoImage = loadImage("firstLogo");
				break;
			}
			case 2: {
				this.logoImage = loadImage("sp");
				break;
			}
			case 3: {
				this.logoImage = loadImage("last");
				break;
			}
			case 4: {
				this.logoImage = loadImage("last");
				break;
			}
			case 5: {
				try {
					// Phases run from 1, since the increment comes before any test; digit image 0
					// is redrawn each paint at the centre as a backdrop.
					this.logoPhase += 1;
					fillScreen(g, 0);
					g.drawImage(this.digitImages[0], 160, 120, Graphics.HCENTER | Graphics.VCENTER);
					// Phases 1 to 10 show digit images 1, 2 and 3 in three slots, each side slot
					// offset by digit 2's width plus 2 pixels.
					if (this.logoPhase < 11) {

						g.drawImage(this.digitImages[2], 160, 108, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.digitImages[1], 160
								- this.digitImages[2].getWidth() - 2, 108, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.digitImages[3], 160
								+ this.digitImages[2].getWidth() + 2, 108, Graphics.HCENTER | Graphics.VCENTER);
					} else if (this.logoPhase < 16) {
						// Phases 11 to 15 cycle the centre slot through images 4, 5 and 6 with 4 +
						// phase % 3; for example, phase 12 gives image 4.
						g.drawImage(this.digitImages[4 + this.logoPhase % 3],
								160, 108, Graphics.HCENTER | Graphics.VCENTER);

					} else if (this.logoPhase < 20) {
						g.drawImage(this.digitImages[4 + this.logoPhase % 3],
								160, 108, Graphics.HCENTER | Graphics.VCENTER);
						// Side slots use (phase + 2) % 3, so they run one step out of phase with
						// the centre: at phase 17 the centre shows image 6 and the sides show
						// image 5.
						g.drawImage(this.digitImages[4 + (this.logoPhase + 2)
								% 3]
								, 160 - this.digitImages[2].getWidth() - 2, 108,
								Graphics.HCENTER | Graphics.VCENTER);

					} else if (this.logoPhase < 26) {
						g.drawImage(this.digitImages[4 + this.logoPhase % 3],
								160, 108, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.digitImages[4 + (this.logoPhase + 2)
								% 3]
								, 160 - this.digitImages[2].getWidth() - 2, 108,
								Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.digitImages[4 + (this.logoPhase + 2)
								% 3]
								, 160 + this.digitImages[2].getWidth() + 2, 108,
								Graphics.HCENTER | Graphics.VCENTER);

					} else if (this.logoPhase < 30) {
						// From phase 26 the slots settle one by one: the centre on image 1, then
						// the left on 7 (phase 30) and the right on 8 (phase 34).
						g.drawImage(this.digitImages[1], 160, 108, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.digitImages[4 + (this.logoPhase + 2)
								% 3]
								, 160 - this.digitImages[2].getWidth() - 2, 108,
								Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.digitImages[4 + (this.logoPhase + 2)
								% 3]
								, 160 + this.digitImages[2].getWidth() + 2, 108,
								Graphics.HCENTER | Graphics.VCENTER);

					} else if (this.logoPhase < 34) {
						g.drawImage(this.digitImages[1], 160, 108, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.digitImages[7], 160
								- this.digitImages[2].getWidth() - 2, 108, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.digitImages[4 + (this.logoPhase + 2)
								% 3]
								, 160 + this.digitImages[2].getWidth() + 2, 108,
								Graphics.HCENTER | Graphics.VCENTER);

					} else if (this.logoPhase < 45) {
						g.drawImage(this.digitImages[1], 160, 108, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.digitImages[7], 160
								- this.digitImages[2].getWidth() - 2, 108, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.digitImages[8], 160
								+ this.digitImages[2].getWidth() + 2, 108, Graphics.HCENTER | Graphics.VCENTER);

					} else if (this.logoPhase == 45) {
						// At phase 45 only the backdrop is drawn, then the main menu takes over
						// and the phase counter resets for the next run.
						screenState = 2;
						this.logoPhase = 0;
					}

				} catch (Exception e) {
					System.out.println("error in loadLogo");
					e.printStackTrace();
				}
			}
			}
		}
		// Shows the loaded logo for 11 paints (logoTimer 1..11); on the 12th paint it drops the
		// image and moves to the digit animation in state -4. logoTimer is reset only by
		// keyPressed.
		if (this.logoImage != null) {
			this.logoTimer += 1;
			if (this.logoTimer < 12) {
				fillScreen(g, 0);
				g.drawImage(this.logoImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
				return;
			}
			this.logoImage = null;
			screenState = -4;
		}
	}

	private static void addEffect(int x, int y, int type, int speed) {
		// Entries start at animation frame 0; the stored x, y, type and speed are not read by
		// drawEffects.
		effectList.addElement(new int[] { x, y, 0, type, speed });
	}

	private static void drawEffects(Graphics g) {
		// Walks backwards so that removeElementAt(i) cannot shift an entry the loop has yet to
		// visit.
		for (int i = effectList.size() - 1; i >= 0; i--) {
			int[] effect = (int[]) effectList.elementAt(i);
			byte[] frameIndices = { 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1,
					2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2 };
			byte[] yOffsets = { 0, 2, 4, 6, 8, 11, 14, 17, 20, 24, 28, 32, 36,
					41, 46, 51, 56 };
			// effect[2] is the animation frame
			byte frameIdx = frameIndices[effect[2]];
			// Each entry draws five sparkles at fixed x positions, falling by this table; at frame
			// 9 they are 24 pixels down and use frame column 0.
			byte yOff = yOffsets[effect[2]];

			drawRegion(g, select1EffectImage, 80, 198 + yOff, 0,
					0 + frameIdx * 10, 11, 10);
			drawRegion(g, select1EffectImage, 93, 210 + yOff, 0,
					0 + frameIdx * 10, 11, 10);
			drawRegion(g, select1EffectImage, 108, 203 + yOff, 0,
					0 + frameIdx * 10, 11, 10);
			drawRegion(g, select1EffectImage, 123, 214 + yOff, 0,
					0 + frameIdx * 10, 11, 10);
			drawRegion(g, select1EffectImage, 138, 205 + yOff, 0,
					0 + frameIdx * 10, 11, 10);

			effect[2] += 1;
			// yOffsets has 17 entries, so each effect lives exactly 17 paints.
			if (effect[2] == yOffsets.length)
				effectList.removeElementAt(i);
		}
	}

	private void drawSettings(Graphics g) {
		fillScreen(g, 0);

		g.setColor(0xFFFFFF);
		g.drawString("设  置", 160, 30, Graphics.TOP | Graphics.HCENTER);
		// The label shows on while soundOff is 0; the left and right keys in keyPressed flip it.
		if (this.soundOff == 0)
			g.drawString("声音:< 开 >", 160, 80, Graphics.TOP | Graphics.HCENTER);
		else {
			g.drawString("声音:< 关 >", 160, 80, Graphics.TOP | Graphics.HCENTER);
		}
		// menuBackImage holds two 12x12 corner icons side by side: the left half is drawn at
		// bottom-left and the right half at bottom-right.
		drawRegion(g, menuBackImage, 0, 228, 0, 0, 12, 12);
		drawRegion(g, menuBackImage, 308, 228, 12, 0, 12, 12);
	}

	private void drawLevelSelect(Graphics g) {
		fillScreen(g, 0);

		// Role 0 shows the name image top-right and spawns falling sparkles; role 1 shows its name
		// bottom-left and two walking sprites.
		if (this.roleIndex == 0) {
			g.drawImage(select1NameImage, 320, 0, Graphics.TOP | Graphics.RIGHT);
			g.drawImage(chibiImage, 83, 37 + this.menuOffsets[this.bobFrame], Graphics.TOP | Graphics.LEFT);
			// Tracing the counter, the values seen here are 0..5 and then 1..5 repeating, so after
			// the first cycle a new effect is added every five paints.
			if (this.chibiFrame == 1) {
				addEffect(0, 0, 0, 0);
			}
			if (this.chibiFrame > 4)
				this.chibiFrame = 0;
			this.chibiFrame += 1;
		} else {
			g.drawImage(yujieImage, 83, 37 + this.menuOffsets[this.bobFrame], Graphics.TOP | Graphics.LEFT);
			g.drawImage(select2NameImage, 0, 240, Graphics.BOTTOM | Graphics.LEFT);

			// Four walk frames, each a 28x44 column of select2EffectImage.
			drawRegion(g, select2EffectImage, 53, 107, 0 + this.walkFrame * 28,
					0, 28, 44);
			drawRegion(g, select2EffectImage, 152, 124,
					0 + this.walkFrame * 28, 0, 28, 44);
			this.walkFrame += 1;
			if (this.walkFrame > 3)
				this.walkFrame = 0;
		}
		this.bobFrame += 1;
		if (this.bobFrame > 7)
			this.bobFrame = 0;
		// The left arrow uses the top 27-pixel row of each 37-wide frame, and the right arrow uses
		// the row at y 27.
		drawRegion(g, arrowImage, 0 + this.arrowOffsets[this.arrowFrame], 120,
				0 + this.arrowFrame * 37, 0, 37, 27);
		drawRegion(g, arrowImage, 283 - this.arrowOffsets[this.arrowFrame],
				120, 0 + this.arrowFrame * 37, 27, 37, 27);
		this.arrowFrame += 1;
		if (this.arrowFrame > 3)
			this.arrowFrame = 0;
	}

	public final void paint(Graphics g) {
		// Flipped on every paint; nothing in this class reads it.
		this.frameToggle = (!this.frameToggle);

		switch (screenState) {
		case -7:
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);
			// Reloads the dialog backdrop on every paint of this state. The two text lines are
			// centred horizontally, and the second sits one font height below the vertical centre.
			this.logoImage = loadImage("last");
			g.drawImage(this.logoImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0xFFFFFF);
			g.setFont(menuFont);
			g.drawRect(5, 5, 310, 230);
			g.setColor(0xFF0000);
			g.drawString(this.dialogStrings[8], 320
					- menuFont.charsWidth(
							this.dialogStrings[8].toCharArray(), 0,
							this.dialogStrings[8].length()) >>> 1,
					240 - menuFont.getHeight() >>> 1, 0);
			g.drawString(this.dialogStrings[9], 320
					- menuFont.charsWidth(
							this.dialogStrings[9].toCharArray(), 0,
							this.dialogStrings[9].length()) >>> 1,
					(240 - menuFont.getHeight() >>> 1) + menuFont.getHeight(),
					0);
			g.setColor(0xFFFFFF);
			g.drawString(this.dialogStrings[1], 5, 235, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(this.dialogStrings[2], 315, 235, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case 2:
			// Clearing this makes help and settings return to the main menu while the game is not
			// running.
			this.inSubMenu = false;

			fillScreen(g, 0);

			drawMainMenu(g);
			break;
		case -4:
			drawLogo(g, 5);
			break;
		case -3:
			drawLogo(g, 1);
			break;
		case -2:
			drawLogo(g, 2);
			break;
		case 3:
			this.inSubMenu = true;

			drawSubMenu(g);
			break;
		case 4:
			drawSettings(g);
			break;
		case 5:
			fillScreen(g, 0xFFFFFF);

			drawHelp(g);
			break;
		case 6:
			fillScreen(g, 0xFFFFFF);

			drawAbout(g);
			break;
		case 7:
			// Clears the game-over flag so that a new run started from role select does not carry
			// it over.
			this.game.gameOver = false;

			drawLevelSelect(g);
			drawEffects(g);
			break;
		case 8:
			// State 8 draws the level once under the opening transition; drawTransitionIn moves to
			// state 9 after 30 paints.
			this.game.loadMap();
			this.game.draw(g);
			this.game.updatePlayerAttack(g);
			this.game.drawPlayer(g);
			this.game.drawHud(g);
			Actor.drawHud(g);
			this.game.player.drawPortrait(g);
			drawTransitionIn(g);
			break;
		case 9:
			this.game.runFrame(g);

			// Both overlays run their own countdown on transitionTimer and replace the Game when
			// it finishes.
			if (this.game.gameOver)
				drawGameOver(g);
			if (this.game.stageCleared) {
				drawLevelClear(g);
			}
			break;
		case 11:
			// Draws only the pause text, with no clear first.
			drawShadowText(g, "暂     停", 160, 120);
			break;
		case -6:
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);
			// Uses the logoImage loaded by the exit dialog (state -5), which keyPressed moves from
			// to reach this state.
			g.drawImage(this.logoImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0xFFFFFF);
			g.setFont(menuFont);
			g.drawRect(5, 5, 310, 230);
			g.setColor(0xFF0000);
			// Three centred lines spaced one font height plus 3 pixels apart, with the middle line
			// at the vertical centre.
			g.drawString(this.dialogStrings[3], 320
					- menuFont.charsWidth(
							this.dialogStrings[3].toCharArray(), 0,
							this.dialogStrings[3].length()) >>> 1,
					(240 - menuFont.getHeight() >>> 1)
							- (3 + menuFont.getHeight()), 0);
			g.drawString(this.dialogStrings[4], 320
					- menuFont.charsWidth(
							this.dialogStrings[4].toCharArray(), 0,
							this.dialogStrings[4].length()) >>> 1,
					240 - menuFont.getHeight() >>> 1, 0);
			g.drawString(this.dialogStrings[5], 320
					- menuFont.charsWidth(
							this.dialogStrings[5].toCharArray(), 0,
							this.dialogStrings[5].length()) >>> 1,
					(240 - menuFont.getHeight() >>> 1)
							+ (3 + menuFont.getHeight()), 0);
			g.setColor(0xFFFFFF);
			g.drawString(this.dialogStrings[6], 5, 235, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(this.dialogStrings[7], 315, 235, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case -8:
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);
			this.logoImage = loadImage("last");
			g.drawImage(this.logoImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0xFFFFFF);
			g.setFont(menuFont);
			g.drawRect(5, 5, 310, 230);
			g.setColor(0xFF0000);
			g.drawString(this.dialogStrings[10], 320
					- menuFont.charsWidth(
							this.dialogStrings[10].toCharArray(), 0,
							this.dialogStrings[10].length()) - 1 >>> 1,
					240 - menuFont.getHeight() >>> 1, 0);
			g.setColor(0xFFFFFF);
			g.drawString(this.dialogStrings[1], 5, 235, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(this.dialogStrings[2], 315, 235, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case -5:
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);
			this.logoImage = loadImage("last");
			g.drawImage(this.logoImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0xFFFFFF);
			g.drawRect(5, 5, 310, 230);
			g.setColor(0xFF0000);
			g.drawString(this.dialogStrings[0], 320
					- menuFont.charsWidth(
							this.dialogStrings[0].toCharArray(), 0,
							this.dialogStrings[0].length()) - 1 >>> 1,
					240 - menuFont.getHeight() >>> 1, 0);
			g.setColor(0xFFFFFF);
			// The soft-key labels are swapped compared with the other dialogs; keyPressed matches
			// this, so key -7 moves on to state -6 and key -6 goes back to the menu.
			g.drawString(this.dialogStrings[2], 5, 235, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(this.dialogStrings[1], 315, 235, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case 14:
			fillScreen(g, 0);

			drawLevelTitle(g);
			break;
		case 15:
			drawSoundSetting(g);
		}
	}

	public final void hideNotify() {
		this.hidden = true;
		// Only the play state is switched to pause when the canvas is hidden; other screens are
		// left as they are.
		if (screenState == 9)
			screenState = 11;
	}

	public final void showNotify() {
		if ((this.soundOff == 0) && (this.hidden)) {
			new MusicConfig();
		}
		repaint();
	}

	private void drawLevelTitle(Graphics g) {
		// The work is split across two paints: the first draws the stage text, and the second
		// calls Game.loadResources and then starts the level-in transition.
		this.levelTimer += 1;
		if (this.levelTimer == 1) {
			g.setColor(0x0000FF);
			drawShadowText(g, "第     " + this.game.stage + "       关", 160, 120);
		} else if (this.levelTimer == 2) {
			Game.loadResources();
			this.levelTimer = 0;
			screenState = 8;
		}
	}

	/**
	 * Two black panels shrink away from the centre by 4 pixels per paint on each side; at
	 * transitionTimer 10 each still covers 120 pixels. After 30 paints, play (state 9) begins.
	 */
	private static void drawTransitionIn(Graphics g) {
		if (transitionTimer < 30) {
			g.setColor(0);
			g.fillRect(0, 0, 160 - transitionTimer * 4, 240);
			g.fillRect(160 + transitionTimer * 4, 0,
					160 - transitionTimer * 4, 240);
		}
		transitionTimer += 1;
		if (transitionTimer == 30) {
			screenState = 9;
			transitionTimer = 0;
		}
	}

	private void drawLevelClear(Graphics g) {
		// For 49 paints, panels grow inward by 2 pixels per paint on each side while the player's
		// horizontal speed is held at 0 and altVelY at -4.
		if (transitionTimer < 50) {
			if (this.game.stage < 6)
				drawShadowText(g, "过    关", 160, 120);
			else {
				drawShadowText(g, "恭喜,您已通关", 160, 120);
			}

			g.setColor(0);
			this.game.player.velX = 0;
			this.game.player.altVelY = -4;
			g.fillRect(0, 0, transitionTimer * 2, 240);
			g.fillRect(320 - transitionTimer * 2, 0, transitionTimer * 2, 240);
		}
		transitionTimer += 1;

		if (transitionTimer == 50) {
			// Stages below 6 continue; stage 6 or later ends the run and returns to the menu.
			if (this.game.stage < 6) {
				this.game.nextStage();
				// Read after nextStage, so the carried stage is the new one, along with power,
				// lives, gauge and score, which all survive the Game replacement.
				int nextStage = this.game.stage;
				int power = this.game.power;
				int lives = this.game.lives;
				int gauge = this.game.gauge;
				int score = this.game.score;
				this.game = null;
				this.game = new Game();
				this.game.score = score;

				this.game.gauge = gauge;
				this.game.stage = nextStage;
				this.game.power = power;
				this.game.lives = lives;

				// The new Game's player must be given the chosen role again, because only the
				// copied fields carry over.
				this.game.player.setCharacter(this.roleIndex);
				screenState = 8;
				transitionTimer = 0;
			} else {
				this.game.resetGame();
				this.game = null;
				this.game = new Game();
				this.game.stage = 1;
				this.roleIndex = 0;
				screenState = 2;
				transitionTimer = 0;
			}
		}
	}

	private void drawGameOver(Graphics g) {
		g.setColor(0);
		// The counter goes up before the tests. Paints 1 to 29 close the panels at 3 pixels per
		// paint (87 pixels each side at 29), paints 30 to 49 show the text on black, and paint 50
		// resets the game and returns to the menu.
		transitionTimer += 1;
		if (transitionTimer < 30) {
			g.fillRect(0, 0, transitionTimer * 3, 240);
			g.fillRect(320 - transitionTimer * 3, 0, transitionTimer * 3, 240);
		} else if (transitionTimer < 50) {
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);
			drawShadowText(g, "游 戏 结 束", 160, 110);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);
			drawShadowText(g, "游 戏 结 束", 160, 110);

			int stage = this.game.stage;
			this.game = null;
			this.game = new Game();
			// Only the stage survives the game over; the role resets to 0.
			this.game.stage = stage;
			this.roleIndex = 0;
			screenState = 2;
			transitionTimer = 0;
		}
	}

	private void drawAbout(Graphics g) {
		fillScreen(g, 0);
		g.setFont(menuFont);
		drawShadowText(g, "关     于", 160, 15);
		g.setFont(menuFont);

		for (int i = 0; i < aboutLines.length; i++) {
			// Lines are 20 pixels apart, starting at y 40.
			drawShadowText(g, aboutLines[i], 160, 40 + i * 20);
		}
		drawRegion(g, menuBackImage, 0, 228, 0, 0, 12, 12);
		drawRegion(g, menuBackImage, 308, 228, 12, 0, 12, 12);
	}

	private void drawHelp(Graphics g) {
		fillScreen(g, 0);

		this.helpPageCount = ((helpLines.length - 1) / 6 + 1);
		// Wraps any out-of-range page back into range: with 7 pages, page 7 becomes 0 and page -1
		// becomes 6.
		if ((this.helpPage >= this.helpPageCount) || (this.helpPage < 0))
			this.helpPage = ((this.helpPage + this.helpPageCount)
					% this.helpPageCount);
		int startIndex = this.helpPage * 6;
		g.setFont(menuFont);
		drawShadowText(g, "游戏帮助", 160, 15);
		g.setFont(menuFont);
		g.setColor(0xF0F0FF);

		for (int i = 0; (i < 6) && (startIndex + i < helpLines.length); i++) {
			g.drawString(helpLines[(startIndex + i)], 160, 40 + i * 20, Graphics.TOP | Graphics.HCENTER);
		}
		if (this.helpPage != 0) {
			g.drawString("<<", 158, 180, Graphics.TOP | Graphics.RIGHT);
		}
		if (this.helpPage != this.helpPageCount - 1) {
			g.drawString(">>", 162, 180, Graphics.TOP | Graphics.LEFT);
		}
		drawRegion(g, menuBackImage, 0, 228, 0, 0, 12, 12);
		drawRegion(g, menuBackImage, 308, 228, 12, 0, 12, 12);
	}

	public final void keyPressed(int keyCode) {
		switch (screenState) {
		case 2:
			// Any key that arrives after the title has been drawn opens the menu, and that key is
			// used up.
			if ((!this.menuActive) && (this.introDone)) {
				this.menuActive = true;
			} else if (this.menuActive)
				switch (keyCode) {
				case -6:
				case 103:
				case -5: {
					switch (this.menuIndex) {
					case 0:
						screenState = 7;
						this.game = new Game();
						this.game.stage = 1;
						this.game.score = 0;
						break;
					case 1:
						screenState = 5;
						break;
					case 2:
						screenState = 6;
						break;
					case 3:
						screenState = -7;
						break;
					case 4:
						screenState = -5;
					}
					break;
				}
				case -2:
					// Down wraps from entry 4 back to 0, and up wraps from 0 to 4.
					if (this.menuIndex < this.mainMenuItems.length - 1)
						this.menuIndex += 1;
					else
						this.menuIndex = 0;
					break;
				case -1:
					if (this.menuIndex > 0)
						this.menuIndex -= 1;
					else
						this.menuIndex = (this.mainMenuItems.length - 1);
					break;
				}
			break;
		case 3:
			switch (keyCode) {
			case -6:
			case 103:
			case -5: {
				switch (this.subMenuIndex) {
				case 0:
					screenState = 9;
					break;
				case 1:
					screenState = 5;
					break;
				case 2:
					screenState = -8;
					break;
				case 3:
					screenState = 4;
					break;
				case 4:
					screenState = -5;
				}
				break;
			}
			case -2:
				// The bound is mainMenuItems.length - 3 = 2, which keeps the selection on the
				// three drawn labels.
				if (this.subMenuIndex < this.mainMenuItems.length - 3)
					this.subMenuIndex += 1;
				else
					this.subMenuIndex = 0;
				break;
			case -1:
				if (this.subMenuIndex > 0)
					this.subMenuIndex -= 1;
				else
					this.subMenuIndex = (this.mainMenuItems.length - 3);
				break;
			}
			break;
		case 9:
			switch (keyCode) {
			case -6:
				// The in-game menu opens only while the game is running and at least one frame has
				// passed.
				if ((!this.game.gameOver) && (this.game.frame > 0)) {
					screenState = 3;
				}
				break;
			case -7:
				screenState = 11;
			}

			// Every key is still passed to the game, including the ones that just changed state.
			this.game.onKey(keyCode);
			break;
		case 7:
			switch (keyCode) {
			case -7:
				// Effects are cleared on every key here so sparkles from role 0 never linger onto
				// another screen.
				effectList.removeAllElements();
				screenState = 2;
				break;
			case -5:
			case 103:
			case -6:
				effectList.removeAllElements();
				// The role is applied before the level intro (state 14), which in turn leads into
				// state 8.
				this.game.player.setCharacter(this.roleIndex);
				screenState = 14;
				break;
			case -3:
				effectList.removeAllElements();
				if (this.roleIndex < this.roleNames.length - 1)
					this.roleIndex += 1;
				else
					this.roleIndex = 0;
				break;
			case -4:
				effectList.removeAllElements();
				if (this.roleIndex > 0)
					this.roleIndex -= 1;
				else
					this.roleIndex = (this.roleNames.length - 1);
				break;
			}
			break;
		case 4:
			switch (keyCode) {
			case -6:
			case -7:
				screenState = (this.inSubMenu ? 3 : 2);
				break;
			case -4:
			case 104:
				// Left and right both just flip the setting and go through state 15, which
				// restarts music on its fourth paint.
				if (this.soundOff == 0)
					this.soundOff = 1;
				else {
					this.soundOff = 0;
				}
				screenState = 15;
				break;
			case -3:
			case 102:
				if (this.soundOff == 0)
					this.soundOff = 1;
				else {
					this.soundOff = 0;
				}
				screenState = 15;
			}
			break;
		case 6:
			switch (keyCode) {
			case -6:
			case -7:
				screenState = 2;
				break;
			}
			break;
		case 5:
			switch (keyCode) {
			case -6:
			case -7:
				screenState = (this.inSubMenu ? 3 : 2);
				break;
			case -4:
				// Paging is clamped here, so drawHelp's wrap only matters if helpPage is set from
				// outside.
				if (this.helpPage < this.helpPageCount - 1)
					this.helpPage += 1;
				break;
			case -3:
				if (this.helpPage > 0)
					this.helpPage -= 1;
				break;
			}
			break;
		case -1:
			this.logoTimer = 0;
			this.logoImage = null;
			screenState = 0;
			break;
		case 0:
			this.logoTimer = 0;
			this.logoImage = null;
			screenState = 2;
			break;
		case 11:
			switch (keyCode) {
			case -7:
				if (this.soundOff == 0) {
					// Resuming from pause restarts music only while sound is on.
					new MusicConfig();
				}
				screenState = 9;
			}
			break;
		case -8:
			switch (keyCode) {
			case -7:
				screenState = 3;
				break;
			case -6:
				screenState = 2;
				break;
			}
			break;
		case -6:
			switch (keyCode) {
			case -7:
				GameMIDlet.quit();
				break;
			case -6:
				try {
					// The quit is placed in finally, so it is still attempted when the platform
					// request throws.
					GameMIDlet.instance.platformRequest("http://games.example/gamecms/go/jpgd");
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						Thread.sleep(100L);
						GameMIDlet.quit();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			break;
		case -5:
			switch (keyCode) {
			case -7:
				screenState = -6;
				break;
			case -6:
				screenState = 2;
				break;
			}
			break;
		case -7:
			switch (keyCode) {
			case -6:
				try {
					GameMIDlet.instance.platformRequest("http://games.example/gamecms/go/jpgd");
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					GameMIDlet.quit();
				}
				break;
			case -7:
				screenState = 2;
			}
			break;
		case -2:
			this.logoTimer = 0;
			this.logoImage = null;

			new MusicConfig();

			screenState = 2;
			break;
		}
	}

	public final void keyReleased(int keyCode) {
		// Runs on every key release whatever the screen, so the game must exist at all times.
		this.game.updatePlayer();
	}

	/**
	 * Shows a w×h window of image, starting at (offsetX, offsetY), at (x, y) by clipping to the
	 * target rectangle and drawing the whole image shifted; nothing is drawn when the rectangle is
	 * entirely off screen.
	 */
	public static void drawRegion(Graphics g, Image image, int x, int y,
			int offsetX, int offsetY, int w, int h) {
		if (inScreen(x, y, w, h)) {
			g.setClip(x, y, w, h);
			g.drawImage(image, x - offsetX, y - offsetY, 0);

			// Widens the clip again afterwards so later draws are not cut to the sprite rectangle.
			g.setClip(0, 0, 4800, 480);
		}
	}

	public static void drawRegionMirrored(Graphics g, Image image, int x, int y,
			int frameX, int frameY, int w, int h) {
		if (inScreen(x, y, w, h))
			g.drawRegion(image, frameX, frameY, w, h, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
	}

	private static boolean inScreen(int x, int y, int w, int h) {
		// True when the rectangle overlaps the 320x240 screen at all; a 37-wide rectangle at x -36
		// counts as visible, but at x -37 it does not.
		return (x > -w) && (x < 320) && (y > -h) && (y < 240);
	}

	static {
		// These fonts, and the images loaded below, are thrown away, so the only effect is the
		// loading attempt and any printed stack trace.
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		loadImage("kaijichar");
		loadImage("mofa");
		loadImage("select1");
		loadImage("select2");
		loadImage("dragon1");
		loadImage("dragon2");
	}
}
