/*
 * Receives a projectile's scaled positions during flight, then its landing.
 */
package veldator.junglympics;

public interface ProjectileListener {

    abstract void onPosition(double x, double y);

    abstract void onLanded();

}
