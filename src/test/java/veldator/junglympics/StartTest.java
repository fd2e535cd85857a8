package veldator.junglympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

public class StartTest extends PhoneTest {
	// First start: logo, loading bar, language choice, sound choice, title, main menu in the chosen language.
	// The phone pauses and resumes it; its exit ends the MIDlet once; after a restart the language is kept.
	@Test
	public void firstStartAndRestart() throws Exception {
		// Logo and loading bar last only while the game loads, so each is looked for on every
		// poll; index 0 is the logo, 1 the loading bar.
		final boolean[] seen = new boolean[2];
		waitUntil("language choice", new Cond() {
			public boolean ok() {
				// |= keeps a sighting once made, since the screen moves on before the wait ends.
				seen[0] |= num("MainCanvas.screenState") == 0 && pixel(120, 288) == 0xFFB0B0B0; // zed.png logo
				seen[1] |= num("MainCanvas.loading") == 1 && pixel(6, 635) == 0xFFFF9900; // loading bar
				return num("MainCanvas.screenState") == 1 && num("MainCanvas.menuState") == 5;
			}
		}, WAIT);
		assertTrue("logo shown", seen[0]);
		assertTrue("loading bar shown", seen[1]);
		press(DOWN, FIRE); // FRANCAIS
		waitFor("MainCanvas.menuState", 4);
		assertEquals(1, num("Mid.language"));
		press(DOWN, FIRE); // sound off
		waitFor("MainCanvas.screenState", 3);
		assertEquals(0, num("Mid.soundOn"));
		assertEquals(0xFF1E4620, pixel(5, 100)); // title over splash.png
		press('5');
		waitFor("MainCanvas.menuState", 0);
		assertEquals(1, num("MainCanvas.screenState"));
		String play = (String) get("MainCanvas.languageStrings.1");
		// String 1 must no longer read "PLAY" and must not be empty, so the table of the chosen
		// language is in use.
		assertTrue(play, !play.equals("PLAY") && !play.equals(""));

		MIDletBridge.getMIDletAccess(mid).pauseApp(); // the phone pauses and resumes the game
		waitFor("MainCanvas.running", 0);
		MIDletBridge.getMIDletAccess(mid).startApp();
		waitFor("MainCanvas.running", 1);
		press(DOWN);
		waitFor("MainCanvas.selectedItem", 1);

		final int[] notified = new int[1];
		// Counts "notifyDestroyed" log messages while restart() runs.
		LoggerAppender count = new LoggerAppender() {
			public void append(LoggingEvent e) {
				notified[0] += "notifyDestroyed".equals(e.getMessage()) ? 1 : 0;
			}
		};
		Logger.addAppender(count);
		try {
			restart();
		} finally {
			// Removed in finally so that later tests, and a failing restart, leave no counter
			// behind.
			Logger.removeAppender(count);
		}
		assertEquals("MIDlet notified destroyed once", 1, notified[0]);
		waitUntil("sound choice", new Cond() {
			public boolean ok() {
				// >= 4 ends the wait even if the menu state passes 4; the next assert then shows
				// that the language choice (5) was skipped.
				return num("MainCanvas.screenState") == 1 && num("MainCanvas.menuState") >= 4;
			}
		}, WAIT);
		assertEquals(4, num("MainCanvas.menuState"));
		assertEquals(1, num("Mid.language"));
		assertEquals(play, get("MainCanvas.languageStrings.1"));
	}

	// Engine on screen: a sprite (UI_menu.ajo row selector), a timed animation (arrow.ajo, 400 ms shown,
	// 200 ms blank) and a line of text (font .ajo) in the main menu.
	@Test
	public void menuShowsSpriteAnimationAndText() {
		toMainMenu();
		final int y = num("MainCanvas.contentStartY");
		waitUntil("row sprites", new Cond() {
			public boolean ok() {
				int row2 = pixel(40, y + 74);
				return pixel(40, y) == 0xFFD06020 && row2 != pixel(10, y + 74) && row2 != 0xFFD06020;
			}
		}, WAIT);
		int white = whitePixels(100, y - 12, 160, 24);
		assertTrue("text of the first row drawn: " + white, white > 40);
		boolean shown = false, blank = false;
		// Polls every 15 ms for up to 1.5 s, which covers more than two 600 ms blink cycles, and
		// stops as soon as both states have been seen.
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end && !(shown && blank);) {
			boolean w = pixel(180, 576) == 0xFFFFFFFF;
			shown |= w;
			blank |= !w;
			sleep(15);
		}
		assertTrue("scroll arrow blinks", shown && blank);
	}
}
