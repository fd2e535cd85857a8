/*
 * Runs an archery round in which a crosshair wanders over a round target, the player nudges it
 * with keys or screen regions, and a touch on the shoot button starts a hold that shootButton
 * times. When the button reports finished, drawMeter starts an arrow flight; at its end
 * drawArrowFlight stores the arrow, adds its ring score and a floating "+N" label, and may set
 * finishTime. update drives the wandering, the per-arrow countdown and the delayed finishLevel
 * call, while drawBackground paints and advances all animations each frame. The flags active,
 * exitRequested and inputLocked, plus score and shootButton, come from ShootScreen and gate most
 * steps here.
 */
package veldator.junglympics;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.ImageLoader;
import unnamed.SoundManager;

public final class ArcheryGame extends ShootScreen {
    /**
     * Selector (crosshair) centre; -1 on both axes means not placed yet, and the first
     * drawBackground puts it at the target centre.
     */
    private int selectorX = -1;
    private int selectorY = -1;
    /**
     * Static, so it is shared by every instance; it is the top edge of the target image, which is
     * drawn with anchor 17 (TOP | HCENTER).
     */
    private static int targetY = -1;
    /**
     * Indexed by hitLayer: zone 0, the smallest square round the centre, is worth 10, and zone 9
     * is worth 1.
     */
    private static final int[] ringScores = {10, 9, 8, 7, 6, 5, 4, 3, 2, 1};
    /**
     * Ten square zones, each holding x, y, width and height relative to the target's top-left
     * corner; built on the first shot press and reused afterwards.
     */
    private int[][] hitZones = null;
    /**
     * Degree ranges per quadrant 1..4, sampled with sin for x and cos for y: 180..270 gives
     * upper-left, 90..180 upper-right, 270..360 lower-left and 0..90 lower-right.
     */
    private static final int[][] angleRanges = {{180, 270}, {90, 180}, {270, 360}, {0, 90}};
    private Image eyesImage = null;
    private Image crosshairImage = null;
    private Image spareImage = null;
    private Image standImage = null;
    /**
     * lastMoveTime paces direction changes in update; lastStepTime paces the one-pixel steps.
     */
    private long lastMoveTime = 0;
    private long lastStepTime = 0;
    /**
     * Selector position copied at press time, but only when a ring was found; otherwise the
     * previous values stay.
     */
    private int releaseX = -1;
    private int releaseY = -1;
    /**
     * Unit step direction, each -1, 0 or 1, set by pickRandomDirection.
     */
    private short moveDx = 0;
    private short moveDy = 0;
    /**
     * Seconds allowed per arrow; timerStart is 0 while the countdown is stopped.
     */
    private int timeLimit = 0;
    private long timerStart = 0;
    private int arrowsLeft = 0;
    /**
     * One [x, y] slot per arrow of the stage; -1, -1 marks an empty slot.
     */
    private int[][] arrowPositions = null;
    /**
     * Row 0 holds the left sheet column, row 1 the right column, and row 2 the right column
     * mirrored; the row is picked by animSide.
     */
    private Image[][] arrowFrames = null;
    /**
     * Each element is int[] {x, y, points} for a rising "+N" label.
     */
    private Vector scoreFloats = new Vector();
    /**
     * Frame counter; labels move only on frames where it is 0, which is every fifth paint.
     */
    private int floatTimer = 0;
    private Random random = new Random();
    private long timeLeft = 0;
    private boolean holdToggled = false;
    /**
     * holdElapsed is the ms since the shot press and is fed to shootButton; pressStartTime is 0
     * while no press is in progress.
     */
    private long holdElapsed = 0;
    private long pressStartTime = 0;
    private boolean animating = false;
    private long animStartTime = 0;
    private int animSide = 0;
    private int animFrame = 0;
    private int animOffsetX = 0;
    private int animOffsetY = 0;
    /**
     * Time of the last scored or final arrow; update calls finishLevel 500 ms later. -1 means
     * nothing is pending.
     */
    private long finishTime = -1;
    /**
     * Ring index from handleTouch, or -1 when no ring contained the selector; a -1 arrow scores 0.
     */
    private int hitLayer = -1;

