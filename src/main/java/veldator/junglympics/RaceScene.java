package veldator.junglympics;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Race scene controller and minigame state.
 */
final class RaceScene {
    private static int firstOpponentIndex = -1;
    public static int maxMeter = 20;
    public static boolean levelLoaded;
    static MainCanvas host;
    public static long tick;
    private static LevelMap tileMap;
    private int tileSetIndex;
    static boolean paused;
    static boolean returnToMenu = false;

    // Player + race entities.
    private static Runner player;
    private static unnamed.Animation[] sprites;
    private static Vector hazards;
    private static int playerIndex;
    private static int playerSpriteId;
    private static Vector rivals;
    private static unnamed.Animation[] rivalSprites;
    private static int[] opponentOrder;
    private static int[] laneOrder;
    private static AnimationSet[] trailers;
    private static AnimationPlayer trailerPlayer;
    private static int trailerIndex;
    private static Vector triggers;

    // Scene state.
    public static int state;
    private static int menuChoice;
    private static String scoreText;
    private static String messageText;
    private static int placement;
    private static int rank;
    private static int mode;
    private static int event;
    public static Vector finishTimes;
    public static String[] playerNames;
    public static long[] scores;
    public static int finishCount = 0;
    private static boolean qualified;
    private static boolean hintShown;
    ShootScreen overlay;
    private static int cameraMode = 0;
    private static int stepMode = 0;
    private static boolean inputLocked = false;
    public static boolean aiming = false;
    public static int selectedAngle;
    private static int[] laneTimers;

    // UI / control sprites.
    static unnamed.Animation controlsSprite;
    private static unnamed.Animation numberSprite;
    private static unnamed.SpriteSheet timeBar;
    public static unnamed.SpriteSheet medals;
    public static unnamed.SpriteSheet boosterBar = null;
    public static int boost = 0;
    public static String hintText = "";
    public static boolean showHud = true;
    public static boolean showBar = true;
    public static Image panel;
    public static int pawY = 320;
    public static int leftPawX = 45;
    public static int rightPawX = 300;
    public static int jumpPawX = 180;
    public static int jumpPawY = 106;
    public static boolean jumpTapped = false;
    private static String timeText;
    static long lastElapsed;
    private static long pauseAccum;
    private static long pauseMark;

    public static int viewX;
    public static int viewY;
    private static int viewWidth;
    public static int viewHeight;
    public static int lastViewX;
    private static int lastViewY;
    public static int mapPixelWidth;
    public static int mapPixelHeight;
    private static int savedViewX;
    private static int savedViewY;
    public static boolean ready = false;
    private boolean[] flags = {false, true};
    public static Image angleHud;
    private static Image trackBackground;
    private static Image trackFront;
    private static int cooldownMs = 1000;
    public static char[] runKeys = {
        1 << 8,
        1 << 10
    };
    public static int layout;
    private static int layoutCounter;
    public static int buttonState = 0;
    private static boolean flashing = false;
    private static long stateStart;
    public static boolean flagDone = false;
    public static int[] medalTypes = { -1, -1, -1 };
    private static int[] medalStates = new int[3];
    public static int coinCount = 0;
    public static int resultCode = 0;
    private static boolean holdFlag;
    public static boolean timerRunning;
    private static long savedTime;
    public static long pauseStart;
    private static boolean lowBoost;
    static boolean playedPenaltyEffect;
    private double velocityX = 215.5;
    private double velocityY = 215.5;
    private double gravity = -9.81;
    private double baseSpeed = 50.0;
    private double stepSize = 1.0;
    private double ratio = baseSpeed / stepSize;
    private float accel;
    private int spawnDelay = 10;
    private int spawnCount = 0;
    static Image spareImage;
    public static int pointsTotal;
    public static boolean hasResult = false;
    public static boolean introPlayed;
    public static boolean bonusArmed;
    public static int trailerCount;
    static int cameraX;
    static int pulseTicks;
    private long elapsed;
    public static float sideSpeed = 0.0F;
    public static boolean bonusDone;
    public static boolean tutorial;
    private static short[] viewBounds = new short[4];
    private static int viewTargetX = 180;
    private static int viewTargetY = 320;
    public static int ticker;
    private static boolean flipper = true;
    private static int arcX = 0;
    private static int arcY = 0;
    private static int arcEndX;
    private static int arcEndY;
    static int arcRadius = 60;
    public static int angle = 1;
    private static boolean angleUp = true;
    public static int pressedKey = -1;
    public static int keyMask = 0;
    public static int keyCode;

    RaceScene(MainCanvas sceneHost) {
        host = sceneHost;
        initLists();
        MainCanvas.loading = true;
        MainCanvas.loadingTotal = 6;
        MainCanvas.loadingProgress = 0;
        Mid.canvas.flushFrame();
        System.out.println("EVENT = " + event);
        if (event == 4) {
            overlay = new ArcheryGame((short) mode, (short) playerIndex);
            MainCanvas.loadingProgress = MainCanvas.loadingTotal;
            Mid.canvas.flushFrame();
            MainCanvas.loading = false;
            System.out.println("here in sounddddddddddddddddddddddddddddddddd");

            unnamed.SoundManager.getInstance().stop();

            if (event == 0 || event == 1) {
                MainCanvas.playMusic(MainCanvas.runningMusicId, 0, true);
            } else if (event == 2) {
                MainCanvas.playMusic(MainCanvas.jumpingMusicId, 0, true);
            } else if (event == 3 || event == 4) {
                MainCanvas.playMusic(MainCanvas.archeryMusicId, 0, true);
            }
        } else if (event == 3) {
            overlay = new ClayShotScene((short) mode, (short) playerIndex);
            MainCanvas.loadingProgress = MainCanvas.loadingTotal;
            Mid.canvas.flushFrame();
            MainCanvas.loading = false;

            unnamed.SoundManager.getInstance().stop();

            if (event == 0 || event == 1) {
                MainCanvas.playMusic(MainCanvas.runningMusicId, 0, true);
            } else if (event == 2) {
                MainCanvas.playMusic(MainCanvas.jumpingMusicId, 0, true);
            } else if (event == 3 || event == 4) {
                MainCanvas.playMusic(MainCanvas.archeryMusicId, 0, true);
            }
        } else {
            Mid.canvas.flushFrame();
            loadSprites();
            Mid.canvas.flushFrame();
            Mid.canvas.flushFrame();
            loadLevel();
            Mid.canvas.flushFrame();
            angleHud = unnamed.ImageLoader.getInstance().loadImage("angle_hud.png");
            MainCanvas.loadingProgress = MainCanvas.loadingTotal;
            Mid.canvas.flushFrame();
            MainCanvas.loading = false;
        }
    }

    private static void initLists() {
        System.out.println("INIT START");
        hazards = new Vector();
        triggers = new Vector();
        rivals = new Vector();
        finishTimes = new Vector();
        playerNames = new String[5];
        scores = new long[5];
        finishCount = 0;
        resetState();
    }

    static void resetState() {
        MainCanvas.appState = 1;
        state = 0;
        tick = 0;
        trailerIndex = -1;
        menuChoice = -1;
        timeText = "";
        boost = 0;
        buttonState = 0;
        firstOpponentIndex = -1;
        flagDone = false;
        hintText = "";
        MainCanvas.exitFlag = false;
        holdFlag = false;
        cameraMode = 0;
        setStepMode(0);
        aiming = false;
        selectedAngle = 0;
        scoreText = "0";
        messageText = "";
        placement = 0;
        hintShown = false;
        qualified = false;
        inputLocked = false;
        coinCount = 0;
        resultCode = 0;
        for (int i = 0; i < 3; i++) {
            medalStates[i] = 0;
        }
        if (event == 2) {
            maxMeter = 5;
            cooldownMs = 1000;
        } else {
            maxMeter = 20;
            cooldownMs = 1500;
        }
    }

