package veldator.junglympics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.KeyInput;

// The rules the menu jobs rest on, through the running game's own objects.
public class RulesTest extends PhoneTest {
	private static final String STORE = "MainCanvas.nameGenerator";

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
			call(STORE, "insertScoreEntry", 1, i % 5, "N" + i, times[i], true);
		}
		String[][] t = (String[][]) call(STORE, "loadScoreTable", 1);
		assertArrayEquals(new String[] { "10000", "20000", "25000", "30000", "40000" }, t[1]);
		assertArrayEquals(new String[] { "N5", "N1", "N3", "N0", "N2" }, t[2]);
		assertArrayEquals(new String[] { "0", "1", "3", "0", "2" }, t[0]);
		String[] jumps = { "7.5", "10.25", "9" };
		for (int i = 0; i < jumps.length; i++) {
			call(STORE, "insertScoreEntry", 2, i, "J" + i, jumps[i], false);
		}
		t = (String[][]) call(STORE, "loadScoreTable", 2);
		assertArrayEquals(new String[] { "10.25", "9", "7.5", "0", "0" }, t[1]);
		assertEquals("01:01:23", call("RaceScene", "formatTime", 61230L));
		assertEquals("00:25:30", call("RaceScene", "formatTime", 25300L));
		assertEquals("00:00:00", call("RaceScene", "formatTime", 5L));
		assertEquals("59:59:99", call("RaceScene", "formatTime", 3599999L));
	}

	// A practice win opens that event's championship for that animal only; a shooting score beats the mark.
	@Test
	public void unlockRule() {
		loaded();
		call(STORE, "markDone", 0, 1);
		call(STORE, "markDone", 4, 4);
		assertEquals(1, call(STORE, "updateIfBetter", 3, 2, "12", false));
		assertEquals(-1, call(STORE, "updateIfBetter", 3, 3, "0", false));
		for (int e = 0; e < 5; e++) {
			for (int a = 0; a < 5; a++) {
				int open = e == 0 && a == 1 || e == 4 && a == 4 || e == 3 && a == 2 ? 1 : 0;
				assertEquals("event " + e + " animal " + a, open, call(STORE, "getDoneFlag", e, a));
			}
		}
	}

	// Engine: multi-tap typing as the name dialog uses it, the font's word wrap, sprite frames under transforms.
	@Test
	public void engineRules() {
		KeyInput k = new KeyInput("0^1^ABC2^DEF3^GHI4^JKL5^MNO6^PQRS7^TUV8^WXYZ9^*^#");
		k.configure(true, 3);
		k.keyPressed('2');
		sleep(500); // within a second: the next letter of the key
		for (char c : "2222".toCharArray()) {
			k.keyPressed(c);
			k.keyReleased(c);
		}
		k.keyPressed('3');
		assertEquals("AD", k.buffer.toString()); // A B C 2 A, then D
		sleep(1100);
		k.keyPressed('3');
		k.keyPressed('4'); // full
		assertEquals("ADD", k.buffer.toString());
		assertEquals(false, k.pending);
		k.keyPressed(SOFT_LEFT);
		assertEquals('\0', k.nextKey());
		k.configure(false, 0);
		k.keyPressed('5');
		k.keyReleased('5');
		assertEquals('5', k.nextKey());
		assertEquals(0, k.eventType);
		assertEquals('5', k.nextKey());
		assertEquals(1, k.eventType);

		loaded();
		String font = "MainCanvas.smallFont"; // 12 pixels a glyph
		assertArrayEquals(new String[] { "PICK AN", "ATHLETE" }, (String[]) call(font, "wrap", "PICK AN ATHLETE", 120));
		assertArrayEquals(new String[] { "ABCDEFGHIJ", "KLMN GOES", "ON" },
				(String[]) call(font, "wrap", "ABCDEFGHIJKLMN GOES ON", 120));
		assertArrayEquals(new String[] { "A", "B C" }, (String[]) call(font, "wrap", "A\nB C", 120));
		// arrow.ajo frames 0 down, 2 right, 3 left, placed by their top-left: mirrored right = left, turned down = left
		int[] left = drawn(3, 0);
		assertEquals(0xFFFFFFFF, left[10 * 60 + 30]);
		assertEquals(0xFF000000, left[10 * 60 + 20]);
		assertArrayEquals(left, drawn(2, 2)); // TRANS_MIRROR
		assertArrayEquals(left, drawn(0, 5)); // TRANS_ROT90
	}

	private int[] drawn(int frame, int transform) {
		Image img = Image.createImage(60, 20);
		Graphics g = img.getGraphics();
		g.fillRect(0, 0, 60, 20);
		call("MainCanvas.arrowSprite", "drawFrame", g, frame, transform == 0 ? 20 : 40, 0, transform);
		int[] px = new int[60 * 20];
		img.getRGB(px, 0, 60, 0, 0, 60, 20);
		return px;
	}
}
