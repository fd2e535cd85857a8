package veldator.junglympics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.SpriteSheet;
import unnamed.BitmapFont;
import unnamed.DisplayControl;
import unnamed.ImageLoader;
import unnamed.KeyInput;
import unnamed.PointerInput;
import unnamed.SoundManager;

public final class MainCanvas extends Canvas {
	// Touch areas, 11 ints each: x, y, width, height, command, enabled, index, argument, unused, value, extra
	private static int[] hitAreas = new int[165];
	private static int[] activeHitArea;
	private static int buttonSize;
	public static boolean forceLayout;
	public static ScoreStore scoreStore;
	public static TextDialog popup;
	public static TextDialog overlay;
	public static byte screenState;
	private static byte lastScreenState;
	private static byte menuState;
	private static byte prevMenuState;
	private static Graphics lastPaintGraphics;
	private ScrollText modeText;
	public static int sliderValue;
	private static int selectedEvent;
	private ScoreTable recordsTable;
	public static int menuBaseY;
	private int panelHeight;
	private int panelX;
	private int listEndY;
	private int listY;
	private int listHeight;
	private static Image menuHudImage;
	private static Image menuHudShadow;
	private int itemsTop;
	private static int centerY;
	private static int spacing;
	public static SpriteSheet recordsSprite;
	static int introStageIndex;
	public static int menuSelection;
	public static int menuScroll;
	public static int menuScrollState;
	public static RaceScene raceScene;
	public static int selectedPlayer;
	public static boolean selectPending;
	public static boolean exitFlag;
	private static String[] playerNames;
	public static byte appState;
	private static byte prevAppState;
	public static byte mediaState;
	private int[] arcSizes = new int[2];
	private int[] arcSizesB = new int[2];
	private static int highlightColor;
	private static int[][] arcPixels;
	private static int[] fadePixels;
	private static Image zedImage;
	private static int zedX;
	private static int zedY;
	private static int zedHeight;
	private static int zedWidth;
	private static long introStartTime;
	private static int introStage;
	private static int fadeColor;
	private static int arcColor;
	private static int arcCenterX;
	private static int arcCenterY;
	private static Image splashImage;
	static Image backgroundImage;
	private static Image titleImage;
	private static Image titleFrame;
	public static SpriteSheet softKeys;
	public static String[] languageStrings;
	public static KeyInput keyInput;
	private static PointerInput pointerInput;
	private static SpriteSheet menuSprite;
	private static SpriteSheet uiSprite;
	public static SpriteSheet arrowSprite;
	public static String menuMusic;
	private static int menuMusicId;
	private static boolean menuMusicLoaded;
	public static String runningMusic;
	public static String jumpingMusic;
	public static String archeryMusic;
	public static String winMusic;
	public static String loseMusic;
	public static int runningMusicId;
	public static int jumpingMusicId;
	public static int archeryMusicId;
	public static int winMusicId;
	public static int loseMusicId;
	private static boolean gameMusicLoaded;
	private boolean gameInitialized = false;
	private static byte menuFlags;
	public static short[][] menuItems;
	private static short[] currentItems;
	private static int firstVisibleItem;
	private static int lastVisibleItem;
	private static int selectedItem;
	public static int selectedCharacter;
	private byte[] stackStates = new byte[4];
	private byte[] stackFlags = new byte[4];
	private byte[] stackPositions = new byte[4];
	private int stackTop = -1;
	private static int titleHeight;
	private static int visibleCount;
	private static int contentTop;
	private static int contentHeight;
	private static int contentStartY;
	private static int rowSpacing;
	public static int arrowOffset;
	public static int loadingProgress;
	public static int loadingTotal;
	public static boolean loading;
	public static BitmapFont smallFont;
	public static BitmapFont bigFont;
	private static BitmapFont menuFont;
	private boolean introDone;
	private static SpriteSheet charFrameSprite;
	private static SpriteSheet menuEventSprite;
	private static boolean suspended;
	private boolean resumeNotice;
	private boolean languageLoading;
	private static boolean hidden;
	private static Graphics frameGraphics;
	private static Image offscreenImage;
	private static Graphics offscreenGraphics;
	private static MenuEntry[] slides;
	private static int slideIndex;
	private boolean firstPaint;
	private boolean introReady;
	private static boolean upperTap;
	private static boolean lowerTap;
	private static NameEntry nameEntry;
	private int infoY;
	public static int[] arrowX;
	private int nameTopY;
	private int nameBottomY;
	private static int[] menuColors;
	public static long gameTime;
	private static long timerEnd;
	private static boolean pendingIntro;
	public static boolean inputBlocked;
	private static int lastPointerY;
	private int selectionOverride;
	private static int pointerSteps;
	public static boolean restartRequested;
	public static boolean spareFlag;
	private int keyIndex;
	private static boolean cheatActivated;
	private char[] cheatCode;
	public static boolean running;
	public static boolean frameDrawn;
	private static long idleTimer;
	private static long totalTime;
	public static long lastFrameMillis;
	public static int frameAccumulator;
	public static boolean debugFlag;
	private static boolean sizeChanged;
	public boolean actionFlag;
	public static int cursorPos;
	private static int barHeight;
	private static int barWidth;
	private static int barStep;
	private static String[] randomNames;
	private String resultText;
	private int resultIndex;
	private static final String[] resultLabels;
	private static String[][] resultThresholds;
	private double scoreValue;
	private double thresholdValue;
	public static boolean gameFinished;

	static {
		MainCanvas.activeHitArea = new int[11];
		MainCanvas.activeHitArea[4] = -1;
		for (int i = 0; i < MainCanvas.hitAreas.length; ++i) {
			MainCanvas.hitAreas[i] = -1;
		}
		MainCanvas.buttonSize = 40;
		MainCanvas.forceLayout = false;
		MainCanvas.popup = null;
		MainCanvas.overlay = null;
		MainCanvas.screenState = 0;
		MainCanvas.lastScreenState = 0;
		MainCanvas.menuState = 0;
		MainCanvas.prevMenuState = 0;
		MainCanvas.sliderValue = 0;
		MainCanvas.selectedEvent = 0;
		MainCanvas.introStageIndex = 0;
		MainCanvas.menuSelection = 0;
		MainCanvas.selectPending = false;
		MainCanvas.exitFlag = false;
		MainCanvas.playerNames = new String[5];
		MainCanvas.appState = 0;
		MainCanvas.prevAppState = 0;
		MainCanvas.highlightColor = -16711936;
		MainCanvas.arcPixels = new int[2][];
		MainCanvas.zedWidth = 126;
		MainCanvas.introStage = 0;
		MainCanvas.fadeColor = -16777216;
		MainCanvas.arcColor = -6951677;
		MainCanvas.arcCenterX = 65;
		MainCanvas.arcCenterY = 34;
		MainCanvas.keyInput = new KeyInput("0^1^ABC2^DEF3^GHI4^JKL5^MNO6^PQRS7^TUV8^WXYZ9^*^#");
		MainCanvas.pointerInput = new PointerInput();
		MainCanvas.menuMusic = "music_menu.mid";
		MainCanvas.menuMusicLoaded = false;
		MainCanvas.runningMusic = "running_ingame.mid";
		MainCanvas.jumpingMusic = "jumping_ingame.mid";
		MainCanvas.archeryMusic = "archery_ingame.mid";
		MainCanvas.winMusic = "music_win.mid";
		MainCanvas.loseMusic = "music_lose.mid";
		MainCanvas.gameMusicLoaded = false;
		MainCanvas.menuFlags = 0;
		MainCanvas.menuItems = new short[][] { { 1, 2, 3, 29, 6, 27, 28 },
				{ 7, 8 }, { -1 }, { 4, 5, 35 }, { 32, 33 }, Mid.languageMenuItems, { 36, 38 },
				{ 30 }, { 34 }, { 9 }, { 10 }, { 44, 43, 4, 45 }, { 12 },
				{ 32, 33 } };
		MainCanvas.firstVisibleItem = 0;
		MainCanvas.lastVisibleItem = 0;
		MainCanvas.selectedItem = 0;
		MainCanvas.selectedCharacter = 0;
		MainCanvas.titleHeight = 10;
		MainCanvas.contentTop = 9 + MainCanvas.titleHeight;
		MainCanvas.contentHeight = 640 - MainCanvas.contentTop - 75 + 30;
		MainCanvas.rowSpacing = 20;
		MainCanvas.loadingProgress = 0;
		MainCanvas.loadingTotal = 0;
		MainCanvas.loading = false;
		MainCanvas.smallFont = null;
		MainCanvas.suspended = false;
		MainCanvas.hidden = false;
		MainCanvas.slides = null;
		MainCanvas.slideIndex = 0;
		MainCanvas.upperTap = true;
		MainCanvas.lowerTap = false;
		MainCanvas.nameEntry = null;
		MainCanvas.arrowX = new int[] { 155, 135, 145, 145, 145 };
		MainCanvas.menuColors = new int[] { 6248821, 7104387, 7630731, 8222872 };
		MainCanvas.gameTime = 0L;
		MainCanvas.timerEnd = 0L;
		MainCanvas.pendingIntro = false;
		MainCanvas.inputBlocked = false;
		MainCanvas.lastPointerY = 0;
		MainCanvas.pointerSteps = 0;
		MainCanvas.cheatActivated = false;
		MainCanvas.running = false;
		MainCanvas.frameDrawn = false;
		MainCanvas.idleTimer = 0L;
		MainCanvas.totalTime = 0L;
		MainCanvas.sizeChanged = false;
		MainCanvas.cursorPos = 0;
		MainCanvas.barHeight = 10;
		MainCanvas.barWidth = 337;
		MainCanvas.barStep = 42;
		MainCanvas.randomNames = new String[] { "", "", "" };
		resultLabels = new String[] { "EXCELLENT", "GREAT", "FAIR",
				"KEEP TRYING" };
		MainCanvas.resultThresholds = new String[][] {
				{ "9.5", "8.5", "7.5" }, { "14", "13", "12" },
				{ "100", "90", "80" }, { "100", "90", "80" } };
		MainCanvas.gameFinished = false;
	}