    /**
     * Creates the five lane timers, all set to zero.
     */
    public static void initLaneTimers() {
        laneTimers = new int[5];
        for (int i = 0; i < 5; i++) {
            laneTimers[i] = 0;
        }
    }

    static final void idle() {

    }

    public static void loadTrackImages() {
        trackFront = null;
        trackBackground = null;

        int eventIndex = 1;
        if (event == 2) {
            eventIndex = 2;
        }

        unnamed.ImageLoader loader;
        loader = unnamed.ImageLoader.getInstance();
        trackFront = loader.loadImage("track" + eventIndex + "_b3.png");
        Mid.canvas.flushFrame();
        Mid.canvas.flushFrame();
        loader = unnamed.ImageLoader.getInstance();
        trackBackground = loader.loadImage("track" + eventIndex + "_b2.png");
        Mid.canvas.flushFrame();
    }

    public static void clearTrackImages() {
        trackFront = null;
        trackBackground = null;
    }

    public static void loadSprites() {
        controlsSprite = new unnamed.Animation(
                new unnamed.SpriteSheet(unnamed.ImageLoader.getInstance().loadBytes("controlkey.ajo"), -1,
                        true));
        Mid.canvas.flushFrame();
        numberSprite = new unnamed.Animation(
                new unnamed.SpriteSheet(unnamed.ImageLoader.getInstance().loadBytes("number.ajo"), -1, true));
        Mid.canvas.flushFrame();
        timeBar = new unnamed.SpriteSheet(unnamed.ImageLoader.getInstance().loadBytes("timebar.ajo"), -1,
                true);
        Mid.canvas.flushFrame();
        medals = new unnamed.SpriteSheet(unnamed.ImageLoader.getInstance().loadBytes("medals.ajo"), -1, true);
        Mid.canvas.flushFrame();
        boosterBar = new unnamed.SpriteSheet(unnamed.ImageLoader.getInstance().loadBytes("booster_bar.ajo"),
                -1, true);
        Mid.canvas.flushFrame();
        panel = unnamed.ImageLoader.getInstance().loadImage("gamePanel.png");
        Mid.canvas.flushFrame();
    }

    public static void unloadSprites() {
        controlsSprite = null;
        numberSprite = null;
        timeBar = null;
        medals = null;
        boosterBar = null;
        angleHud = null;
    }

