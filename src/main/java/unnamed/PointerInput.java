package unnamed;

import java.util.Vector;

// A queue of pointer events: eventType 0 press, 1 release, 2 drag, at x, y.
public class PointerInput {
	public boolean pending;
	public int eventType;
	public int x, y;
	private Vector queue = new Vector();

	/**
	 * Synchronized with next() and reset(), so a post never interleaves with a take or a clear.
	 */
	private synchronized void post(int type, int px, int py) {
		queue.addElement(new int[] { type, px, py });
		pending = true;
	}

	public void pressed(int px, int py) {
		post(0, px, py);
	}

	public void released(int px, int py) {
		post(1, px, py);
	}

	public void dragged(int px, int py) {
		post(2, px, py);
	}

	// takes the oldest event into eventType, x, y
	public synchronized void next() {
		// On an empty queue eventType, x and y keep the last event's values; check pending first.
		if (queue.isEmpty()) {
			pending = false;
			return;
		}
		int[] e = (int[]) queue.elementAt(0);
		queue.removeElementAt(0);
		pending = !queue.isEmpty();
		eventType = e[0];
		x = e[1];
		y = e[2];
	}

	public synchronized void reset() {
		queue.removeAllElements();
		pending = false;
	}
}
