/*
 * Runs the end-of-round flow of a shooting game with two levels of two stages each. While input is
 * locked, key presses page through instruction labels. After that, paintScreen shows a score
 * panel, then a medal screen, and later key presses call navigateNext or open the pause menu.
 * handleKey changes labelIndex, medalShown and the shared static flags, and paintScreen reads the
 * same fields to choose what to draw, so both rely on the same level and stage. finishLevel stores
 * the score and starts win or lose music, and medalLabel turns the score into a medal name and
 * result.
 */
package veldator.junglympics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.Animation;
import unnamed.ImageLoader;
import unnamed.SoundManager;
import unnamed.SpriteSheet;

/**
 * Subclasses must set stage to 0 or 1 and set targetScore before painting or handling keys,
 * because labels is indexed by stage.
 */
public abstract class ShootScreen {

    /**
     * Must be 0 or 1, since it indexes labels directly; the constructor sets up every non-zero
     * value like level 1.
     */
    private int level;
    /**
     * Starts at -1, which is not a valid labels index, so paintScreen and the digit-key branch of
     * handleKey throw until it is 0 or 1.
     */
    public short stage = -1;

    /**
     * Constructor
     *
     * @param level int
     */
    public ShootScreen(int level) {
        // Any exception is only printed, so fields assigned after the failing step keep their
        // earlier values.
        try {
            // Level 0 gets its background now and medal thresholds 10 points apart; other levels
            // leave the background to drawBackground and use 4-point gaps.
            if (level == 0) {
                backgroundImage = ImageLoader.loadImage("bg022.png");
                scoreStep = 10;
            } else {
                backgroundImage = null;
                scoreStep = 4;
            }

            RaceScene.pauseStart = 0L;
            medalShown = false;

            // Reuses the race panel image when one is already loaded.
            if (RaceScene.panel != null) {
                panelImage = RaceScene.panel;
            } else {
                panelImage = ImageLoader.loadImage("gamePanel.png");
            }

            shootButton = new Animation(new SpriteSheet(MainCanvas.loadResource("bow_arrow_sam.ajo"), -1, true));

            timebarImage = ImageLoader.loadImage("timebar.png");

            // Starts locked on the first label; inputLocked, exitRequested and canAdvance are
            // static, so this also resets them for any earlier screen.
            inputLocked = true;
            this.active = true;
            labelIndex = 0;
            this.level = level;

            // Table 4 belongs to level 0 and table 3 to level 1, matching finishLevel and the
            // result screen.
            MainCanvas.scoreStore.setTrialValue(4, 79);
            MainCanvas.scoreStore.setTrialValue(3, 19);

            // Seeds PLAYER final scores in both tables only when entry 4 reads "0".
            if (MainCanvas.scoreStore.getHelpText(4).equals("0")) {
                MainCanvas.scoreStore.setFinalScore(4, "PLAYER", 100);
                MainCanvas.scoreStore.setFinalScore(3, "PLAYER", 28);
            }

            exitRequested = false;
            canAdvance = true;
        } catch (Exception e) {
            System.out.println("ShootGame Abstract Exception : " + e.getMessage());
        }
    }

    /**
     * drawBackground
     *
     * @param g Graphics
     */
    public void drawBackground(Graphics g) {
        // Level 1 starts without a background, and releaseImages clears it, so the first paint
        // builds a 360x640 image from bg022.png plus ClayShotScene's dots; if this is not a
        // ClayShotScene, the cast failure is caught and the image keeps only bg022.png.
        if (backgroundImage == null) {
            try {
                backgroundImage = Image.createImage(360, 640);
                Graphics bgG = backgroundImage.getGraphics();

                bgG.drawImage(ImageLoader.loadImage("bg022.png"), 0, 0, 20);
                ((ClayShotScene) this).drawDots(backgroundImage.getGraphics());
            } catch (Exception e) {
                System.out.println("Exception at loading bg image: " + e.getMessage());
            }

        }
        // White fill covers whatever the background leaves undrawn; anchor 20 is TOP|LEFT.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 360, 640);
        g.drawImage(backgroundImage, 0, 0, 20);
    }

    public abstract void update();

