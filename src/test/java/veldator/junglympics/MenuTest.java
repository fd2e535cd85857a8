package veldator.junglympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

// The menu jobs, from the main menu, by keys and touch; main menu rows: PLAY, RECORDS, OPTIONS, MORE INFO,
// HELP, ABOUT, EXIT.
public class MenuTest extends PhoneTest {
	/**
	 * Waits for the menu state and for screen state 1, the menu screen, before any input goes in.
	 */
	private void menu(int state) {
		waitFor("MainCanvas.menuState", state);
		waitFor("MainCanvas.screenState", 1);
		sleep(50); // its touch areas are registered right after
	}

	/**
	 * Polls until the popup field's presence matches open: true waits for it to appear, false for
	 * it to go.
	 */
	private void waitPopup(final boolean open) {
		waitUntil(open ? "dialog" : "dialog closed", new Cond() {
			public boolean ok() {
				return (get("MainCanvas.popup") != null) == open;
			}
		}, WAIT);
		sleep(100); // the dialog's loop clears the key queue as it starts and ends
	}

	// A record of the game's store, read without closing it: the phone's store has no open count.
	private static String record(int id) throws Exception {
		return new String(RecordStore.openRecordStore("JOR", false).getRecord(id));
	}

	// Touches the middle of the area drawScreen registered for a command (and row index, or -1).
	private void tap(final int command, final int index) {
		final int[] at = new int[2];
		waitUntil("touch area " + command, new Cond() {
			public boolean ok() {
				int[] a = (int[]) get("MainCanvas.hitAreas");
				for (int i = 0; i < a.length; i += 11) {
					if (a[i + 4] == command && (index < 0 || a[i + 6] == index)) {
						at[0] = a[i] + a[i + 2] / 2;
						at[1] = a[i + 1] + a[i + 3] / 2;
						return true;
					}
				}
				return false;
			}
		}, WAIT);
		// waitUntil throws on timeout, so at is always filled by the time the touch is made.
		touch(at[0], at[1]);
	}

	// Athletes menu: pick the rhino, type its name in the text dialog; both come back after a restart.
	@Test
	public void playerAndNameKeptAfterRestart() throws Exception {
		toMainMenu();
		press(FIRE, FIRE); // PLAY, ATHLETES
		menu(7);
		waitUntil("lion shown", new Cond() {
			public boolean ok() {
				return pixel(170, 310) == 0xFFE0A030;
			}
		}, WAIT);
		// Two steps right from the lion reach animal 2, the rhino the pixel check expects.
		press(RIGHT, RIGHT);
		waitUntil("rhino shown", new Cond() {
			public boolean ok() {
				return pixel(170, 310) == 0xFF9098A8;
			}
		}, WAIT);
		press(FIRE);
		waitFor("MainCanvas.selectedPlayer", 2);
		press(DOWN, FIRE); // the name line: text dialog
		waitPopup(true);
		final int line = num("MainCanvas.popup.hintY");
		// Before typing, the input line holds no white pixels, so any count above zero is typed
		// text.
		assertEquals(0, whitePixels(4, line, 352, 16)); // the input line: the font's glyphs are white
		press('5'); // multi-tap J
		waitUntil("J drawn", new Cond() {
			public boolean ok() {
				return whitePixels(4, line, 352, 16) > 10;
			}
		}, WAIT);
		// The count for the J alone; deleting the A must bring the line back to exactly this.
		final int j = whitePixels(4, line, 352, 16);
		press('2'); // A, deleted again: only the J stays on the line
		waitUntil("JA drawn", new Cond() {
			public boolean ok() {
				return whitePixels(4, line, 352, 16) > j;
			}
		}, WAIT);
		press(SOFT_RIGHT);
		waitUntil("A cleared from the line", new Cond() {
			public boolean ok() {
				return whitePixels(4, line, 352, 16) == j;
			}
		}, WAIT);
		// Multi-tap: one '2' gives A, and three '9's cycle W, X, Y, which makes "JAY" after the J.
		press('2', '9', '9', '9'); // multi-tap A, W-X-Y
		waitUntil("typed letters drawn", new Cond() {
			public boolean ok() {
				return whitePixels(4, line, 352, 16) > 20;
			}
		}, WAIT);
		press(SOFT_LEFT);
		waitPopup(false);
		assertEquals("JAY", get("NameEntry.playerNames.2"));
		press(UP, FIRE); // the chosen athlete again: on to the events
		menu(8);
		// The name is already stored when the mode menu shows, before any restart.
		assertEquals("JAY", record(164));
		// Record stores are kept across the restart, so the pick and name must come back from
		// them.
		restart();
		toMainMenu();
		assertEquals(2, num("MainCanvas.selectedPlayer"));
		assertEquals("JAY", get("NameEntry.playerNames.2"));
	}

