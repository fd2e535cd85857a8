package veldator.junglympics;

public final class SpriteFrame {

    public int duration;
    /**
     * Parts making up this frame, shown for duration.
     */
    public PlayerState[] parts;

    public int frameIndex;
}