    /**
     * handleKey
     *
     * @param i int
     */
    public void handleKey(int i) {
        System.out.println("loading key sg " + MainCanvas.loading);
        // Every key is ignored while loading.
        if (MainCanvas.loading) {
            return;
        }
        // Key 1 opens the pause menu only on the no-medal screen after medalShown is set, and only
        // while unlocked, active and in RaceScene state 7, which paintScreen sets.
        if (i == 1) {
            if (result == -1 & medalShown) {

                if (active && !inputLocked && RaceScene.getState() == 7) {
                    MainCanvas.raceScene.requestPauseMenu();
                }
            }
        }
        // 53 is the '5' key
        if (i == 53 || i == 2 || i == 0) {
            // While locked, each press moves to the next label. Stage 0 has three labels and stage
            // 1 has two, so from index 0 the third or second press reaches the length and ends the
            // label phase. Unlocked presses leave labelIndex at 0, which never equals a length.
            if (inputLocked) {
                labelIndex++;
            }
            if (labelIndex == labels[level][stage].length) {
                inputLocked = false;
                // Clearing active means the branches below, which all need it, do nothing on this
                // same press.
                active = false;
                labelIndex = 0;
                MainCanvas.getSoundManager().stop();
                exitRequested = true;
                canAdvance = false;
            }
        }

        if (i == 0 || 2 == i || i == 53) {
            System.out.println("heree in touchhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhh");

            // Stage 0: with result 1 the pause menu opens at once; otherwise the first press sets
            // medalShown and the next calls navigateNext.
            if (!inputLocked && active && stage == 0) {
                System.out.println("Navigate to Qualifier Screen");
                if (medalShown || result == 1) {
                    if (result == 1) {
                        MainCanvas.raceScene.requestPauseMenu();
                    } else {
                        MainCanvas.gameFinished = false;
                        navigateNext();
                    }
                } else {
                    medalShown = true;
                    System.out.println("Medal Screen true");
                }
            } else if (!inputLocked && active && stage == 1) {
                System.out.println("Final Screen");
                if (medalShown) {
                    if (result == -1) {
                        MainCanvas.gameFinished = false;
                        navigateNext();
                    } else {
                        MainCanvas.raceScene.requestPauseMenu();
                    }
                    System.out.println("Navigate to Qualifier screen 2");
                } else {
                    medalShown = true;
                    System.out.println("Medal Screen true");
                }
            } else if (!inputLocked && active && result == -1) {
                navigateNext();
                exitRequested = false;
                canAdvance = true;
                MainCanvas.getSoundManager().stop();

                if (stage == 0) {
                    MainCanvas.gameFinished = false;
                }

            }

        }
    }

    public abstract void navigateNext();

    /**
     * handleTouch
     *
     * @param i int
     * @param j int
     */
    public abstract void handleTouch(int i, int j);

