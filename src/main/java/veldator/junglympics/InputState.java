package veldator.junglympics;

/**
 * Input flag of the shooting events.
 */
final class InputState {
    static boolean pressed;
}
