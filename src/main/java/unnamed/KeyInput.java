package unnamed;

import java.util.Vector;

// Key codes to the game's key chars ('\0' left soft, '\u0001' right soft, '\u0002' fire,
// '\u0003'..'\u0006' left/right/up/down, '\t' clear, digits, '*', '#'), queued as presses
// (eventType 0) and releases (1); with multi-tap on, the digit keys type letters into buffer.
public class KeyInput {
	public boolean pending;
	public byte eventType;
	public StringBuffer buffer = new StringBuffer();
	private Vector queue = new Vector();
	// letters of keys 0..9, *, #, from a map like "0^1^ABC2^...^*^#"
	private String[] taps = new String[12];
	private boolean multiTap;
	private int maxLength;
	private int lastKey = -1;
	private int tapIndex;
	private long lastTime;

	public KeyInput(String map) {
		int k = 0, start = 0;
		for (int i = 0; i <= map.length() && k < taps.length; i++) {
			if (i == map.length() || map.charAt(i) == '^') {
				taps[k++] = map.substring(start, i);
				start = i + 1;
			}
		}
	}

	private static char toChar(int code) {
		switch (code) {
		case -6: return '\0';
		case -7: return '\u0001';
		case -5: return '\u0002';
		case -3: return '\u0003';
		case -4: return '\u0004';
		case -1: return '\u0005';
		case -2: return '\u0006';
		case -8: return '\t';
		}
		if ((code >= '0' && code <= '9') || code == '*' || code == '#') {
			return (char) code;
		}
		return '\uffff';
	}

	private static int tapKey(char c) {
		return c == '*' ? 10 : c == '#' ? 11 : c >= '0' && c <= '9' ? c - '0' : -1;
	}

	public void keyPressed(int code) {
		char c = toChar(code);
		int key = tapKey(c);
		if (multiTap && key >= 0 && taps[key] != null && taps[key].length() > 0) {
			long now = System.currentTimeMillis();
			if (key == lastKey && now - lastTime < 1000 && buffer.length() > 0) {
				tapIndex = (tapIndex + 1) % taps[key].length();
				buffer.setCharAt(buffer.length() - 1, taps[key].charAt(tapIndex));
			} else if (buffer.length() < maxLength) {
				tapIndex = 0;
				buffer.append(taps[key].charAt(0));
			}
			lastKey = key;
			lastTime = now;
		} else if (c != '\uffff') {
			lastKey = -1;
			post((byte) 0, c);
		}
	}

	public void keyReleased(int code) {
		char c = toChar(code);
		if (c != '\uffff' && !(multiTap && tapKey(c) >= 0)) {
			post((byte) 1, c);
		}
	}

	public synchronized void post(byte type, char c) {
		queue.addElement(new char[] { (char) type, c });
		pending = true;
	}

	// takes the oldest key: sets eventType and returns its char
	public synchronized char nextKey() {
		if (queue.isEmpty()) {
			pending = false;
			eventType = -1;
			return '\uffff';
		}
		char[] e = (char[]) queue.elementAt(0);
		queue.removeElementAt(0);
		pending = !queue.isEmpty();
		eventType = (byte) e[0];
		return e[1];
	}

	// multi-tap letter entry on or off, up to maxLength letters
	public void configure(boolean on, int maxLength) {
		multiTap = on;
		this.maxLength = maxLength;
		lastKey = -1;
	}

	public synchronized void reset() {
		queue.removeAllElements();
		pending = false;
		lastKey = -1;
	}
}
