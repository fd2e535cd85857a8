/*
 * Runs the player's athlete as a state machine that advances once per update call. RaceScene
 * supplies the race state, the event and the last pressed key. The runner answers by moving,
 * changing animation, and writing hints, score text and boost back to RaceScene. init must run
 * first, because it creates the Projectile whose onPosition and onLanded callbacks steer the
 * long-jump flight.
 */
package veldator.junglympics;

import java.util.Vector;

/**
 * The player's athlete: runs on the lit left/right button, jumps hurdles, and flies the long jump
 * by a Projectile. Animations as the rivals': 0 stand, 1 set, 2 run, 3 jump, 4 fall, 21 win, 23 lose.
 */
public final class Runner extends Sprite implements ProjectileListener {
    static boolean goodFeedback;
    static boolean showFeedback;
    /**
     * Speed level shared by running pace and long-jump launch speed, kept within
     * 0..RaceScene.maxMeter.
     */
    private static int speedStep;
    private static int result;
    private static final int PIXELS_PER_METRE = 40;
    private Projectile flight;
    private long stateStart;
    private int takeOffX;
    private int groundY;
    private double jumpX;
    private double jumpY;
    private boolean landed;

    public Runner(int k) {
        super(k);
    }

    final void init() {
        flight = new Projectile();
        flight.addListener(this);
        flight.setStepCount(40);
        groundY = getY();
        speedStep = 0;
        result = 0;
        state = 0;
        landed = false;
        setFrame(0, true);
    }

    static void adjustBoost(int delta) {
        speedStep += delta;
        // Clamps after adding: with maxMeter 10, 9 plus 3 gives 10 and 2 minus 10 gives 0.
        speedStep = speedStep > RaceScene.maxMeter ? RaceScene.maxMeter : speedStep < 0 ? 0 : speedStep;
    }

    static void setResult(int value) {
        result = value;
    }

    final void update(long now, Vector others) {
        tick(now);
        int event = RaceScene.getEvent();
        int race = RaceScene.getState();
        // State 6 is excluded so a jump already in flight keeps advancing and can still land after
        // the race reaches its result state.
        if (race == 7 && state != 6) {
            // Result screen: win (1) or lose (2) pose, from setResult or the menu choice.
            if (result == 0) {
                // Menu choice 0 becomes a win and 1 a loss; any result other than 1 shows the lose
                // pose.
                result = RaceScene.getMenuChoice() + 1;
            }
            setFrame(result == 1 ? 21 : 23, true);
        } else if (race < 5) {
            setFrame(0, true);
        } else if (race == 5) {
            setFrame(1, true);
        } else {
            // Runner states: 0 start, 2 run, 3 hurdle jump, 4 fall, 5 aiming, 6 flight, 7
            // finished.
            switch (state) {
                case 0:
                    state = 2;
                    setFrame(2, true);
                    break;
                case 2:
                case 5:
                    takeKeys();
                    if (event == 1) {
                        RaceScene.hintText = nearItem ? "TAP THE PAW TO JUMP" : "";
                        if (RaceScene.pressedKey == 1 << 6) {
                            RaceScene.pressedKey = -1;
                            RaceScene.hintText = "";
                            jumping = true;
                            changeState(3, now, 3, false);
                        }
                    }
                    // This check comes after the jump key, so a hit in the same update still ends
                    // in a fall; subtracting maxMeter drops the speed level to 0.
                    if (hitState > 0) {
                        // A hurdle met on the ground: fall and lose the speed.
                        hitState = 0;
                        adjustBoost(-RaceScene.maxMeter);
                        RaceScene.addBoost(-RaceScene.maxMeter);
                        changeState(4, now, 4, false);
                        break;
                    }
                    if (event == 2) {
                        if (state == 2 && takeOffFlag) {
                            // Take-off zone: the gauge swings until fire picks the angle.
                            state = 5;
                            RaceScene.aiming = true;
                            RaceScene.hintText = "TAP THE PAW TO JUMP";
                        }
                        if (state == 5) {
                            // A selectedAngle of 0 means no angle has been picked yet. Fire
                            // freezes the gauge's current angle, and take-off happens in this same
                            // update.
                            if (RaceScene.selectedAngle == 0 && RaceScene.pressedKey == 1 << 9) {
                                RaceScene.pressedKey = -1;
                                RaceScene.selectedAngle = RaceScene.angle;
                            }
                            if (RaceScene.selectedAngle != 0) {
                                takeOff(now);
                                break;
                            }
                        }
                        if (hitFlag) {
                            // Past the foul line without jumping: no mark.
                            RaceScene.hintText = "";
                            RaceScene.setScoreText("0");
                            RaceScene.setQualified(true);
                            changeState(7, now, 23, true);
                            break;
                        }
                    }
                    run();
                    break;
                case 3:
                    run();
                    // A hurdle jump lasts 600 ms and a fall 800 ms, both timed from the stateStart
                    // that changeState sets.
                    if (now - stateStart > 600) {
                        jumping = false;
                        changeState(2, now, 2, true);
                    }
                    break;
                case 4:
                    if (now - stateStart > 800) {
                        changeState(2, now, 2, true);
                    }
                    break;
                case 6:
                    if (!landed) {
                        flight.advance();
                        // Flight metres become pixels at 40 per metre from the take-off point;
                        // height is subtracted because screen y grows downward.
                        posX = Coords.encode(takeOffX + (int) (jumpX * PIXELS_PER_METRE));
                        posY = Coords.encode(groundY - (int) (jumpY * PIXELS_PER_METRE));
                    } else {
                        // Converts metres to whole centimetres and prints them with two decimals:
                        // 4.07 gives 407 and "4.07", and 4.5 gives "4.50".
                        int cm = (int) (jumpX * 100.0);
                        RaceScene.setScoreText(cm / 100 + "." + (cm % 100 < 10 ? "0" : "") + cm % 100);
                        RaceScene.setQualified(true);
                        changeState(7, now, 1, true);
                    }
                    break;
                default:
                    break;
            }
        }
        RaceScene.setViewTarget(getX(), getY());
        if (frameNumber != frame) {
            setFrameAndMode(frameNumber, flipped);
        }
    }

