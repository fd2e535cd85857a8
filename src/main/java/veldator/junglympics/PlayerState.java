package veldator.junglympics;

/**
 * One keyframe of a trailer track: its time in 70 ms steps, and the animation, position and flip of
 * the track's target. An animation and target of -1 mean that none has been set.
 */
public final class PlayerState {

	private int time;
	private int animation;
	private int y;
	private int x;
	private boolean flipped;
	private int targetId;
	private int lastRoll;
	private int hits;
	private int finish;

	public PlayerState() {
		time = 0;
		animation = -1;
		y = 0;
		x = 0;
		flipped = false;
		targetId = -1;
	}

	public final int getTime() {
		return time;
	}

	public final void setTime(int time) {
		this.time = time;
	}

	public final boolean isFlipped() {
		return flipped;
	}

	public final void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public final int getY() {
		return y;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final int getX() {
		return x;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final int getAnimation() {
		return animation;
	}

	public final void setAnimation(int animation) {
		this.animation = animation;
	}

	public final int getFinish() {
		return finish;
	}

	public final void setFinish(int position) {
		this.finish = position;
	}

	public final int getTargetId() {
		return targetId;
	}

	public final void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public final void setLastRoll(int result) {
		this.lastRoll = result;
	}

	public final int getLastRoll() {
		return lastRoll;
	}

	public final void setHits(int hits) {
		this.hits = hits;
	}

	public final int getHits() {
		return hits;
	}

}
