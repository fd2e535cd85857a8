/*
 * A jungle clay-shoot minigame: a crosshair sways along an arc of a circle of radius 270, and
 * waves of three fruit targets fly along the same arc, each on one of three rows. update() moves
 * the crosshair, spawns each wave's targets 700 ms apart, steps them along the arc, starts a new
 * wave once all three are done and counts the clock down. drawBackground() plays a target's hit
 * animation, draws the HUD and ends the level. handleTouch() fires shots and picks the row, and
 * handleKey() moves the row. These methods share spawnTable, the crosshair position and the
 * inherited active flag, which stops spawning and the countdown once the level is over.
 */
package veldator.junglympics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Animation;
import unnamed.SpriteSheet;
import unnamed.ImageLoader;

public final class ClayShotScene extends ShootScreen {

    // row of each of the three targets in a wave
    private static final short[][] patterns;
    static {
        final short[][] table = new short[][]{
            {0,1,2},
            {0,2,1},
            {1,0,2},
            {1,2,0},
            {2,0,1},
            {2,1,0},
            {0,0,1},
            {0,0,2},
            {1,1,0},
            {1,1,2},
            {2,2,0},
            {2,2,1},
            {0,1,0},
            {0,2,0},
            {1,0,1},
            {1,2,1},
            {2,0,2},
            {2,1,2}
        };
        patterns = table;
    }

    // constants
    public final int NOT_HIT = 0;
    public final int HIT = 1;

    private int CENTER_X = 0;
    private int CENTER_Y = 0;

    // images
    private Image crossImage = null;
    private Image dotImage = null;

    private int spawnInterval = 700; // in milliseconds

    private int currentTarget = 0; // 1-based slot of the next target to spawn, 0 starts a new wave

    /**
     * The crosshair sweeps between 255 and 272 degrees, one degree per step. The bounds are tested
     * for equality, which works because the start angle of 260 lies between them and each step is
     * exactly ±1.
     */
    private int[] angleSwing = new int[]{255, 272};
    private int currentAngle = 260;
    private short angleJump = 1;
    /**
     * Selects which of the three rows the crosshair sits on, within 0..2. Keys or touch set it,
     * and update() applies it on its next aim step.
     */
    private short currentRow = 1;
    private int currentX = -1;
    private int currentY = -1;

// Circle
    private int radius = 0;
    /**
     * Set in the constructor to (270 >> 2) + (270 >> 4) = 67 + 16 = 83 pixels between rows.
     */
    private int rowHeight = 0;

    // per target: [0] x, [1] y, [2] spawned, [3] hit, [4] angle, [5] done,
    // [6] animation, [7] animation time, [8] row (-1 when unused)
    private int[][] spawnTable = new int[3][9];
    /**
     * Index into patterns for the current wave.
     */
    private short spawnTableIndex = 1;

    /**
     * Targets enter at 220 degrees and are marked done on reaching 300. drawDots() marks this same
     * span.
     */
    private int[] checkAngle = new int[]{220, 300};

    /**
     * Timestamps of the last spawn, the last crosshair step and the last target step.
     */
    private long startTime = 0, aimTime = 0, moveTime = 0;

    private final int height = 640;
    private final int width = 360;

    private int shotsLeft = 0;

    private int imageOffset = 0;

    /**
     * Seconds left, shown as mm : ss and decremented in update().
     */
    private long timer = 0;
    private long timebarTime = 0;

    // Touch Position
    private boolean shotFired = false;

    private Animation fruitAnimation = null;

    //progressbar
    private long progressStart = 0;
    private long progressTime = 0;

    public ClayShotScene(short stage, short animalId) {
        super(1);
        radius = 270;
        CENTER_X = 225;
        // The centre is (225, 370), so at 270 degrees the row-0 point is (225, 370 - 270) = (225,
        // 100). Along the target span, x runs from about 225 - 207 = 18 at 220 degrees to 225 +
        // 135 = 360 at 300 degrees, which is the full screen width.
        CENTER_Y = 100 + radius;
        imageOffset = 0;
        rowHeight = (radius >> 2) + (radius >> 4);

        this.animalId = (short) (animalId - 1);
        this.stage = stage;

        resetTimer();
        shotsLeft = 30;

        if (this.stage == 0) {
            targetScore = 20;
        } else {
            targetScore = 28;
        }

        // A load failure is only logged, and the images and animation stay null.
        try {

            fruitAnimation = new Animation(new SpriteSheet(MainCanvas.loadResource("fruit_anim.ajo"),
                    -1, true));
            crossImage = ImageLoader.loadImage("cr.png");
            dotImage = ImageLoader.loadImage("dot.png");
        } catch (Exception ex) {
            System.out.println("Shoot2 Exception ex: " + ex.getMessage());
        }

        System.out.println("Width: " + width + " Height: " + height);
    }

