package veldator.junglympics;

public final class AnimationSet {

    /**
     * Sprite of each track's target; null for the camera track.
     */
    public unnamed.Animation[] sprites;
    public SpriteFrame[] tracks;
    public short duration;
}
