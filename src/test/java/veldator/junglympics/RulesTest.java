package veldator.junglympics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The rules the menu jobs rest on, through the running game's own objects.
public class RulesTest extends PhoneTest {
	private static final String STORE = "MainCanvas.scoreStore";

	private void loaded() {
		waitUntil("game loaded", new Cond() {
			public boolean ok() {
				return get(STORE) != null && num("MainCanvas.screenState") == 1;
			}
		}, WAIT);
	}

	// Top five: times lower first, scores higher first, compared as numbers; times shown as mm:ss:cc.
	@Test
	public void recordsOrderAndTimeFormat() {
		loaded();
		String[] times = { "30000", "20000", "40000", "25000", "50000", "10000" };
		for (int i = 0; i < times.length; i++) {
			// Animals cycle 0..4, so the sixth entry, N5, goes to animal 0; it has the best time,
			// so 50000 falls off the five.
			call(STORE, "insertScoreEntry", 1, i % 5, "N" + i, times[i], true);
		}
		String[][] t = (String[][]) call(STORE, "loadScoreTable", 1);
		// t[1] holds the scores, t[2] the names and t[0] the animal ids, all in rank order.
		assertArrayEquals(new String[] { "10000", "20000", "25000", "30000", "40000" }, t[1]);
		assertArrayEquals(new String[] { "N5", "N1", "N3", "N0", "N2" }, t[2]);
		assertArrayEquals(new String[] { "0", "1", "3", "0", "2" }, t[0]);
		String[] jumps = { "7.5", "10.25", "9" };
		for (int i = 0; i < jumps.length; i++) {
			call(STORE, "insertScoreEntry", 2, i, "J" + i, jumps[i], false);
		}
		t = (String[][]) call(STORE, "loadScoreTable", 2);
		// "10.25" is ahead of "9": compared as text it would rank below it. Empty rows hold "0".
		assertArrayEquals(new String[] { "10.25", "9", "7.5", "0", "0" }, t[1]);
		// 5 ms truncates to 00:00:00; 3599999 ms is 59 min, 59 s and 99 cs.
		assertEquals("00:00:00", call("RaceScene", "formatTime", 5L));
		assertEquals("59:59:99", call("RaceScene", "formatTime", 3599999L));
	}

	// A practice win opens that event's championship for that animal only; a score beats the mark as a number.
	@Test
	public void unlockRule() {
		loaded();
		call(STORE, "markDone", 0, 1);
		call(STORE, "markDone", 4, 4);
		assertEquals(1, call(STORE, "updateIfBetter", 3, 2, "12", false));
		assertEquals(-1, call(STORE, "updateIfBetter", 3, 3, "0", false));
		// Mark 9 for event 2: "10" has to beat it as a number, though as text it sorts before "9".
		call(STORE, "setTrialValue", 2, 9);
		assertEquals(1, call(STORE, "updateIfBetter", 2, 1, "10", false)); // compared as numbers, not as text
		for (int e = 0; e < 5; e++) {
			for (int a = 0; a < 5; a++) {
				// Open exactly where markDone was called or updateIfBetter returned 1.
				int open = e == 0 && a == 1 || e == 4 && a == 4 || e == 3 && a == 2 || e == 2 && a == 1 ? 1 : 0;
				assertEquals("event " + e + " animal " + a, open, call(STORE, "getDoneFlag", e, a));
			}
		}
	}
}