    /**
     * paintScreen
     *
     * @param g Graphics
     */
    public final void paintScreen(Graphics g) {
        // Cleared on every paint, so a true value set by handleKey lasts only until the next
        // frame.
        exitRequested = false;

        // Label phase: a "P5" label draws text 77 and a screen button instead of the panel.
        if (active && inputLocked) {
            if (labels[level][stage][labelIndex].equals("P5")) {
                MainCanvas.addScreenButton();
                MainCanvas.smallFont.drawText(g, MainCanvas.languageStrings[77], 65, 250, 230, 320, 3);
                return;
            }

            if (labelIndex != labels[level][stage].length - 1 || this.stage != 1) {
                g.drawImage(panelImage, 180, 320, 3);
            }
        } else {
            try {
                Thread.sleep(20);
            } catch (Exception e) {
            }

            // The score panel comes first; once handleKey sets medalShown, the medal box screen
            // replaces it.
            if (!medalShown) {
                g.drawImage(panelImage, 180, 320, 3);
                // The score sits one font height below the panel's top edge.
                MainCanvas.bigFont.drawString(g, score + "", 180, 320 - (panelImage.getHeight() >> 1) + MainCanvas.bigFont.height, Graphics.TOP | Graphics.HCENTER);

                // In stage 1, medalLabel runs for its effect on result, so the branches below see
                // the medal just earned.
                if (this.stage == 1) {
                    medalLabel();
                }

                RaceScene.state = 7;

                if (result == -1) {
                    MainCanvas.smallFont.drawString(g, MainCanvas.languageStrings[82], 180, 320, 3);
                } else {
                    if (this.stage == 0) {
                        MainCanvas.smallFont.drawText(g, MainCanvas.languageStrings[85], 5, 0, 349, 640, 3);
                    } else {
                        MainCanvas.smallFont.drawString(g, this.medalLabel(), 180, 320, 3);
                    }
                }

                MainCanvas.softKeys.draw(g, 0, MainCanvas.gameTime, 2, 602, 0, false);
                return;
            } else {
                g.drawImage(MainCanvas.backgroundImage, 0, 0, 20);

                if (result == -1) {
                    MainCanvas.bigFont.drawString(g, MainCanvas.languageStrings[83], 180, 2, 17);
                }

                MainCanvas.drawMedalBox(g, 140, 360);
            }
        }

        if (labelIndex != labels[level][stage].length - 1 || this.stage != 1) {
            MainCanvas.softKeys.draw(g, 0, MainCanvas.gameTime, 2, 602, 0, false);
        }

        // Once unlocked, a no-medal result in either stage adds the second soft key and text 70;
        // stage 1 results 1 to 3 draw the result screen instead.
        if (!inputLocked) {
            if (this.stage == 0) {
                switch (result) {
                    case -1:
                        MainCanvas.softKeys.draw(g, 2, MainCanvas.gameTime, 322, 602, 0, false);
                        MainCanvas.smallFont.drawText(g, MainCanvas.languageStrings[70], 5, 0, 349, 640, 3);
                        RaceScene.resetPressed();
                        break;

                    case 0:
                        break;
                }
            } else {
                if (this.stage == 1) {
                    switch (result) {
                        case -1:
                            MainCanvas.softKeys.draw(g, 2, MainCanvas.gameTime, 322, 602, 0, false);
                            MainCanvas.smallFont.drawText(g, MainCanvas.languageStrings[70], 5, 0, 349, 640, 3);
                            RaceScene.resetPressed();
                            break;

                        case 1:
                        case 2:
                        case 3:
                            // Recomputes result from score before it is passed on.
                            medalLabel();

                            if (medalShown) {
                                try {
                                    // The array holds the three medal thresholds; with targetScore
                                    // 100 and level 0's step of 10, they are 100, 90 and 80.
                                    Mid.canvas.drawResultScreen(g, result, level == 0 ? 4 : 3, this.animalId, Integer.toString(this.score), MainCanvas.getPlayerName(RaceScene.getPlayerIndex() - 1), new int[]{this.targetScore, this.targetScore - scoreStep, this.targetScore - (scoreStep << 1)});
                                } catch (Exception e2) {
                                    System.out.println("MainCanvas.lang[Lang.INDEX_CHARACTER_1+ MainCanvas.frameSelectedIdx]: " + e2.getMessage() + " frame " + MainCanvas.selectedCharacter);
                                }
                            }

                            break;
                    }
                }
            }

            RaceScene.state = 7;
            return;
        }

        // A label equal to text 77 also gets the screen button.
        if (labels[level][this.stage][labelIndex].equals(MainCanvas.languageStrings[77])) {
            MainCanvas.addScreenButton();
        }
        // The label is drawn a quarter of the panel's height below the panel's top edge.
        MainCanvas.smallFont.drawText(g, labels[level][this.stage][labelIndex], 11, 320 - (panelImage.getHeight() >> 1) + (panelImage.getHeight() >> 2), 338, 640, 17);
    }

    /**
     * finishLevel
     */
    public final void finishLevel() {
        // Stage 0 sets result from updateIfBetter. Stage 1 always inserts an entry, but it changes
        // result only when score reaches targetScore and otherwise keeps the earlier value.
        System.out.println("Animal ID : " + animalId);
        if (level == 0 && stage == 0) {
            result = MainCanvas.scoreStore.updateIfBetter(4, animalId, Integer.toString(score), false);
        } else if (level == 1 && stage == 0) {
            result = MainCanvas.scoreStore.updateIfBetter(3, animalId, Integer.toString(score), false);
        }

        try {
            if (level == 0 && stage == 1) {
                MainCanvas.scoreStore.insertScoreEntry(4, animalId, MainCanvas.getPlayerName(RaceScene.getPlayerIndex() - 1), Integer.toString(score), false);
                if (score >= targetScore) {
                    result = MainCanvas.scoreStore.submitScore(4, animalId, MainCanvas.getPlayerName(RaceScene.getPlayerIndex() - 1), score, false);
                }
            } else if (level == 1 && stage == 1) {
                System.out.println("here in save how many times");
                MainCanvas.scoreStore.insertScoreEntry(3, animalId, MainCanvas.getPlayerName(RaceScene.getPlayerIndex() - 1), Integer.toString(score), false);
                if (score >= targetScore) {
                    result = MainCanvas.scoreStore.submitScore(3, animalId, MainCanvas.getPlayerName(RaceScene.getPlayerIndex() - 1), score, false);
                }
            }

        } catch (Exception e2) {
            System.out.println("MainCanvas.lang[Lang.INDEX_CHARACTER_1+ MainCanvas.frameSelectedIdx]222222: " + e2.getMessage());
        }

        // Each branch sets gameFinished, then closes and drops the player in slot 3, then stops
        // the sound manager, with short waits between steps. It plays win music for level 0 at 80
        // or more or level 1 at 20 or more, and lose music otherwise.
        if (level == 0 && score >= 80) {
            try {
                System.out.println("in win musicccccccccccccc == ");
                MainCanvas.gameFinished = true;

                if (SoundManager.players[3] != null) {
                    SoundManager.players[3].stop();
                    SoundManager.players[3].close();
                    SoundManager.players[3] = null;
                    Thread.sleep(50);
                }
                MainCanvas.getSoundManager().stop();
                Thread.sleep(50);
                MainCanvas.playMusic(MainCanvas.winMusicId, 0, true);
            } catch (Exception e) {
            }

        } else if (level == 1 && score >= 20) {
            try {
                System.out.println("in win musicccccccccccccc == ");
                MainCanvas.gameFinished = true;

                if (SoundManager.players[3] != null) {
                    SoundManager.players[3].stop();
                    SoundManager.players[3].close();
                    SoundManager.players[3] = null;
                    Thread.sleep(50);
                }
                MainCanvas.getSoundManager().stop();
                Thread.sleep(50);
                MainCanvas.playMusic(MainCanvas.winMusicId, 0, true);
            } catch (Exception e) {
            }
        } else {
            MainCanvas.gameFinished = true;
            try {
                if (SoundManager.players[3] != null) {
                    SoundManager.players[3].stop();
                    SoundManager.players[3].close();
                    SoundManager.players[3] = null;
                    Thread.sleep(50);
                }
                MainCanvas.getSoundManager().stop();
                Thread.sleep(50);
                MainCanvas.playMusic(MainCanvas.loseMusicId, 0, true);
            } catch (Exception e) {
            }
        }

    }

