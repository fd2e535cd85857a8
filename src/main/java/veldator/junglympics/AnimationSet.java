package veldator.junglympics;

public final class AnimationSet {

    /**
     * Images used by the frames of this set.
     */
    public unnamed.Animation[] images;
    public SpriteFrame[] frames;
    public short id;
}