    // Left/right presses: the lit one speeds up, the other flashes and slows.
    private void takeKeys() {
        // Any run key is consumed here, even when a button flash is still showing and the press is
        // then ignored.
        int key = RaceScene.pressedKey;
        if (key != RaceScene.runKeys[0] && key != RaceScene.runKeys[1]) {
            return;
        }
        RaceScene.pressedKey = -1;
        if (RaceScene.buttonState != 0) {
            return;
        }
        // The lit key is runKeys[layout]; pressing it adds one level, and pressing the other key
        // removes one.
        if (key == RaceScene.runKeys[RaceScene.layout]) {
            adjustBoost(1);
            RaceScene.addBoost(1);
            RaceScene.setButtonState(2);
        } else {
            adjustBoost(-1);
            RaceScene.addBoost(-1);
            RaceScene.setButtonState(1);
        }
    }

    private void run() {
        // Pace is 1..8 pixels per update, using integer division: maxMeter 10 and speedStep 5 give
        // 1 + 35 / 10 = 4.
        moveX(1 + speedStep * 7 / RaceScene.maxMeter);
    }

    private void takeOff(long now) {
        RaceScene.hintText = "";
        takeOffX = getX();
        groundY = getY();
        // The gauge angle is measured from vertical, so 90 minus it is the elevation; an elevation
        // of 35..55 degrees counts as a good jump.
        int elevation = 90 - RaceScene.selectedAngle;
        goodFeedback = elevation >= 35 && elevation <= 55;
        showFeedback = true;
        // Launch speed rises from 5 with no boost to 10 at maxMeter; half the meter gives 7.5.
        flight.setInitialSpeed(5.0 + 5.0 * speedStep / RaceScene.maxMeter);
        flight.setLaunchAngle(elevation * Math.PI / 180.0);
        flight.launch();
        landed = false;
        jumping = true;
        changeState(6, now, 3, false);
    }

    private void changeState(int newState, long now, int animation, boolean loop) {
        state = newState;
        stateStart = now;
        setFrame(animation, loop);
    }

    /**
     * Stores the flight offset in metres for the state-6 step to turn into a position.
     */
    public void onPosition(double x, double y) {
        jumpX = x;
        jumpY = y;
    }

    /**
     * Once this is set, the next state-6 update scores the jump instead of advancing the flight.
     */
    public void onLanded() {
        landed = true;
    }
}
