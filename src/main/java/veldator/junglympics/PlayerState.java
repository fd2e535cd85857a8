package veldator.junglympics;

/**
 * A mutable record of one racer's per-turn data. An item type and target of -1 mean that none has
 * been set.
 */
public final class PlayerState {

	private int playerId;
	private int itemType;
	private int moveCount;
	private int distance;
	private boolean ready;
	private int targetId;
	private int lastRoll;
	private int hits;
	private int finish;

	public PlayerState() {
		playerId = 0;
		itemType = -1;
		moveCount = 0;
		distance = 0;
		ready = false;
		targetId = -1;
	}

	public final int getPlayerId() {
		return playerId;
	}

	public final void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public final boolean isReady() {
		return ready;
	}

	public final void setReady(boolean ready) {
		this.ready = ready;
	}

	public final int getMoveCount() {
		return moveCount;
	}

	public final void setMoveCount(int moveCount) {
		this.moveCount = moveCount;
	}

	public final int getDistance() {
		return distance;
	}

	public final void setDistance(int distance) {
		this.distance = distance;
	}

	public final int getItemType() {
		return itemType;
	}

	public final void setItemType(int itemType) {
		this.itemType = itemType;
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
