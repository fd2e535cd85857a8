package unnamed;

import javax.microedition.lcdui.Graphics;

// A running animation on one sheet: its time counts from the first draw after reset().
public class Animation {
	public SpriteSheet sheet;
	private long start = -1;
	private boolean finished;

	public Animation(SpriteSheet sheet) {
		this.sheet = sheet;
	}

	/**
	 * 0 before the first draw and for times earlier than the start, so frameAt never gets a
	 * negative time.
	 */
	private long elapsed(long time) {
		return start < 0 ? 0 : Math.max(0, time - start);
	}

	public void draw(Graphics g, int anim, long time, int x, int y, int transform, boolean loop) {
		if (start < 0) {
			start = time;
		}
		long e = elapsed(time);
		// Only a non-looping animation can finish; one whose steps all last 0 ms finishes on its
		// first draw.
		finished = !loop && e >= sheet.length(anim);
		sheet.drawFrame(g, sheet.frameAt(anim, e, loop), x, y, transform);
	}

	// true once a non-looping animation has been drawn past its end
	public boolean isFinished() {
		return finished;
	}

	public void reset() {
		start = -1;
		finished = false;
	}

	// width of the frame shown at that time
	public int getSize(int anim, long time, boolean loop) {
		return sheet.frameWidth(sheet.frameAt(anim, elapsed(time), loop));
	}

	// collision box {left, top, right, bottom} of the frame shown at that time, relative to the draw point
	public short[] getPoints(long time, int anim, boolean loop) {
		return sheet.box(sheet.frameAt(anim, elapsed(time), loop), 0);
	}

	public short[] getAltPoints(long time, int anim, boolean loop) {
		return sheet.box(sheet.frameAt(anim, elapsed(time), loop), 1);
	}
}