	// Records: top-five table per event, left and right over the five events, sprint times formatted.
	@Test
	public void recordsTablesPerEvent() {
		toMainMenu();
		// A time entry (true) for event 0; 61230 must be shown formatted, not as the raw digits.
		call("MainCanvas.scoreStore", "insertScoreEntry", 0, 3, "ZED", "61230", true);
		call("MainCanvas.scoreStore", "insertScoreEntry", 3, 1, "ACE", "12", false);
		press(DOWN, FIRE);
		menu(2);
		assertEquals("ZED", get("Mid.canvas.recordsTable.names.0"));
		final int top = num("Mid.canvas.recordsTable.topY"), x = num("Mid.canvas.recordsTable.leftMargin") + 15;
		waitUntil("panda face in row 1", new Cond() {
			public boolean ok() {
				return pixel(x, top + 70) == 0xFFF0F0F0;
			}
		}, WAIT);
		// Bounds of the white score pixels in row 1, scanned over the right half of the screen.
		int left = 360, right = 0; // the score "01:01:23", not "61230"
		for (int px = 180; px < 360; px++) {
			for (int y = top + 50; y < top + 74; y++) {
				if (pixel(px, y) == 0xFFFFFFFF) {
					left = Math.min(left, px);
					right = Math.max(right, px);
				}
			}
		}
		// Eight characters at 12 px less 10 px of slack: wider than 86 px, which five digits would
		// not reach.
		assertTrue("score width " + (right - left), right - left > 8 * 12 - 10);
		press(RIGHT);
		waitFor("MainCanvas.menuSelection", 1);
		// An event with no entries shows "0" as its name.
		assertEquals("0", get("Mid.canvas.recordsTable.names.0"));
		press(RIGHT, RIGHT);
		waitFor("MainCanvas.menuSelection", 6);
		assertEquals("ACE", get("Mid.canvas.recordsTable.names.0"));
		press(LEFT, LEFT, LEFT, LEFT);
		waitFor("MainCanvas.menuSelection", 7);
		press(SOFT_RIGHT);
		menu(0);
	}

	// Help: how-to and controls dialogs (long text scrolls), about with the version, the info pages.
	@Test
	public void helpAboutAndInfoPages() {
		toMainMenu();
		set("MainCanvas.languageStrings.56", new String(new char[60]).replace("\0", "LONG TEXT "));
		press(DOWN, DOWN, DOWN, DOWN, FIRE);
		menu(6);
		press(FIRE);
		waitPopup(true);
		assertEquals(get("MainCanvas.languageStrings.36"), new String((char[]) get("MainCanvas.popup.title")));
		press(SOFT_RIGHT);
		waitPopup(false);
		press(DOWN, FIRE);
		waitPopup(true);
		assertEquals(1, num("MainCanvas.popup.scrollable"));
		press(DOWN, DOWN);
		assertTrue(num("MainCanvas.popup.scrollOffset") > 0);
		// Four UPs after two DOWNs: the offset stops at 0 and does not go below it.
		press(UP, UP, UP, UP);
		assertEquals(0, num("MainCanvas.popup.scrollOffset"));
		press(SOFT_RIGHT);
		waitPopup(false);
		press(SOFT_RIGHT, DOWN, FIRE); // back to the main menu, ABOUT
		waitPopup(true);
		assertTrue(new String((char[]) get("MainCanvas.popup.text")).indexOf("V 1.0.0") >= 0);
		press(SOFT_RIGHT);
		waitPopup(false);
		press(UP, UP, FIRE); // MORE INFO
		waitFor("MainCanvas.screenState", 5);
		assertEquals(get("MainCanvas.languageStrings.29"), get("MainCanvas.slides.0.label"));
		press(SOFT_RIGHT);
		menu(0);
	}

