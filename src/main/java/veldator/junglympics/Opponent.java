/*
 * Runs a computer racer as a state machine in tick that follows RaceScene's state. The racer moves
 * from 0 to 1 at once, from 1 to 2 when the race state is 5, and from 2 to running (3) a random
 * delay after the race state becomes 6. While running it steps right each tick, enters 6 when
 * avoided and returns to 3 once that animation ends. At the finish it goes to 4 if its id is first
 * in RaceScene.finishTimes, and to 1 otherwise. Its speed comes from a per-opponent table at fixed
 * fractions of the map width, drops one step for 1.5 seconds after a hit and rises by 2 while
 * Mid.speedBoost is set.
 */
package veldator.junglympics;

import javax.microedition.lcdui.Graphics;

import unnamed.Animation;

public final class Opponent extends Sprite {
    /**
     * The step passed to moveX in state 3; adjustSpeedStep keeps it between 2 and 6.
     */
    private int currentSpeed = 3; // Initialize with a default value

    /**
     * Pixels before the map's right edge where the finish line lies.
     */
    private int margin = 0;

    // Track the stage for speed updates
    private int speedStage = 1; // next speed change to apply (1..4)

    /**
     * In state 2, the time after which running may start once the race state is 6.
     */
    private long lastTime;

    /**
     * True while a hit slowdown is in effect; a second hit then does not lower the speed again.
     */
    private boolean waiting = false;

    private long waitStart = 0;

    // Speed lookup table
    private final int[][] speedTable = {
            {6, 3, 5, 4},  // First change (IN 1)
            {4, 6, 4, 5},  // Second change (IN 2)
            {6, 5, 6, 5},  // Third change (IN 3)
            {5, 6, 6, 5}   // Fourth change (IN 4)
    };

    /**
     * Column of speedTable to use; each row has four entries, so it must be 0 to 3.
     */
    public int opponentId = 0;

    /**
     * Restarts at frame 0 and syncs frameNumber so that the check at the end of tick does not set
     * the frame again.
     */
    final void setRenderer(long currentMS, Animation animation) {
        super.setRenderer(currentMS, animation);
        super.frame = 0;
        super.frameNumber = super.frame;
        setFrameAndMode(super.frame, true);
    }

    public Opponent(int kind) {
        super(kind);
    }

    final void setMargin(int marginValue) {
        margin = marginValue;
    }

    /**
     * The speed from Coords.encode takes the sign of getDirection.
     */
    final void setDirection(int directionCode) {
        int velocity = Coords.encode(directionCode);
        if (getDirection() < 0)
            speedX = -velocity;
        else
            speedX = velocity;
    }