    private void resetTimer() {
        timer = (stage == 0 ? 100 : 80);
    }

    public final void drawBackground(final Graphics g) {

        super.drawBackground(g);

        // Only spawned, unfinished targets are drawn. A hit target advances its animation time by
        // 50 each frame, so the hit animation moves with frame count, not real time. A target that
        // is not hit is drawn at time 0.
        for (int i = 0; i < spawnTable.length; i++) {
            if (spawnTable[i][5] == 0) {
                if (spawnTable[i][2] == HIT && spawnTable[i][8] != -1) {

                    if (spawnTable[i][3] == HIT) {
                        if (spawnTable[i][5] == 0) {
                            spawnTable[i][7] = spawnTable[i][7] + 50;
                            fruitAnimation.draw(g, spawnTable[i][6], spawnTable[i][7], spawnTable[i][0],
                                    spawnTable[i][1], 0, false);
                        }
                    }
                    if (spawnTable[i][3] == NOT_HIT && spawnTable[i][5] == 0) {
                        fruitAnimation.draw(g, spawnTable[i][6], spawnTable[i][7], spawnTable[i][0], spawnTable[i][1],
                                0, false);
                        g.setColor(0xff0000);
                    }

                    // fruitAnimation is one object shared by all three targets, so this check is
                    // on the shared animation and not on target i alone. Ending on the last shot
                    // or on stage 0's score of 20 waits here for a hit animation to finish.
                    if (fruitAnimation.isFinished()) {
                        fruitAnimation.reset();
                        spawnTable[i][5] = 1;
                        if ((shotsLeft == 0 && !active) || (stage == 0 && score >= 20 && !active)) {
                            active = true;
                            finishLevel();
                        }
                    }

                    // Timer expiry ends the level here while a target is still on screen. update()
                    // covers the case where the whole wave is done.
                    if (timer == 0 && !active) {
                        active = true;
                        finishLevel();
                    }
                }
            }

        }

        // draw cross
        g.drawImage(crossImage, currentX, currentY, Graphics.VCENTER | Graphics.HCENTER);

        if (shotFired) {
            // A shot starts the bar timer from now; it resets to zero once the shoot button's
            // animation reports done.
            progressStart = System.currentTimeMillis();
            shotFired = false;
        }
        if (progressStart > 0) {
            progressTime = System.currentTimeMillis() - progressStart;
        }
        // progressTime stays 0 until a shot, which holds the button on its start time.
        shootButton.draw(g, 0, progressTime, 170, 640, 0, false);
        if (shootButton.isFinished()) {
            progressTime = 0;
            progressStart = 0;
            shootButton.reset();
        }

        g.drawImage(timebarImage, width, 8, Graphics.RIGHT | Graphics.TOP);
        // Shots used are 30 minus shotsLeft, which matches the 30 set in the constructor and in
        // navigateNext().
        MainCanvas.smallFont.drawString(g, String.valueOf((30 - shotsLeft)) + "/30", width - (timebarImage.getWidth() >> 1),
                (timebarImage.getHeight() >> 3), Graphics.HCENTER | Graphics.TOP);
        // For example, timer 80 gives "01 : 20" and timer 100 gives "01 : 40".
        String min = String.valueOf((timer / 60) > 9 ? String.valueOf((timer / 60)) : "0" + (timer / 60));
        min = min + " : ";
        min = min + String.valueOf((timer % 60) > 9 ? String.valueOf((timer % 60)) : "0" + (timer % 60));
        g.drawImage(timebarImage, 0, 8, Graphics.LEFT | Graphics.TOP);
        MainCanvas.smallFont.drawString(g, min, (timebarImage.getWidth() >> 1), (timebarImage.getHeight() >> 3),
                Graphics.HCENTER | Graphics.TOP);

        g.drawImage(timebarImage, 180, 8, Graphics.HCENTER | Graphics.TOP);
        MainCanvas.smallFont.drawString(g, "SCORE: " + String.valueOf(score), 180,
                (timebarImage.getHeight() >> 3), Graphics.HCENTER | Graphics.TOP);
        if (active) {

            paintScreen(g);
        }

    }

    /**
     * Draws 17 markers per row, one every 5 degrees from 220 to 300, with each one shifted 3
     * degrees and anchored by its left edge.
     */
    public final void drawDots(final Graphics g) {

        g.setColor(0xff0000);
        for (int s = 0; s < 3; s++) {
            for (int i = checkAngle[0]; i <= checkAngle[1]; i += 5) {
                int currentRelative0 = (int) (radius * Math.cos(Math.toRadians(i + 3))) + (CENTER_X - imageOffset);
                int currentRelative1 = (int) (radius * Math.sin(Math.toRadians(i + 3))) + (CENTER_Y + (s * rowHeight));
                g.drawImage(dotImage, currentRelative0, currentRelative1, Graphics.VCENTER | Graphics.LEFT);
            }
        }
    }

