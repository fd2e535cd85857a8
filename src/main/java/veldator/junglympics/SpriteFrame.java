package veldator.junglympics;

public final class SpriteFrame {

    public int kind;
    /**
     * Keyframes of this track, in time order.
     */
    public PlayerState[] keys;

    public int instanceId;
}