    private void loadLevel() {

        MainCanvas.freeMemory();
        MainCanvas.loading = true;
        MainCanvas.loadingTotal = 12;
        MainCanvas.loadingProgress = 0;
        Mid.canvas.flushFrame();
        try {
            System.out.println("MODE = " + mode + " EVENT =" + event);
            // The scene file depends on both the game mode and the event.
            String levelPath = "LEVEL_"
                    + (mode == 0 ? (event == 0 ? 0 : event == 1 ? 2 : event == 2 ? 4 : 0)
                            : mode == 1 ? (event == 0 ? 1 : event == 1 ? 3 : event == 2 ? 4 : 0) : 0)
                    + ".scene";

            DataInputStream input = new DataInputStream(
                    new ByteArrayInputStream(unnamed.ImageLoader.getInstance()
                            .loadBytes(levelPath)));
            Mid.canvas.flushFrame();
            input.readInt();
            tileSetIndex = input.readByte();
            tileMap = new LevelMap(tileSetIndex);
            Mid.canvas.flushFrame();
            int itemCount = input.readShort();
            unnamed.SpriteSheet[] spriteCache = new unnamed.SpriteSheet[8];
            sprites = new unnamed.Animation[itemCount];
            rivalSprites = new unnamed.Animation[4];

            opponentOrder = new int[4];
            laneOrder = new int[4];
            for (int i = 0; i < 4; i++) {
                laneOrder[i] = i;
            }
            shuffle(laneOrder);
            for (int i = 0; i < 4; i++) {
                opponentOrder[i] = 0;
            }
            int idx = 0;
            for (int i = 0; i < 5; i++) {
                if (playerIndex != i + 1) {
                    opponentOrder[idx] = i + 1;
                    idx++;
                }
            }
            for (int i = 0; i < 4; i++) {
                System.out
                        .println(" B4 OPPONENTS = " + opponentOrder[i]);
            }
            shuffle(opponentOrder);
            for (int i = 0; i < 4; i++) {
                System.out
                        .println(" AFTER OPPONENTS = " + opponentOrder[i]);
            }
            for (int i = 0; i < itemCount; i++) {
                input.skipBytes(1);
                byte spriteClass = input.readByte();
                if (spriteCache[spriteClass] == null) {
                    String assetFile;
                    if (EntityTypes.names[spriteClass] == "player_1") {
                        assetFile = "player_" + playerIndex + ".ajo";
                    } else {
                        assetFile = EntityTypes.names[spriteClass] + ".ajo";
                    }

                    if (EntityTypes.names[spriteClass] != "TrailerCamera"
                            && EntityTypes.names[spriteClass] != "player_2") {
                        unnamed.SpriteSheet image = new unnamed.SpriteSheet(
                                MainCanvas.loadResource(assetFile), -1, true);
                        spriteCache[spriteClass] = image;
                    }
                }
                sprites[i] = new unnamed.Animation(spriteCache[spriteClass]);
                switch (spriteClass) {
                    case 0:
                        Sprite trigger = new Sprite(spriteClass);
                        trigger.setId(i);
                        trigger.load(input);
                        triggers.addElement(trigger);
                        trigger.links = null;
                        break;
                    case 1:
                        Mid.canvas.flushFrame();
                        createPlayer(input, i, spriteClass);
                        break;
                    case 2:
                        if (firstOpponentIndex == -1) {
                            firstOpponentIndex = i;
                        }
                        Mid.canvas.flushFrame();
                        createOpponent(input, i, spriteClass);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        ItemPlayer item = new ItemPlayer(spriteClass,
                                host);
                        item.setId(i);
                        item.load(input);
                        item.setRenderer(tick, sprites[i]);
                        hazards.addElement(item);
                        item.links = null;
                        break;
                    default:
                        System.out.println("unknown class id:"
                                + spriteClass);
                        Sprite unknown = new Sprite();
                        unknown.load(input);
                        break;
                }
            }
            Mid.canvas.flushFrame();
            readTrailers(input);
            Mid.canvas.flushFrame();
            input.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        viewX = player.getX() - 180;
        viewY = player.getY() - 320;

        viewWidth = 360;
        viewHeight = 640;
        lastViewX = 0;
        lastViewY = 0;
        mapPixelWidth = tileMap.pixelWidth;
        mapPixelHeight = tileMap.pixelHeight;
        viewY = viewY + viewHeight > mapPixelHeight
                ? mapPixelHeight - 640
                : viewY;

        MainCanvas.loadingProgress = MainCanvas.loadingTotal;
        Mid.canvas.flushFrame();
        MainCanvas.loading = false;
        MainCanvas.freeMemory();
    }

    public static void releaseLevel() {
        tileMap = null;
        trailers = null;
        trailerPlayer = null;
        triggers = null;
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i] != null) {
                    sprites[i].sheet = null;
                    sprites[i] = null;
                }
            }
            sprites = null;
        }
        if (rivalSprites != null) {
            for (int i = 0; i < rivalSprites.length; i++) {
                if (rivalSprites[i] != null) {
                    rivalSprites[i].sheet = null;
                    rivalSprites[i] = null;
                }
            }
            rivalSprites = null;
        }
        player = null;
        opponentOrder = null;
    }

    private void createPlayer(DataInputStream stream, int spriteIndex,
                              byte spriteClass) {
        try {
            playerSpriteId = spriteIndex;
            player = new Runner(spriteClass);
            player.setId(spriteIndex);
            player.load(stream);
            player.setRenderer(tick, sprites[spriteIndex]);
            player.links = null;
            player.init();
            player.label = MainCanvas
                    .getPlayerName(playerIndex - 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void createOpponent(DataInputStream stream, int spriteIndex,
                                byte spriteClass) {
        int rivalIndex = spriteIndex - firstOpponentIndex;
        String assetFile = "player_" + (opponentOrder[rivalIndex]) + ".ajo";
        unnamed.SpriteSheet image = new unnamed.SpriteSheet(
                MainCanvas.loadResource(assetFile), -1, true);
        rivalSprites[rivalIndex] = new unnamed.Animation(image);
        sprites[spriteIndex] = new unnamed.Animation(image);
        try {
            Opponent opponent = new Opponent(spriteClass);
            opponent.setId(spriteIndex);
            opponent.opponentId = laneOrder[rivalIndex];
            opponent.label = MainCanvas.languageStrings[14
                    + (opponentOrder[rivalIndex] - 1)];
            opponent.load(stream);
            opponent.setRenderer(tick, rivalSprites[rivalIndex]);
            opponent.setX(Coords.randomInt(opponent.renderer.sheet.frameWidth(0),
                    360 - opponent.renderer.sheet.frameWidth(0)));
            rivals.addElement(opponent);
            opponent.links = null;
        } catch (Exception exception) {
            exception.printStackTrace();
            System.out.println("File Name =" + assetFile);
        }
    }

    private static void shuffle(int[] list) {
        int length = list.length;

        for (int i = 0; i < length; i++) {
            int r = i + Coords.randomInt(0, length - i - 1);
            try {
                int temp = list[i];
                list[i] = list[r];
                list[r] = temp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the currently selected player slot.
     *
     * @return one-based player index
     */
    public static int getPlayerIndex() {
        return playerIndex;
    }

    /**
     * Stores the selected zero-based player slot as a one-based index.
     *
     * @param index player slot index
     */
    public static void setPlayerIndex(int index) {
        playerIndex = index + 1;
    }

    /**
     * Pauses the race scene and snapshots the timer.
     */
    static void pauseGame() {
        if (MainCanvas.screenState != 2) {
            return;
        }
        if (paused) {
            return;
        }

        pauseStart = System.currentTimeMillis();
        savedTime = MainCanvas.gameTime;
        pauseMark = System.currentTimeMillis();

        if (MainCanvas.screenState != 1) {
            MainCanvas.screenState = 1;
            Mid.canvas.setMenuState((byte) 11, (byte) 1);
        }

        unnamed.SoundManager.getInstance().stop();

        paused = true;
    }

    /**
     * Resumes the race scene and restores the pause timer.
     */
    static final void resumeGame() {
        if (!paused) {
            return;
        }

        paused = false;
        MainCanvas.gameTime = savedTime;
        pauseAccum += System.currentTimeMillis() - pauseMark;
        MainCanvas.screenState = 2;
        MainCanvas.appState = 1;
        MainCanvas.mediaState = 1;
    }

    final void update() {
        tick += 30;

        if (!(overlay == null)) {
            overlay.update();
            return;
        }

        switch (state) {
            case 0:
                if (event == 0 || event == 1 || event == 2) {
                    if (trailers[0].tracks[0].instanceId != -1) {
                        trailers[0].tracks[0].instanceId = -1;
                        trailerIndex = 0;
                        savedViewX = viewX;
                        savedViewY = viewY;
                        resetPressed();
                    }
                }

                if (trailerIndex == -1) {
                    if (mode == 1) {

                        state = 3;
                        unnamed.SoundManager.getInstance().stop();

                        if (event == 0 || event == 1) {
                            MainCanvas.playMusic(MainCanvas.runningMusicId, 0, true);
                        } else if (event == 2) {
                            MainCanvas.playMusic(MainCanvas.jumpingMusicId, 0, true);
                        } else if (event == 3 || event == 4) {
                            MainCanvas.playMusic(MainCanvas.archeryMusicId, 0, true);
                        }
                    } else {
                        state = 1;
                        MainCanvas.smallFont.reset();
                    }
                }


                break;
            case 1:
                if (pressedKey == 1 << 9) {
                    state = 2;
                    resetPressed();
                    MainCanvas.smallFont.reset();
                }
                break;
            case 2:
                if (pressedKey == 1 << 9) {
                    state = 4;

                    resetPressed();
                }
                break;
            case 3:
                if (pressedKey == 1 << 9) {
                    state = 4;

                    resetPressed();
                }
                break;
            case 4:
                if (pressedKey == (1 << 9)) {
                    state = 5;
                }
                break;
            case 5:
                if (numberSprite.isFinished()) {
                    numberSprite.reset();
                    state = 6;
                    stateStart = tick;
                    pauseAccum = System.currentTimeMillis();
                }
                break;
            case 6:
                if (accel < 5) {
                    accel = accel + 0.1F;
                }

                long q = (tick - stateStart) % cooldownMs;
                if (q < 30) {
                    Runner.adjustBoost(-1);
                    addBoost(-1);

                    flagDone = true;
                }

                if (event == 2) {
                    if (Float.parseFloat(scoreText) >= 7.5 && Float.parseFloat(scoreText) < 8.5) {
                        placement = 3;
                    } else if (Float.parseFloat(scoreText) >= 8.5 && Float.parseFloat(scoreText) < 9.5) {
                        placement = 2;
                    } else if (Float.parseFloat(scoreText) >= 9.5) {
                        placement = 1;
                    }
                }
                // Count the rivals that are ahead of the player.
                if (event == 0 || event == 1) {
                    rank = 1;
                    for (int i = 0; i < rivals.size(); i++) {
                        Opponent opponent = (Opponent) rivals.elementAt(i);
                        if (opponent.getX() > player.getX()) {
                            rank++;
                        }
                    }
                }
                // Resolve minigame outcomes and push state to menus.
                switch (event) {
                    case 0:
                        checkFinish();
                        break;
                    case 1:
                        checkFinish();
                        break;
                    case 2:
                        if (qualified) {
                            state = 7;
                            if (mode == 0) {
                                if (event == 2) {
                                    sideSpeed = Float.parseFloat(scoreText);
                                    if (Float.parseFloat(scoreText) > 8.0F) {
                                        MainCanvas.scoreStore.markDone(event,
                                                playerIndex - 1);
                                        setMenuChoice(0);
                                        Runner.setResult(1);
                                        MainCanvas.gameFinished = true;
                                    } else {
                                        messageText = MainCanvas.languageStrings[83];
                                        setMenuChoice(1);
                                        Runner.setResult(2);
                                        MainCanvas.gameFinished = true;
                                    }
                                }
                            } else if (mode == 1) {
                                if (event == 2) {
                                    if (Float.parseFloat(scoreText) >= 7.5F) {
                                        setMenuChoice(0);
                                        MainCanvas.gameFinished = true;
                                    } else {
                                        messageText = MainCanvas.languageStrings[83];
                                        setMenuChoice(1);
                                        MainCanvas.gameFinished = true;
                                    }
                                    MainCanvas.scoreStore
                                            .insertScoreEntry(event,
                                                    MainCanvas.selectedPlayer,
                                                    MainCanvas
                                                            .getPlayerName(playerIndex
                                                                    - 1),
                                                    scoreText, false);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                Runner.goodFeedback = false;
                Runner.showFeedback = false;
                break;
        }
        if (trailerIndex != -1) {
            if (trailerPlayer == null) {
                trailerPlayer = new AnimationPlayer(trailers[trailerIndex],
                        0, host);
            }
            boolean playing = trailerPlayer.advance(tick);
            if (!playing) {
                viewX = savedViewX;
                viewY = savedViewY;
                trailerIndex = -1;
                trailerPlayer = null;
                moveView();
            }
            pressedKey = -1;
            return;
        }

        // Start the trailer bound to a trigger the player touches.
        loop:
        for (int i = 0; i < triggers.size(); i++) {
            Sprite prop = (Sprite) triggers.elementAt(i);
            if (Coords.intersects(prop.getBounds(2, tick), player.getBounds(0, tick))) {
                int trailerCount = trailers.length;
                for (int k = 0; k < trailerCount; k++) {
                    if (trailers[k].tracks[0].instanceId == prop.getId()) {
                        trailers[k].tracks[0].instanceId = -1;
                        trailerIndex = k;
                        savedViewX = viewX;
                        savedViewY = viewY;
                        break loop;
                    }
                }
            }
        }

        for (int i = 0; i < hazards.size(); i++) {
            ItemPlayer item = (ItemPlayer) hazards.elementAt(i);
            item.updatePlayer(tick, player);
            for (int j = 0; j < rivals.size(); j++) {
                final Opponent instance = (Opponent) rivals.elementAt(j);
                item.updatePlayer(tick, instance);
            }
        }
        for (int i = 0; i < rivals.size(); i++) {
            final Opponent instance = (Opponent) rivals.elementAt(i);
            instance.tick(tick);
        }
        if (!(player == null)) {

            player.update(tick, (Vector) null);
        }
        moveView();
    }

    public static void addBoost(int delta) {
        if (inputLocked) return;

        if (!(boost > maxMeter) && !(boost < 0)) {
            boost += delta;
            boost = boost >= maxMeter ? maxMeter : boost;
            boost = boost <= 0 ? 0 : boost;
        }
    }

    public final void render(Graphics g) {
        String tempText = "";
        g.setClip(0, 0, 360, 640);

        if (overlay != null) {
            overlay.drawBackground(g);
            return;
        }

        g.setClip(0, 0, 360, 640);

        int offset = (viewX >> 4) % trackBackground.getWidth();
        g.drawImage(trackBackground, -offset, 0, 20);
        if (-offset + trackBackground.getWidth() < 360) {
            g.drawImage(trackBackground, -offset + trackBackground.getWidth(), 0, 20);
        }
        int offset2 = (viewX >> 2) % trackFront.getWidth();

        if (event != 2) {
            int drawY;
            if (event != 2) {
                drawY = 55;
                g.drawImage(trackFront, -offset2, 55, 20);
            } else {
                drawY = 0;
                offset2 = 180;
            }
            if (-offset2 + trackFront.getWidth() < 360) {
                g.drawImage(trackFront, -offset2 + trackFront.getWidth(), drawY, 20);
            }

        }

        LevelMap map = tileMap;
        if (event == 2) {
            for (int col = 0; col < LevelMap.mapWidth; col++) {
                for (int row = 0; row < LevelMap.mapHeight; row++) {
                    int x = col * LevelMap.tileWidth - viewX;
                    int y = row * LevelMap.tileHeight - viewY;
                    // Skip tiles that lie fully outside the screen.
                    if (!(x + LevelMap.tileWidth < 0 | x > 360 | y + LevelMap.tileHeight < 0 | y > 640)) {
                        for (int layer = 0; layer < 2; layer++) {
                            short tile = map.tileIndices[layer][row * LevelMap.mapWidth + col];
                            int perRow = map.tileSets[layer].getWidth() / LevelMap.tileWidth;
                            if (tile >= 0) {
                                int srcX = tile % perRow * LevelMap.tileWidth;
                                int srcY = tile / perRow * LevelMap.tileHeight;
                                g.drawRegion(map.tileSets[layer], srcX, srcY, LevelMap.tileWidth,
                                        LevelMap.tileHeight, map.tileFlags[layer][row * LevelMap.mapWidth + col],
                                        x, y, 0);
                            }
                        }
                    }
                }
            }
        } else {
            for (int layer = 0; layer < 2; layer++) {
                int perRow = map.tileSets[layer].getWidth() / LevelMap.tileWidth;
                for (int col = 0; col < LevelMap.mapWidth; col++) {
                    // The back layer scrolls slower for a parallax effect.
                    int x = col * LevelMap.tileWidth - (layer == 0 ? viewX * 3 / 4 : viewX);
                    for (int row = 0; row < LevelMap.mapHeight; row++) {
                        int y = row * LevelMap.tileHeight - viewY;
                        if (!(x + LevelMap.tileWidth < 0 | x > 360 | y + LevelMap.tileHeight < 0 | y > 640)) {
                            int cell = row * LevelMap.mapWidth + col;
                            short tile = map.tileIndices[layer][cell];
                            byte transform = map.tileFlags[layer][cell];
                            if (tile >= 0) {
                                int srcX = tile % perRow * LevelMap.tileWidth;
                                int srcY = tile / perRow * LevelMap.tileHeight;
                                if (transform == 0) {
                                    g.setClip(x, y, LevelMap.tileWidth, LevelMap.tileHeight);
                                    g.drawImage(map.tileSets[layer], x - srcX, y - srcY, 0);
                                } else {
                                    g.drawRegion(map.tileSets[layer], srcX, srcY, LevelMap.tileWidth,
                                            LevelMap.tileHeight, transform, x, y, 0);
                                }
                            }
                        }
                    }
                }
            }
            g.setClip(0, 0, 360, 640);
        }


        if (event == 2) {
            g.drawImage(trackFront, 98, 160 - (trackFront.getHeight() >> 2) + 15, 20);
        }

        if (event == 2 && Runner.showFeedback) {

            try {
                if (Runner.goodFeedback) {
                    System.out.println("here #############################################");
                    controlsSprite.draw(g, 2, tick, jumpPawX, jumpPawY + 50, 0, false);
                } else {
                    System.out.println("here *******************************************");
                    controlsSprite.draw(g, 4, tick, jumpPawX, jumpPawY + 50, 0, true);
                }
            } catch (Exception exception) {

            }

        }

        if (trailerPlayer != null) {
            for (int track = 0; track < trailerPlayer.data.tracks.length; track++) {
                if (trailerPlayer.data.tracks[track].kind != 0 && trailerPlayer.keyIndex[track] >= 0) {
                    try {
                        if (trailerPlayer.data.sprites[track] != null) {
                            trailerPlayer.data.sprites[track].draw(g,
                                    trailerPlayer.data.tracks[track].keys[trailerPlayer.keyIndex[track]].getAnimation(),
                                    tick,
                                    trailerPlayer.paths[track][trailerPlayer.pathOffset[track]][0] - viewX,
                                    trailerPlayer.paths[track][trailerPlayer.pathOffset[track]][1] - viewY,
                                    trailerPlayer.data.tracks[track].keys[trailerPlayer.keyIndex[track]].isFlipped()
                                            ? 2 : 0,
                                    true);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
            return;
        }

        if (state != 0) {
            for (int i = 0; i < hazards.size(); i++) {
                ItemPlayer item = (ItemPlayer) hazards.elementAt(i);
                item.draw(g, tick, viewX, viewY);
            }
            for (int i = 0; i < rivals.size(); i++) {
                Opponent opponent = (Opponent) rivals.elementAt(i);
                opponent.draw(g, tick, viewX, viewY);
            }
            if (player != null) {
                player.draw(g, tick, viewX, viewY);
            }
        }

        switch (state) {
            case 1:
                drawPanelCentered(g);
                tempText = "";

                if (event == 0) {
                    tempText = MainCanvas.languageStrings[86];
                } else if (event == 1) {
                    tempText = MainCanvas.languageStrings[87];
                } else if (event == 2) {
                    tempText = MainCanvas.languageStrings[88];
                }


                MainCanvas.smallFont.drawText(g,
                        (tempText).toCharArray(), 0,
                        128 + (panel.getHeight() >> 2) + 15, panel.getWidth(),
                        panel.getHeight(), 3);

                Runner.showFeedback = false;
                return;

            case 2:
                drawPanelCentered(g);

                tempText = "";
                if (event == 0) {
                    tempText = MainCanvas.languageStrings[113];
                } else if (event == 1) {
                    tempText = MainCanvas.languageStrings[114];
                } else if (event == 2) {
                    tempText = MainCanvas.languageStrings[115];
                }

                MainCanvas.smallFont.drawText(g,
                        (tempText).toCharArray(), 0,
                        320 - (panel.getHeight() >> 1) + 20, panel.getWidth(),
                        panel.getHeight() - 10, 3);
                return;
            case 3:
                drawPanelCentered(g);
                tempText = "";

                if (event == 0) {
                    tempText = MainCanvas.languageStrings[103];
                } else if (event == 1) {
                    tempText = MainCanvas.languageStrings[104];
                } else if (event == 2) {
                    tempText = MainCanvas.languageStrings[105];
                }

                MainCanvas.smallFont.drawText(g,
                        (tempText).toCharArray(), 0,
                        128 + (panel.getHeight() >> 1), panel.getWidth(),
                        panel.getHeight(), 3);
                return;
            case 4:
                if (flashing) {
                    flashing = false;
                }
                long tmo = tick % (2000 >> 1);
                if (tmo < (1000 >> 1)) {
                    MainCanvas.smallFont.drawText(g, MainCanvas.languageStrings[77], 0, 213, 360, 160, 3);

                    System.out.println("Yesss");
                }
                return;
            case 5:
                numberSprite.draw(g, 0, tick, 180, 45, 0, false);
                return;
            case 6:
                if (event == 2) {
                    if (!qualified) {
                        drawBoost(g);
                    }
                    if (aiming) {
                        arcX = 9;
                        arcY = 35 + angleHud.getHeight() + boosterBar.frameHeight(1);
                        arcEndX = (int) (arcX + (arcRadius + 35) * Math.sin(angle * Math.PI / 180.0D));
                        arcEndY = (int) (arcY - (arcRadius + 35) * Math.cos(angle * Math.PI / 180.0D));

                        System.out.println("angleSelected===" + selectedAngle);
                        // Swing the aim between 0 and 90 degrees until an angle is chosen.
                        if (selectedAngle == 0) {
                            if (angle >= 90 || !angleUp) {
                                angle -= 2;
                                if (angle < 0) {
                                    angle = 0;
                                }
                            } else {
                                angle += 2;
                                if (angle > 90) {
                                    angle = 90;
                                }
                            }

                            if (angle == 90) {
                                angleUp = false;
                            } else if (angle == 0) {
                                angleUp = true;
                            }
                        }
                        g.drawImage(angleHud, 4, 35 + boosterBar.frameHeight(1) + 5, 0);

                        g.setColor(0x000000);
                        g.drawLine(arcX, arcY, arcEndX - 2, arcEndY - 2);
                        g.drawLine(arcX, arcY, arcEndX - 1, arcEndY - 1);
                        g.drawLine(arcX, arcY, arcEndX, arcEndY);

                    }
                    if (showHud) {
                        if (stepMode == 2) {
                            drawMedals(g);
                        } else if (showBar) {
                            drawControls(g);
                        }
                    }
                    drawMessage(g);

                } else {
                    drawBoost(g);
                    if (event != 2) {
                        drawTimer(g);
                        if (mode != 0) {
                            MainCanvas.smallFont.drawString(g, rank + "/" + 5, MainCanvas.smallFont.height,
                                    (boosterBar.frameHeight(0) + 5) + MainCanvas.smallFont.height, 0);
                        }
                    }
                    if (showHud) {
                        drawControls(g);
                    }
                    drawMessage(g);

                }
                break;

            case 7:

                if (finishCount < 3) {
                    drawTimer(g);

                }

                switch (menuChoice) {
                    case 0:
                        drawPanelCentered(g);

                        tempText = scoreText;
                        if (event == 0 || event == 1) {
                            tempText = formatTime(Integer
                                    .parseInt((scoreText)));
                        }
                        if (event == 2) {
                            MainCanvas.bigFont.drawText(g, tempText, 0, 180, 360,
                                    MainCanvas.bigFont.height + MainCanvas.bigFont.lineSpacing + 50, 3);
                        } else {
                            MainCanvas.bigFont.drawText(g, tempText, 0, 180, 360,
                                    MainCanvas.bigFont.height + MainCanvas.bigFont.lineSpacing + 50, 3);
                        }
                        if (mode == 1) {
                            setPlacementText();
                            MainCanvas.smallFont.drawString(g, messageText, 180, 320, 17);
                        } else if (mode == 0) {
                            MainCanvas.smallFont.drawText(g,
                                    (MainCanvas.languageStrings[85]).toCharArray(),
                                    0,
                                    128 + (panel.getHeight() >> 1),
                                    panel.getWidth(), panel.getHeight(), 3);
                        }
                        break;
                    case 1:

                        drawPanelCentered(g);


                        tempText = scoreText;
                        if (event == 0 || event == 1) {
                            tempText = formatTime(Integer
                                    .parseInt((scoreText)));
                        }
                        String message = messageText;
                        if (message == null) {
                            System.out.println("Null tempGameText");
                        }
                        if (tempText == null) {
                            System.out.println("Null tempGameScore");
                        }
                        MainCanvas.bigFont.drawText(g, message, 0, 160, 360,
                                MainCanvas.bigFont.height + MainCanvas.bigFont.lineSpacing + 50, 3);
                        if (!(tempText).equals("0")) {
                            if (event == 2) {
                                MainCanvas.smallFont.drawText(g, (tempText) + "M", 0, 160 + 100,
                                        360, MainCanvas.bigFont.height + MainCanvas.bigFont.lineSpacing + 50, 3);
                            } else {
                                MainCanvas.smallFont.drawText(g, tempText, 0, 160 + 100,
                                        360, MainCanvas.bigFont.height + MainCanvas.bigFont.lineSpacing + 50, 3);
                            }
                        }

                        if (mode == 1) {
                            if (!hintShown) {
                                setPlacementText();
                            }
                        }
                        break;
                    default:
                        break;


                }
                return;

        }
    }

    public static LevelMap getTileMap() {
        return tileMap;
    }

    public static void setCameraMode(int mode) {
        cameraMode = mode;
    }

    public static int getCameraMode() {
        return cameraMode;
    }

    public static void setStepMode(int mode) {
        System.out.println("STET = " + mode);
        stepMode = mode;
    }

    public static int getStepMode() {
        return stepMode;
    }

    private void drawTimer(Graphics g) {
        int x = 360
                - (timeBar.frameWidth(0) + 5);

        if (!(state == 7)) {
            timeBar.draw(
                    g,
                    0,
                    tick, x, 5, 0,
                    false);
        }

        elapsed = MainCanvas.lastFrameMillis - pauseAccum;
        lastElapsed = elapsed;
        timeText = formatTime(elapsed);

        if (!(state == 7)) {

            MainCanvas.smallFont.drawString(g, timeText,
                    x + 7, 5 + MainCanvas.smallFont.height - 2,
                    0);
        }
    }


    public static String formatTime(long millis) {
        int ms = (int) (millis % 1000) / 10;
        int seconds = (int) (millis / 1000 % 60);
        int minutes = (int) (millis / (1000 * 60) % 60);

        String msStr = (ms < 10 ? "0" : "") + ms;
        String secStr = (seconds < 10 ? "0" : "") + seconds;
        String minStr = (minutes < 10 ? "0" : "") + minutes;
        return minStr + ":" + secStr + ":" + msStr;
    }


    private static long parseTime(String timeText) {
        int ms = (Integer.parseInt(timeText.substring(6, 8))) * 10;
        int sec = (Integer.parseInt(timeText.substring(3, 5))) * 1000;
        int min = (Integer.parseInt(timeText.substring(0, 2))) * 1000 * 60;
        return min + sec + ms;
    }

    private static void drawPanelCentered(Graphics g) {
        g.drawImage(panel, 180 - (panel.getWidth() >> 1), 320 - (panel.getHeight() >> 1), 0);
    }

    public static void setState(int newState) {
        state = newState;
    }

    public static int getState() {
        return state;
    }

    public static int getEvent() {
        return event;
    }

    public static void setEvent(int newEvent) {
        System.out.println("EVENT SELECT = " + newEvent);
        event = newEvent;
    }

    public static void setMenuChoice(int choice) {
        menuChoice = choice;
        unnamed.SoundManager.getInstance().stop();
        if (choice == 0) {
            MainCanvas.playMusic(MainCanvas.winMusicId, 0, true);
        }

        if (choice == 1) {
            MainCanvas.playMusic(MainCanvas.loseMusicId, 0, true);
        }
    }

    public static int getMenuChoice() {
        return menuChoice;
    }

    public static void setScoreText(String text) {
        scoreText = text;
    }

    public static String getScoreText() {
        return scoreText;
    }

    public static void setMessageText(String text) {
        messageText = text;
    }

    public static void setQualified(boolean value) {
        qualified = value;
    }

    public static int getMode() {
        return mode;
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static int getPlacement() {
        return placement;
    }

    public static void setHintShown(boolean value) {
        hintShown = value;
    }

    public static void setInputLocked(boolean value) {
        inputLocked = value;
    }

    private static void checkFinish() {
        if (finishTimes.contains(new Integer(playerSpriteId))) {
            state = 7;
            scoreText = "" + scores[finishTimes.indexOf(new Integer(
                    playerSpriteId))];
            if (mode == 0) {
                if (event == 0) {
                    if (Integer.parseInt((scoreText)) < parseTime("00:25:30")) {
                        MainCanvas.scoreStore.markDone(event, playerIndex - 1);
                        setMenuChoice(0);
                    } else {
                        setMenuChoice(1);
                        messageText = MainCanvas.languageStrings[83];
                    }
                } else if (event == 1) {
                    if (Integer.parseInt((scoreText)) <= parseTime("00:31:00")) {
                        MainCanvas.scoreStore.markDone(event, playerIndex - 1);
                        setMenuChoice(0);
                    } else {
                        setMenuChoice(1);
                        messageText = MainCanvas.languageStrings[83];
                    }
                }
            } else if (mode == 1) {
                Integer position = new Integer(playerSpriteId);
                if (event == 0 || event == 1) {
                    if (finishTimes.indexOf(position) < 3) {
                        setMenuChoice(0);
                        MainCanvas.scoreStore.insertScoreEntry(
                                event,
                                MainCanvas.selectedPlayer,
                                MainCanvas
                                        .getPlayerName(playerIndex - 1),
                                scoreText, true);
                        placement = finishTimes.indexOf(position) + 1;
                        MainCanvas.gameFinished = true;
                    } else {
                        placement = finishTimes.indexOf(position) + 1;
                        MainCanvas.gameFinished = true;
                        setMenuChoice(1);
                        messageText = MainCanvas.languageStrings[83];
                        MainCanvas.scoreStore
                                .insertScoreEntry(event,
                                        MainCanvas.selectedPlayer,
                                        MainCanvas
                                                .getPlayerName(playerIndex - 1),
                                        scoreText, true);
                    }
                } else if (event == 2) {
                    if (finishTimes.indexOf(position) <= 3) {

                        setMenuChoice(0);
                        MainCanvas.scoreStore
                                .insertScoreEntry(event,
                                        MainCanvas.selectedPlayer,
                                        MainCanvas
                                                .getPlayerName(playerIndex - 1),
                                        scoreText, true);
                        placement = finishTimes.indexOf(position);
                    } else {
                        MainCanvas.gameFinished = true;
                        placement = finishTimes.indexOf(position);

                        setMenuChoice(1);
                        messageText = MainCanvas.languageStrings[83];
                        MainCanvas.scoreStore
                                .insertScoreEntry(event,
                                        MainCanvas.selectedPlayer,
                                        MainCanvas
                                                .getPlayerName(playerIndex - 1),
                                        scoreText, true);


                    }
                }
            }
        }
    }

    /**
     * Draws the boost meter; its fill blinks once it is more than half full.
     *
     * @param g graphics context
     */
    private void drawBoost(Graphics g) {
        if (boost > maxMeter >> 1) {
            lowBoost = true;
        } else {
            lowBoost = false;
        }
        boolean render = true;
        if (lowBoost) {
            render = tick / 200L % 2L == 0L;
        }

        boosterBar.draw(g, 0, 0L, 4, 5, 0, false);

        g.setClip(5, 8, boost * 170 / maxMeter, 35);
        if (render) {
            boosterBar.draw(g, 1, 0L, 4, 8, 0, false);
        }
        g.setClip(0, 0, 360, 640);
    }

    private static void drawMessage(Graphics g) {
        long divisor = 1000;
        long threshold = divisor >> 1;
        if ((tick % divisor) < threshold && hintText != "") {

            MainCanvas.smallFont.drawString(
                    g,
                    hintText,
                    180,
                    320,
                    3);
        }
    }

    private static void setPlacementText() {
        switch (placement) {
            case 1:
                messageText = MainCanvas.languageStrings[79];
                break;
            case 2:
                messageText = MainCanvas.languageStrings[80];
                break;
            case 3:
                messageText = MainCanvas.languageStrings[81];
                break;
            default:
                messageText = MainCanvas.languageStrings[82];
                break;
        }
    }

    private static void startPause() {
        if (MainCanvas.screenState != 2) {
            return;
        }
        if (paused) {
            return;
        }

        pauseStart = System.currentTimeMillis();
        savedTime = MainCanvas.gameTime;

        if (MainCanvas.screenState != 1) {
            MainCanvas.screenState = 1;
            Mid.canvas.setMenuState((byte) 12, (byte) 1);
        }

        paused = true;
    }

    public final void resumeLevel() {
        if (!paused) {
            return;
        }

        paused = false;
        MainCanvas.gameTime = savedTime;

        MainCanvas.screenState = 2;
        tick = MainCanvas.gameTime;

        Runner.showFeedback = false;
        releaseLevel();
        initLists();

        loadLevel();

        if (event == 0 || event == 1) {
            MainCanvas.playMusic(MainCanvas.runningMusicId, 0, true);
        } else if (event == 2) {
            MainCanvas.playMusic(MainCanvas.jumpingMusicId, 0, true);
        } else if (event == 3 || event == 4) {
            MainCanvas.playMusic(MainCanvas.archeryMusicId, 0, true);
        }
    }

    public static void requestPauseMenu() {
        if (MainCanvas.screenState != 2) {
            return;
        }
        if (paused) {
            return;
        }

        pauseStart = System.currentTimeMillis();
        savedTime = MainCanvas.gameTime;
        paused = true;

        if (MainCanvas.screenState != 1) {
            MainCanvas.exitFlag = true;
            MainCanvas.screenState = 1;
            Mid.canvas.restartGame();
            Mid.canvas.setMenuState((byte) 8, (byte) 5);
        }

    }

    private void readTrailers(DataInputStream stream) {
        try {
            trailers = new AnimationSet[stream.readByte()];
            stream.readByte();
            trailerIndex = -1;
            if (trailers.length > 0) {
                System.out.println("trailerNum:" + trailers.length);
                for (int i = 0; i < trailers.length; i++) {
                    trailers[i] = new AnimationSet();
                    trailers[i].duration = stream.readShort();
                    System.out.println("duration:" + trailers[i].duration);
                    byte trackCount = stream.readByte();
                    if (trackCount > 0) {
                        trailers[i].tracks = new SpriteFrame[trackCount];
                        trailers[i].sprites = new unnamed.Animation[trackCount];
                        for (int j = 0; j < trackCount; j++) {
                            trailers[i].tracks[j] = new SpriteFrame();
                            trailers[i].tracks[j].instanceId = stream.readShort();
                            trailers[i].tracks[j].kind = getKindOf(trailers[i].tracks[j].instanceId);
                            if (trailers[i].tracks[j].kind != 0) {
                                trailers[i].sprites[j] = sprites[trailers[i].tracks[j].instanceId];
                            }
                            byte keyCount = stream.readByte();
                            if (keyCount > 0) {
                                trailers[i].tracks[j].keys = new PlayerState[keyCount];
                                for (int k = 0; k < keyCount; k++) {
                                    trailers[i].tracks[j].keys[k] = new PlayerState();
                                    trailers[i].tracks[j].keys[k].setTime(stream.readShort());
                                    trailers[i].tracks[j].keys[k].setAnimation(stream.readByte());
                                    trailers[i].tracks[j].keys[k].setFinish(stream.readByte());
                                    trailers[i].tracks[j].keys[k].setX(stream.readShort());
                                    trailers[i].tracks[j].keys[k].setY(stream.readShort());
                                    byte flipByte = stream.readByte();

                                    trailers[i].tracks[j].keys[k].setFlipped(flags[flipByte & 1]);

                                    trailers[i].tracks[j].keys[k].setTargetId(stream.readShort());
                                    trailers[i].tracks[j].keys[k].setLastRoll(stream.readByte());
                                    trailers[i].tracks[j].keys[k].setHits(stream.readByte());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static int getKindOf(int instanceId) {
        int id = player.getId();
        if (id == instanceId) {
            return player.kind;
        } else {
            for (int i = 0; i < rivals.size(); i++) {
                final Opponent instance = (Opponent) rivals.elementAt(i);
                id = instance.getId();
                if (id == instanceId) {
                    System.out.println("Instance id = " + instanceId);
                    return instance.kind;
                }
            }

            for (int i = 0; i < hazards.size(); i++) {
                final ItemPlayer item = (ItemPlayer) hazards.elementAt(i);
                if (item.getId() == instanceId) {
                    return item.kind;
                }

            }
        }
        return 0;
    }

    static void setViewTarget(int targetX, int targetY) {
        viewTargetX = targetX;
        viewTargetY = targetY;
    }

    /**
     * Eases the view toward the view target and clamps it to the map bounds.
     */
    private static void moveView() {
        int targetX = viewTargetX;
        targetX -= 180;
        if (targetX < 0) {
            targetX = 0;
        }
        if (targetX >= tileMap.pixelWidth - 180) {
            targetX = tileMap.pixelWidth - 180 - 1;
        }
        int targetY = viewTargetY;
        targetY -= 320;
        if (targetY < 0) {
            targetY = 0;
        }
        if (targetY >= tileMap.pixelHeight - 640) {
            targetY = tileMap.pixelHeight - 640 - 1;
        }
        int deltaX = targetX - viewX;
        int deltaY = targetY - viewY;
        // Limit the larger axis to 20 pixels and scale the other to keep the direction.
        if ((deltaX >= 0 ? deltaX
                : -deltaX) > (deltaY >= 0 ? deltaY
                : -deltaY)) {
            if ((deltaX >= 0 ? deltaX
                    : -deltaX) > 20) {
                int newDeltaY = Coords.encode(deltaY) / deltaX;
                deltaX = deltaX > 0 ? 20 : -20;
                deltaY = Coords.decode(deltaX * newDeltaY);
            }
        } else if ((deltaX >= 0 ? deltaX
                : -deltaX) < (deltaY >= 0 ? deltaY
                : -deltaY)) {
            if ((deltaY >= 0 ? deltaY
                    : -deltaY) > 20) {
                int newDeltaX = Coords.encode(deltaX) / deltaY;
                deltaY = deltaY > 0 ? 20 : -20;
                deltaX = Coords.decode(deltaY * newDeltaX);
            }
        }
        viewX += deltaX / 2;
        viewY += deltaY / 2;
        viewBounds[0] = (short) viewX;
        viewBounds[1] = (short) viewY;
        viewBounds[2] = (short) (viewX + viewWidth);
        viewBounds[3] = (short) (viewY + viewHeight);
        if (viewX < 0) {
            viewX = 0;
        }
        if (viewX + viewWidth > 0 + mapPixelWidth) {
            viewX = 0 + mapPixelWidth - viewWidth;
        }
        if (viewY < 0) {
            viewY = 0;
        }
        if (viewY + viewHeight > 0 + mapPixelHeight) {
            viewY = 0 + mapPixelHeight - viewHeight;
        }
    }

    /**
     * Draws the on-screen control buttons for the current layout.
     *
     * @param g graphics context
     */
    private void drawControls(Graphics g) {
        if (event == 1) {
            if (jumpTapped) {
                controlsSprite.draw(g, 9, tick, jumpPawX, jumpPawY, 0, false);
                if (controlsSprite.isFinished()) {
                    jumpTapped = false;
                }
            } else {
                controlsSprite.draw(g, 7, tick, jumpPawX, jumpPawY, 0, false);
            }
        }

        if (layout == 0) {
            if (buttonState == 2) {
                controlsSprite.draw(g, 2, tick, leftPawX, pawY, 0, false);
                if (controlsSprite.isFinished()) {
                    setButtonState(0);
                }
            } else {
                if (tick - stateStart > cooldownMs) {
                    controlsSprite.draw(g, 1, tick, leftPawX, pawY, 0, true);
                } else {
                    controlsSprite.draw(g, 0, tick, leftPawX, pawY, 0, false);
                }
            }

            if (flashing) {
                controlsSprite.draw(g, 3 + 3, tick, rightPawX, pawY, 0, false);
                if (controlsSprite.isFinished()) {
                    flashing = false;
                }
            }
        } else if (layout == 1) {
            if (buttonState == 2) {
                controlsSprite.draw(g, 3 + 2, tick, rightPawX, pawY, 0, false);
                if (controlsSprite.isFinished()) {
                    setButtonState(0);
                }
            } else {
                if (tick - stateStart > cooldownMs) {
                    controlsSprite.draw(g, 3 + 1, tick, rightPawX, pawY, 0, true);
                } else {
                    controlsSprite.draw(g, 3, tick, rightPawX, pawY, 0, false);
                }
            }

            if (flashing) {
                controlsSprite.draw(g, 3 + 3, tick, leftPawX, pawY, 0, false);
                if (controlsSprite.isFinished()) {
                    flashing = false;
                }
            }
        } else if (layout == 3) {
            if (buttonState == 2) {
                controlsSprite.draw(g, 9, tick, 360 - 90, 640 - controlsSprite.sheet.frameHeight(0), 0, false);
                if (controlsSprite.isFinished()) {
                    setButtonState(0);
                }
            } else {
                if (tick - stateStart > cooldownMs) {
                    controlsSprite.draw(g, 8, tick, 360 - 90, 640 - controlsSprite.sheet.frameHeight(0), 0, true);
                } else {
                    controlsSprite.draw(g, 7, tick, 360 - 90, 640 - controlsSprite.sheet.frameHeight(0), 0, false);
                }
            }

            if (flashing) {
                controlsSprite.draw(g, 6, tick, 90, 640 - controlsSprite.sheet.frameHeight(0), 0, false);
                if (controlsSprite.isFinished()) {
                    flashing = false;
                }
            }
        }
    }

    private static void drawMedals(Graphics g) {
        int frame = 0;

        for (int i = 0; i < 3; i++) {
            int x;
            if (i == 0) {
                x = 180 - 90;
            } else if (i == 1) {
                x = 180;
            } else {
                x = 180 + 90;
            }

            if (medalStates[i] == 0) {

                switch (medalTypes[i]) {
                    case 1:
                        frame = 12;
                        break;
                    case 2:
                        frame = 13;
                        break;
                    case 3:
                        frame = 14;
                        break;
                }
                controlsSprite.draw(g, frame, tick, x, 640 - controlsSprite.sheet.frameHeight(0), 0, false);
            } else if (medalStates[i] == 1) {

                controlsSprite.draw(g, 3 + 3, tick, x, 640 - controlsSprite.sheet.frameHeight(0), 0, true);
            } else if (medalStates[i] == 2) {

                controlsSprite.draw(g, 3 + 2, tick, x, 640 - controlsSprite.sheet.frameHeight(0), 0, false);
            }
        }
    }

    public static void setButtonState(int button) {
        controlsSprite.reset();
        if (button == 0) {
            // Pick a random layout, but never the same one more than three times in a row.
            int oldLayout = layout;
            layout = Coords.randomInt(0, 1);
            if (oldLayout == layout) {
                layoutCounter++;
            }
            if (layoutCounter > 3) {
                layout = layout == 0 ? 1 : 0;
                layoutCounter = 0;
            }
        }
        if (button == 1) {
            flashing = true;
        }
        if (button != 1) {
            flashing = false;
            buttonState = button;
            stateStart = tick;
            if (flipper) {
                flipper = false;
            } else {
                flipper = true;
            }
        }
    }

    public static void resetPressed() {
        pressedKey = -1;
        keyMask = 0;
    }

    public final void keyPressed(char key) {

        switch (key) {
            case '\0':
            case '\u0002':
            case '5':
                if (key == '\0' && state == 4) {
                    break;
                }
                pressedKey = 1 << 9;
                keyMask |= (1 << 9);
                if (state == 7) {
                    if (menuChoice == 0) {
                        if (mode == 0) {
                            requestPauseMenu();
                        } else if (event != 0 && event != 1) {
                            startPause();
                        } else if (finishCount > 2) {
                            startPause();
                        }
                    } else if (menuChoice == 1) {
                        // Ask whether to retry the event or leave to the menu.
                        if (MainCanvas.screenState == 2 && !paused) {
                            pauseStart = System.currentTimeMillis();
                            savedTime = MainCanvas.gameTime;
                            paused = true;
                            if (MainCanvas.screenState != 1) {
                                int answer = TextDialog.runChild(1, 1, MainCanvas.languageStrings[70].toCharArray(),
                                        MainCanvas.languageStrings[69].toCharArray(), MainCanvas.smallFont, host, 3);
                                if (answer == 1) {
                                    resumeLevel();
                                    returnToMenu = true;
                                    break;
                                }
                                MainCanvas.exitFlag = true;
                                MainCanvas.screenState = 1;
                                Mid.canvas.restartGame();
                                Mid.canvas.setMenuState((byte) (9 + mode), (byte) 5);
                            }
                        }
                    }
                }
                break;
            case '\u0001':
                pressedKey = 1 << 14;
                keyMask |= (1 << 14);
                if (state != 7) {
                    pauseGame();
                }
                break;
            case '\u0003':
            case '4':
                pressedKey = 1 << 8;
                keyMask |= (1 << 8);
                break;
            case '\u0004':
            case '6':
                pressedKey = 1 << 10;
                keyMask |= (1 << 10);
                break;
            case '\u0005':
            case '2':
                pressedKey = 1 << 6;
                keyMask |= (1 << 6);
                break;
            case '\u0006':
            case '8':
                pressedKey = 1 << 12;
                keyMask |= (1 << 12);
                break;
            case '#':
                pressedKey = 1 << 16;
                keyMask |= (1 << 16);
                break;
            case '*':
                pressedKey = 1 << 17;
                keyMask |= (1 << 17);
                break;
            case '0':
                pressedKey = 1 << 4;
                keyMask |= (1 << 4);
                break;
            case '1':
                pressedKey = 1 << 5;
                keyMask |= (1 << 5);
                break;
            case '3':
                pressedKey = 1 << 7;
                keyMask |= (1 << 7);
                break;
            case '7':
                pressedKey = 1 << 11;
                keyMask |= (1 << 11);
                break;
            case '9':
                pressedKey = 1 << 13;
                keyMask |= (1 << 13);
                break;
            default:
                break;
        }
        if (!(overlay == null)) {
            overlay.handleKey(key);
        }
    }

    public static void keyReleased(char key) {
        switch (key) {
            case '\u0001':
                keyMask &= ~(1 << 14);
                break;
            case '\0':
            case '\u0002':
            case '5':
                if (key == '\0' && state == 4) {
                    break;
                }
                keyMask &= ~(1 << 9);
                break;
            case '\u0003':
            case '4':
                keyMask &= ~(1 << 8);
                break;
            case '\u0004':
            case '6':
                keyMask &= ~(1 << 10);
                break;
            case '\u0005':
            case '2':
                keyMask &= ~(1 << 6);
                break;
            case '\u0006':
            case '8':
                keyMask &= ~(1 << 12);
                break;
            case '#':
                keyMask &= ~(1 << 16);
                break;
            case '*':
                keyMask &= ~(1 << 17);
                break;
            case '0':
                keyMask &= ~(1 << 4);
                break;
            case '1':
                keyMask &= ~(1 << 5);
                break;
            case '3':
                keyMask &= ~(1 << 7);
                break;
            case '7':
                keyMask &= ~(1 << 11);
                break;
            case '9':
                keyMask &= ~(1 << 13);
                break;
            default:
                break;
        }

        // Fall back to a key that is still held down.
        if (keyMask != 0) {
            if ((keyMask & (1 << 8)) != 0) {
                pressedKey = 1 << 8;
            } else if ((keyMask & (1 << 10)) != 0) {
                pressedKey = 1 << 10;
            } else if ((keyMask & (1 << 6)) != 0) {
                pressedKey = 1 << 6;
            } else if ((keyMask & (1 << 12)) != 0) {
                pressedKey = 1 << 12;
            } else if ((keyMask & (1 << 9)) != 0) {
                pressedKey = 1 << 9;
            } else if ((keyMask & (1 << 4)) != 0) {
                pressedKey = 1 << 4;
            }
        } else {
            pressedKey = -1;
        }
    }
}