    /**
     * Row -1 makes drawBackground() and handleTouch() skip the slot until it spawns. The angle
     * goes back to the entry angle.
     */
    private void resetTargets() {
        int i = 0;
        while (i < spawnTable.length) {
            spawnTable[i][2] = NOT_HIT;
            spawnTable[i][3] = NOT_HIT;
            spawnTable[i][4] = checkAngle[0];
            spawnTable[i][5] = 0;
            spawnTable[i][0] = 0;
            spawnTable[i][1] = 0;
            spawnTable[i][6] = 0;
            spawnTable[i][7] = 0;
            spawnTable[i][8] = -1;
            i++;
        }
    }

    public final void update() {
        try {

            // The crosshair steps at most once per 100 ms. For example, at 272 the step turns to
            // -1, so the next angle is 271.
            if ((System.currentTimeMillis() - aimTime) > 100) {

                if (currentAngle == angleSwing[1]) {
                    angleJump = -1;
                } else if (currentAngle == angleSwing[0]) {
                    angleJump = 1;
                }

                currentAngle = currentAngle + angleJump;

                currentX = (int) (radius * Math.cos(Math.toRadians(currentAngle))) + (CENTER_X - imageOffset);
                currentY = (int) (radius * Math.sin(Math.toRadians(currentAngle))) + (CENTER_Y + (currentRow * rowHeight));
                aimTime = System.currentTimeMillis();
            }

            // Spawn Enemies
            if (currentTarget == 0 && !active) {

                resetTargets();

                spawnTableIndex = (short) (System.currentTimeMillis() % patterns.length);
                currentTarget = currentTarget + 1;

            } else if (currentTarget > 0) {

                if ((System.currentTimeMillis() - startTime) > spawnInterval) {
                    // After all three targets have spawned, currentTarget stays at 4 until the
                    // wave is done, but startTime keeps being refreshed.
                    if (currentTarget - 1 < spawnTable.length) {
                        spawnTable[currentTarget - 1][2] = HIT;
                        spawnTable[currentTarget - 1][8] = patterns[spawnTableIndex][currentTarget - 1];
                        spawnTable[currentTarget - 1][0] = (int) (radius * Math.cos(Math.toRadians(spawnTable[currentTarget - 1][4]))) + (CENTER_X - imageOffset);
                        spawnTable[currentTarget - 1][1] = (int) (radius * Math.sin(Math.toRadians(spawnTable[currentTarget - 1][4]))) + (CENTER_Y + (spawnTable[currentTarget - 1][8] * rowHeight));
                        // The animation index is (time % 2) * 3 + (2 - row), giving 0..5. For
                        // example, an odd millisecond and row 0 give 3 + 2 = 5.
                        spawnTable[currentTarget - 1][6] = (int) (System.currentTimeMillis() % 2);
                        spawnTable[currentTarget - 1][6] = spawnTable[currentTarget - 1][6] * 3;
                        spawnTable[currentTarget - 1][6] = spawnTable[currentTarget - 1][6] + (2 - spawnTable[currentTarget - 1][8]);
                        spawnTable[currentTarget - 1][7] = 0;
                        currentTarget = currentTarget + 1;

                    }
                    startTime = System.currentTimeMillis();
                }

                // This is the minimum gap in milliseconds between one-degree steps. Each call
                // moves at most one step, so the 10 ms sleep below also caps the speed.
                int speed = 4;
                if (stage == 0) {
                    speed = 8;
                }
                // Move Enemies
                if ((System.currentTimeMillis() - moveTime) > speed) {
                    for (int j = 0; j < spawnTable.length; j++) {
                        // The position comes from the angle before it is advanced, so the drawn
                        // point trails the angle by one step.
                        spawnTable[j][0] = (int) (radius * Math.cos(Math.toRadians(spawnTable[j][4]))) + (CENTER_X - imageOffset);
                        spawnTable[j][1] = (int) (radius * Math.sin(Math.toRadians(spawnTable[j][4]))) + (CENTER_Y + (spawnTable[j][8] * rowHeight));

                        if (spawnTable[j][2] == HIT && spawnTable[j][5] == 0) {
                            spawnTable[j][4] = spawnTable[j][4] + 1;
                            // A target that reaches 300 degrees without being hit is also marked
                            // done, which takes it out of play.
                            if (spawnTable[j][4] >= checkAngle[1]) {
                                spawnTable[j][5] = 1;
                            }
                        }
                    }
                    moveTime = System.currentTimeMillis();
                }

                // Check if Everyone Dropped Dead
                boolean everyoneDead = true;

                // Slots that have not spawned still have [5] == 0, so a wave can't end before all
                // three targets have spawned and finished.
                for (int k = 0; k < spawnTable.length; k++) {
                    if (spawnTable[k][5] == 0) {
                        everyoneDead = false;
                        break;
                    }
                }
                if (everyoneDead) {
                    currentTarget = 0;
                    if (timer == 0 && !active) {
                        active = true;
                        finishLevel();
                    }

                }
            }

            // count the clock down once a second
            if ((System.currentTimeMillis() - timebarTime) > 1000 && (timer > 0) && !active) {
                timer--;
                timebarTime = System.currentTimeMillis();
            }

            // Throttles the loop. Any exception in update(), this sleep included, is swallowed.
            Thread.sleep(10);
        } catch (Exception ex) {
        }

    }