	// Options: sound off, language German (texts follow), reset records only after a yes.
	@Test
	public void optionsSoundLanguageAndReset() throws Exception {
		toMainMenu();
		call("MainCanvas.scoreStore", "insertScoreEntry", 0, 0, "ZED", "30000", true);
		assertEquals(1, num("Mid.soundOn"));
		press(DOWN, DOWN, FIRE);
		menu(3);
		press(FIRE, DOWN, FIRE); // SOUND, OFF
		menu(3);
		assertEquals(0, num("Mid.soundOn"));
		press(DOWN, FIRE);
		menu(5);
		press(DOWN, DOWN, FIRE); // DEUTSCH
		menu(3);
		assertEquals(2, num("Mid.language"));
		assertEquals("OPTIONEN", get("MainCanvas.languageStrings.3"));
		press(DOWN, FIRE); // RESET RECORDS
		waitPopup(true);
		press(SOFT_RIGHT);
		waitPopup(false);
		// A "no" leaves the records as they were.
		assertEquals("ZED", record(168));
		press(FIRE);
		waitPopup(true);
		press(SOFT_LEFT);
		waitPopup(false);
		settle(); // the reset runs on as the dialog closes
		assertEquals("0", record(168));
		// The reset also puts the default names back, padded to seven characters.
		assertEquals("LION   ", get("NameEntry.playerNames.0"));
	}

	// Exit asks first: no keeps the game, yes ends the MIDlet.
	@Test
	public void quitAfterConfirm() {
		toMainMenu();
		// Six DOWNs from PLAY reach EXIT, the seventh row.
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		waitPopup(true);
		press(SOFT_RIGHT);
		waitPopup(false);
		assertTrue(running());
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		waitPopup(true);
		press(SOFT_LEFT);
		waitUntil("MIDlet ended", new Cond() {
			public boolean ok() {
				return !running();
			}
		}, WAIT);
	}

	// Touch: the start, menu rows, arrows, soft keys, dialog keys and the name letter arrows work as keys do.
	@Test
	public void touchWorksAsKeys() throws Exception {
		// No toMainMenu: the in-memory store gives a first start, which opens on the language
		// choice.
		menu(5);
		tap(15, 1); // FRANCAIS
		menu(4);
		assertEquals(1, num("Mid.language"));
		tap(13, -1); // sound on
		waitFor("MainCanvas.screenState", 3);
		tap(2, -1); // title
		menu(0);
		tap(6, -1); // down arrow
		waitFor("MainCanvas.selectedItem", 1);
		tap(10, -1); // RECORDS row
		menu(2);
		tap(4, -1);
		waitFor("MainCanvas.menuSelection", 1);
		tap(1, -1); // back
		menu(0);
		tap(9, -1); // PLAY
		menu(1);
		tap(24, -1); // EVENTS
		menu(8);
		tap(4, -1);
		waitFor("MainCanvas.sliderValue", 1);
		tap(0, -1); // OK
		menu(10);
		tap(4, -1);
		waitFor("MainCanvas.selectedCharacter", 1);
		tap(1, -1);
		menu(8);
		tap(1, -1);
		menu(1);
		tap(23, -1); // ATHLETES
		menu(7);
		touch(180, 400); // the name line
		waitFor("MainCanvas.lowerTap", 1);
		// The arrow under the first letter steps it by one, so "LION   " becomes "MION   ".
		touch(num("MainCanvas.arrowX.0") + 10, 526); // next letter: L to M
		assertEquals("MION   ", get("NameEntry.playerNames.0"));
		tap(0, -1);
		waitUntil("name stored", new Cond() {
			public boolean ok() throws Exception {
				return record(162).equals("MION   ");
			}
		}, WAIT);
		tap(1, -1);
		menu(1);
		tap(1, -1);
		menu(0);
		tap(8, 6); // HELP
		menu(6);
		tap(17, -1); // HOW TO PLAY
		waitPopup(true);
		tap(1, -1);
		waitPopup(false);
	}
}