    /**
     * medalLabel
     *
     * @return String
     */
    private String medalLabel() {
        // Tries thresholds from targetScore downward in scoreStep steps and takes the first one
        // the score reaches; result is that index plus one, or -1 for the fourth name or for no
        // match. With target 100 and step 10, a score of 95 misses 100 but meets 90, giving the
        // second name and result 2; a score of 65 meets none and returns the last name with -1.
        String medal = "";

        for (int i = 0; i < medalNames.length; i++) {
            if (score < targetScore - i * scoreStep) {
                medal = medalNames[medalNames.length - 1];
                result = -1;
            } else {
                medal = medalNames[i];
                result = i + 1;
                if (result > 3) {
                    result = -1;
                }
                break;
            }
        }

        return medal;
    }

    public abstract void resetLevel();

    public void releaseImages() {
        // drawBackground rebuilds the background on its next use, but panelImage stays null until
        // another screen is constructed.
        backgroundImage = null;
        panelImage = null;
        shootButton = null;
        timebarImage = null;
    }

    /**
     * Cleared when the label phase ends; handleKey and paintScreen branch on it.
     */
    public boolean active = false;
    public int score = 0;
    /**
     * 1 to 3 for the medal won, -1 for none.
     */
    public int result = -1;
    public short animalId = -1;
    /**
     * Static, so one background is shared by every screen and kept between instances.
     */
    private static Image backgroundImage = null;
    private static Image panelImage = null;
    public static Image timebarImage = null;
    private int scoreStep = 0;
    /**
     * Score needed for the first medal; the lower medals sit one and two scoreSteps below it.
     */
    public int targetScore = 0;
    /**
     * Indexed by level, then stage, then labelIndex. Each list ends with "P5", which paintScreen
     * handles by drawing text 77 with a screen button. Built when an instance is created, so
     * MainCanvas.languageStrings must be filled first.
     */
    private String[][][] labels = new String[][][]{
        {{MainCanvas.languageStrings[98],
        MainCanvas.languageStrings[99],
        "P5"},
        {MainCanvas.languageStrings[110],
        "P5"}},
        {{MainCanvas.languageStrings[100],
        MainCanvas.languageStrings[101],
        "P5"},
        {MainCanvas.languageStrings[109],
        "P5"}}
    };
    public short labelIndex = 0;

    /**
     * Four names: three for results 1 to 3, and last the no-medal case. They are read once, when
     * the class is initialized.
     */
    private static final String[] medalNames
            = new String[]{MainCanvas.languageStrings[79], MainCanvas.languageStrings[80], MainCanvas.languageStrings[81], MainCanvas.languageStrings[82]};

    public static Animation shootButton = null;
    public boolean medalShown = false;
    /**
     * These flags are static and shared by every screen; the constructor and handleKey set them.
     */
    public static boolean exitRequested = false;
    public static boolean canAdvance = true;
    public static boolean inputLocked = true;
}