    /**
     * Sets stage-specific rules and loads images: stage 0 allows 10 s per arrow, 15 arrows and
     * targetScore 80; stage 1 allows 7 s, 12 arrows and targetScore 100. Any other stage leaves
     * arrowsLeft at 0, so arrowPositions gets no slots and the stage images stay null. animalId is
     * playerIndex minus one.
     */
    public ArcheryGame(short stage, short playerIndex) {
        super(0);
        Image spriteSheet;

        this.stage = stage;
        this.animalId = (short)(playerIndex - 1);
        try {
            if (this.eyesImage == null) {
                if (this.stage == 0) {
                    this.timeLimit = 10;
                    // Assigning the static targetY here moves the target for every instance.
                    targetY = 128;
                    this.arrowsLeft = 15;
                    this.eyesImage = ImageLoader.loadImage("eyes00.png");
                    this.standImage = ImageLoader.loadImage("stand_big.png");
                    this.targetScore = 80;
                } else if (this.stage == 1) {
                    this.timeLimit = 7;
                    targetY = 213;
                    this.arrowsLeft = 12;
                    this.eyesImage = ImageLoader.loadImage("eyes01.png");
                    this.standImage = ImageLoader.loadImage("stand.png");
                    this.targetScore = 100;
                }
                this.arrowPositions = new int[this.arrowsLeft][2];
                this.clearArrows();
                this.crosshairImage = ImageLoader.loadImage("cr.png");
            }
            this.arrowFrames = new Image[3][4];
            spriteSheet = ImageLoader.loadImage("arrow_new.png");
            // The sheet is split into two columns and four rows of frames; for example, an 80x160
            // sheet gives 40x40 frames.
            int frameW = spriteSheet.getWidth() / 2;
            int frameH = spriteSheet.getHeight() / 4;
            for (int a = 0; a < 2; a++) {
                for (int b = 0; b < 4; b++) {
                    this.arrowFrames[a][b] = Image.createImage(spriteSheet, a * frameW, b * frameH, frameW, frameH, 0);
                    if (a == 1) {
                        // Transform 2 is the mirror transform, so row 2 shows the right-column
                        // arrow flipped for shots toward the left third.
                        this.arrowFrames[a + 1][b] = Image.createImage(spriteSheet, a * frameW, b * frameH, frameW, frameH, 2);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("Exception" + " ex: " + ex.getMessage());
        }
    }

    /**
     * Draws the stand just below the target image, then the target, and during a press drifts the
     * selector five times faster than update does. The crosshair is hidden while a press is held.
     * After that it runs the meter, flight, stored arrows, labels and bars in that order.
     */
    public final void drawBackground(Graphics graphics) {
        try {
            super.drawBackground(graphics);
            graphics.drawImage(this.standImage, 180, targetY + this.eyesImage.getHeight(), 3);
            graphics.drawImage(this.eyesImage, 180, targetY, 17);
            if (this.selectorX == -1 && this.selectorY == -1) {
                this.selectorX = 180;
                this.selectorY = targetY + (this.eyesImage.getHeight() >> 1);
            }
            if (this.pressStartTime > 0) {
                // A drift step is taken only if it stays inside the target; for example, moveDx 1
                // moves 5 px per paint.
                int newX = this.selectorX + (this.moveDx * 5);
                int newY = this.selectorY + (this.moveDy * 5);
                if (this.isPointInTarget(newX, newY)) {
                    this.selectorX += this.moveDx * 5;
                    this.selectorY += this.moveDy * 5;
                }
            } else {
                graphics.drawImage(this.crosshairImage, this.selectorX, this.selectorY, 3);
            }
            this.drawMeter(graphics);
            this.drawArrowFlight(graphics);
            this.drawPreviousArrows(graphics);
            this.drawScoreFloats(graphics);
            this.drawTimeBar(graphics);
            // The overlay from paintScreen is shown only while the round is not running (active).
            if (active) {
                paintScreen(graphics);
            }

        } catch (Exception ex) {
            System.out.println("Exception" + " in paint : " + ex);
        }
    }

    /**
     * Updates holdElapsed from pressStartTime and picks the meter frame by the third of the target
     * the selector is in. For example, with a 300 px wide target targetLeft is 30; selectorX 100
     * gives offset 70, which is below 100, so frame 2 is used. Offsets above 200 use frame 1, and
     * the rest use frame 0. (w / 3 << 1) is (w / 3) * 2, because division binds tighter than the
     * shift.
     */
    private void drawMeter(Graphics graphics) {
        if (this.pressStartTime > 0) {
            this.holdElapsed = System.currentTimeMillis() - this.pressStartTime;
        }
        int targetLeft = 180 - (this.eyesImage.getWidth() >> 1);
        // meter frame follows the third of the target the selector is in
        if (this.selectorX - targetLeft < this.eyesImage.getWidth() / 3) {
            shootButton.draw(graphics, 2, this.holdElapsed, 170, 640, 0, false);
        } else if (this.selectorX - targetLeft > this.eyesImage.getWidth() / 3 << 1) {
            shootButton.draw(graphics, 1, this.holdElapsed, 170, 640, 0, false);
        } else {
            shootButton.draw(graphics, 0, this.holdElapsed, 170, 640, 0, false);
        }
        // Once the hold completes, the press state is cleared, toggleHold stops the countdown, and
        // the flight starts from the last frame. The flight side is chosen from releaseX with the
        // same thirds rule.
        if (shootButton.isFinished()) {
            this.holdElapsed = 0;
            this.pressStartTime = 0;
            shootButton.reset();
            this.toggleHold();
            this.animating = true;
            this.animStartTime = System.currentTimeMillis();
            this.animFrame = this.arrowFrames[0].length - 1;
            if (this.releaseX - targetLeft < this.eyesImage.getWidth() / 3) {
                this.animSide = 2;
            } else if (this.releaseX - targetLeft > this.eyesImage.getWidth() / 3 << 1) {
                this.animSide = 1;
            } else {
                this.animSide = 0;
            }
        }
    }

    /**
     * Animates the arrow from (180, 320) toward the release point, stepping one frame every 50 ms,
     * and scores it when the frames run out.
     */
    private void drawArrowFlight(Graphics graphics) {
        if (this.animating && exitRequested) {
            graphics.drawImage(this.arrowFrames[this.animSide][this.animFrame], 180 + this.animOffsetX, 320 - this.animOffsetY, 17);
            if (System.currentTimeMillis() - this.animStartTime > 50) {
                // the arrow moves toward the release point one frame at a time
                this.animOffsetX = (this.releaseX - 180) / (this.arrowFrames[0].length - 1);
                this.animOffsetY = (320 - this.releaseY) / (this.arrowFrames[0].length - 1);
                this.animOffsetX *= this.arrowFrames[0].length - this.animFrame;
                this.animOffsetY *= this.arrowFrames[0].length - this.animFrame;
                this.animFrame--;
                this.animStartTime = System.currentTimeMillis();
                if (this.animFrame < 0) {
                    this.animating = false;
                    this.animOffsetX = 0;
                    this.animOffsetY = 0;
                    this.animStartTime = 0;
                    // An arrow is scored only while the round is still running and arrows remain;
                    // a press that found no ring (hitLayer -1) is a miss and scores 0.
                    if (!this.active && this.arrowsLeft > 0) {
                        // Slots fill in shot order: with 15 arrows and 15 left the slot is 0, and
                        // after the decrement the next one uses slot 1.
                        this.arrowPositions[this.arrowPositions.length - this.arrowsLeft][0] = this.releaseX;
                        this.arrowPositions[this.arrowPositions.length - this.arrowsLeft][1] = this.releaseY;
                        int points = this.hitLayer < 0 ? 0 : ringScores[this.hitLayer];
                        int[] scoreFloat = {this.releaseX, this.releaseY, points};
                        this.scoreFloats.addElement(scoreFloat);
                        this.score += points;
                        this.arrowsLeft--;
                    }
                    // && binds before ||, so the round ends when no arrows remain, or in stage 0
                    // once the score reaches 80.
                    if (this.arrowsLeft == 0 || this.score >= 80 && this.stage == 0) {
                        this.finishTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    /**
     * Draws frame [0][0] at every filled slot with anchor TOP | HCENTER; empty slots (-1) are
     * skipped.
     */
    private void drawPreviousArrows(Graphics graphics) {
        for (int i = 0; i < this.arrowPositions.length; i++) {
            if (this.arrowPositions[i][0] != -1 && this.arrowPositions[i][1] != -1) {
                graphics.drawImage(this.arrowFrames[0][0], this.arrowPositions[i][0], this.arrowPositions[i][1], 17);
            }
        }
    }

    /**
     * Draws every label with anchor BOTTOM | LEFT. On every fifth paint it raises each label 5 px
     * and removes a label once its y passes above targetY / 2. floatTimer runs 0 → 5 → 4 … → 0, so
     * the move repeats after five paints.
     */
    private void drawScoreFloats(Graphics graphics) {
        graphics.setColor(0);
        try {
            for (int i = 0; i < this.scoreFloats.size(); i++) {
                int[] scoreFloat = (int[]) this.scoreFloats.elementAt(i);
                MainCanvas.smallFont.drawString(graphics, "+" + scoreFloat[2], scoreFloat[0], scoreFloat[1], 36);
                if (this.floatTimer == 0) {
                    scoreFloat[1] -= 5;
                    if (scoreFloat[1] < targetY / 2) {
                        this.scoreFloats.removeElementAt(i);
                        System.gc();
                    }
                }
            }
            if (this.floatTimer == 0) {
                this.floatTimer = 5;
            }
        } catch (Exception ex) {
            System.out.println("Exception in drawScoreFloats: " + ex.getMessage());
        }
        this.floatTimer--;
    }

    /**
     * Draws three bars: arrows used out of the stage total, right-anchored at x 360; the score,
     * left-anchored; and the time left as "mm : ss", centred. For example, timeLeft 7 shows "00 :
     * 07".
     */
    private void drawTimeBar(Graphics graphics) {
        graphics.setColor(255);
        int totalArrows = this.stage == 0 ? 15 : 12;
        graphics.drawImage(timebarImage, 360, 8, 24);
        MainCanvas.smallFont.drawString(graphics, (totalArrows - this.arrowsLeft) + "/" + totalArrows,
                360 - (timebarImage.getWidth() >> 1), timebarImage.getHeight() >> 3, 17);
        String scoreText = "SCORE:" + this.score;
        graphics.drawImage(timebarImage, 0, 8, 20);
        MainCanvas.smallFont.drawString(graphics, scoreText, timebarImage.getWidth() >> 1, timebarImage.getHeight() >> 3, 17);
        String timeText = (this.timeLeft / 60 > 9 ? "" + this.timeLeft / 60 : "0" + this.timeLeft / 60)
                + " : " + (this.timeLeft % 60 > 9 ? "" + this.timeLeft % 60 : "0" + this.timeLeft % 60);
        graphics.drawImage(timebarImage, 180, 8, 17);
        MainCanvas.smallFont.drawString(graphics, timeText, 180, 0 + (timebarImage.getHeight() >> 3), 17);
    }

    /**
     * Chooses the quadrant of (x, y) around the target centre, then samples the circle of radius
     * width/2 every 10° in that quadrant. The point is accepted if, on both axes, it lies on the
     * centre side of some sample point. For example, with radius 100 the 40° sample in the
     * lower-right quadrant is about (244, cy + 76), so (230, cy + 50) is inside. Points on an axis
     * fall into the first matching quadrant, checked in the order 1 to 4.
     */
    private boolean isPointInTarget(int x, int y) {
        int centerX = 180;
        int centerY = targetY + (this.eyesImage.getHeight() >> 1);
        boolean res = false;
        
        int layer = -1;
        if (x <= centerX && y <= centerY) {
            layer = 1;
        } else if (x >= centerX && y <= centerY) {
            layer = 2;
        } else if (x <= centerX && y >= centerY) {
            layer = 3;
        } else if (x >= centerX && y >= centerY) {
            layer = 4;
        }
        if (layer > 0) {
            for (int i = angleRanges[layer - 1][0]; i < angleRanges[layer - 1][1]; i += 10) {
                int pointX = (int)((this.eyesImage.getWidth() >> 1) * Math.sin(Math.toRadians(i)));
                int pointY = (int)((this.eyesImage.getWidth() >> 1) * Math.cos(Math.toRadians(i)));
                pointX += centerX;
                pointY += targetY + (this.eyesImage.getHeight() >> 1);
                
                if (x >= pointX && y >= pointY && layer == 1) {
                    res = true;
                    break;
                } else if (x <= pointX && y >= pointY && layer == 2) {
                    res = true;
                    break;
                } else if (x >= pointX && y <= pointY && layer == 3) {
                    res = true;
                    break;
                } else if (x <= pointX && y <= pointY && layer == 4) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Each call picks a new direction once the current one is older than 2000 ms (stage 0) or 1000
     * ms. It moves the selector one pixel per 50 ms or 20 ms step, and picks a new direction
     * whenever the next step would leave the target. It then runs the countdown and the delayed
     * finish, and sleeps 10 ms to pace the caller's loop.
     */
    public final void update() {
        long now = System.currentTimeMillis();
        int moveSpeed = (this.stage == 0) ? 2000 : 1000;
        
        if (now - this.lastMoveTime > moveSpeed) {
            this.pickRandomDirection();
        }
        int nextX = this.selectorX + this.moveDx;
        int nextY = this.selectorY + this.moveDy;
        if (this.isPointInTarget(nextX, nextY)) {
            int stepDelay = 0;
            if (this.stage == 0) {
                stepDelay = 50;
            } else {
                stepDelay = 20;
            }
            if (System.currentTimeMillis() - this.lastStepTime > stepDelay) {
                this.selectorX += this.moveDx;
                this.selectorY += this.moveDy;
                this.lastStepTime = System.currentTimeMillis();
            }
        } else {
            this.pickRandomDirection();
        }
        // The per-arrow countdown starts only when idle with arrows left; toggleHold clears
        // timerStart on press and release, so each shot restarts the count from timeLimit.
        if (this.timerStart == 0 && this.arrowsLeft > 0 && !this.active) {
            this.timerStart = System.currentTimeMillis();
            this.timeLeft = this.timeLimit;
        }
        // Ticks once per second. When timeLeft reaches 0 the arrow is lost unscored, and the
        // countdown restarts on the next idle update if arrows remain. For example, timeLimit 10
        // gives ten ticks per arrow.
        if (this.timerStart > 0 && System.currentTimeMillis() - this.timerStart > 1000) {
            if (!this.active) {
                this.timeLeft--;
                this.timerStart = System.currentTimeMillis();
                if (this.timeLeft == 0) {
                    this.timerStart = 0;
                    this.arrowsLeft--;
                    if (this.arrowsLeft == 0) {
                        this.active = true;
                        this.finishLevel();
                        this.timerStart = 0;
                    }
                }
            }
        }
        if (this.finishTime > 0 && System.currentTimeMillis() - this.finishTime > 500) {
            active = true;
            this.finishLevel();
            this.finishTime = -1;
        }
        try {
            // If the sleep is interrupted, the message is printed and the call just returns.
            Thread.sleep(10);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return;
        }
    }

    /**
     * Clearing timerStart stops the countdown, so the next idle update restarts it from timeLimit.
     */
    private void toggleHold() {
        this.holdToggled = !this.holdToggled;
        this.timerStart = 0;
    }

    /**
     * Chooses one of the eight unit directions at random and stamps lastMoveTime, so update keeps
     * the direction for the stage's move interval unless the target edge forces a change.
     */
    private void pickRandomDirection() {
        int direction = this.random.nextInt(8);
        switch (direction) {
            case 0: { // left
                this.moveDx = -1;
                this.moveDy = 0;
                break;
            }
            case 1: { // right
                this.moveDx = 1;
                this.moveDy = 0;
                break;
            }
            case 2: { // up
                this.moveDx = 0;
                this.moveDy = -1;
                break;
            }
            case 3: { // down
                this.moveDx = 0;
                this.moveDy = 1;
                break;
            }
            case 4: { // UL
                this.moveDx = -1;
                this.moveDy = -1;
                break;
            }
            case 5: { // UR
                this.moveDx = 1;
                this.moveDy = -1;
                break;
            }
            case 6: { // BL
                this.moveDx = -1;
                this.moveDy = 1;
                break;
            }
            case 7: { // BR
                this.moveDx = 1;
                this.moveDy = 1;
                break;
            }
        }
        this.lastMoveTime = System.currentTimeMillis();
    }

    /**
     * Uses the same quadrant sampling as isPointInTarget, but tests the current selector against a
     * circle of the given radius and includes the range's upper angle. layer must be 1 to 4, since
     * it indexes angleRanges.
     */
    private boolean isInLayerArea(int layer, int radius) {
        int centerX = 180;
        boolean isInlayer = false;
        
        for (int layerAngle = angleRanges[layer - 1][0]; layerAngle <= angleRanges[layer - 1][1]; layerAngle += 10) {
            int pointX = (int)(radius * Math.sin(Math.toRadians(layerAngle)));
            int pointY = (int)(radius * Math.cos(Math.toRadians(layerAngle)));
            pointX += centerX;
            pointY += targetY + (this.eyesImage.getHeight() >> 1);
            
            if (this.selectorX >= pointX && this.selectorY >= pointY && layer == 1) {
                isInlayer = true;
                break;
            } else if (this.selectorX <= pointX && this.selectorY >= pointY && layer == 2) {
                isInlayer = true;
                break;
            } else if (this.selectorX >= pointX && this.selectorY <= pointY && layer == 3) {
                isInlayer = true;
                break;
            } else if (this.selectorX <= pointX && this.selectorY <= pointY && layer == 4) {
                isInlayer = true;
                break;
            }
        }

        return isInlayer;
    }

    /**
     * Resets the round for replay: it clears arrows, labels, score, timers, animation and button
     * state, and restores the stage's arrow count. With active and inputLocked set, update's
     * countdown and handleKey's movement stay off. It sets RaceScene.state to 6 and restarts the
     * archery music.
     */
    public final void navigateNext() {
        RaceScene.state = 6;
        medalShown = false;
        labelIndex = 0;
        this.scoreFloats.removeAllElements();
        this.clearArrows();
        if (this.stage == 0) {
            this.arrowsLeft = 15;
        } else if (this.stage == 1) {
            this.arrowsLeft = 12;
        }
        this.score = 0;
        result = -1;
        this.timeLeft = 0;
        this.timerStart = 0;
        inputLocked = true;
        this.holdElapsed = 0;
        this.animating = false;
        active = true;
        this.finishTime = -1;
        shootButton.reset();
        this.pressStartTime = 0;
        MainCanvas.gameFinished = false;
        SoundManager.getInstance().stop();
        MainCanvas.playMusic(MainCanvas.archeryMusicId, 0, true);
        
    }

    /**
     * Marks every arrow slot empty; both draw and scoring code rely on -1 as the empty mark.
     */
    private void clearArrows() {
        for (int a = 0; a < this.arrowPositions.length; a++) {
            this.arrowPositions[a][0] = -1;
            this.arrowPositions[a][1] = -1;
        }
    }

    /**
     * When input is locked, the round is not running or loading is in progress, the key goes to
     * ShootScreen instead. Otherwise 5/50 move the selector up, 6/56 down, 3/52 left and 4/54
     * right, by 5 px each, and only when the new point stays inside the target.
     */
    public final void handleKey(int keyCode) {
        if (inputLocked || active || MainCanvas.loading) {
            super.handleKey(keyCode);
            return;
        }

        if ((keyCode == 50 || keyCode == 5 || keyCode == 56 || keyCode == 6 
            || keyCode == 52 || keyCode == 3 || keyCode == 54 || keyCode == 4) && !active) {
            switch (keyCode) {
                case 5:
                case 50: {
                    // move up
                    if (this.isPointInTarget(this.selectorX, this.selectorY - 5)) {
                        this.selectorY -= 5;
                    }
                    break;
                }
                case 6:
                case 56: {
                    // move down
                    if (this.isPointInTarget(this.selectorX, this.selectorY + 5)) {
                        this.selectorY += 5;
                    }
                    break;
                }
                case 3:
                case 52: {
                    // move left
                    System.out.println("Left selectorPosX: " + this.selectorX + " - " + (this.selectorX - 5));
                    if (this.isPointInTarget(this.selectorX - 5, this.selectorY)) {
                        this.selectorX -= 5;
                    }
                    break;
                }
                case 4:
                case 54: {
                    // move right
                    System.out.println("Right selectorPosX: " + this.selectorX + " - " + (this.selectorX + 5));
                    if (this.isPointInTarget(this.selectorX + 5, this.selectorY)) {
                        this.selectorX += 5;
                    }
                    break;
                }
            }
        }
    }

    /**
     * A touch starts a shot only below y 245 with exitRequested set, arrows left, no press in
     * progress and the game not paused. It must also land in the button area: x within 180 ± the
     * button size and y above 640 minus that size. It then finds the innermost ring around the
     * selector, and afterwards every touch is also mapped to a movement key by screen region.
     */
    public final void handleTouch(int x, int y) {
        int minTouchSize = shootButton.getSize(0, 0L, false);
        int midTouchSize = shootButton.getSize(0, 0L, false);
        if (y > 245 && exitRequested && this.arrowsLeft > 0) {
            if (this.pressStartTime == 0 && !RaceScene.paused
                    && x >= 180 - midTouchSize && x <= 180 + midTouchSize
                    && y > 640 - minTouchSize) {
                this.toggleHold();
                System.out.println("here in pointerpressed##########################");
                this.pressStartTime = System.currentTimeMillis();
                int centerX = 180;
                int centerY = targetY;
                // Offsets are measured from the target's top-left corner, since centerX becomes
                // the left edge and centerY is targetY.
                centerX -= this.eyesImage.getWidth() >> 1;
                int slice = this.eyesImage.getWidth() / 10 >> 1;
                int dx = this.selectorX - centerX;
                int dy = this.selectorY - centerY;
                int baseY = targetY + (this.eyesImage.getHeight() >> 1);
                if (this.hitZones == null) {
                    this.hitZones = new int[10][4];

                    // Square z is centred on the target centre with half-size slice * (z + 1),
                    // where slice is width / 20. For example, with a 200x200 target at targetY
                    // 128, zone 0 spans dx 90..110, which is screen x 170..190.
                    for (int z = 0; z < 10; z++) {
                        this.hitZones[z][0] = 180 - slice * (z + 1) - centerX;
                        this.hitZones[z][1] = baseY - slice * (z + 1) - centerY;
                        this.hitZones[z][2] = (slice * (z + 1)) << 1;
                        this.hitZones[z][3] = (slice * (z + 1)) << 1;
                    }
                }
                boolean isInlayer = false;
                this.hitLayer = -1;
                // Zones are tried from the smallest outward; inside a square, isInLayerArea uses
                // half the side as the circle radius. The first match sets hitLayer, so zone 0
                // scores 10.
                for (int z = 0; z < 10; z++) {
                    if (dx >= this.hitZones[z][0] && dx <= this.hitZones[z][0] + this.hitZones[z][2]
                            && dy >= this.hitZones[z][1] && dy <= this.hitZones[z][1] + this.hitZones[z][3]) {
                        if (this.selectorX <= 180 && this.selectorY <= baseY) {
                            isInlayer = this.isInLayerArea(1, this.hitZones[z][2] >> 1);
                        } else if (this.selectorX >= 180 && this.selectorY <= baseY) {
                            isInlayer = this.isInLayerArea(2, this.hitZones[z][2] >> 1);
                        } else if (this.selectorX <= 180 && this.selectorY >= baseY) {
                            isInlayer = this.isInLayerArea(3, this.hitZones[z][2] >> 1);
                        } else if (this.selectorX >= 180 && this.selectorY >= baseY) {
                            isInlayer = this.isInLayerArea(4, this.hitZones[z][2] >> 1);
                        }

                        System.out.println("inLayer----- " + z);
                        if (isInlayer) {
                            System.out.println("isInlayer: " + z + " - " + (z + 1));
                            this.hitLayer = z;
                            break;
                        }

                        System.out.println("isNot In layer: " + z + " - " + (z + 2));
                    }
                }
                if (this.hitLayer != -1) {
                    this.releaseX = this.selectorX;
                    this.releaseY = this.selectorY;
                }

                if (this.arrowsLeft == 0) {
                    active = true;
                    this.finishLevel();
                }
            }
        }
        // Screen regions map to keys: x 0–120 is left, x 120–240 is up on the top half and down on
        // the bottom half, and x 240–360 is right. Only y below 600 counts, and handleKey's own
        // checks still apply.
        if (x > 0 && x < 120 && y > 0 && y < 600) {
            this.handleKey(3);
        } else if (x > 120 && x < 240 && y > 0 && y < 300) {
            this.handleKey(5);
        } else if (x > 120 && x < 240 && y > 300 && y < 600) {
            this.handleKey(6);
        } else if (x > 240 && x < 360 && y > 0 && y < 600) {
            this.handleKey(4);
        }
    }

    /**
     * Drops the images, arrow data, label list and random generator. After this, painting fails
     * inside its catch blocks, and update throws when it reaches pickRandomDirection, because
     * random is null.
     */
    public final void releaseImages() {
        super.releaseImages();
        this.eyesImage = null;
        this.standImage = null;
        this.crosshairImage = null;
        this.arrowPositions = null;
        this.arrowFrames = null;
        this.scoreFloats.removeAllElements();
        this.scoreFloats = null;
        this.random = null;
    }

    /**
     * Resetting the level only releases resources; it does not restore any round state.
     */
    public final void resetLevel() {
        this.releaseImages();
    }
}