    public final void tick(long currentMS) {
        super.tick(currentMS);
        frameNumber = super.frame;

        switch (state) {
            case 0:
                changeState(1, currentMS);
                break;

            case 1:
                if (RaceScene.getState() == 5) {
                    changeState(2, currentMS);
                }
                break;

            case 2:
                if (RaceScene.getState() == 6) {
                    // Before the race state reached 6, each tick pushed lastTime into the future,
                    // so this waits out the last delay set.
                    if ((currentMS - lastTime) > 0) {
                        changeState(3, currentMS);
                    }
                } else {
                    // randomized start delay
                    lastTime = currentMS + (Coords.randomInt(4, 10) * 200);
                }
                break;

            case 3:
                if (avoided) {
                    changeState(6, currentMS);
                }
                // With pixelWidth 1600 and margin 40, the finish is at x 1560.
                if (Coords.decode(posX) >= (RaceScene.getTileMap().pixelWidth - margin)) {
                    Integer opponentId = new Integer(this.getId());

                    if (RaceScene.finishTimes.firstElement().equals(opponentId)) {
                        changeState(4, currentMS);
                    } else
                        changeState(1, currentMS);
                }

                // A pending hit slows the opponent by one step and starts a 1.5 second wait (a hit
                // during the wait restarts it); the counter is cleared so the hit applies only once.
                if (hitState > 0) {
                    waitStart = currentMS;
                    if (!waiting) {
                        adjustSpeedStep(-1);
                    }
                    waiting = true;
                    hitState = 0; // Reset the counter after processing
                }

                // The end of the wait restores the step, e.g. 5 drops to 4 on a hit and returns to
                // 5 after 1.5 seconds.
                if (waiting && (currentMS - waitStart) > 1500) // Wait for 1.5 seconds
                {
                    waitStart = 0;
                    waiting = false;
                    adjustSpeedStep(1);
                }

                // The boost adds 2 for this tick only and leaves currentSpeed unchanged.
                if (Mid.speedBoost) {
                    moveX(currentSpeed + 2);
                    break;
                }
                moveX(currentSpeed); // Move by the opponent's speed
                break;

            case 6:
                // Waits for the non-looping avoid animation set in changeState(6).
                if (renderer.isFinished()) {
                    resetShiftX(0);
                    resetShiftY(0);
                    avoided = false;
                    changeState(3, currentMS);
                }
                break;


            case 12:
                if (renderer.isFinished()) {
                    changeState(1, currentMS);
                }
                break;

            default:
                break;
        }


        // These checks run in every state and apply at most one stage per tick. The speedStage
        // guard makes each apply once, at 1/4, 1/3, 1/2 and 3/4 of the width, e.g. 300, 400, 600
        // and 900 for 1200 pixels. A table speed replaces any hit reduction, and the later
        // recovery adds 1 to it.
        if (Coords.decode(posX) > RaceScene.getTileMap().pixelWidth / 4 && speedStage == 1) {
            // Stage 1: First speed change
            currentSpeed = speedTable[speedStage - 1][opponentId];
            speedStage++;
            System.out.println("IN 1 = " + currentSpeed);
            System.out.println("opponentsSpeedStep =  " + speedStage);
            System.out.println("opponentId " + opponentId);
        } else if (Coords.decode(posX) > RaceScene.getTileMap().pixelWidth / 3 &&
                speedStage == 2) {
            // Stage 2: Second speed change
            currentSpeed = speedTable[speedStage - 1][opponentId];
            speedStage++;
            System.out.println("IN 2 = " + currentSpeed);
        } else if (Coords.decode(posX) > RaceScene.getTileMap().pixelWidth / 2 &&
                speedStage == 3) {
            // Stage 3: Third speed change
            currentSpeed = speedTable[speedStage - 1][opponentId];
            speedStage++;
            System.out.println("IN 3 = " + currentSpeed);
        } else if (Coords.decode(posX) > (RaceScene.getTileMap().pixelWidth / 4) * 3 &&
                speedStage == 4) {
            // Stage 4: Final speed change
            currentSpeed = speedTable[speedStage - 1][opponentId];
            speedStage++;
            System.out.println("IN 4 = " + currentSpeed);
        }


        if (frameNumber != super.frame)
            setFrameAndMode(frameNumber, flipped);

        // accelY is added after the move, so it affects the next tick's vertical step.
        if (speedX != 0 || offsetY != 0)
            moveTo(speedX, offsetY, currentMS);

        if (accelY != 0) {
            offsetY += accelY;
        }
    }

    /**
     * Out-of-range speeds reset to 3; otherwise e.g. 6 plus 1 stays 6 and 3 minus 1 gives 2.
     */
    private void adjustSpeedStep(int stepChange) {
        if (currentSpeed > (6) || currentSpeed < (2)) {
            currentSpeed = 3;
        } else {
            currentSpeed += stepChange; // Adjust current speed based on stepChange
            currentSpeed = (currentSpeed >= 6) ? 6 : currentSpeed; // Clamp to max
            currentSpeed = (currentSpeed <= 2) ? 2 : currentSpeed; // Clamp to min
        }
    }

    /**
     * Each entry sets a frame and sets the direction. State 6 keeps its shifts and uses a
     * non-looping frame that tick waits on. Tick has no branch for 4 or 5, so those states are
     * never left.
     */
    private void changeState(int newState, long currentMS) {
        state = newState;

        switch (newState) {
            case 1:
                state = newState;
                setFrame(0, true);
                setDirection(0);
                resetShiftY(0);
                resetShiftX(0);
                break;
            case 2:
                state = newState;
                setFrame(1, true);
                setDirection(0);
                resetShiftY(0);
                resetShiftX(0);
                break;
            case 3:
                setFrame(2, true);
                state = newState;
                setDirection(0);
                resetShiftY(0);
                resetShiftX(0);
                break;
            case 4:
                setFrame(21, true);
                setDirection(0);
                resetShiftY(0);
                resetShiftX(0);
                break;
            case 5: // End Defeat Animation
                setFrame(23, true);
                setDirection(0);
                resetShiftY(0);
                resetShiftX(0);
                break;

            case 6:
                setFrame(3, false);
                setDirection(5);
                break;

            case 12:
                setFrame(0, true);
                setDirection(0);
                resetShiftY(0);
                resetShiftX(0);
                break;

            default:
                break;
        }
    }

    final void draw(Graphics g, long currentMS, int cursorX, int cursorY) {
        super.draw(g, currentMS, cursorX, cursorY);
    }
}