	// Rebuilds the touch areas for the current screen
	public final void rebuildButtons() {
		clearButtons();
		if (MainCanvas.popup != null) {
			switch (MainCanvas.popup.kind) {
			case 10: {
				addButton(0, MainCanvas.bigFont.height + 2, 90, MainCanvas.popup.contentY, 3, 1, -1, -1, -1, -1, -1);
				addButton(270, MainCanvas.bigFont.height + 2, 90, MainCanvas.popup.contentY, 4, 1, -1, -1, -1, -1, -1);
				break;
			}
			default:
				break;
			}
			addSoftKeyButtons();
			if (MainCanvas.popup.needsInit) {
				addButton(0, MainCanvas.popup.top, 360, 640 - (MainCanvas.popup.top << 1), 31, 1, -1, -1, -1, -1, 1);
				addButton(0, MainCanvas.popup.top, 360, 640 - (MainCanvas.popup.top << 1), 30, 1, -1, -1, -1, -1, 0);
			}
			return;
		}
		switch (MainCanvas.screenState) {
		case 1: {
			switch (MainCanvas.menuState) {
			case 5: {
				addButton(180 - MainCanvas.arrowSprite.frameWidth(0), MainCanvas.titleHeight - 6,
						MainCanvas.arrowSprite.frameWidth(0) + 20, MainCanvas.arrowSprite.frameHeight(0) + 20,
						5, 1, -1, -1, -1, -1, -1);
				addButton(180 - MainCanvas.arrowSprite.frameWidth(0),
						143 + MainCanvas.contentHeight - (MainCanvas.arrowSprite.frameHeight(0) << 1),
						MainCanvas.arrowSprite.frameWidth(0) + 20, MainCanvas.arrowSprite.frameHeight(0) + 20,
						6, 1, -1, -1, -1, -1, -1);
				// falls through
			}
			case 0: {
				addButton(180 - MainCanvas.arrowSprite.frameWidth(0), MainCanvas.titleHeight - 6,
						MainCanvas.arrowSprite.frameWidth(0) + 20, MainCanvas.arrowSprite.frameHeight(0) + 20,
						5, 1, -1, -1, -1, -1, -1);
				addButton(180 - MainCanvas.arrowSprite.frameWidth(0), 143 + MainCanvas.contentHeight,
						MainCanvas.arrowSprite.frameWidth(0) + 20, MainCanvas.arrowSprite.frameHeight(0) + 20,
						6, 1, -1, -1, -1, -1, -1);
				break;
			}
			case 2: {
				addButton(this.panelX + MainCanvas.menuHudImage.getWidth() - MainCanvas.arrowSprite.frameWidth(0) - 8 - 50,
						MainCanvas.menuBaseY + this.panelHeight / 10 + 15,
						MainCanvas.arrowSprite.frameWidth(0) + 20 + 60, MainCanvas.arrowSprite.frameHeight(0) + 20 + 10,
						4, 1, -1, -1, -1, -1, -1);
				addButton(this.panelX - MainCanvas.arrowSprite.frameWidth(0),
						MainCanvas.menuBaseY + this.panelHeight / 10 + 15,
						MainCanvas.arrowSprite.frameWidth(0) + 20 + 60, MainCanvas.arrowSprite.frameHeight(0) + 20 + 10,
						3, 1, -1, -1, -1, -1, -1);
				break;
			}
			case 7: {
				addButton(0, 200, 100, 130, 3, 1, -1, -1, -1, -1, -1);
				addButton(260, 200, 100, 130, 4, 1, -1, -1, -1, -1, -1);
				break;
			}
			case 8: {
				final int arrowGap = 3 * (MainCanvas.recordsSprite.frameHeight(8) >> 1);
				final int arrowY = MainCanvas.menuBaseY + (arrowGap >> 1) - 5;
				addButton(180 - arrowGap, arrowY, MainCanvas.arrowSprite.frameWidth(0) + 20,
						MainCanvas.arrowSprite.frameHeight(0) + 20, 3, 1, -1, -1, -1, -1, -1);
				addButton(arrowGap + 180 - 40, arrowY, MainCanvas.arrowSprite.frameWidth(0) + 20,
						MainCanvas.arrowSprite.frameHeight(0) + 20, 4, 1, -1, -1, -1, -1, -1);
				break;
			}
			case 9:
			case 10: {
				addButton(18, 320 - (MainCanvas.arrowSprite.frameHeight(0) >> 1),
						MainCanvas.arrowSprite.frameWidth(0) + 20, MainCanvas.arrowSprite.frameHeight(0) + 20,
						3, 1, -1, -1, -1, -1, -1);
				addButton(315, 320 - (MainCanvas.arrowSprite.frameHeight(0) >> 1),
						MainCanvas.arrowSprite.frameWidth(0) + 20, MainCanvas.arrowSprite.frameHeight(0) + 20,
						4, 1, -1, -1, -1, -1, -1);
				break;
			}
			default:
				break;
			}
			addSoftKeyButtons();
			final int rowHeight = MainCanvas.smallFont.height;
			int rowY = MainCanvas.contentStartY - MainCanvas.smallFont.height / 2;
			if (MainCanvas.popup == null) {
				for (int i = MainCanvas.firstVisibleItem; i <= MainCanvas.lastVisibleItem; ++i) {
					if (MainCanvas.menuState == 5) {
						final int width = MainCanvas.smallFont.stringWidth(
								Mid.languageNames[MainCanvas.currentItems[i]].toCharArray()) + 12;
						addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 15, 1, i, -1, -1,
								MainCanvas.currentItems[i], -1);
					} else {
						if (MainCanvas.currentItems[i] == -1) {
							return;
						}
						final int width = MainCanvas.smallFont.stringWidth(
								MainCanvas.languageStrings[MainCanvas.currentItems[i]].toCharArray()) + 12;
						switch (MainCanvas.currentItems[i]) {
						case 1: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 9, 1, i, 5, -1, -1, -1);
							break;
						}
						case 2: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 10, 1, i, 5, -1, -1, -1);
							break;
						}
						case 3: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 8, 1, 3, 5, -1, -1, -1);
							break;
						}
						case 4: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 12, 1, 3, 5, -1, -1, -1);
							break;
						}
						case 5: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 8, 1, 5, 5, -1, -1, -1);
							break;
						}
						case 6: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 8, 1, 6, 5, -1, -1, -1);
							break;
						}
						case 7: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 23, 1, i, -1, -1, -1, -1);
							break;
						}
						case 8: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 24, 1, i, -1, -1, -1, -1);
							break;
						}
						case 27: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 20, 1, i, -1, -1, -1, -1);
							break;
						}
						case 28: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 22, 1, i, -1, -1, -1, -1);
							break;
						}
						case 29: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 21, 1, i, -1, -1, -1, -1);
							break;
						}
						case 32: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 13, 1, i, -1, -1, -1, -1);
							break;
						}
						case 33: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 14, 1, i, -1, -1, -1, -1);
							break;
						}
						case 35: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 38, 1, i, -1, -1, -1, -1);
							break;
						}
						case 36: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 17, 1, i, -1, -1, -1, -1);
							break;
						}
						case 38: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 18, 1, i, -1, -1, -1, -1);
							break;
						}
						case 43: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 33, 1, i, -1, -1, -1, -1);
							break;
						}
						case 44: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 35, 1, i, -1, -1, -1, -1);
							break;
						}
						case 45: {
							addButton(180 - (width >> 1), rowY - 6, width, rowHeight + 12, 27, 1, i, -1, -1, -1, -1);
							break;
						}
						default:
							break;
						}
					}
					rowY += rowHeight + MainCanvas.rowSpacing;
				}
				return;
			}
			return;
		}
		case 2: {
			switch (RaceScene.getState()) {
			case 1:
			case 2:
			case 7:
				addLeftSoftKeyButton();
				break;
			case 4:
				addScreenButton();
				break;
			default:
				addRaceButtons();
				break;
			}
			addRaceButtons();
			break;
		}
		case 3: {
			addScreenButton();
			return;
		}
		case 5: {
			addLeftSoftKeyButton();
			addRightSoftKeyButton();
			return;
		}
		default:
			break;
		}
	}

	private static void addRightSoftKeyButton() {
		addButton(270, 640 - MainCanvas.buttonSize, 90, MainCanvas.buttonSize, 1, 1, -1, -1, -1, -1, -1);
	}

	private static void addLeftSoftKeyButton() {
		addButton(0, 640 - MainCanvas.buttonSize, 90, MainCanvas.buttonSize, 0, 1, -1, -1, -1, -1, -1);
	}

	public static void addScreenButton() {
		addButton(0, 0, 360, 640, 2, 1, -1, -1, -1, -1, -1);
	}

	private static void addSoftKeyButtons() {
		if (MainCanvas.popup == null) {
			if ((MainCanvas.menuFlags & 0x1) == 0x1) {
				addLeftSoftKeyButton();
			}
			if ((MainCanvas.menuFlags & 0x4) == 0x4
					|| (MainCanvas.menuFlags & 0x2) == 0x2
					|| (MainCanvas.menuFlags & 0x8) == 0x8) {
				addRightSoftKeyButton();
			}
		} else {
			if ((MainCanvas.popup.softKeyFlags & 0x1) == 0x1) {
				addLeftSoftKeyButton();
			}
			if ((MainCanvas.popup.softKeyFlags & 0x4) == 0x4
					|| (MainCanvas.popup.softKeyFlags & 0x2) == 0x2
					|| (MainCanvas.popup.softKeyFlags & 0x8) == 0x8) {
				addRightSoftKeyButton();
			}
		}
	}

	private static void addRaceButtons() {
		if (RaceScene.getEvent() != 4 && RaceScene.getEvent() != 3) {
			if (RaceScene.getEvent() == 1) {
				addButton(RaceScene.jumpPawX - RaceScene.controlsSprite.sheet.frameWidth(0) / 2 - 5,
						RaceScene.jumpPawY - RaceScene.controlsSprite.sheet.frameHeight(0) / 2 - 5,
						RaceScene.controlsSprite.sheet.frameWidth(0) + 10,
						RaceScene.controlsSprite.sheet.frameHeight(0) + 10, 37, 1, -1, -1, -1, -1, -1);
			}
			addButton(360 - MainCanvas.buttonSize, 640 - MainCanvas.buttonSize, MainCanvas.buttonSize,
					MainCanvas.buttonSize, 1, 1, -1, -1, -1, -1, -1);
			addLeftSoftKeyButton();
			addButton(RaceScene.leftPawX - RaceScene.controlsSprite.sheet.frameWidth(0) / 2 - 5,
					RaceScene.pawY - RaceScene.controlsSprite.sheet.frameHeight(0) / 2 - 5,
					RaceScene.controlsSprite.sheet.frameWidth(0) + 10,
					RaceScene.controlsSprite.sheet.frameHeight(0) + 10, 3, 1, -1, -1, -1, -1, -1);
			addButton(RaceScene.rightPawX - RaceScene.controlsSprite.sheet.frameWidth(0) / 2 - 5,
					RaceScene.pawY - RaceScene.controlsSprite.sheet.frameHeight(0) / 2 - 5,
					RaceScene.controlsSprite.sheet.frameWidth(0) + 10,
					RaceScene.controlsSprite.sheet.frameHeight(0) + 10, 4, 1, -1, -1, -1, -1, -1);
			if (RaceScene.state == 4) {
				addButton(0, 160, 360, 320, 2, 1, -1, -1, -1, -1, -1);
			}
			if (RaceScene.getEvent() == 2) {
				addButton(10, 35 + RaceScene.boosterBar.frameHeight(1) + 5, RaceScene.angleHud.getWidth(),
						RaceScene.angleHud.getHeight(), 36, 1, -1, -1, -1, -1, -1);
				addButton(RaceScene.jumpPawX - RaceScene.controlsSprite.sheet.frameWidth(0) / 2 - 5,
						RaceScene.jumpPawY - RaceScene.controlsSprite.sheet.frameHeight(0) / 2 - 5 + 50,
						RaceScene.controlsSprite.sheet.frameWidth(0) + 10,
						RaceScene.controlsSprite.sheet.frameHeight(0) + 10, 37, 1, -1, -1, -1, -1, -1);
			}
			if (RaceScene.flagDone) {
				addButton(0, 0, RaceScene.boosterBar.frameWidth(0) + 10, RaceScene.boosterBar.frameHeight(0) + 10,
						42, 1, -1, -1, -1, -1, -1);
			}
			if ((RaceScene.hintText.equals("TAP THE PAW TO JUMP")
					|| RaceScene.hintText.equals("TAP THE PAW TO THROW")) && !TouchState.hintShown) {
				TouchState.hintShown = true;
			}
			return;
		}
		clearButtons();
		addLeftSoftKeyButton();
		addRightSoftKeyButton();
	}

	public MainCanvas() {
		this.introDone = false;
		this.resumeNotice = false;
		this.languageLoading = false;
		this.firstPaint = true;
		this.introReady = false;
		this.infoY = -35;
		this.nameTopY = 510;
		this.nameBottomY = 580;
		this.selectionOverride = 0;
		this.keyIndex = 0;
		// key sequence that unlocks the cheat marker
		this.cheatCode = new char[] { '9', '7', '1', '0', '3' };
		this.resultText = "";
		this.resultIndex = -1;
		super.setFullScreenMode(true);
		MainCanvas.sizeChanged = false;
		MainCanvas.screenState = 0;
		MainCanvas.menuState = 0;
		try {
			MainCanvas.offscreenImage = Image.createImage(360, 640);
			MainCanvas.offscreenGraphics = MainCanvas.offscreenImage.getGraphics();
		} catch (Exception ex) {
		}
	}

	private static void loadPlayerNames() {
		MainCanvas.selectedPlayer = MainCanvas.scoreStore.getSelectedPlayer();
		NameEntry.playerNames[MainCanvas.selectedPlayer] = MainCanvas.scoreStore.getPlayerName(MainCanvas.selectedPlayer);
		for (int i = 0; i < 5; ++i) {
			System.out.println("playerNameEdit.PLAYER_NAMES[i]==" + NameEntry.playerNames[i]);
			if (NameEntry.playerNames[i].equals("") || NameEntry.playerNames[i].equals("0")) {
				NameEntry.playerNames[i] = MainCanvas.languageStrings[i + 14];
			}
		}
		new ScreenMetrics();
	}

	public final void flushFrame() {
		if (MainCanvas.loading) {
			this.repaint();
			this.serviceRepaints();
			++MainCanvas.loadingProgress;
		}
	}

	private void loadLoadingScreen() {
		MainCanvas.keyInput.reset();
		MainCanvas.loading = true;
		MainCanvas.loadingTotal = 3;
		MainCanvas.loadingProgress = 0;
		this.flushFrame();
		MainCanvas.splashImage = ImageLoader.loadImage("splash.png");
		this.flushFrame();
		if (MainCanvas.languageStrings == null) {
			MainCanvas.languageStrings = loadStrings("langen.dat");
		}
		this.flushFrame();
		MainCanvas.loading = false;
	}

	public static SoundManager getSoundManager() {
		return SoundManager.getInstance();
	}

	public final void loadMenuResources() {
		MainCanvas.keyInput.reset();
		if (this.introDone) {
			return;
		}
		MainCanvas.loading = true;
		MainCanvas.loadingTotal = 8;
		MainCanvas.loadingProgress = 0;
		this.flushFrame();
		this.flushFrame();
		MainCanvas.titleFrame = ImageLoader.loadImage("title_frame.png");
		if (!MainCanvas.menuMusicLoaded) {
			MainCanvas.menuMusicId = SoundManager.load(MainCanvas.menuMusic);
			MainCanvas.menuMusicLoaded = true;
		}
		MainCanvas.idleTimer = 0L;
		this.flushFrame();
		MainCanvas.uiSprite = new SpriteSheet(loadResource("UI_desc.ajo"), -1, true);
		this.flushFrame();
		MainCanvas.recordsSprite = new SpriteSheet(loadResource("menu_records.ajo"), -1, true);
		this.flushFrame();
		MainCanvas.keyInput.reset();
		MainCanvas.charFrameSprite = new SpriteSheet(loadResource("char_frame.ajo"), -1, true);
		MainCanvas.menuEventSprite = new SpriteSheet(loadResource("menu_event.ajo"), -1, true);
		this.flushFrame();
		MainCanvas.loadingProgress = MainCanvas.loadingTotal;
		this.flushFrame();
		this.introDone = true;
		MainCanvas.loading = false;
	}

	private void loadLanguage(final int language, final boolean save) {
		this.languageLoading = true;
		this.flushFrame();
		if (save) {
			Mid.language = language;
			Mid.saveSettings();
		}
		MainCanvas.languageStrings = loadStrings("lang" + Mid.languageCodes[Mid.language] + ".dat");
		if (MainCanvas.titleImage != null) {
			MainCanvas.titleImage = null;
		}
		MainCanvas.titleImage = ImageLoader
				.loadImage("title_"
						+ ((Mid.language == 2) ? "de"
								: ((Mid.language == 4) ? "es"
										: ((Mid.language == 1) ? "fr"
												: ((Mid.language == 3) ? "it" : "en"))))
						+ ".png");
	}

	public static final String replaceAll(String text, final String target, final String replacement) {
		if (text.length() == 0) {
			return text;
		}
		final int length;
		if ((length = target.length()) == 0) {
			return text;
		}
		final StringBuffer sb = new StringBuffer();
		for (int i = text.indexOf(target); i != -1; i = text.indexOf(target)) {
			if (i != 0) {
				sb.append(new StringBuffer(String.valueOf(text.substring(0,
						i - length + target.length()))).append(replacement).toString());
			} else {
				sb.append(replacement);
			}
			text = text.substring(i + length);
		}
		sb.append(text);
		return sb.toString();
	}

	private static String[] loadStrings(final String name) {
		try {
			final byte[] data = ImageLoader.getInstance().loadBytes(name);
			final Vector vector = new Vector();
			final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			int read;
			while ((read = byteArrayInputStream.read()) != -1) {
				if (read != 10) {
					byteArrayOutputStream.write(read);
				}
				if (read == 10) {
					vector.addElement(new String(byteArrayOutputStream.toByteArray(), "UTF-8"));
					byteArrayOutputStream.reset();
				}
			}
			if (byteArrayOutputStream.size() > 0) {
				vector.addElement(new String(byteArrayOutputStream.toByteArray(), "UTF-8"));
			}
			final String[] lines = new String[vector.size()];
			for (int i = 0; i < vector.size(); ++i) {
				lines[i] = (String) vector.elementAt(i);
				lines[i] = replaceAll(lines[i], "^", "\n");
				if (lines[i].endsWith("\r")) {
					lines[i] = lines[i].substring(0, lines[i].length() - 1);
				}
			}
			return lines;
		} catch (Exception ex) {
			return null;
		}
	}

	public static final byte[] loadResource(final String name) {
		byte[] data = null;
		int i = 0;
		while (i < 10) {
			try {
				data = ImageLoader.getInstance().loadBytes(name);
			} catch (Error error) {
				freeMemory();
				++i;
				continue;
			} catch (Exception ex) {
				freeMemory();
				++i;
				continue;
			}
			break;
		}
		return data;
	}

	static void freeMemory() {
		System.gc();
		try {
			Thread.sleep(50L);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void showNotify() {
		MainCanvas.suspended = false;
		if (MainCanvas.keyInput != null) {
			MainCanvas.keyInput.reset();
		}
		if (Mid.canvas != null && MainCanvas.raceScene != null && MainCanvas.appState == 1) {
			RaceScene.pauseGame();
		}
		MainCanvas.pointerInput.reset();
		MainCanvas.idleTimer = 0L;
		if (MainCanvas.appState == 1) {
			this.resumeMusic();
		}
	}

	public final void hideNotify() {
		System.out.println("*****Inside HideNotify*****");
		MainCanvas.hidden = true;
		MainCanvas.suspended = true;
		if (MainCanvas.restartRequested && MainCanvas.menuState == 11) {
			MainCanvas.raceScene.resumeLevel();
			if (MainCanvas.raceScene.overlay != null) {
				MainCanvas.raceScene.overlay.navigateNext();
			}
			try {
				Thread.sleep(200L);
			} catch (Exception ex) {
			}
		}
		if (this.languageLoading) {
			this.resumeNotice = true;
		}
		SoundManager.getInstance().stop();
		if (MainCanvas.keyInput != null) {
			MainCanvas.keyInput.reset();
		}
		if (Mid.canvas != null && MainCanvas.raceScene != null && MainCanvas.appState == 1) {
			RaceScene.pauseGame();
		}
		if (MainCanvas.popup != null) {
			MainCanvas.popup.pendingScroll = -1;
		}
		MainCanvas.pointerInput.reset();
	}

	public final void paint(final Graphics graphics) {
		final Graphics offscreen;
		MainCanvas.frameGraphics = offscreen = MainCanvas.offscreenGraphics;
		if (!MainCanvas.running) {
			offscreen.setColor(-16777216);
			if (isWide(this.getWidth(), this.getHeight())) {
				offscreen.fillRect(0, 0, this.getWidth(), this.getHeight());
			} else {
				offscreen.fillRect(0, 0, 360, 640);
			}
		} else if (MainCanvas.loading) {
			SoundManager.getInstance().stop();
			MainCanvas.loading = true;
			offscreen.setColor(-16777216);
			offscreen.fillRect(0, 0, 360, 640);
			if (MainCanvas.smallFont == null) {
				MainCanvas.smallFont = new BitmapFont(loadResource("JO_bigfont240.ajo"), -1);
			}
			offscreen.setColor(-26368);
			offscreen.fillRect(4, 634, 352, 4);
			offscreen.setColor(-16777216);
			offscreen.fillRect(5, 635, 350, 2);
			offscreen.setColor(-26368);
			offscreen.fillRect(5, 635, MainCanvas.loadingProgress * 350 / MainCanvas.loadingTotal, 2);
			if (MainCanvas.screenState > 0) {
				MainCanvas.smallFont.drawString(offscreen, MainCanvas.languageStrings[37] + " ...", 180,
						635 - 2 * MainCanvas.smallFont.height, 3);
			}
		} else if (MainCanvas.overlay != null) {
			MainCanvas.overlay.paint(offscreen);
		} else if (MainCanvas.popup != null) {
			MainCanvas.popup.paint(offscreen);
		} else {
			switch (MainCanvas.screenState) {
			case 0: {
				if (this.firstPaint) {
					this.hideNotify();
					this.showNotify();
					this.firstPaint = false;
				}
				this.introReady = false;
				offscreen.setColor(0);
				offscreen.fillRect(0, 0, 360, 640);
				switch (MainCanvas.introStage) {
				case 1:
				case 5: {
					offscreen.drawImage(MainCanvas.zedImage, MainCanvas.zedX, MainCanvas.zedY, 20);
					offscreen.drawRGB(MainCanvas.fadePixels, 0, MainCanvas.zedWidth, MainCanvas.zedX,
							MainCanvas.zedY, MainCanvas.zedWidth, MainCanvas.zedHeight, true);
					break;
				}
				case 2: {
					offscreen.drawImage(MainCanvas.zedImage, MainCanvas.zedX, MainCanvas.zedY, 20);
					break;
				}
				case 3: {
					offscreen.drawImage(MainCanvas.zedImage, MainCanvas.zedX, MainCanvas.zedY, 20);
					this.drawArcs(offscreen, 0, MainCanvas.gameTime, 0);
					if (MainCanvas.gameTime - MainCanvas.introStartTime < 150L) {
						offscreen.drawRGB(MainCanvas.arcPixels[0], 0, 70,
								MainCanvas.zedX + MainCanvas.arcCenterX - 35,
								MainCanvas.zedY + MainCanvas.arcCenterY - 35, 70, 70, true);
					}
					if (MainCanvas.gameTime - MainCanvas.introStartTime > 150L) {
						this.drawArcs(offscreen, 1, MainCanvas.gameTime - 150L, -10);
						if (MainCanvas.gameTime - 150L - MainCanvas.introStartTime < 100L) {
							offscreen.drawRGB(MainCanvas.arcPixels[1], 0, 70,
									MainCanvas.zedX + MainCanvas.arcCenterX - 35,
									MainCanvas.zedY + MainCanvas.arcCenterY - 35, 70, 70, true);
						}
					}
					break;
				}
				case 4: {
					offscreen.drawImage(MainCanvas.zedImage, MainCanvas.zedX, MainCanvas.zedY, 20);
					break;
				}
				default:
					break;
				}
				this.introReady = true;
				break;
			}
			case 1: {
				drawBands(offscreen);
				this.drawMenu(offscreen);
				break;
			}
			case 2: {
				if (MainCanvas.raceScene != null) {
					MainCanvas.raceScene.render(offscreen);
				}
				if (RaceScene.getState() == 7) {
					if (RaceScene.getEvent() != 0 && RaceScene.getEvent() != 1) {
						MainCanvas.softKeys.draw(offscreen, 0, MainCanvas.gameTime, 2, 602, 0, false);
					} else if (MainCanvas.menuState == 10) {
						if (RaceScene.finishCount > 2) {
							MainCanvas.softKeys.draw(offscreen, 0, MainCanvas.gameTime, 2, 602, 0, false);
						}
					} else {
						MainCanvas.softKeys.draw(offscreen, 0, MainCanvas.gameTime, 2, 602, 0, false);
					}
				} else if (RaceScene.getState() == 2 || RaceScene.getState() == 1 || RaceScene.getState() == 3) {
					MainCanvas.softKeys.draw(offscreen, 0, MainCanvas.gameTime, 2, 602, 0, false);
				}
				if (RaceScene.getState() != 7) {
					MainCanvas.softKeys.draw(offscreen, 1, MainCanvas.gameTime, 322, 602, 0, false);
				}
				break;
			}
			case 3: {
				if (MainCanvas.splashImage != null) {
					offscreen.drawImage(MainCanvas.splashImage, 0, 0, 0);
					offscreen.drawImage(MainCanvas.titleFrame, 180, 0, 0x11);
					offscreen.drawImage(MainCanvas.titleImage, 180, 0, 0x11);
					if ((MainCanvas.gameTime - RaceScene.tick) % 1000L > 500L) {
						MainCanvas.smallFont.drawText(offscreen, MainCanvas.languageStrings[77], 0, 320, 360,
								MainCanvas.smallFont.height + MainCanvas.smallFont.lineSpacing, 3);
					}
					if ((MainCanvas.gameTime - RaceScene.tick) % 1000L > 500L) {
						MainCanvas.smallFont.drawText(offscreen, MainCanvas.languageStrings[77], 0,
								640 - MainCanvas.smallFont.height * 3 + 2, 360, 80, 3);
					}
				}
				break;
			}
			case 5: {
				if (MainCanvas.backgroundImage != null) {
					offscreen.drawImage(MainCanvas.backgroundImage, 0, 0, 0);
				}
				MainCanvas.bigFont.drawString(offscreen,
						MainCanvas.slides[MainCanvas.slideIndex].label.toUpperCase(), 180, 64, 3);
				int textY = 64 + MainCanvas.bigFont.height;
				int bottom = 640 - textY - 75;
				if (MainCanvas.slides[MainCanvas.slideIndex].icon != null) {
					offscreen.drawImage(MainCanvas.slides[MainCanvas.slideIndex].icon, 180, 243, 3);
					textY = 384;
					bottom = 192;
				}
				MainCanvas.smallFont.drawText(offscreen,
						MainCanvas.slides[MainCanvas.slideIndex].hint.toUpperCase(), 2, textY + 50, 356, bottom, 17);
				if (Mid.multiPage) {
					if (MainCanvas.slideIndex > 0) {
						drawArrow(offscreen, 10, 320, 16777215, (byte) 1, 5);
					}
					if (MainCanvas.slideIndex < MainCanvas.slides.length - 1) {
						drawArrow(offscreen, 350, 320, 16777215, (byte) 0, 5);
					}
				}
				drawOverlayKeys(offscreen, MainCanvas.menuFlags);
				break;
			}
			case 15: {
				TextDialog.readInput("".toCharArray(), "".toCharArray(), MainCanvas.smallFont, this, 1, 7);
				break;
			}
			default:
				break;
			}
		}
		MainCanvas.lastPaintGraphics = offscreen;
		graphics.drawImage(MainCanvas.offscreenImage, 0, 0, 20);
	}

	private void loadSlides() {
		final int count = Mid.slideCount + 1;
		if (Mid.multiPage) {
			MainCanvas.loadingTotal += count;
			this.flushFrame();
		}
		(MainCanvas.slides = new MenuEntry[count])[count - 1] = new MenuEntry();
		MainCanvas.slides[count - 1].label = MainCanvas.languageStrings[29];
		if (!Mid.linkEnabled) {
			MainCanvas.slides[count - 1].hint = replaceAll(MainCanvas.languageStrings[62], "$MGINFOURL", Mid.infoUrl);
		} else {
			if (Mid.promoState.equals("off")) {
				MainCanvas.slides[count - 1].hint = MainCanvas.languageStrings[63];
			} else {
				MainCanvas.slides[count - 1].hint = MainCanvas.languageStrings[64];
			}
			if (!Mid.stayAfterLink) {
				final MenuEntry menuEntry = MainCanvas.slides[count - 1];
				menuEntry.hint += MainCanvas.languageStrings[65];
			}
			final MenuEntry menuEntry2 = MainCanvas.slides[count - 1];
			menuEntry2.hint += MainCanvas.languageStrings[66];
		}
		MainCanvas.slides[count - 1].key = Mid.infoUrl;
		this.flushFrame();
		for (int i = 0; i < count - 1; ++i) {
			MainCanvas.slides[i] = Mid.getSlide(i);
			this.flushFrame();
		}
		MainCanvas.slideIndex = 0;
		MainCanvas.loading = false;
	}

	// Blinking triangle pointing left (direction 1) or right
	private static void drawArrow(final Graphics graphics, int x, final int y, final int color,
			final byte direction, final int size) {
		int height = 9;
		int step = 1;
		graphics.setColor(16777215);
		graphics.setClip(0, 0, 360, 640);
		if (direction == 1) {
			step = -1;
		}
		int top = 315;
		if (MainCanvas.lastFrameMillis % 1000L > 500L) {
			while (height > 0) {
				graphics.drawLine(x, top, x, top + height - 1);
				height -= 2;
				++top;
				x += step;
			}
		}
	}

	private void drawMenu(final Graphics graphics) {
		if (MainCanvas.menuState == 7 && MainCanvas.nameEntry == null) {
			(MainCanvas.nameEntry = new NameEntry()).parseName(
					MainCanvas.languageStrings[14 + MainCanvas.selectedCharacter]);
		}
		if (MainCanvas.cheatActivated) {
			MainCanvas.smallFont.drawText(graphics, ".", 0, 9 + MainCanvas.titleHeight, 360,
					MainCanvas.titleHeight, 3);
		}
		if (MainCanvas.menuState != 0) {
			if (MainCanvas.menuState == 7) {
				MainCanvas.bigFont.drawText(graphics, MainCanvas.languageStrings[30], 0, 4, 360,
						MainCanvas.titleHeight, 3);
				MainCanvas.bigFont.drawText(graphics, MainCanvas.languageStrings[102], 0, 39, 360,
						MainCanvas.titleHeight, 3);
			} else if (MainCanvas.menuState == 8) {
				if (Mid.language == 1) {
					MainCanvas.bigFont.drawText(graphics, MainCanvas.languageStrings[119], 0, 4, 360,
							MainCanvas.titleHeight, 3);
					MainCanvas.bigFont.drawText(graphics, MainCanvas.languageStrings[112], 0, 29, 360,
							MainCanvas.titleHeight, 3);
				} else {
					MainCanvas.bigFont.drawText(graphics, MainCanvas.languageStrings[119], 0, -5, 360,
							MainCanvas.titleHeight, 3);
					MainCanvas.bigFont.drawText(graphics, MainCanvas.languageStrings[112], 0, 27, 360,
							MainCanvas.titleHeight, 3);
				}
			} else {
				MainCanvas.bigFont.drawText(graphics, MainCanvas.languageStrings[MainCanvas.menuState], 0, 9, 360,
						MainCanvas.titleHeight, 3);
			}
		}
		int y = MainCanvas.contentStartY;
		if (MainCanvas.menuState != 7 && MainCanvas.menuState != 9 && MainCanvas.menuState != 10) {
			if (MainCanvas.menuState == 2) {
				drawMedalBox(graphics, MainCanvas.menuBaseY, this.panelHeight);
				resetClip(graphics);
				this.recordsTable.paint(graphics);
			} else if (MainCanvas.menuState == 8) {
				drawMedalBox(graphics, MainCanvas.menuBaseY, this.panelHeight);
				resetClip(graphics);
				this.modeText.draw(graphics);
			} else if (MainCanvas.menuState != 12) {
				for (int i = MainCanvas.firstVisibleItem; i <= MainCanvas.lastVisibleItem; ++i) {
					if (MainCanvas.menuState == 5) {
						MainCanvas.smallFont.wrap(Mid.languageNames[i].toCharArray(), 360);
					} else {
						MainCanvas.smallFont.wrap(
								MainCanvas.languageStrings[MainCanvas.currentItems[i]].toCharArray(), 360);
					}
					if (i == MainCanvas.selectedItem) {
						drawSelector(graphics, 0, y);
					}
					graphics.setClip(0, 0, 360, 640);
					if (MainCanvas.menuState == 5) {
						if (i != MainCanvas.selectedItem) {
							drawSelector(graphics, 1, y);
						}
						MainCanvas.smallFont.drawString(graphics, Mid.languageNames[i], 180, y, 3);
					} else {
						if (i != MainCanvas.selectedItem) {
							drawSelector(graphics, 1, y);
						}
						MainCanvas.smallFont.drawString(graphics,
								MainCanvas.languageStrings[MainCanvas.currentItems[i]], 180, y, 3);
					}
					y += MainCanvas.smallFont.height + MainCanvas.rowSpacing;
				}
			} else {
				this.resultText = this.getResultText();
				switch (this.resultIndex) {
				case -1: {
					MainCanvas.smallFont.drawText(graphics, this.resultText + "\nDO YOU WANT TO TRY AGAIN?",
							this.getWidth() >> 6, 0, this.getWidth() - (this.getWidth() >> 5), this.getHeight(), 3);
					break;
				}
				case 1:
				case 2:
				case 3: {
					try {
						switch (RaceScene.getEvent()) {
						case 0: {
							this.drawResultScreen(graphics, this.resultIndex, RaceScene.getEvent(),
									RaceScene.getPlayerIndex(), RaceScene.getScoreText(),
									getPlayerName(RaceScene.getPlayerIndex() - 1), new int[3]);
							break;
						}
						case 1: {
							this.drawResultScreen(graphics, this.resultIndex, RaceScene.getEvent(),
									RaceScene.getPlayerIndex(), RaceScene.getScoreText(),
									getPlayerName(RaceScene.getPlayerIndex() - 1), new int[3]);
							break;
						}
						case 2: {
							this.drawResultScreen(graphics, this.resultIndex, RaceScene.getEvent(),
									RaceScene.getPlayerIndex(), RaceScene.getScoreText(),
									getPlayerName(RaceScene.getPlayerIndex() - 1), new int[] { 10, 9, 8 });
							break;
						}
						default:
							break;
						}
					} catch (Exception ex) {
						System.out.println("MainCanvas.lang[Lang.INDEX_CHARACTER_1+ MainCanvas.frameSelectedIdx]: "
								+ ex.getMessage() + " frame " + MainCanvas.selectedCharacter);
					}
					break;
				}
				default:
					break;
				}
			}
		} else {
			if (MainCanvas.menuState == 7) {
				MainCanvas.uiSprite.drawFrame(graphics, 1, 180 - (MainCanvas.uiSprite.frameWidth(1) >> 1),
						640 - (MainCanvas.smallFont.height << 2) - 5, 0);
				MainCanvas.smallFont.drawString(graphics, NameEntry.playerNames[MainCanvas.selectedCharacter], 180,
						640 + this.infoY - 75 - 6, 17);
			} else if (MainCanvas.menuState == 10 || MainCanvas.menuState == 9) {
				MainCanvas.smallFont.drawString(graphics,
						MainCanvas.languageStrings[19 + MainCanvas.selectedCharacter], 180, 505, 17);
			}
			if (MainCanvas.lowerTap && !MainCanvas.upperTap && MainCanvas.menuState == 7) {
				MainCanvas.arrowSprite.draw(graphics, 1, MainCanvas.gameTime, 175, 150, 0, true);
				MainCanvas.arrowSprite.draw(graphics, 3, MainCanvas.gameTime, 45, 545, 0, true);
				MainCanvas.arrowSprite.draw(graphics, 2, MainCanvas.gameTime, 315, 545, 0, true);
				MainCanvas.arrowSprite.draw(graphics, 1, MainCanvas.gameTime,
						MainCanvas.arrowX[MainCanvas.selectedCharacter], this.nameTopY, 0, true);
				MainCanvas.arrowSprite.draw(graphics, 0, MainCanvas.gameTime,
						MainCanvas.arrowX[MainCanvas.selectedCharacter], this.nameBottomY, 0, true);
				System.out.println("ARROW X::" + MainCanvas.arrowX[MainCanvas.selectedCharacter]);
			}
			final byte menuState = MainCanvas.menuState;
			final int character = MainCanvas.selectedCharacter;
			if (menuState == 7) {
				final int frame = (character == MainCanvas.selectedPlayer) ? 1 : 0;
				MainCanvas.charFrameSprite.drawFrame(graphics, frame, 180, 320, 0);
				MainCanvas.charFrameSprite.drawFrame(graphics, character + 2, 180, 320, 0);
			} else if (menuState == 9) {
				int frame = 6 * MainCanvas.selectedPlayer + MainCanvas.selectedCharacter;
				if (MainCanvas.selectedCharacter == 3) {
					frame = 30;
				} else if (MainCanvas.selectedCharacter == 4) {
					frame = 31;
				}
				MainCanvas.menuEventSprite.drawFrame(graphics, frame, 180, 320, 0);
			} else if (menuState == 10) {
				int frame = 6 * MainCanvas.selectedPlayer + MainCanvas.selectedCharacter;
				if (MainCanvas.selectedCharacter == 3) {
					frame = 30;
				} else if (MainCanvas.selectedCharacter == 4) {
					frame = 31;
				}
				MainCanvas.menuEventSprite.drawFrame(graphics, frame, 180, 320, 0);
				if (MainCanvas.scoreStore.getDoneFlag(MainCanvas.selectedCharacter, MainCanvas.selectedPlayer) == 0) {
					MainCanvas.menuEventSprite.drawFrame(graphics, 32, 180, 320, 0);
				}
			}
			if ((MainCanvas.upperTap && !MainCanvas.lowerTap) || menuState == 10 || menuState == 9) {
				if (menuState == 7) {
					MainCanvas.arrowSprite.draw(graphics, 0, MainCanvas.gameTime, MainCanvas.arrowX[0] + 20,
							375, 0, true);
				}
				if (menuState == 7) {
					MainCanvas.arrowSprite.draw(graphics, 3, MainCanvas.gameTime, 45,
							320 - (MainCanvas.arrowSprite.frameHeight(0) >> 1) - 60, 0, true);
					MainCanvas.arrowSprite.draw(graphics, 2, MainCanvas.gameTime, 315,
							320 - (MainCanvas.arrowSprite.frameHeight(0) >> 1) - 60, 0, true);
				} else {
					MainCanvas.arrowSprite.draw(graphics, 3, MainCanvas.gameTime, 45,
							320 - (MainCanvas.arrowSprite.frameHeight(0) >> 1), 0, true);
					MainCanvas.arrowSprite.draw(graphics, 2, MainCanvas.gameTime, 315,
							320 - (MainCanvas.arrowSprite.frameHeight(0) >> 1), 0, true);
				}
			}
		}
		if (MainCanvas.selectedItem > 0
				&& (MainCanvas.firstVisibleItem != 0 || MainCanvas.lastVisibleItem != MainCanvas.currentItems.length - 1)) {
			if (MainCanvas.menuState == 0) {
				MainCanvas.arrowSprite.draw(graphics, 1, MainCanvas.gameTime,
						180 - (MainCanvas.arrowSprite.frameWidth(0) >> 1), MainCanvas.titleHeight - 6, 0, true);
			} else {
				MainCanvas.arrowSprite.draw(graphics, 1, MainCanvas.gameTime,
						180 - (MainCanvas.arrowSprite.frameWidth(0) >> 1), MainCanvas.titleHeight, 0, true);
			}
		}
		final int length = MainCanvas.currentItems.length;
		if (MainCanvas.selectedItem < length - 1
				&& (MainCanvas.firstVisibleItem != 0 || MainCanvas.lastVisibleItem != MainCanvas.currentItems.length - 1)) {
			if (MainCanvas.menuState == 0) {
				MainCanvas.arrowSprite.draw(graphics, 0, MainCanvas.gameTime,
						180 - (MainCanvas.arrowSprite.frameWidth(0) >> 1), 164 + MainCanvas.contentHeight, 0, true);
			} else {
				MainCanvas.arrowSprite.draw(graphics, 0, MainCanvas.gameTime,
						180 - (MainCanvas.arrowSprite.frameWidth(0) >> 1), 565, 0, true);
			}
		}
		drawOverlayKeys(graphics, MainCanvas.menuFlags);
	}

	public static void drawArrowSprite(final Graphics graphics, final int x, final int y, final int frame) {
		MainCanvas.arrowSprite.draw(graphics, frame, MainCanvas.gameTime, x, y, 0, true);
	}

	public static void drawBands(final Graphics graphics) {
		final int length = MainCanvas.menuColors.length;
		final int bandHeight = 640 / length / 2;
		int i;
		for (i = 0; i < length; ++i) {
			graphics.setColor(MainCanvas.menuColors[i]);
			graphics.fillRect(0, i * bandHeight, 360, bandHeight);
			graphics.fillRect(0, 640 - (i + 1) * bandHeight, 360, bandHeight);
		}
		graphics.fillRect(0, (i - 1) * bandHeight, 360, bandHeight << 1);
		if (MainCanvas.popup != null) {
			if (MainCanvas.backgroundImage != null) {
				graphics.drawImage(MainCanvas.backgroundImage, 0, 0, 0);
				drawMedalBox(graphics, 140, 360);
			}
		} else if (MainCanvas.menuState == 11 || MainCanvas.screenState == 2) {
			graphics.drawImage(MainCanvas.backgroundImage, 0, 0, 20);
		} else if (MainCanvas.menuState == 0) {
			graphics.drawImage(MainCanvas.backgroundImage, 0, 0, 0);
			graphics.drawImage(MainCanvas.titleFrame, 180, 0, 0x11);
			graphics.drawImage(MainCanvas.titleImage, 180, 0, 0x11);
		} else if (MainCanvas.backgroundImage != null) {
			graphics.drawImage(MainCanvas.backgroundImage, 0, 0, 0);
		}
	}

	private static void drawSelector(final Graphics graphics, final int frame, final int y) {
		MainCanvas.menuSprite.draw(graphics, frame, MainCanvas.gameTime,
				(360 - MainCanvas.menuSprite.frameWidth(1)) / 2, y - (MainCanvas.menuSprite.frameHeight(1) >> 1),
				0, true);
	}

	public static void drawOverlayKeys(final Graphics graphics, final int flags) {
		MainCanvas.smallFont.setPalette(0);
		if (MainCanvas.screenState == 5 && MainCanvas.popup == null) {
			if (Mid.linkEnabled) {
				MainCanvas.softKeys.draw(graphics, 0, MainCanvas.gameTime, 2, 602, 0, true);
			}
			MainCanvas.softKeys.draw(graphics, 2, MainCanvas.gameTime, 322, 602, 0, true);
		} else if ((flags & 0x1) == 0x1) {
			if (MainCanvas.popup != null) {
				MainCanvas.softKeys.draw(graphics, 0, MainCanvas.gameTime, 2, 602, 0, true);
			} else if (MainCanvas.menuState == 10) {
				if (MainCanvas.scoreStore.getDoneFlag(MainCanvas.selectedCharacter, MainCanvas.selectedPlayer) == 1) {
					MainCanvas.softKeys.draw(graphics, 0, MainCanvas.gameTime, 2, 602, 0, true);
				}
			} else if (MainCanvas.menuState == 9) {
				MainCanvas.softKeys.draw(graphics, 0, MainCanvas.gameTime, 2, 602, 0, true);
			} else if (MainCanvas.menuState == 7) {
				MainCanvas.softKeys.draw(graphics, 0, MainCanvas.gameTime, 2, 602, 0, true);
			} else {
				MainCanvas.softKeys.draw(graphics, 0, MainCanvas.gameTime, 2, 602, 0, true);
			}
		} else if ((flags & 0x10) == 0x10) {
			MainCanvas.smallFont.drawString(graphics, MainCanvas.languageStrings[73], 2, 602, 6);
		}
		if ((flags & 0x2) == 0x2) {
			MainCanvas.softKeys.draw(graphics, 2, MainCanvas.gameTime, 322, 602, 0, true);
		} else if ((flags & 0x4) == 0x4) {
			MainCanvas.softKeys.draw(graphics, 2, MainCanvas.gameTime, 322, 602, 0, true);
		} else if ((flags & 0x8) == 0x8) {
			MainCanvas.softKeys.draw(graphics, 3, MainCanvas.gameTime, 322, 602, 0, true);
		}
	}

	private static void markIntroStart(final int n) {
		MainCanvas.introStartTime = MainCanvas.gameTime;
		++MainCanvas.introStage;
	}

	// Fills a 70x70 radial glow for the intro logo
	private static void drawFade(final int index, final long time) {
		int alpha = (int) (150L * (time - MainCanvas.introStartTime) / 150L);
		final int radius = (int) (35L * (time - MainCanvas.introStartTime) / 150L);
		if (alpha > 255) {
			alpha = 255;
		}
		final int blendColor = blendColor(MainCanvas.highlightColor, alpha);
		final int glow = 200 - alpha;
		for (int i = 0; i < 70; ++i) {
			for (int j = 0; j < 70; ++j) {
				final int distance = (j - 35) * (j - 35) + (i - 35) * (i - 35);
				if (distance < radius * radius) {
					int value = 255 - distance * 255 / (radius * radius);
					if ((value = (value + glow) / 2) > 255) {
						value = 255;
					}
					MainCanvas.arcPixels[index][i * 70 + j] = (value << 24 | (blendColor & 0xFFFFFF));
				}
			}
		}
	}

	private static void fillPixels(final int color) {
		for (int i = 0; i < MainCanvas.zedWidth; ++i) {
			MainCanvas.fadePixels[i] = color;
		}
		for (int i = 1; i < MainCanvas.zedHeight; ++i) {
			System.arraycopy(MainCanvas.fadePixels, 0, MainCanvas.fadePixels, i * MainCanvas.zedWidth,
					MainCanvas.zedWidth);
		}
	}

	private void finishIntro() {
		MainCanvas.zedImage = null;
		MainCanvas.splashImage = null;
		MainCanvas.keyInput.reset();
		MainCanvas.screenState = 1;
		this.setMenuState((byte) 0, (byte) 1);
	}

	private void drawArcs(final Graphics graphics, final int index, final long time, final int offset) {
		final int shade = (int) (320L * (time - MainCanvas.introStartTime) / 400L) + 10 + offset;
		graphics.setColor(blendColor(MainCanvas.arcColor, -shade));
		for (int i = 0; i <= 0; ++i) {
			graphics.drawArc(MainCanvas.zedX + MainCanvas.arcCenterX - (this.arcSizes[index] >> 1) - 1,
					MainCanvas.zedY + MainCanvas.arcCenterY - (this.arcSizes[index] >> 1) - 1,
					this.arcSizes[index] + 2, this.arcSizes[index] + 2, 0, 360);
		}
		if (this.arcSizesB[index] > 0) {
			final int outerShade = (int) (350L * (time - MainCanvas.introStartTime - 150L) / 200L) + 50 + offset;
			graphics.setColor(blendColor(MainCanvas.arcColor, -outerShade));
			for (int j = 0; j <= 0; ++j) {
				graphics.drawArc(MainCanvas.zedX + MainCanvas.arcCenterX - (this.arcSizesB[index] >> 1) - 1,
						MainCanvas.zedY + MainCanvas.arcCenterY - (this.arcSizesB[index] >> 1) - 1,
						this.arcSizesB[index] + 2, this.arcSizesB[index] + 2, 0, 360);
			}
		}
	}

	private static int blendColor(final int color, final int delta) {
		int blue = (color & 0xFF) + delta;
		int green = ((color & 0xFF00) >> 8) + delta;
		int red = ((color & 0xFF0000) >> 16) + delta;
		final int alpha = (color & 0xFF000000) >> 24;
		if (blue > 255) {
			blue = 255;
		}
		if (blue < 0) {
			blue = 0;
		}
		if (green > 255) {
			green = 255;
		}
		if (green < 0) {
			green = 0;
		}
		if (red > 255) {
			red = 255;
		}
		if (red < 0) {
			red = 0;
		}
		return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
	}

	public final void setMenuState(final byte state, final byte flags) {
		if ((flags & 0x4) == 0x4) {
			if (MainCanvas.selectPending) {
				this.stackTop = 0;
				this.stackStates[this.stackTop] = 0;
				this.stackFlags[this.stackTop] = 1;
				this.stackPositions[this.stackTop] = 0;
				MainCanvas.selectPending = false;
			} else if (state == 8) {
				this.stackTop = 1;
				this.stackStates[this.stackTop] = 1;
				this.stackFlags[this.stackTop] = 5;
				this.stackPositions[this.stackTop] = 1;
			} else {
				this.pushMenuState();
			}
		} else {
			this.stackTop = -1;
		}
		MainCanvas.selectedItem = 0;
		MainCanvas.firstVisibleItem = 0;
		MainCanvas.menuState = state;
		MainCanvas.currentItems = MainCanvas.menuItems[state];
		MainCanvas.menuFlags = flags;
		this.updateLayout();
	}

	private void popMenuState() {
		MainCanvas.firstVisibleItem = this.stackPositions[this.stackTop] >> 4;
		MainCanvas.menuState = this.stackStates[this.stackTop];
		MainCanvas.selectedItem = this.stackPositions[this.stackTop] & 0xF;
		if (this.selectionOverride == 1) {
			MainCanvas.selectedItem = 2;
			this.selectionOverride = 0;
		} else if (this.selectionOverride == 2) {
			MainCanvas.selectedItem = 4;
			this.selectionOverride = 0;
		} else if (this.selectionOverride == 3) {
			MainCanvas.selectedItem = 0;
			this.selectionOverride = 0;
		} else if (this.selectionOverride == 4) {
			MainCanvas.selectedItem = 1;
			this.selectionOverride = 0;
		}
		MainCanvas.currentItems = MainCanvas.menuItems[this.stackStates[this.stackTop]];
		MainCanvas.menuFlags = this.stackFlags[this.stackTop];
		this.updateLayout();
		--this.stackTop;
	}

	private void updateLayout() {
		if (MainCanvas.menuState == 0) {
			MainCanvas.titleHeight = 140;
		} else if (40 < MainCanvas.bigFont.height + 2) {
			MainCanvas.titleHeight = MainCanvas.bigFont.height + 2;
		} else {
			MainCanvas.titleHeight = 40;
		}
		MainCanvas.rowSpacing = 50;
		if (MainCanvas.menuState == 0) {
			MainCanvas.contentTop = MainCanvas.titleHeight;
			MainCanvas.contentHeight = 640 - MainCanvas.contentTop - 75 - MainCanvas.arrowOffset;
		} else {
			MainCanvas.contentTop = 9 + MainCanvas.titleHeight + MainCanvas.arrowOffset;
			MainCanvas.contentHeight = 640 - MainCanvas.contentTop - 75 - MainCanvas.arrowOffset;
		}
		if ((MainCanvas.visibleCount = MainCanvas.contentHeight
				/ (MainCanvas.smallFont.height + MainCanvas.rowSpacing)) > MainCanvas.currentItems.length) {
			MainCanvas.visibleCount = MainCanvas.currentItems.length;
		}
		final int listHeight = MainCanvas.visibleCount * (MainCanvas.smallFont.height + MainCanvas.rowSpacing)
				- MainCanvas.rowSpacing;
		if (MainCanvas.menuState == 0) {
			MainCanvas.contentStartY = MainCanvas.contentTop + (MainCanvas.contentHeight - listHeight >> 1)
					+ MainCanvas.smallFont.baseline();
		} else {
			MainCanvas.contentStartY = MainCanvas.contentTop + (MainCanvas.contentHeight - listHeight >> 1)
					+ MainCanvas.smallFont.baseline() / 2;
		}
		updateLastVisible(MainCanvas.currentItems.length);
	}

	private void pushMenuState() {
		++this.stackTop;
		this.stackStates[this.stackTop] = MainCanvas.menuState;
		this.stackFlags[this.stackTop] = MainCanvas.menuFlags;
		this.stackPositions[this.stackTop] = (byte) (MainCanvas.firstVisibleItem << 4);
		this.stackPositions[this.stackTop] |= (MainCanvas.selectedItem & 0xF);
	}

	private static void updateLastVisible(final int count) {
		if ((MainCanvas.lastVisibleItem = MainCanvas.firstVisibleItem + MainCanvas.visibleCount - 1) > count - 1) {
			MainCanvas.lastVisibleItem = count - 1;
		}
	}

	public static void playMusic(final int id, final int unused0, final boolean unused1) {
		if (Mid.soundOn && !MainCanvas.suspended && SoundManager.getInstance().ready) {
			SoundManager.getInstance().stop();
			SoundManager.getInstance().play(id, true);
			SoundManager.getInstance().ready = false;
		}
	}

	public final void keyPressed(final int keyCode) {
		if (MainCanvas.loading || MainCanvas.inputBlocked) {
			return;
		}
		if (this.recordsTable != null) {
			this.recordsTable.handleKey(keyCode);
		}
		MainCanvas.keyInput.keyPressed(keyCode);
	}

	public final void keyReleased(final int keyCode) {
		if (MainCanvas.loading || MainCanvas.inputBlocked) {
			return;
		}
		MainCanvas.keyInput.keyReleased(keyCode);
	}

	public final void pointerPressed(final int x, final int y) {
		if (MainCanvas.loading || MainCanvas.inputBlocked) {
			return;
		}
		if (MainCanvas.hidden && MainCanvas.screenState == 1) {
			MainCanvas.hidden = false;
		}
		if (MainCanvas.raceScene != null && MainCanvas.raceScene.overlay != null) {
			MainCanvas.raceScene.overlay.handleTouch(x, y);
		}
		MainCanvas.pointerInput.pressed(x, y);
		if (MainCanvas.menuState == 7) {
			if (x > 0 && x < 360 && y > 120 && y < 190) {
				MainCanvas.upperTap = true;
				MainCanvas.lowerTap = false;
				if (MainCanvas.menuState == 7 || MainCanvas.menuState == 10 || MainCanvas.menuState == 9) {
					return;
				}
				if ((MainCanvas.selectedItem = MainCanvas.selectedItem - 1 >= 0 ? MainCanvas.selectedItem - 1 : 0) <= MainCanvas.firstVisibleItem) {
					MainCanvas.firstVisibleItem = MainCanvas.firstVisibleItem - 1 >= 0 ? MainCanvas.firstVisibleItem - 1 : 0;
					updateLastVisible(MainCanvas.currentItems.length);
				}
				this.rebuildButtons();
			} else if (x > 0 && x < 360 && y > 350 && y < 520) {
				MainCanvas.lowerTap = true;
				MainCanvas.upperTap = false;
				NameEntry.state = 0;
				if (MainCanvas.menuState == 7 || MainCanvas.menuState == 10 || MainCanvas.menuState == 9) {
					return;
				}
				final int length;
				if ((length = MainCanvas.currentItems.length) != 0) {
					MainCanvas.selectedItem = MainCanvas.selectedItem + 1 < length ? MainCanvas.selectedItem + 1 : length - 1;
				}
				if (MainCanvas.selectedItem >= MainCanvas.lastVisibleItem && length > MainCanvas.lastVisibleItem + 1) {
					MainCanvas.firstVisibleItem = MainCanvas.firstVisibleItem + 1 < length - MainCanvas.visibleCount
							? MainCanvas.firstVisibleItem + 1 : length - MainCanvas.visibleCount;
					updateLastVisible(length);
				}
				this.rebuildButtons();
			}
			if (MainCanvas.lowerTap) {
				if (x > MainCanvas.arrowX[MainCanvas.selectedCharacter] - 5
						&& x < MainCanvas.arrowSprite.frameWidth(0) + MainCanvas.arrowX[MainCanvas.selectedCharacter] + 5
						&& y > this.nameTopY - 25
						&& y < this.nameTopY + MainCanvas.arrowSprite.frameWidth(0) + 10) {
					MainCanvas.nameEntry.nextChar();
					this.storeEditedLetter();
				}
				if (x > MainCanvas.arrowX[MainCanvas.selectedCharacter] - 5
						&& x < MainCanvas.arrowSprite.frameWidth(0) + MainCanvas.arrowX[MainCanvas.selectedCharacter] + 5
						&& y > this.nameBottomY - 15
						&& y < this.nameBottomY + MainCanvas.arrowSprite.frameWidth(0) + 10) {
					MainCanvas.nameEntry.prevChar();
					this.storeEditedLetter();
				}
				if (x > 260 && x < 360 && y > 360 && y < 580) {
					NameEntry.nextSlot();
				}
				if (x > 0 && x < 100 && y > 510 && y < 580) {
					NameEntry.prevSlot();
				}
			}
		}
	}

	// Writes the letter under the cursor into the selected character's name
	private void storeEditedLetter() {
		switch (MainCanvas.selectedCharacter) {
		case 0: {
			NameEntry.lionName.setCharAt(NameEntry.editSlot, MainCanvas.nameEntry.alphabet[MainCanvas.nameEntry.charIndex]);
			NameEntry.playerNames[0] = NameEntry.lionName.toString();
			break;
		}
		case 1: {
			NameEntry.gorillaName.setCharAt(NameEntry.editSlot, MainCanvas.nameEntry.alphabet[MainCanvas.nameEntry.charIndex]);
			NameEntry.playerNames[1] = NameEntry.gorillaName.toString();
			break;
		}
		case 2: {
			NameEntry.rhinoName.setCharAt(NameEntry.editSlot, MainCanvas.nameEntry.alphabet[MainCanvas.nameEntry.charIndex]);
			NameEntry.playerNames[2] = NameEntry.rhinoName.toString();
			break;
		}
		case 3: {
			NameEntry.pandaName.setCharAt(NameEntry.editSlot, MainCanvas.nameEntry.alphabet[MainCanvas.nameEntry.charIndex]);
			NameEntry.playerNames[3] = NameEntry.pandaName.toString();
			break;
		}
		case 4: {
			NameEntry.zebraName.setCharAt(NameEntry.editSlot, MainCanvas.nameEntry.alphabet[MainCanvas.nameEntry.charIndex]);
			NameEntry.playerNames[4] = NameEntry.zebraName.toString();
			break;
		}
		default:
			break;
		}
	}

	public final void pointerReleased(final int x, final int y) {
		if (MainCanvas.loading || MainCanvas.inputBlocked) {
			return;
		}
		MainCanvas.pointerInput.released(x, y);
	}

	public final void pointerDragged(final int x, final int y) {
		MainCanvas.pointerInput.dragged(x, y);
	}

	private void findButton(final int x, final int y, final boolean drag, final byte direction) {
		int i = -1;
		for (int j = 0; j < MainCanvas.hitAreas.length && i == -1; j += 11) {
			if (drag && direction == 0) {
				i = ((MainCanvas.hitAreas[j + 4] == 30) ? j : -1);
			} else if (drag && direction == 1) {
				i = ((MainCanvas.hitAreas[j + 4] == 31) ? j : -1);
			} else {
				i = ((x >= MainCanvas.hitAreas[j] && x < MainCanvas.hitAreas[j] + MainCanvas.hitAreas[j + 2]
						&& y >= MainCanvas.hitAreas[j + 1] && y < MainCanvas.hitAreas[j + 1] + MainCanvas.hitAreas[j + 3]
						&& MainCanvas.hitAreas[j + 4] != -1
						&& MainCanvas.hitAreas[j + 4] != 30 && MainCanvas.hitAreas[j + 4] != 31) ? j : -1);
			}
		}
		if (i != -1 && MainCanvas.hitAreas[i + 5] == 1) {
			for (int k = 0; k < MainCanvas.activeHitArea.length; ++k) {
				MainCanvas.activeHitArea[k] = MainCanvas.hitAreas[i + k];
			}
		}
	}

	private static boolean addButton(final int x, final int y, final int width, final int height,
			final int command, final int enabled, final int index, final int argument, final int unused,
			final int value, final int extra) {
		boolean b = false;
		for (int i = 0; i < MainCanvas.hitAreas.length && !b; i += 11) {
			if (MainCanvas.hitAreas[i + 4] == -1) {
				b = true;
				MainCanvas.hitAreas[i] = x;
				MainCanvas.hitAreas[i + 1] = y;
				MainCanvas.hitAreas[i + 2] = width;
				MainCanvas.hitAreas[i + 3] = height;
				MainCanvas.hitAreas[i + 4] = command;
				MainCanvas.hitAreas[i + 5] = 1;
				MainCanvas.hitAreas[i + 6] = index;
				MainCanvas.hitAreas[i + 7] = argument;
				MainCanvas.hitAreas[i + 8] = -1;
				MainCanvas.hitAreas[i + 9] = value;
				MainCanvas.hitAreas[i + 10] = extra;
			}
		}
		return b;
	}

	private static void clearButtons() {
		for (int i = 0; i < MainCanvas.hitAreas.length; ++i) {
			MainCanvas.hitAreas[i] = -1;
		}
	}

	private void handleCommand(final int command, final int index, final int argument, final int value, final int extra) {
		if (MainCanvas.loading || MainCanvas.inputBlocked) {
			return;
		}
		if (MainCanvas.screenState == 2) {
			switch (command) {
			case 0: {
				if (RaceScene.state == 6 && RaceScene.getEvent() != 3 && RaceScene.getEvent() != 4) {
					return;
				}
				if (MainCanvas.lowerTap && !MainCanvas.upperTap && MainCanvas.menuState == 7) {
					break;
				}
				MainCanvas.keyInput.post((byte) 0, '\0');
				break;
			}
			case 1: {
				MainCanvas.keyInput.post((byte) 0, '\u0001');
				break;
			}
			case 36: {
				if (RaceScene.getEvent() == 2) {
					if (RaceScene.getMode() == 1) {
						RaceScene.selectedAngle = RaceScene.angle;
					}
					break;
				}
				if (RaceScene.selectedAngle == 0) {
					RaceScene.selectedAngle = RaceScene.angle;
					TouchState.angleLocked = true;
					RaceScene.resetPressed();
				}
				break;
			}
			case 39: {
				RaceScene.keyCode = 1;
				RaceScene.ticker = 0;
				break;
			}
			case 40: {
				RaceScene.keyCode = 2;
				RaceScene.ticker = 1;
				break;
			}
			case 41: {
				RaceScene.ticker = 2;
				RaceScene.keyCode = 3;
				break;
			}
			case 42: {
				MainCanvas.keyInput.post((byte) 0, '\u0002');
				break;
			}
			default:
				break;
			}
			MainCanvas.keyInput.post((byte) 1, '\u0006');
			MainCanvas.keyInput.post((byte) 1, '\u0004');
			MainCanvas.keyInput.post((byte) 1, '\u0003');
			return;
		}
		if (index != -1 && command != 8) {
			MainCanvas.selectedItem = (byte) index;
			this.repaint();
			this.serviceRepaints();
		}
		switch (command) {
		case 0: {
			if (MainCanvas.lowerTap && !MainCanvas.upperTap && MainCanvas.menuState == 7) {
				if (MainCanvas.selectedPlayer == MainCanvas.selectedCharacter) {
					this.showModeMenu();
					MainCanvas.scoreStore.setPlayerName(NameEntry.playerNames[MainCanvas.selectedCharacter],
							MainCanvas.selectedCharacter);
					MainCanvas.scoreStore.setSelectedPlayer(MainCanvas.selectedPlayer);
					return;
				}
				MainCanvas.selectedPlayer = MainCanvas.selectedCharacter;
				MainCanvas.scoreStore.setPlayerName(NameEntry.playerNames[MainCanvas.selectedCharacter],
						MainCanvas.selectedCharacter);
				MainCanvas.scoreStore.setSelectedPlayer(MainCanvas.selectedPlayer);
				return;
			}
			MainCanvas.keyInput.post((byte) 0, '\0');
			return;
		}
		case 1: {
			MainCanvas.keyInput.post((byte) 0, '\u0001');
			return;
		}
		case 2: {
			MainCanvas.keyInput.post((byte) 0, '\u0002');
			return;
		}
		case 3: {
			MainCanvas.keyInput.post((byte) 0, '\u0003');
			return;
		}
		case 4: {
			MainCanvas.keyInput.post((byte) 0, '\u0004');
			return;
		}
		case 5: {
			if (MainCanvas.popup != null) {
				MainCanvas.popup.pendingScroll = -1;
				return;
			}
			MainCanvas.keyInput.post((byte) 0, '\u0005');
			return;
		}
		case 6: {
			if (MainCanvas.popup != null) {
				MainCanvas.popup.pendingScroll = -1;
				return;
			}
			MainCanvas.keyInput.post((byte) 0, '\u0006');
			return;
		}
		case 7: {
			MainCanvas.keyInput.post((byte) 0, '\t');
			return;
		}
		case 8: {
			this.setMenuState((byte) index, (byte) argument);
			return;
		}
		case 9: {
			clearButtons();
			this.setMenuState((byte) 1, (byte) 5);
			return;
		}
		case 10: {
			clearButtons();
			this.showRecords();
			return;
		}
		case 11: {
			MainCanvas.selectedItem = 2;
			this.setMenuState((byte) 3, (byte) 5);
			return;
		}
		case 12: {
			MainCanvas.selectedItem = 2;
			this.selectionOverride = 3;
			this.showSoundMenu();
			return;
		}
		case 13: {
			this.chooseSoundOn();
			return;
		}
		case 14: {
			this.chooseSoundOff();
			return;
		}
		case 15: {
			clearButtons();
			this.loadLanguage(value, true);
			if (MainCanvas.pendingIntro) {
				MainCanvas.pendingIntro = false;
				this.setMenuState((byte) 4, (byte) 0);
				return;
			}
			this.popMenuState();
			return;
		}
		case 16: {
			return;
		}
		case 17: {
			this.showHowToPlay();
			return;
		}
		case 18: {
			this.showControls();
			return;
		}
		case 20: {
			this.showAboutDialog();
			return;
		}
		case 21: {
			this.selectionOverride = 0;
			clearButtons();
			this.showInfoPages();
			return;
		}
		case 22: {
			clearButtons();
			this.showQuitDialog();
			return;
		}
		case 23: {
			clearButtons();
			this.showPlayerSelect();
			return;
		}
		case 24: {
			clearButtons();
			this.showModeMenu();
			return;
		}
		case 27: {
			clearButtons();
			this.showExitDialog();
			return;
		}
		case 30: {
			if (MainCanvas.popup != null) {
				MainCanvas.popup.scrollDown(6);
				return;
			}
			break;
		}
		case 31: {
			if (MainCanvas.popup != null) {
				MainCanvas.popup.scrollUp(6);
				return;
			}
			break;
		}
		case 33: {
			this.showRestartDialog();
			return;
		}
		case 35: {
			RaceScene.resumeGame();
			this.resumeMusic();
			return;
		}
		case 38: {
			this.confirmReset();
			break;
		}
		default:
			break;
		}
	}

	public final void processPointerEvents() {
		if (MainCanvas.pointerInput == null) {
			return;
		}
		while (true) {
			if (!MainCanvas.pointerInput.pending) {
				return;
			}
			MainCanvas.pointerInput.next();
			switch (MainCanvas.pointerInput.eventType) {
			case 0: {
				if (MainCanvas.pointerSteps < 8) {
					this.findButton(MainCanvas.pointerInput.x, MainCanvas.pointerInput.y, false, (byte) 2);
					this.dispatchMenuAction(MainCanvas.pointerInput.eventType, MainCanvas.pointerInput.x,
							MainCanvas.pointerInput.y);
				}
				MainCanvas.lastPointerY = MainCanvas.pointerInput.y;
				MainCanvas.pointerInput.x = -1;
				MainCanvas.pointerInput.y = -1;
				continue;
			}
			case 1: {
				if (MainCanvas.pointerSteps < 8) {
					this.findButton(MainCanvas.pointerInput.x, MainCanvas.pointerInput.y, false, (byte) 2);
					this.dispatchMenuAction(MainCanvas.pointerInput.eventType, MainCanvas.pointerInput.x,
							MainCanvas.pointerInput.y);
				}
				MainCanvas.pointerInput.eventType = -1;
				MainCanvas.lastPointerY = MainCanvas.pointerInput.y;
				MainCanvas.pointerInput.x = -1;
				MainCanvas.pointerInput.y = -1;
				MainCanvas.pointerSteps = 0;
				continue;
			}
			case 2: {
				if (MainCanvas.screenState == 1) {
					if (MainCanvas.pointerInput.y > MainCanvas.lastPointerY) {
						this.findButton(MainCanvas.pointerInput.x, MainCanvas.pointerInput.y, true, (byte) 1);
					} else if (MainCanvas.pointerInput.y < MainCanvas.lastPointerY) {
						this.findButton(MainCanvas.pointerInput.x, MainCanvas.pointerInput.y, true, (byte) 0);
					}
					this.dispatchMenuAction(MainCanvas.pointerInput.eventType, MainCanvas.pointerInput.x,
							MainCanvas.pointerInput.y);
					MainCanvas.pointerInput.eventType = -1;
					++MainCanvas.pointerSteps;
				}
				MainCanvas.lastPointerY = MainCanvas.pointerInput.y;
				MainCanvas.pointerInput.x = -1;
				MainCanvas.pointerInput.y = -1;
				continue;
			}
			default:
				continue;
			}
		}
	}

	private void dispatchMenuAction(final int eventType, final int x, final int y) {
		final int command = MainCanvas.activeHitArea[4];
		switch (eventType) {
		case 0: {
			final int index = MainCanvas.activeHitArea[6];
			if (!MainCanvas.loading && !MainCanvas.inputBlocked) {
				final int contentStartY = MainCanvas.contentStartY;
				if (MainCanvas.screenState == 1) {
					System.out.println("MENU ^^^^^^^^^^^^::" + index);
					if (index == 3) {
						this.selectionOverride = 1;
					} else if (index == 6) {
						this.selectionOverride = 2;
					} else if (index == 5) {
						this.selectionOverride = 4;
					}
					System.out.println("selectophelp ^^^^^^^^^^^^::" + this.selectionOverride);
					for (int i = MainCanvas.firstVisibleItem; i <= MainCanvas.lastVisibleItem; ++i) {
						if (MainCanvas.currentItems[i] == -1) {
							return;
						}
						if (i == MainCanvas.selectedItem) {
							if (MainCanvas.menuState == 5) {
								MainCanvas.smallFont.wrap(Mid.languageNames[i].toCharArray(), 360);
							} else {
								MainCanvas.smallFont.wrap(
										MainCanvas.languageStrings[MainCanvas.currentItems[i]].toCharArray(), 360);
							}
							drawSelector(MainCanvas.lastPaintGraphics, 1, contentStartY);
						}
					}
				} else if (MainCanvas.screenState == 2) {
					switch (command) {
					case 2: {
						MainCanvas.keyInput.post((byte) 0, '\u0002');
						break;
					}
					case 3: {
						MainCanvas.keyInput.post((byte) 0, '\u0003');
						break;
					}
					case 4: {
						MainCanvas.keyInput.post((byte) 0, '\u0004');
						break;
					}
					case 5: {
						MainCanvas.keyInput.post((byte) 0, '\u0005');
						break;
					}
					default:
						break;
					}
				}
				if (MainCanvas.popup != null) {
					switch (command) {
					case 5: {
						MainCanvas.keyInput.post((byte) 0, '\u0005');
						break;
					}
					case 6: {
						MainCanvas.keyInput.post((byte) 0, '\u0006');
						break;
					}
					default:
						break;
					}
				}
				if (MainCanvas.screenState == 2) {
					switch (command) {
					case 37: {
						if (RaceScene.getEvent() == 1) {
							MainCanvas.keyInput.post((byte) 0, '\u0005');
							RaceScene.jumpTapped = true;
						}
						if (RaceScene.getEvent() == 2 && TouchState.hintShown) {
							MainCanvas.keyInput.post((byte) 0, '\u0002');
							TouchState.throwTapped = true;
						}
						RaceScene.controlsSprite.reset();
						break;
					}
					default:
						break;
					}
				}
				return;
			}
			break;
		}
		case 1: {
			if (MainCanvas.activeHitArea[4] != -1) {
				MainCanvas.activeHitArea[4] = -1;
				this.handleCommand(command, MainCanvas.activeHitArea[6], MainCanvas.activeHitArea[7],
						MainCanvas.activeHitArea[9], MainCanvas.activeHitArea[10]);
				return;
			}
			break;
		}
		case 2: {
			if (MainCanvas.activeHitArea[10] != -1 && MainCanvas.activeHitArea[4] != -1) {
				MainCanvas.activeHitArea[4] = -1;
				this.handleCommand(command, MainCanvas.activeHitArea[6], MainCanvas.activeHitArea[7],
						MainCanvas.activeHitArea[9], MainCanvas.activeHitArea[10]);
			}
			break;
		}
		default:
			break;
		}
	}

	private void handleKeyInput() {
		while (true) {
			if (!MainCanvas.keyInput.pending) {
				return;
			}
			final char key = MainCanvas.keyInput.nextKey();
			if (MainCanvas.keyInput.eventType == 1) {
				return;
			}
			if (!MainCanvas.cheatActivated && Mid.cheatsEnabled) {
				if (key == this.cheatCode[this.keyIndex]) {
					++this.keyIndex;
					if (this.keyIndex == this.cheatCode.length) {
						MainCanvas.cheatActivated = true;
						this.keyIndex = 0;
					}
				} else {
					this.keyIndex = 0;
				}
			}
			switch (MainCanvas.menuState) {
			case 2: {
				switch (key) {
				case '\u0003':
				case '4': {
					if (MainCanvas.menuSelection == 6) {
						MainCanvas.menuSelection = 2;
					} else {
						--MainCanvas.menuSelection;
					}
					if (MainCanvas.menuSelection < 0) {
						MainCanvas.menuSelection = 7;
						MainCanvas.menuScroll = 5;
						MainCanvas.menuScrollState = 1;
					} else if (MainCanvas.menuSelection == 0) {
						MainCanvas.menuScrollState = -1;
						MainCanvas.menuScroll = 0;
						MainCanvas.introStageIndex = 0;
					} else if (MainCanvas.menuSelection == 5) {
						MainCanvas.menuScrollState = 0;
						MainCanvas.menuScroll = MainCanvas.menuSelection - 1;
						MainCanvas.introStageIndex = 0;
					} else {
						MainCanvas.menuScrollState = 0;
						MainCanvas.menuScroll = MainCanvas.menuSelection - 1;
					}
					final int table = (MainCanvas.menuSelection > 5) ? (MainCanvas.menuSelection - 3)
							: MainCanvas.menuSelection;
					final String[][] loadScoreTable = MainCanvas.scoreStore.loadScoreTable(table);
					this.recordsTable.setData(loadScoreTable[2], loadScoreTable[1], loadScoreTable[0]);
					break;
				}
				case '\u0004':
				case '6': {
					if (MainCanvas.menuSelection == 2) {
						MainCanvas.menuSelection = 6;
					} else {
						++MainCanvas.menuSelection;
					}
					if (MainCanvas.menuSelection > 7) {
						MainCanvas.menuSelection = 0;
						MainCanvas.menuScroll = 0;
						MainCanvas.menuScrollState = -1;
					} else if (MainCanvas.menuSelection == 7) {
						MainCanvas.menuScrollState = 1;
						MainCanvas.menuScroll = MainCanvas.menuSelection - 2;
						MainCanvas.introStageIndex = 0;
					} else if (MainCanvas.menuSelection == 1) {
						MainCanvas.menuScrollState = 0;
						MainCanvas.menuScroll = MainCanvas.menuSelection - 1;
						MainCanvas.introStageIndex = 0;
					} else {
						MainCanvas.menuScrollState = 0;
						MainCanvas.menuScroll = MainCanvas.menuSelection - 1;
					}
					final int table = (MainCanvas.menuSelection > 5) ? (MainCanvas.menuSelection - 3)
							: MainCanvas.menuSelection;
					final String[][] loadScoreTable2 = MainCanvas.scoreStore.loadScoreTable(table);
					this.recordsTable.setData(loadScoreTable2[2], loadScoreTable2[1], loadScoreTable2[0]);
					this.recordsTable.layoutRows();
					break;
				}
				default:
					break;
				}
				break;
			}
			case 7: {
				switch (key) {
				case '\0':
				case '\u0002':
				case '5': {
					if (MainCanvas.lowerTap) {
						MainCanvas.cursorPos = 0;
						TextDialog.inputSpacing = 4;
						MainCanvas.uiSprite.drawFrame(MainCanvas.frameGraphics, 1,
								180 - (MainCanvas.uiSprite.frameWidth(1) >> 1),
								640 - (MainCanvas.smallFont.height << 2) + 33, 0);
						TextDialog.readInput("".toCharArray(), "".toCharArray(), MainCanvas.smallFont, this, 1, 7);
					}
					break;
				}
				default:
					break;
				}
				break;
			}
			case 8: {
				switch (key) {
				case '\u0003':
				case '4': {
					if (MainCanvas.sliderValue > 0) {
						--MainCanvas.sliderValue;
						MainCanvas.smallFont.reset();
					}
					this.updateSliderText();
					break;
				}
				case '\u0004':
				case '6': {
					if (MainCanvas.sliderValue <= 0) {
						++MainCanvas.sliderValue;
						MainCanvas.smallFont.reset();
					}
					this.updateSliderText();
					break;
				}
				default:
					break;
				}
				break;
			}
			default:
				break;
			}
			switch (key) {
			case '\0':
			case '\u0002':
			case '5': {
				if (MainCanvas.pendingIntro && MainCanvas.menuState == 5) {
					MainCanvas.pendingIntro = false;
				}
				if (MainCanvas.menuState == 8 || MainCanvas.menuState == 1) {
					MainCanvas.smallFont.reset();
				}
				try {
					final short item = MainCanvas.currentItems[MainCanvas.selectedItem];
					if (item != -1) {
						if (MainCanvas.menuState == 5) {
							this.loadLanguage(MainCanvas.selectedItem, true);
							if (this.stackTop < 0) {
								this.setMenuState((byte) 4, (byte) 1);
								continue;
							}
							this.popMenuState();
							continue;
						}
						switch (item) {
						case 1: {
							MainCanvas.smallFont.reset();
							this.setMenuState((byte) 1, (byte) 5);
							continue;
						}
						case 2: {
							this.showRecords();
							continue;
						}
						case 3: {
							this.setMenuState((byte) 3, (byte) 5);
							continue;
						}
						case 4: {
							this.showSoundMenu();
							continue;
						}
						case 5: {
							this.setMenuState((byte) 5, (byte) 5);
							continue;
						}
						case 6: {
							this.setMenuState((byte) 6, (byte) 5);
							continue;
						}
						case 7: {
							this.showPlayerSelect();
							continue;
						}
						case 8: {
							this.showModeMenu();
							continue;
						}
						case 9: {
							MainCanvas.selectedEvent = MainCanvas.selectedCharacter;
							this.enterLevel(MainCanvas.selectedEvent, MainCanvas.selectedPlayer, 0);
							continue;
						}
						case 10: {
							MainCanvas.selectedEvent = MainCanvas.selectedCharacter;
							if (MainCanvas.scoreStore.getDoneFlag(MainCanvas.selectedEvent, MainCanvas.selectedPlayer) == 1) {
								this.enterLevel(MainCanvas.selectedEvent, MainCanvas.selectedPlayer, 1);
							}
							continue;
						}
						case 12: {
							this.restartGame();
							MainCanvas.selectPending = true;
							this.setMenuState((byte) 8, (byte) 5);
							continue;
						}
						case 27: {
							this.showAboutDialog();
							continue;
						}
						case 28: {
							this.showQuitDialog();
							continue;
						}
						case 29: {
							this.showInfoPages();
							continue;
						}
						case 30: {
							if (MainCanvas.upperTap) {
								if (MainCanvas.selectedPlayer == MainCanvas.selectedCharacter) {
									this.showModeMenu();
									MainCanvas.scoreStore.setPlayerName(NameEntry.playerNames[MainCanvas.selectedCharacter],
											MainCanvas.selectedCharacter);
									MainCanvas.scoreStore.setSelectedPlayer(MainCanvas.selectedPlayer);
									continue;
								}
								MainCanvas.selectedPlayer = MainCanvas.selectedCharacter;
								MainCanvas.scoreStore.setSelectedPlayer(MainCanvas.selectedPlayer);
								MainCanvas.scoreStore.setPlayerName(NameEntry.playerNames[MainCanvas.selectedCharacter],
										MainCanvas.selectedCharacter);
							}
							continue;
						}
						case 32: {
							this.chooseSoundOn();
							continue;
						}
						case 33: {
							this.chooseSoundOff();
							continue;
						}
						case 34: {
							MainCanvas.selectedCharacter = 0;
							this.setMenuState((byte) (9 + MainCanvas.sliderValue), (byte) 5);
							continue;
						}
						case 35: {
							this.confirmReset();
							continue;
						}
						case 36: {
							this.showHowToPlay();
							continue;
						}
						case 38: {
							this.showControls();
							continue;
						}
						case 43: {
							this.showRestartDialog();
							continue;
						}
						case 44: {
							RaceScene.resumeGame();
							this.resumeMusic();
							continue;
						}
						case 45: {
							this.showExitDialog();
							continue;
						}
						default:
							continue;
						}
					}
					continue;
				} catch (Exception ex) {
					System.out.println("ERROR");
					continue;
				}
			}
			case '\u0001': {
				switch (MainCanvas.screenState) {
				case 1: {
					if (MainCanvas.menuState != 9 && MainCanvas.menuState != 10) {
						if (MainCanvas.menuState == 8) {
							this.setMenuState((byte) 1, (byte) 5);
							MainCanvas.selectedItem = 1;
							continue;
						}
						if (MainCanvas.menuState == 1) {
							this.setMenuState((byte) 0, (byte) 1);
							continue;
						}
						if (this.stackTop >= 0) {
							this.popMenuState();
						}
						continue;
					}
					this.setMenuState((byte) 8, (byte) 5);
					continue;
				}
				default:
					continue;
				}
			}
			case '\u0003':
			case '4': {
				if (MainCanvas.menuState == 7 || MainCanvas.menuState == 9 || MainCanvas.menuState == 10) {
					int last = 0;
					switch (MainCanvas.menuState) {
					case 7: {
						last = 4;
						break;
					}
					case 9: {
						last = 4;
						break;
					}
					case 10: {
						last = 4;
						break;
					}
					default:
						break;
					}
					if ((MainCanvas.menuState == 7 && MainCanvas.upperTap)
							|| MainCanvas.menuState == 9 || MainCanvas.menuState == 10) {
						--MainCanvas.selectedCharacter;
					}
					if (MainCanvas.selectedCharacter < 0) {
						MainCanvas.selectedCharacter = last;
					}
				}
				this.rebuildButtons();
				continue;
			}
			case '\u0004':
			case '6': {
				if (MainCanvas.menuState == 7 || MainCanvas.menuState == 9 || MainCanvas.menuState == 10) {
					int last = 0;
					switch (MainCanvas.menuState) {
					case 7: {
						last = 4;
						break;
					}
					case 9: {
						last = 4;
						break;
					}
					case 10: {
						last = 4;
						break;
					}
					default:
						break;
					}
					if ((MainCanvas.menuState == 7 && MainCanvas.upperTap)
							|| MainCanvas.menuState == 9 || MainCanvas.menuState == 10) {
						++MainCanvas.selectedCharacter;
					}
					NameEntry.editSlot = 0;
					MainCanvas.arrowX[0] = NameEntry.rowOffsets[0];
					MainCanvas.arrowX[1] = NameEntry.rowOffsets[1];
					MainCanvas.arrowX[2] = NameEntry.rowOffsets[2];
					MainCanvas.arrowX[3] = NameEntry.rowOffsets[3];
					MainCanvas.arrowX[4] = NameEntry.rowOffsets[4];
					if (MainCanvas.selectedCharacter > last) {
						MainCanvas.selectedCharacter = 0;
					}
				}
				this.rebuildButtons();
				continue;
			}
			case '\u0005':
			case '2': {
				MainCanvas.upperTap = true;
				MainCanvas.lowerTap = false;
				if (MainCanvas.menuState != 7 && MainCanvas.menuState != 10 && MainCanvas.menuState != 9) {
					if ((MainCanvas.selectedItem = MainCanvas.selectedItem - 1 >= 0 ? MainCanvas.selectedItem - 1 : 0) <= MainCanvas.firstVisibleItem) {
						MainCanvas.firstVisibleItem = MainCanvas.firstVisibleItem - 1 >= 0 ? MainCanvas.firstVisibleItem - 1 : 0;
						updateLastVisible(MainCanvas.currentItems.length);
					}
					this.rebuildButtons();
					continue;
				}
				return;
			}
			case '\u0006':
			case '8': {
				MainCanvas.lowerTap = true;
				MainCanvas.upperTap = false;
				NameEntry.state = 0;
				if (MainCanvas.menuState != 7 && MainCanvas.menuState != 10 && MainCanvas.menuState != 9) {
					final int length;
					if ((length = MainCanvas.currentItems.length) != 0) {
						MainCanvas.selectedItem = MainCanvas.selectedItem + 1 < length ? MainCanvas.selectedItem + 1 : length - 1;
					}
					if (MainCanvas.selectedItem >= MainCanvas.lastVisibleItem && length > MainCanvas.lastVisibleItem + 1) {
						MainCanvas.firstVisibleItem = MainCanvas.firstVisibleItem + 1 < length - MainCanvas.visibleCount
								? MainCanvas.firstVisibleItem + 1 : length - MainCanvas.visibleCount;
						updateLastVisible(length);
					}
					this.rebuildButtons();
					continue;
				}
				return;
			}
			default:
				continue;
			}
		}
	}

	private void chooseSoundOn() {
		Mid.soundOn = true;
		if (Mid.slidesOnStart) {
			MainCanvas.screenState = 5;
			this.loadSlides();
			return;
		}
		if (this.stackTop >= 0) {
			this.popMenuState();
			if (MainCanvas.screenState != 2 && MainCanvas.menuState != 13) {
				playMusic(MainCanvas.menuMusicId, 0, true);
			}
		} else {
			this.loadLoadingScreen();
			MainCanvas.keyInput.reset();
			MainCanvas.screenState = 3;
			MainCanvas.timerEnd = MainCanvas.gameTime + 5000L;
			playMusic(MainCanvas.menuMusicId, 0, true);
		}
	}

	private void chooseSoundOff() {
		Mid.soundOn = false;
		SoundManager.getInstance().stop();
		if (Mid.slidesOnStart) {
			MainCanvas.screenState = 5;
			this.loadSlides();
			return;
		}
		if (this.stackTop >= 0) {
			this.popMenuState();
			return;
		}
		this.loadLoadingScreen();
		MainCanvas.keyInput.reset();
		MainCanvas.screenState = 3;
		MainCanvas.timerEnd = MainCanvas.gameTime + 5000L;
	}

	private void showHowToPlay() {
		TextDialog.runChild(0, 1, MainCanvas.languageStrings[39].toCharArray(),
				MainCanvas.languageStrings[36].toCharArray(), MainCanvas.smallFont, this, 4);
	}

	private void showControls() {
		TextDialog.runChild(6, 1, MainCanvas.languageStrings[56].toCharArray(),
				MainCanvas.languageStrings[38].toCharArray(), MainCanvas.smallFont, this, 4);
	}

	private void showAboutDialog() {
		final String replaced = replaceAll(String.valueOf(MainCanvas.languageStrings[42]), "~", "V " + Mid.version);
		TextDialog.runChild(0, 1,
				new StringBuffer(String.valueOf(String.valueOf(MainCanvas.languageStrings[41])))
						.append(replaced).toString().toCharArray(),
				MainCanvas.languageStrings[27].toCharArray(), MainCanvas.smallFont, this, 4);
	}

	private void openUrl(final String url) {
		try {
			Mid.instance.platformRequest(url);
		} catch (Exception ex) {
		}
		if (!Mid.stayAfterLink) {
			MainCanvas.running = false;
			MainCanvas.frameDrawn = false;
			MainCanvas.keyInput.reset();
			SoundManager.getInstance().stop();
			MainCanvas.screenState = -1;
			Mid.instance.quit();
		}
	}

	private void showSoundMenu() {
		if (MainCanvas.menuState == 11) {
			this.setMenuState((byte) 13, (byte) 5);
			return;
		}
		this.setMenuState((byte) 4, (byte) 5);
	}

	private void showInfoPages() {
		this.pushMenuState();
		MainCanvas.screenState = 5;
		SoundManager.getInstance().stop();
		this.loadSlides();
	}

	private void confirmReset() {
		new ScreenMetrics();
		TextBox.instance.setPortrait(null);
		TextBox.instance.setText(MainCanvas.languageStrings[31]);
		if (TextDialog.runChild(12, 1, MainCanvas.languageStrings[31].toCharArray(),
				MainCanvas.languageStrings[35].toCharArray(), MainCanvas.smallFont, this, 3) == 1) {
			MainCanvas.loading = true;
			MainCanvas.loadingTotal = 22;
			MainCanvas.loadingProgress = 0;
			this.flushFrame();
			for (int i = 0; i < MainCanvas.playerNames.length; ++i) {
				MainCanvas.playerNames[i] = MainCanvas.languageStrings[i + 14];
				MainCanvas.scoreStore.setPlayerName(MainCanvas.playerNames[i], i);
			}
			MainCanvas.scoreStore.resetStore();
			NameEntry.playerNames[0] = "LION   ";
			NameEntry.playerNames[1] = "GORILLA";
			NameEntry.playerNames[2] = "RHINO  ";
			NameEntry.playerNames[3] = "PANDA  ";
			NameEntry.playerNames[4] = "ZEBRA  ";
			MainCanvas.playerNames[0] = "LION   ";
			MainCanvas.playerNames[1] = "GORILLA";
			MainCanvas.playerNames[2] = "RHINO  ";
			MainCanvas.playerNames[3] = "PANDA  ";
			MainCanvas.playerNames[4] = "ZEBRA  ";
			this.flushFrame();
			MainCanvas.loadingProgress = MainCanvas.loadingTotal;
			this.flushFrame();
			MainCanvas.loading = false;
		}
	}

	private void showRecords() {
		this.setMenuState((byte) 2, (byte) 4);
		try {
			final BitmapFont font;
			final int rowHeight = (font = MainCanvas.menuFont).height << 1;
			final int width = MainCanvas.menuHudImage.getWidth() - MainCanvas.menuHudImage.getWidth() / 20;
			final int left = 180 - width / 2;
			MainCanvas.spacing = 0;
			MainCanvas.menuBaseY = 140;
			this.panelHeight = 416;
			this.itemsTop = MainCanvas.menuBaseY + rowHeight;
			MainCanvas.centerY = this.itemsTop + rowHeight / 2;
			this.listEndY = MainCanvas.centerY + MainCanvas.spacing + rowHeight;
			this.listY = this.listEndY - rowHeight / 2;
			this.listHeight = this.panelHeight - (this.listY - MainCanvas.menuBaseY) + 2 * rowHeight;
			this.panelX = left;
			final String[][] loadScoreTable = MainCanvas.scoreStore.loadScoreTable(0);
			if (this.recordsTable == null) {
				this.recordsTable = new ScoreTable(loadScoreTable[2], loadScoreTable[1], loadScoreTable[0], left + 18,
						this.listY, width - 10, this.listHeight);
			} else {
				this.recordsTable.setData(loadScoreTable[2], loadScoreTable[1], loadScoreTable[0]);
			}
			this.recordsTable.layoutRows();
			MainCanvas.introStageIndex = 0;
			MainCanvas.introStageIndex = 0;
			MainCanvas.menuScroll = 0;
			MainCanvas.menuSelection = 0;
			if (0 == 0) {
				MainCanvas.menuScrollState = -1;
				MainCanvas.menuScroll = 0;
				return;
			}
			if (MainCanvas.menuSelection == 6) {
				MainCanvas.menuScrollState = 1;
				MainCanvas.menuScroll = MainCanvas.menuSelection - 2;
				return;
			}
			MainCanvas.menuScrollState = 0;
			MainCanvas.menuScroll = MainCanvas.menuSelection - 1;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showModeMenu() {
		this.setMenuState((byte) 8, (byte) 5);
		final BitmapFont font;
		final int rowHeight = (font = MainCanvas.menuFont).height << 1;
		final int width = MainCanvas.menuHudImage.getWidth() - MainCanvas.menuHudImage.getWidth() / 20;
		final int left = 180 - width / 2;
		MainCanvas.spacing = MainCanvas.recordsSprite.frameHeight(8) >> 1;
		MainCanvas.menuBaseY = 112;
		this.panelHeight = 416;
		this.itemsTop = MainCanvas.menuBaseY + rowHeight;
		MainCanvas.centerY = this.itemsTop + rowHeight / 2;
		this.listEndY = MainCanvas.centerY + MainCanvas.spacing + rowHeight;
		this.listY = this.listEndY;
		this.listHeight = this.panelHeight - (this.listY >> 1) - rowHeight;
		this.panelX = left;
		MainCanvas.sliderValue = 0;
		if (this.modeText == null) {
			this.modeText = new ScrollText(MainCanvas.languageStrings[71 + MainCanvas.sliderValue], left,
					this.listY, width - 10, this.listHeight);
			return;
		}
		this.modeText.setText(MainCanvas.languageStrings[71 + MainCanvas.sliderValue]);
	}

	private void showPlayerSelect() {
		if ((MainCanvas.selectedPlayer = MainCanvas.scoreStore.getSelectedPlayer()) > 6 || MainCanvas.selectedPlayer < 0) {
			MainCanvas.selectedPlayer = 0;
		}
		MainCanvas.selectedCharacter = MainCanvas.selectedPlayer;
		this.setMenuState((byte) 7, (byte) 5);
	}

	private void showQuitDialog() {
		MainCanvas.scoreStore.setSelectedPlayer(MainCanvas.selectedPlayer);
		if (Mid.slidesOnExit) {
			MainCanvas.screenState = 5;
			return;
		}
		TextBox.instance.setPortrait(null);
		TextBox.instance.setText(MainCanvas.languageStrings[52]);
		if (TextDialog.runChild(12, 1, MainCanvas.languageStrings[52].toCharArray(),
				MainCanvas.languageStrings[28].toCharArray(), MainCanvas.smallFont, this, 3) == 1) {
			MainCanvas.running = false;
			return;
		}
		this.setMenuState((byte) 0, (byte) 1);
	}

	private void showExitDialog() {
		if (TextDialog.runChild(1, 1, MainCanvas.languageStrings[75].toCharArray(),
				MainCanvas.languageStrings[28].toCharArray(), MainCanvas.smallFont, this, 3) == 1) {
			this.restartGame();
			this.setMenuState((byte) 0, (byte) 1);
		}
	}

	private void showRestartDialog() {
		if (TextDialog.runChild(1, 1, MainCanvas.languageStrings[74].toCharArray(),
				MainCanvas.languageStrings[43].toCharArray(), MainCanvas.smallFont, this, 3) == 1) {
			MainCanvas.restartRequested = true;
			MainCanvas.raceScene.resumeLevel();
			if (MainCanvas.raceScene.overlay != null) {
				MainCanvas.raceScene.overlay.navigateNext();
			}
		}
	}

	public final void restartGame() {
		RaceScene.idle();
		RaceScene.paused = false;
		MainCanvas.gameFinished = false;
		if (this.gameInitialized) {
			SoundManager.getInstance().stop();
			SoundManager.releaseAll();
			MainCanvas.menuMusicLoaded = false;
			MainCanvas.gameMusicLoaded = false;
		}
		MainCanvas.gameFinished = false;
		if (MainCanvas.raceScene.overlay != null) {
			MainCanvas.raceScene.overlay.releaseImages();
			MainCanvas.raceScene.overlay = null;
		}
		RaceScene.unloadSprites();
		if (RaceScene.getEvent() != 3 && RaceScene.getEvent() != 4) {
			RaceScene.clearTrackImages();
		}
		RaceScene.resetState();
		System.gc();
		this.gameInitialized = false;
		this.loadMenuResources();
		MainCanvas.screenState = 1;
		this.stackTop = -1;
	}

	private void enterLevel(final int event, final int player, final int mode) {
		RaceScene.setEvent(event);
		RaceScene.setMode(mode);
		RaceScene.setPlayerIndex(player);
		SoundManager.getInstance().stop();
		MainCanvas.uiSprite = null;
		MainCanvas.recordsSprite = null;
		MainCanvas.charFrameSprite = null;
		MainCanvas.menuEventSprite = null;
		if (this.introDone) {
			SoundManager.getInstance().stop();
			SoundManager.releaseAll();
			MainCanvas.menuMusicLoaded = false;
			MainCanvas.gameMusicLoaded = false;
		}
		MainCanvas.titleFrame = null;
		System.gc();
		this.introDone = false;
		this.languageLoading = true;
		clearButtons();
		MainCanvas.keyInput.reset();
		if (!this.gameInitialized) {
			MainCanvas.loading = true;
			MainCanvas.loadingTotal = 13;
			MainCanvas.loadingProgress = 0;
			this.flushFrame();
			if (!MainCanvas.gameMusicLoaded) {
				MainCanvas.runningMusicId = SoundManager.load(MainCanvas.runningMusic);
				MainCanvas.jumpingMusicId = SoundManager.load(MainCanvas.jumpingMusic);
				MainCanvas.archeryMusicId = SoundManager.load(MainCanvas.archeryMusic);
				MainCanvas.winMusicId = SoundManager.load(MainCanvas.winMusic);
				MainCanvas.loseMusicId = SoundManager.load(MainCanvas.loseMusic);
				MainCanvas.gameMusicLoaded = true;
			}
			MainCanvas.idleTimer = 0L;
			this.flushFrame();
			RaceScene.loadSprites();
			this.flushFrame();
			if (RaceScene.getEvent() != 3 && RaceScene.getEvent() != 4) {
				RaceScene.loadTrackImages();
			}
			this.flushFrame();
			MainCanvas.loadingProgress = MainCanvas.loadingTotal;
			this.flushFrame();
			this.gameInitialized = true;
			MainCanvas.loading = false;
			this.languageLoading = false;
		}
		MainCanvas.screenState = 2;
		MainCanvas.raceScene = new RaceScene(this);
		clearButtons();
	}

	public static void setPlayerName(final int index, final boolean unused) {
		MainCanvas.playerNames[index] = NameEntry.playerNames[index];
		System.out.println("playerNames[index] ====" + MainCanvas.playerNames[index]);
	}

	public static String getPlayerName(final int index) {
		if (MainCanvas.nameEntry == null) {
			(MainCanvas.nameEntry = new NameEntry())
					.parseName(MainCanvas.languageStrings[14 + MainCanvas.selectedCharacter]);
		}
		if (NameEntry.playerNames[index] != null) {
			MainCanvas.playerNames[index] = NameEntry.playerNames[index];
			return NameEntry.playerNames[index];
		}
		return "";
	}

	public final void runGameLoop() {
		MainCanvas.keyInput.reset();
		MainCanvas.pointerInput.reset();
		MainCanvas.lastFrameMillis = System.currentTimeMillis();
		MainCanvas.frameAccumulator = 0;
		MainCanvas.running = true;
		while (MainCanvas.running) {
			MainCanvas.frameDrawn = false;
			MainCanvas.frameAccumulator = (int) (MainCanvas.frameAccumulator + getFrameDelta());
			// fixed 30 ms logic steps
			while (MainCanvas.frameAccumulator >= 30 && MainCanvas.running) {
				MainCanvas.frameDrawn = true;
				if (!MainCanvas.suspended) {
					MainCanvas.gameTime += 30L;
					this.processPointerEvents();
					if (MainCanvas.keyInput != null) {
						switch (MainCanvas.screenState) {
						case 1: {
							this.handleKeyInput();
							break;
						}
						case 2: {
							if (MainCanvas.keyInput == null) {
								break;
							}
							while (MainCanvas.keyInput.pending) {
								final char key = MainCanvas.keyInput.nextKey();
								switch (MainCanvas.keyInput.eventType) {
								case 0: {
									System.out.println("Pressed " + (int) key);
									MainCanvas.raceScene.keyPressed(key);
									MainCanvas.keyInput.eventType = -100;
									continue;
								}
								case 1: {
									RaceScene.keyReleased(key);
									MainCanvas.keyInput.eventType = -100;
									continue;
								}
								default:
									continue;
								}
							}
							break;
						}
						case 3: {
							while (true) {
								char key;
								if (!MainCanvas.keyInput.pending || (key = MainCanvas.keyInput.nextKey()) == '\u0001') {
									break;
								}
								switch (MainCanvas.keyInput.eventType) {
								case 0: {
									if (key != '\u0002' && key != '5') {
										continue;
									}
									this.finishIntro();
									continue;
								}
								default:
									continue;
								}
							}
							break;
						}
						case 5: {
							while (MainCanvas.keyInput.pending) {
								final char c = MainCanvas.keyInput.nextKey();
								switch (MainCanvas.keyInput.eventType) {
								case 0: {
									if (Mid.multiPage && (c == '4' || c == '\u0003')) {
										MainCanvas.slideIndex = Math.max(0, MainCanvas.slideIndex - 1);
									} else if (Mid.multiPage && (c == '6' || c == '\u0004')) {
										MainCanvas.slideIndex = Math.min(MainCanvas.slides.length - 1,
												MainCanvas.slideIndex + 1);
									} else if (c != '5' && c != '\0' && c != '\u0002') {
										if (c == '\u0001') {
											if (Mid.slidesFromMenu) {
												MainCanvas.screenState = 1;
												MainCanvas.slides = null;
												this.loadMenuResources();
												this.popMenuState();
												playMusic(MainCanvas.menuMusicId, -1, true);
											} else if (Mid.slidesOnExit) {
												if (TextDialog.runChild(1, 1, MainCanvas.languageStrings[52].toCharArray(),
														null, MainCanvas.bigFont, this, 3) == 1) {
													MainCanvas.running = false;
												} else {
													MainCanvas.slides = null;
													MainCanvas.screenState = 1;
													this.loadMenuResources();
													this.setMenuState((byte) 0, (byte) 1);
													playMusic(MainCanvas.menuMusicId, -1, true);
												}
											} else if (Mid.slidesOnStart) {
												MainCanvas.slides = null;
												MainCanvas.screenState = 1;
												this.loadMenuResources();
												if (this.stackTop >= 0) {
													this.popMenuState();
												} else {
													this.setMenuState((byte) 0, (byte) 1);
												}
											}
										}
									} else if (Mid.linkEnabled) {
										this.openUrl(MainCanvas.slides[MainCanvas.slideIndex].key);
									}
									MainCanvas.keyInput.eventType = -100;
									continue;
								}
								case 1: {
									MainCanvas.keyInput.eventType = -100;
									continue;
								}
								default:
									continue;
								}
							}
							break;
						}
						default:
							break;
						}
					}
					if (MainCanvas.screenState != MainCanvas.lastScreenState
							|| MainCanvas.menuState != MainCanvas.prevMenuState
							|| MainCanvas.prevAppState != RaceScene.getState()
							|| MainCanvas.forceLayout) {
						this.rebuildButtons();
						MainCanvas.lastScreenState = MainCanvas.screenState;
						MainCanvas.prevMenuState = MainCanvas.menuState;
						MainCanvas.prevAppState = MainCanvas.appState;
						MainCanvas.forceLayout = false;
					}
					if (MainCanvas.sizeChanged = isWide(this.getWidth(), this.getHeight())) {
						if (MainCanvas.languageStrings == null) {
							if (Mid.language == -1) {
								Mid.language = 0;
								this.loadLanguage(Mid.language, false);
								Mid.language = -1;
							} else {
								this.loadLanguage(Mid.language, false);
							}
						}
						this.showNotice();
					}
					switch (MainCanvas.screenState) {
					case 0: {
						switch (MainCanvas.introStage) {
						case 0: {
							MainCanvas.loading = true;
							MainCanvas.loadingTotal = 3;
							MainCanvas.loadingProgress = 0;
							this.flushFrame();
							this.flushFrame();
							if (Mid.showLogo) {
								MainCanvas.zedImage = ImageLoader.loadImage("zed.png");
							}
							MainCanvas.zedWidth = MainCanvas.zedImage.getWidth();
							MainCanvas.zedHeight = MainCanvas.zedImage.getHeight();
							MainCanvas.zedX = 180 - (MainCanvas.zedWidth >> 1);
							MainCanvas.zedY = 320 - (MainCanvas.zedHeight >> 1);
							this.flushFrame();
							MainCanvas.loading = false;
							MainCanvas.fadePixels = new int[MainCanvas.zedHeight * MainCanvas.zedWidth];
							fillPixels(MainCanvas.fadeColor);
							MainCanvas.arcPixels[0] = new int[4900];
							MainCanvas.arcPixels[1] = new int[4900];
							this.arcSizes[0] = 4;
							this.arcSizes[1] = 4;
							markIntroStart(1);
							break;
						}
						case 1: {
							if (this.introReady && MainCanvas.gameTime - MainCanvas.introStartTime < 1000L) {
								int alpha = (int) (255L * (MainCanvas.gameTime - MainCanvas.introStartTime) / 1000L);
								if (alpha > 255) {
									alpha = 255;
								}
								fillPixels(255 - alpha << 24 | MainCanvas.fadeColor & 0xFFFFFF);
								break;
							}
							if (this.introReady && MainCanvas.gameTime - MainCanvas.introStartTime > 1000L) {
								markIntroStart(1);
							}
							break;
						}
						case 2: {
							if (this.introReady && MainCanvas.gameTime - MainCanvas.introStartTime > 100L) {
								markIntroStart(1);
							}
							break;
						}
						case 3: {
							if (this.introReady && MainCanvas.gameTime - MainCanvas.introStartTime < 550L) {
								if (this.introReady && MainCanvas.gameTime - MainCanvas.introStartTime < 400L) {
									this.arcSizes[0] = 4 + (int) (350L * (MainCanvas.gameTime - MainCanvas.introStartTime) / 400L);
									if (MainCanvas.gameTime - MainCanvas.introStartTime > 150L) {
										this.arcSizesB[0] = 4 + (int) (360L * (MainCanvas.gameTime - MainCanvas.introStartTime - 150L) / 250L);
									} else {
										drawFade(0, MainCanvas.gameTime);
									}
								}
								if (this.introReady && MainCanvas.gameTime - MainCanvas.introStartTime > 150L) {
									this.arcSizes[1] = 4 + (int) (350L * (MainCanvas.gameTime - MainCanvas.introStartTime - 150L) / 400L);
									if (MainCanvas.gameTime - 150L - MainCanvas.introStartTime > 150L) {
										this.arcSizesB[1] = 4 + (int) (360L * (MainCanvas.gameTime - MainCanvas.introStartTime - 150L - 150L) / 250L);
									} else {
										drawFade(1, MainCanvas.gameTime - 150L);
									}
								}
								break;
							}
							if (this.introReady && MainCanvas.gameTime - MainCanvas.introStartTime > 400L) {
								markIntroStart(1);
							}
							break;
						}
						case 4: {
							if (this.introReady && MainCanvas.gameTime - MainCanvas.introStartTime > 1000L) {
								markIntroStart(1);
							}
							break;
						}
						case 5: {
							if (this.introReady && MainCanvas.gameTime - MainCanvas.introStartTime < 500L) {
								int alpha = (int) (255L * (MainCanvas.gameTime - MainCanvas.introStartTime) / 500L);
								if (alpha > 255) {
									alpha = 255;
								}
								fillPixels(alpha << 24 | MainCanvas.fadeColor & 0xFFFFFF);
								break;
							}
							if (this.introReady && MainCanvas.gameTime - MainCanvas.introStartTime > 500L) {
								markIntroStart(1);
							}
							break;
						}
						case 6: {
							if (this.introReady && MainCanvas.gameTime - MainCanvas.introStartTime > 1000L) {
								markIntroStart(1);
							}
							break;
						}
						case 7: {
							MainCanvas.loading = true;
							MainCanvas.loadingTotal = 12;
							MainCanvas.loadingProgress = 0;
							this.flushFrame();
							this.flushFrame();
							this.flushFrame();
							MainCanvas.smallFont = new BitmapFont(loadResource("JO_bigfont240.ajo"), -1);
							this.flushFrame();
							MainCanvas.menuFont = MainCanvas.smallFont;
							MainCanvas.bigFont = new BitmapFont(loadResource("JO_Sbigfont240.ajo"), -1);
							this.flushFrame();
							MainCanvas.menuSprite = new SpriteSheet(loadResource("UI_menu.ajo"), -1, true);
							this.flushFrame();
							MainCanvas.menuHudImage = ImageLoader.loadImage("menu_hud.png");
							MainCanvas.menuHudShadow = ImageLoader.loadImage("menu_hud_shadow.png");
							this.flushFrame();
							MainCanvas.menuMusicId = SoundManager.load(MainCanvas.menuMusic);
							MainCanvas.menuMusicLoaded = true;
							this.flushFrame();
							MainCanvas.backgroundImage = ImageLoader.loadImage("splash_bg.png");
							this.flushFrame();
							MainCanvas.softKeys = new SpriteSheet(loadResource("softkeys.ajo"), -1, true);
							MainCanvas.arrowSprite = new SpriteSheet(loadResource("arrow.ajo"), -1, true);
							this.flushFrame();
							MainCanvas.arrowOffset = MainCanvas.arrowSprite.frameHeight(0) + 3;
							MainCanvas.scoreStore = new ScoreStore();
							RaceScene.initLaneTimers();
							MainCanvas.loadingProgress = MainCanvas.loadingTotal;
							this.flushFrame();
							MainCanvas.loading = false;
							MainCanvas.keyInput.reset();
							this.loadMenuResources();
							if (Mid.language != -1) {
								this.loadLanguage(Mid.language, true);
								this.setMenuState((byte) 4, (byte) 1);
							} else {
								MainCanvas.pendingIntro = true;
								Mid.language = 0;
								this.loadLanguage(Mid.language, false);
								this.setMenuState((byte) 5, (byte) 1);
							}
							loadPlayerNames();
							MainCanvas.keyInput.reset();
							MainCanvas.screenState = 1;
							break;
						}
						default:
							break;
						}
						break;
					}
					case 1: {
						if (MainCanvas.hidden) {
							SoundManager.getInstance().stop();
						}
						if (MainCanvas.menuState != 11 && !MainCanvas.loading && !MainCanvas.hidden) {
							final int playing = SoundManager.getPlaying();
							if (playing == -1) {
								MainCanvas.idleTimer = 0L;
							}
							playMusic(MainCanvas.menuMusicId, 23000, true);
							break;
						}
						if (MainCanvas.menuState == 11 && !MainCanvas.loading) {
							SoundManager.getInstance().stop();
						}
						break;
					}
					case 2: {
						if (this.resumeNotice && MainCanvas.appState == 1) {
							RaceScene.pauseGame();
							this.resumeNotice = false;
							break;
						}
						MainCanvas.raceScene.update();
						if (!this.resumeNotice && !MainCanvas.loading && MainCanvas.appState < 2) {
							if (RaceScene.returnToMenu) {
								if (RaceScene.getEvent() != 0 && RaceScene.getEvent() != 1) {
									if (RaceScene.getEvent() == 2) {
										playMusic(MainCanvas.jumpingMusicId, 0, true);
									} else if (RaceScene.getEvent() == 3 || RaceScene.getEvent() == 4) {
										playMusic(MainCanvas.archeryMusicId, 0, true);
									}
								} else {
									playMusic(MainCanvas.runningMusicId, 0, true);
								}
								RaceScene.returnToMenu = false;
								break;
							}
							if (RaceScene.getEvent() != 0 && RaceScene.getEvent() != 1) {
								if (RaceScene.getEvent() == 2) {
									playMusic(MainCanvas.jumpingMusicId, 22000, true);
									break;
								}
								if (RaceScene.getEvent() != 3 && RaceScene.getEvent() != 4) {
									break;
								}
								playMusic(MainCanvas.archeryMusicId, 22000, true);
								break;
							}
							playMusic(MainCanvas.runningMusicId, 22000, true);
						}
						break;
					}
					case 3: {
						if (MainCanvas.gameTime > MainCanvas.timerEnd) {
							this.finishIntro();
						}
						break;
					}
					default:
						break;
					}
				}
				MainCanvas.frameAccumulator -= 30;
			}
			if (MainCanvas.frameDrawn) {
				this.repaint();
				this.serviceRepaints();
			}
			try {
				Thread.sleep(5L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		MainCanvas.keyInput.reset();
		MainCanvas.pointerInput.reset();
	}

	static long getFrameDelta() {
		final long currentTimeMillis;
		final long delta = (currentTimeMillis = System.currentTimeMillis()) - MainCanvas.lastFrameMillis;
		MainCanvas.lastFrameMillis = currentTimeMillis;
		MainCanvas.totalTime += delta;
		if (delta > 7000L && Mid.canvas != null) {
			Mid.canvas.hideNotify();
			Mid.canvas.showNotify();
		}
		if (delta < 60L) {
			return delta;
		}
		return 60L;
	}

	public static String[] splitChoices(final String s, final char c) {
		final Vector vector = new Vector();
		int start = 0;
		for (int indexOf = s.indexOf(94); indexOf >= 0; indexOf = s.indexOf(94, start)) {
			String substring;
			if ((substring = s.substring(start, indexOf)).equals("")) {
				substring = null;
			}
			vector.addElement(substring);
			start = indexOf + 1;
		}
		String substring2;
		if ((substring2 = s.substring(start, s.length())).equals("")) {
			substring2 = null;
		}
		vector.addElement(substring2);
		final String[] array = new String[vector.size()];
		for (int i = 0; i < array.length; ++i) {
			array[i] = (String) vector.elementAt(i);
		}
		return array;
	}

	public static boolean isWide(final int width, final int height) {
		if (width > height) {
			return true;
		}
		return false;
	}

	public final void showNotice() {
		DisplayControl.getInstance().refresh();
		TextDialog.runModal(9, 0, MainCanvas.languageStrings[59].toCharArray(), " ".toCharArray(),
				MainCanvas.smallFont, this, -1);
	}

	private void updateSliderText() {
		this.modeText.setText(MainCanvas.languageStrings[71 + MainCanvas.sliderValue]);
	}

	public static void drawMedalBox(final Graphics graphics, final int y, final int height) {
		final int rows = (height - (MainCanvas.barHeight << 1)) / MainCanvas.barStep;
		final int x = 360 - MainCanvas.barWidth >> 1;
		graphics.setClip(x, y, MainCanvas.barWidth, MainCanvas.barHeight);
		graphics.drawImage(MainCanvas.menuHudImage, x, y, 0x14);
		int rowY = y + MainCanvas.barHeight;
		for (int i = 0; i < rows; ++i) {
			graphics.setClip(x, rowY, MainCanvas.barWidth, MainCanvas.barStep);
			graphics.drawImage(MainCanvas.menuHudImage, x, rowY - MainCanvas.barHeight, 0x14);
			rowY += MainCanvas.barStep;
		}
		graphics.setClip(x, rowY, MainCanvas.barWidth, MainCanvas.barHeight);
		graphics.drawImage(MainCanvas.menuHudImage, x, rowY - MainCanvas.barHeight - MainCanvas.barStep, 0x14);
		resetClip(graphics);
		graphics.drawImage(MainCanvas.menuHudShadow, x, rowY + MainCanvas.barHeight, 0x14);
	}

	public static void resetClip(final Graphics graphics) {
		graphics.setClip(0, 0, 360, 640);
	}

	private static String padding(final int length) {
		String s = "";
		for (int i = length; i < 20; ++i) {
			s = String.valueOf(s) + " ";
		}
		return s;
	}

	public final void drawResultScreen(final Graphics graphics, final int medal, final int event,
			final int player, final String score, final String name, final int[] defaults) {
		if (medal <= 0 || medal > 3) {
			try {
				throw new BoundsException(this, "Wrong Medal ID input");
			} catch (Exception ex) {
				return;
			}
		}
		try {
			if (RaceScene.getEvent() != 4 && RaceScene.getEvent() != 3) {
				graphics.drawImage(MainCanvas.backgroundImage, 0, 0, 0x14);
				drawMedalBox(graphics, 140, 360);
				RaceScene.medals.drawFrame(graphics, 0 + (medal - 1), 180, 160, 0);
				final String[] array4 = { "", "", "" };
				final String[] array5 = { "", "", "" };
				final String[] entry = MainCanvas.scoreStore.getEntryNameAndScore(event, player);
				if (RaceScene.getEvent() != 0 && RaceScene.getEvent() != 1) {
					for (int l = 0; l < 3; ++l) {
						String s3;
						String s4;
						if (medal == l + 1) {
							s3 = score;
							s4 = name;
						} else {
							if (MainCanvas.randomNames[l].equals("")) {
								final int index = (int) (System.currentTimeMillis() % 5L);
								if (RaceScene.getPlayerIndex() - 1 != index) {
									MainCanvas.randomNames[l] = ScoreStore.getDefaultName(index);
								}
							}
							if (l == 0 && (!entry[0].equals("0") || !entry[1].equals("0"))) {
								s4 = entry[1].toUpperCase();
								s3 = entry[0].toUpperCase();
								if ((MainCanvas.gameTime - RaceScene.tick) % 1000L > 500L) {
									MainCanvas.smallFont.drawText(graphics, MainCanvas.languageStrings[78],
											this.getWidth() >> 3, this.getHeight() + 50,
											this.getWidth() - (this.getWidth() >> 5), this.getHeight(), 34);
								}
							} else {
								s3 = MainCanvas.resultThresholds[RaceScene.getEvent() - 2][l];
								s4 = MainCanvas.randomNames[l];
								Thread.sleep(3L);
							}
						}
						array4[l] = new StringBuffer(String.valueOf(l + 1)).append(" .  ").append(s4).toString();
						array5[l] = " " + s3;
					}
				} else {
					for (int l = 0; l < 3; ++l) {
						final String s6 = RaceScene.formatTime(RaceScene.scores[l]);
						final String s7 = RaceScene.playerNames[l];
						array4[l] = new StringBuffer(String.valueOf(l + 1)).append(".  ").append(s7).append("  ").toString();
						array5[l] = " " + s6;
					}
				}
				for (int k = 0; k < array4.length; ++k) {
					MainCanvas.smallFont.drawString(graphics, array4[k], 50, (this.getHeight() >> 1)
							+ k * (MainCanvas.smallFont.baseline() + MainCanvas.smallFont.lineSpacing), 20);
					MainCanvas.smallFont.drawString(graphics, array5[k], 90 + (MainCanvas.smallFont.charWidth('N') << 3),
							(this.getHeight() >> 1) + k * (MainCanvas.smallFont.baseline() + MainCanvas.smallFont.lineSpacing), 20);
				}
				MainCanvas.softKeys.draw(graphics, 0, MainCanvas.gameTime, 2, 602, 0, false);
				MainCanvas.bigFont.drawString(graphics, MainCanvas.languageStrings[12], 180, 2, 17);
				return;
			}
			final int parsedScore = Integer.parseInt(score);
			graphics.drawImage(MainCanvas.backgroundImage, 0, 0, 0x14);
			drawMedalBox(graphics, 140, 360);
			RaceScene.medals.drawFrame(graphics, 0 + (medal - 1), 180, 160, 0);
			final String[] array2 = { "", "", "" };
			final String[] array3 = { "", "", "" };
			if (medal == 1) {
				array2[0] = "1. " + name + padding(name.trim().length());
				array3[0] = " " + score;
			} else {
				final String[] entry = MainCanvas.scoreStore.getEntryNameAndScore(event, player);
				if (MainCanvas.randomNames[0].equals("")) {
					MainCanvas.randomNames[0] = entry[1];
				}
				if (MainCanvas.randomNames[0].equals("PLAYER")) {
					final int index = (int) (System.currentTimeMillis() % 5L);
					if (RaceScene.getPlayerIndex() - 1 != index) {
						MainCanvas.randomNames[0] = ScoreStore.getDefaultName(index);
					}
				}
				Thread.sleep(3L);
				array2[0] = "1.  " + MainCanvas.randomNames[0].toUpperCase() + padding(MainCanvas.randomNames[0].trim().length());
				array3[0] = " " + entry[0].toUpperCase();
				if (entry[0].equals(" ") && entry[1].equals(" ")) {
					if (MainCanvas.randomNames[0].equals("")) {
						final int index = (int) (System.currentTimeMillis() % 5L);
						if (RaceScene.getPlayerIndex() - 1 != index) {
							MainCanvas.randomNames[0] = ScoreStore.getDefaultName(index);
						}
					}
					Thread.sleep(3L);
					array2[0] = "1.  " + MainCanvas.randomNames[0] + padding(MainCanvas.randomNames[0].trim().length());
					array3[0] = " " + defaults[0];
				}
			}
			final String prefix = "";
			for (int j = 1; j < 3; ++j) {
				int value = defaults[j];
				if (MainCanvas.randomNames[j].equals("")) {
					final int index = (int) (System.currentTimeMillis() % 5L);
					if (RaceScene.getPlayerIndex() - 1 != index) {
						MainCanvas.randomNames[j] = ScoreStore.getDefaultName(index);
					}
				}
				String s5 = MainCanvas.randomNames[j];
				if (medal == j + 1) {
					value = parsedScore;
					s5 = name;
				}
				array2[j] = prefix + (j + 1) + ".  " + s5 + padding(s5.trim().length());
				array3[j] = " " + value;
			}
			Thread.sleep(3L);
			for (int k = 0; k < array2.length; ++k) {
				MainCanvas.smallFont.drawString(graphics, array2[k], 50, (this.getHeight() >> 1)
						+ k * (MainCanvas.smallFont.baseline() + MainCanvas.smallFont.lineSpacing), 20);
				MainCanvas.smallFont.drawString(graphics, array3[k], 90 + (MainCanvas.smallFont.charWidth('N') << 3),
						(this.getHeight() >> 1) + k * (MainCanvas.smallFont.baseline() + MainCanvas.smallFont.lineSpacing), 20);
			}
			MainCanvas.softKeys.draw(graphics, 0, MainCanvas.gameTime, 2, 602, 0, false);
			MainCanvas.bigFont.drawString(graphics, MainCanvas.languageStrings[12], 180, 2, 17);
		} catch (Exception ex2) {
			System.out.println("Final Screen Exception " + ex2.getMessage());
		}
	}

	private String getResultText() {
		String s = null;
		if (RaceScene.getEvent() != 0 && RaceScene.getEvent() != 1) {
			for (int i = 0; i < 3; ++i) {
				this.scoreValue = Double.parseDouble(RaceScene.getScoreText());
				this.thresholdValue = Double.parseDouble(MainCanvas.resultThresholds[RaceScene.getEvent() - 2][i]);
				if (this.scoreValue >= this.thresholdValue) {
					s = MainCanvas.resultLabels[i];
					this.resultIndex = i + 1;
					return s;
				}
				s = MainCanvas.resultLabels[i + 1];
				this.resultIndex = -1;
			}
			return s;
		}
		this.resultIndex = RaceScene.getPlacement();
		s = MainCanvas.resultLabels[this.resultIndex - 1];
		return s;
	}

	public static void resetFrameTimer() {
		MainCanvas.lastFrameMillis = System.currentTimeMillis();
	}

	private void resumeMusic() {
		if (RaceScene.state != 1 && RaceScene.state != 2) {
			if (RaceScene.getMenuChoice() == 0 && MainCanvas.gameFinished) {
				playMusic(MainCanvas.winMusicId, 0, true);
				return;
			}
			if (RaceScene.getMenuChoice() == 1 && MainCanvas.gameFinished) {
				playMusic(MainCanvas.loseMusicId, 0, true);
				return;
			}
			if (RaceScene.getEvent() == 4 || RaceScene.getEvent() == 3) {
				System.out.println("BREAFING::" + ShootScreen.inputLocked);
				if (!MainCanvas.gameFinished) {
					SoundManager.getInstance().stop();
					playMusic(MainCanvas.archeryMusicId, 0, true);
					return;
				}
				if (MainCanvas.raceScene.overlay.result == -1) {
					SoundManager.getInstance().stop();
					playMusic(MainCanvas.loseMusicId, 0, true);
					return;
				}
				SoundManager.getInstance().stop();
				playMusic(MainCanvas.winMusicId, 0, true);
			}
		} else {
			if (RaceScene.getEvent() == 0 || RaceScene.getEvent() == 1) {
				playMusic(MainCanvas.runningMusicId, 0, true);
				return;
			}
			if (RaceScene.getEvent() == 2) {
				playMusic(MainCanvas.jumpingMusicId, 0, true);
				return;
			}
			if (RaceScene.getEvent() == 3 || RaceScene.getEvent() == 4) {
				playMusic(MainCanvas.archeryMusicId, 0, true);
			}
		}
	}
}
