package veldator.junglympics;

import java.util.Vector;

/**
 * The projectile is a physics-based object that is subjected to a parabolic
 * motion : fired from the given launch speed and angle under gravity and
 * drag. It is assumed that the projectile lands at the same vertical level
 * as it started from. The land state is used to indicate that no flight is
 * in progress.
 */
public final class Projectile {

    private double launchSpeed;
    private double launchAngle;
    private double mass = 10.0;
    // constants
    private double gravity;
    // [1/s] a normalized gravity constant
    private double drag;
    // [1/s] the deceleration due to drag, normalized by speed
    // projectile state
    private double posX;
    // horizontal position, normalized by rangeX
    private double posY;
    // vertical position, normalized by rangeY
    private double velX;
    // horizontal speed, normalized by initVelX
    private double velY;
    // vertical speed, normalized by initVelY
    private double time;
    // time, normalized by flightTime
    // trajectory
    private double timeStep = 0.008;
    // normalized time increment per step
    private double initVelX;
    // [m/s] initial horizontal speed
    private double initVelY;
    // [m/s] initial vertical speed
    private double rangeX;
    // [m] horizontal range
    private double rangeY;
    // [m] vertical range
    private double maxY;
    // highest vertical position reached, scaled by 10
    private double flightTime;
    // [sec] the time when the projectile lands without drag
    // advancement
    private int subSteps = 8;
    // number of subdivisions within a time step
    private double baseOffset = 0.0;
    private boolean landed = true;
    private Vector listeners = new Vector();

    public Projectile() {

        /**
         * Default parameters.
         */
        launchSpeed = 60.0;
        launchAngle = 0.7068583470577035;

    }

    /**
     * Sets the number of steps that describe one second. Default is 125
     * steps per second, which translates into 8 msecs.
     *
     * @param steps the time step of the interations, in [1/s].
     */
    public final void setStepCount(int steps) {
        if (steps > 5 && steps < 10000) {
            timeStep = 1.0 / steps;
        } else {
            System.out.println("The number of steps should be between 5 and 10000.");
        }
    }

    /**
     * Advances the projectile by one time step and notifies the listeners.
     *
     * @see setStepCount()
     */
    public final void advance() {

        // Listeners get the position from the previous step before the state is recomputed, so the
        // first call after launch reports the origin.
        for (int i = 0; i < listeners.size(); i++) {
            ((ProjectileListener) listeners.elementAt(i)).onPosition(posX * rangeX, posY * rangeY);
        }

        // Ratio of normalized gravity to drag; only used in the damped branch, where drag is
        // positive, so the division is never by zero there.
        double ratio = gravity / drag;
        double t = time;

        /**
         * Damped case uses the closed-form exponential solution, the
         * undamped case a plain parabola.
         */
        if (drag > 0.0) {
            // With drag zero, as launch always sets it, this branch is skipped and the parabola
            // below runs.
            double expXt = MathUtil.exp(-drag * t);
            velY = (ratio + 1.0) * expXt - ratio;
            posY = (ratio + 1.0) * (1.0 - expXt) / drag - ratio * t;
            velX = 1.0 * expXt;
            posX = (1.0 - expXt) / drag;
        } else {
            // Normalized so that initial velocities are 1; with gravity = 2 (see launch) velY
            // reaches 0 at t = 0.5 and posY returns to 0 at t = 1.
            velY = 1.0 - gravity * t;
            posY = t - 0.5 * gravity * t * t;
            velX = 1.0;
            posX = t;
        }

        // Time advances after the state is computed, so positions lag the clock by one step.
        time += timeStep;
        if (posY > maxY) {
            // The stored value is ten times posY, so later comparisons of posY against it only
            // succeed while posY exceeds a tenth of the peak seen so far.
            maxY = posY * 10.0;
        }
        // Any negative coordinate marks the flight as over; landed then stays true until
        // launch clears it.
        if (posY < 0.0 || posX < 0.0) {
            landed = true;
        }
        if (posY < 0.0) {
            // Clamped so the landing position reported below lies on the launch level.
            posY = 0.0;
        }
        /**
         * Projectile has landed: step back and notify the listeners.
         */
        if (landed) {
            // Undoes the increment above so time matches the state reported at landing.
            time -= timeStep;
            // notify any interested listeners

            for (int i = 0; i < listeners.size(); i++) {
                // projectile listener to be notified
                ProjectileListener pl =
                        (ProjectileListener) listeners.elementAt(i);
                // Every listener sees the clamped final position before onLanded.
                pl.onPosition(posX * rangeX, posY * rangeY);
                pl.onLanded();
            }

        }

    }

    public final void addListener(ProjectileListener pl) {

        listeners.addElement(pl);

    }

    public final void setInitialSpeed(double d) {
        if (d > 0.0) {
            launchSpeed = d;
        }

    }

    public final void setLaunchAngle(double a) {
        if (a > 0.0 && a <= Math.PI / 2) {
            launchAngle = a;
        }

    }

    public final void setMass(double m) {
        if (m > 0.1) {
            mass = m;
        }

    }

    public final void launch() {
        // Clears the landed state; advance sets it again once the projectile drops below the start
        // level.
        landed = false;
        // launchAngle is in radians, as setLaunchAngle takes it (0 to pi/2).
        initVelX = launchSpeed * Math.cos(launchAngle);
        initVelY = launchSpeed * Math.sin(launchAngle);
        velX = 1.0;
        velY = 1.0;
        time = 0.0;
        // kinematic characteristics
        flightTime = 2.0 * initVelY / Math.abs(-9.81);
        // Scale factors: the product of a normalized coordinate and its range gives metres.
        rangeX = initVelX * flightTime;
        rangeY = initVelY * flightTime;
        posX = 0.0;
        posY = 0.0;
        // The factor 0.0 makes drag always zero, so flight follows the plain parabola.
        drag = 0.0 * flightTime / mass;
        // Equals 2 for any positive initVelY, since flightTime is 2*initVelY/9.81.
        gravity = 9.81 * flightTime / initVelY;
        maxY = 0.0;
    }

}
