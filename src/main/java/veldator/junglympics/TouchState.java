package veldator.junglympics;

/**
 * Touch flags of the track events.
 */
final class TouchState {
    /**
     * Plain statics, so one set of flags is shared by every event rather than held per scene.
     */
    static boolean hintShown;
    static boolean angleLocked;
    static boolean throwTapped;
}
