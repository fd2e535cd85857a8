/*
 * Rasterizes a straight line into the integer grid points between two endpoints, stepping one unit
 * along the longer axis and moving along the shorter one by an accumulated error.
 */
package veldator.junglympics;

public final class LineRasterizer {

	private static final int[] sinTable = {
		0,
		871,
		1736,
		2588,
		3420,
		4226,
		5000,
		5735,
		6428,
		7071,
		7660,
		8192,
		8660,
		9060,
		9397,
		9659,
		9848,
		9962,
		10000
	};
	private static final int[] cosTable = {
		10000,
		9962,
		9848,
		9659,
		9397,
		9060,
		8660,
		8192,
		7660,
		7071,
		6428,
		5735,
		5000,
		4226,
		3420,
		2588,
		1736,
		871,
		0
	};
	private static final int[] tanTable = {
		0,
		875,
		1763,
		2679,
		3640,
		4663,
		5774,
		7002,
		8390,
		10000,
		11918,
		14281,
		17321,
		21445,
		27475,
		37321,
		56713,
		114301,
		65536
	};

	/**
	 * Returns max(|dx|, |dy|) + 1 {x, y} pairs ordered from (x0, y0) to (x1, y1). Equal endpoints
	 * give one point, and |dx| == |dy| takes the y-major branch. Coordinates are cast to short, so
	 * values outside its range wrap. Example: (0,0) to (4,2) gives (0,0), (1,0), (2,1), (3,1),
	 * (4,2).
	 */
	public static short[][] linePoints(int x0, int y0, int x1, int y1) {
		boolean swap = false;
		int dx = x1 - x0;
		int dy = y1 - y0;
		short v[][] = null;
		if (Math.abs(dy) < Math.abs(dx)) {
			// The endpoints are swapped so x only increases, and the loop then fills the array
			// from the end, so the result still starts at the caller's first point.
			if (dx < 0) {
				swap = true;
				int t = x0;
				x0 = x1;
				x1 = t;
				t = y0;
				y0 = y1;
				y1 = t;
				dx = -dx;
				dy = -dy;
			}
			int ystep = (dy < 0) ? -1 : 1;
			dy = Math.abs(dy);
			int acc = 0;
			// A threshold of half of dx rounds y to the nearest row at each step.
			int ythr = dx >> 1;
			int x = x0;
			int y = y0;
			v = new short[dx + 1][2];
			for (int i = 0; i < dx; ++i) {
				if (swap) {
					v[dx - i][0] = (short) x;
					v[dx - i][1] = (short) y;
				} else {
					v[i][0] = (short) x;
					v[i][1] = (short) y;
				}
				++x;
				acc += dy;
				if (acc > ythr) {
					acc -= dx;
					y += ystep;
				}
			}
		} else {
			if (dy < 0) {
				swap = true;
				int t = x0;
				x0 = x1;
				x1 = t;
				t = y0;
				y0 = y1;
				y1 = t;
				dx = -dx;
				dy = -dy;
			}
			int xstep = (dx < 0) ? -1 : 1;
			dx = Math.abs(dx);
			int acc = 0;
			int xthr = dy >> 1;
			int x = x0;
			int y = y0;
			v = new short[dy + 1][2];
			for (int i = 0; i < dy; ++i) {
				if (swap) {
					v[dy - i][0] = (short) x;
					v[dy - i][1] = (short) y;
				} else {
					v[i][0] = (short) x;
					v[i][1] = (short) y;
				}
				++y;
				acc += dx;
				if (acc > xthr) {
					acc -= dy;
					x += xstep;
				}
			}
		}

		// Both loops stop one point short, so the last endpoint is written here: at index 0 after
		// a swap, otherwise at the last index.
		if (swap) {
			v[0][0] = (short) x1;
			v[0][1] = (short) y1;
		} else {
			v[v.length - 1][0] = (short) x1;
			v[v.length - 1][1] = (short) y1;
		}
		return v;
	}
}