    /**
     * Sets up a replay. Setting active to true keeps update() from spawning waves or counting down
     * until active is cleared.
     */
    public final void navigateNext() {
        RaceScene.state = 6;
        medalShown = false;

        System.out.println("ClayShot Reset");
        labelIndex = 0;
        score = 0;
        result = -1;
        resetTimer();

        shotsLeft = (stage == 0 ? 30 : 30);
        inputLocked = true;
        active = true;

        resetTargets();
        currentTarget = 0;
        MainCanvas.gameFinished = false;
        MainCanvas.getSoundManager().stop();
        MainCanvas.playMusic(MainCanvas.archeryMusicId, 0, true);

    }

    public final void handleKey(final int key) {
        System.out.println("loading key cs " + MainCanvas.loading);
        // While input is locked, the level is over or loading is in progress, keys go to the
        // superclass instead.
        if (inputLocked || active || MainCanvas.loading) {
            super.handleKey(key);
            return;
        }

        // 50 and 56 are the MIDP Canvas codes for the 2 and 8 keys. They move the row up or down
        // within 0..2.
        if (key == 50 || key == 5) {
            if (!active) {
                if (currentRow > 0) {
                    currentRow = (short) (currentRow - 1);
                }
            }
        } else if (key == 56 || key == 6) {
            if (!active) {
                if (currentRow < 2) {
                    currentRow = (short) (currentRow + 1);
                }
            }
        }

    }

    public final void handleTouch(final int x, final int y) {

        // The button's single size is used for both the width and the height of the hit area.
        int viewWidth = shootButton.getSize(0, 0, false);
        int viewHeight = shootButton.getSize(0, 0, false);
        if (x >= (180 - viewWidth) && x <= (180 + viewWidth) && y > 640 - viewHeight) {
            if (exitRequested && !RaceScene.paused) {
                boolean hitNewEnemy = false;

                if (shotsLeft != 0) {
                    int size = 0;

                    for (int m = 0; m < spawnTable.length; m++) {
                        if (spawnTable[m][8] != -1) {
                            size = fruitAnimation.getSize(spawnTable[m][6], spawnTable[m][7], false);
                            if (spawnTable[m][3] == NOT_HIT) {

                                // The crosshair must lie strictly inside a square of side size
                                // centred on the target. The break means one shot scores at most
                                // one target.
                                if (spawnTable[m][0] - (size / 2) < currentX
                                        && spawnTable[m][0] + (size / 2) > currentX
                                        && spawnTable[m][1] - (size / 2) < currentY
                                        && spawnTable[m][1] + (size / 2) > currentY) {

                                    spawnTable[m][3] = HIT;
                                    score = score + 1;

                                    hitNewEnemy = true;
                                    break;

                                }
                            }
                        }
                    }

                    // A shot is used up whether it hits or misses. On a hit, ending the level is
                    // left to drawBackground() once the hit animation finishes.
                    shotFired = true;
                    shotsLeft = shotsLeft - 1;
                    if (shotsLeft == 0 && !hitNewEnemy && !active) {
                        active = true;
                        finishLevel();
                    } else if (stage == 0 && score >= 20 && !hitNewEnemy && !active) {
                        active = true;
                        finishLevel();
                    }
                }

            }
        }

        // These bands sit around the crosshair's height on each row. At 260 degrees that height is
        // about 104, 187 and 270, so y = 100 selects row 0. Unlike handleKey(), this runs even
        // while the level is over.
        if (y > 90 && y < 115) {
            currentRow = 0;
        } else if (y > 175 && y < 200) {
            currentRow = 1;
        } else if (y > 260 && y < 280) {
            currentRow = 2;
        }
    }

    public final void releaseImages() {
        super.releaseImages();
        fruitAnimation = null;
        crossImage = dotImage = null;
    }

    public final void resetLevel() {
        releaseImages();
    }

}
