/*
 * Race item sprite that, for kind 3, waits in state 0 for one matching runner and settles the
 * encounter on contact. setRenderer puts a kind-3 item back into state 0 each time a new animation
 * is set. If the runner gets past, the item goes to state 2; otherwise it goes to state 1 with its
 * frame advanced and runner.hitState set to 1.
 */
package veldator.junglympics;

import javax.microedition.lcdui.Graphics;

public final class ItemPlayer extends Sprite {

	public ItemPlayer(int kind, MainCanvas parent) {
		super(kind);
		this.flipped = true;
	}

	final void setRenderer(long time, unnamed.Animation anim) {
		super.setRenderer(time, anim);

		switch (this.kind) {
			case 3: {
				this.state = 0;
			}
		}
	}

	public final void updatePlayer(final long time, final Sprite runner) {
		switch (kind) {
			case 3: {
				short[] pb = new short[4];
				System.arraycopy(runner.getBounds(0, time), 0, pb, 0, 4);
				short[] sb = getBounds(0, time);
				switch (state) {
					case 0: {
						
							if (RaceScene.getMode() == 1) {
								// Each item reacts to one runner id: item id 8 gives 8 % 5 = 3,
								// which matches runner 3 in mode 1 and runner 0 otherwise.
								if (getId() % 5 != runner.getId()) {
									return;
								}
							} else {
								if (getId() % 5 != runner.getId()+3) {
									return;
								}
							}
						
						// The first and third bound values are moved back 100 in place so an
						// approaching runner is flagged as near, then restored so the hit test
						// below uses the real bounds.
						sb[0] -= 100;
						sb[2] -= 100;
						if (Coords.intersects(pb, sb)) {
							runner.nearItem = true;
						}
						sb[0] += 100;
						sb[2] += 100;
						
						if (Coords.intersects(pb, sb)) {
							System.out.println("PlaYER ID = " + runner.getId() + " ITEM ID = " + getId());
							// A kind-2 runner avoids the item on a random 0-or-1 roll and a kind-1
							// runner only while jumping; other kinds leave the item unchanged.
							boolean f = Coords.randomInt(0, 1) != 0;
							if (runner.kind == 2) {
								runner.avoided = f;

								if (f) {
									state = 2;
									return;
								}
							} else if (runner.kind == 1) {
								runner.nearItem = false;
								if (runner.jumping) {
									state = 2;
									return;
								}
							} else {
								return;
							}
							state = 1;
							++frame;
							runner.hitState = 1;
						}
						break;
					}
				}
			}
		}
	}

	final void draw(Graphics g, long time, int dx, int dy) {
		super.draw(g, time, dx, dy);
	}
}
