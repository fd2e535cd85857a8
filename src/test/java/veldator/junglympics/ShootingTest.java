package veldator.junglympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

// Events 3 (target shooting, ClayShotScene) and 4 (archery, ArcheryGame), reached from the splash by keys and
// played by keys and touch; the shoot button is the bottom-centre panel.
public class ShootingTest extends PhoneTest {
	/**
	 * Path prefix of the current event's overlay state.
	 */
	static final String O = "MainCanvas.raceScene.overlay.";

	// The game prints and swallows its exceptions (loading, painting, saving): none may show. Not counted: the
	// emulator's class loading and missing audio line, and the previous test's MIDlet saving as it is disposed.
	@After
	public void noSwallowedException() {
		// Any line containing "xception", except those starting with the excluded prefixes or with
		// whitespace, such as stack frames.
		Matcher m = Pattern.compile("(?m)^(?!Loading MIDlet|javax.sound|Caused by|\\s|saveSettings).*xception.*$").matcher(trace);
		// find(0) starts the search again from the beginning; the message is the first such line.
		assertFalse(m.find() ? m.group() : "", m.find(0));
	}

	// Main menu > Play > Athletes > athlete (steps right) > the mode menu.
	private void enter(int animal) {
		toMainMenu();
		ok("MainCanvas.menuState", 1);
		ok("MainCanvas.menuState", 7);
		for (int i = 0; i < animal; i++) {
			press(RIGHT);
		}
		press(FIRE); // picks the athlete; OK on the picked one goes on
		// The lion is already the pick, so one OK goes on; any other animal needs one OK to pick
		// it and one to go on.
		if (animal > 0) {
			press(FIRE);
		}
		waitFor("MainCanvas.menuState", 8);
	}

	// OK once the screen takes keys (none while it loads)
	private void ok(String path, int value) {
		// Keys pressed while a screen is loading are lost, so wait for loading to end before
		// pressing.
		waitFor("MainCanvas.loading", 0);
		press(FIRE);
		waitFor(path, value);
	}

	// From the mode menu: practice/championship by RIGHT, OK, the event by RIGHT, OK; then the briefing by OK.
	private void choose(int mode, int event) {
		for (int i = 0; i < mode; i++) {
			press(RIGHT);
		}
		press(FIRE);
		// The practice event list is menu state 9 and the championship list is 10.
		waitFor("MainCanvas.menuState", 9 + mode);
		for (int i = 0; i < event; i++) {
			press(RIGHT);
		}
		press(FIRE);
		waitUntil("the event loaded", new Cond() {
			public boolean ok() {
				return num("MainCanvas.screenState") == 2 && num("MainCanvas.loading") == 0
						&& get("MainCanvas.raceScene") != null && get("MainCanvas.raceScene.overlay") != null;
			}
		}, WAIT);
		assertEquals(event, num("RaceScene.event"));
		assertEquals(mode, num(O + "stage"));
		// Practice has three briefing labels and the championship two.
		brief(mode == 0 ? 3 : 2);
	}

	// Each OK shows the next briefing label; the last one starts the round.
	private void brief(int labels) {
		for (int i = 1; i < labels; i++) {
			press(FIRE);
			waitFor(O + "labelIndex", i);
		}
		press(FIRE);
		waitFor("ShootScreen.inputLocked", 0);
		waitFor(O + "active", 0);
		settle();
		assertEquals(1, num("ShootScreen.exitRequested"));
	}

	// The round has ended and been judged (result, records).
	private void roundOver() {
		waitFor(O + "active", 1);
		settle();
	}

	private void fire() {
		// Bottom centre of the 360x640 screen, the shoot panel.
		touch(180, 620);
	}

	// Target shooting: waits for a live target, moves the aim to its row by UP/DOWN, fires when the cross is on it,
	// again if that missed; returns the shots taken.
	private int hitTarget() {
		int score = num(O + "score"), shots = 0;
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			int row = num(O + "currentRow"), x = num(O + "currentX"), y = num(O + "currentY");
			for (int[] t : (int[][]) get(O + "spawnTable")) {
				// First live target on the field; t[0], t[1] give its position and t[8] its row,
				// with -1 meaning no row.
				if (t[2] == 1 && t[3] == 0 && t[5] == 0 && t[8] >= 0 && t[4] < 268) {
					if (t[8] != row) {
						press(t[8] < row ? UP : DOWN);
					} else if (Math.abs(t[0] - x) < 12 && Math.abs(t[1] - y) < 12) {
						fire();
						shots++;
						// The touch has already waited out its release, so the score is checked at
						// once; on a miss the loop aims again.
						if (num(O + "score") == score + 1) {
							return shots;
						}
					}
					break;
				}
			}
			sleep(5);
		}
		throw new AssertionError("no target hit");
	}

	/**
	 * 40 ms per step, shorter than press, so the aim steps outpace its drift.
	 */
	private void tap(int key) {
		keyDown(key);
		sleep(15);
		keyUp(key);
		sleep(25);
	}

	// Archery: steers the drifting aim by keys to within tol px of the target centre + (dx, dy), then holds the
	// shoot button until the meter is full and the arrow has landed; returns the points it scored.
	private int shoot(int dx, int dy, int tol) {
		// Target centre: x 180, the middle of the 360 px screen; y is targetY plus half the eyes
		// image height.
		int x = 180 + dx, y = num("ArcheryGame.targetY") + ((javax.microedition.lcdui.Image) get(O + "eyesImage")).getHeight() / 2 + dy;
		// A tolerance of -1 skips the aiming and shoots wherever the aim happens to be.
		for (int i = 0; tol >= 0; i++) {
			int ex = x - num(O + "selectorX"), ey = y - num(O + "selectorY");
			if (Math.abs(ex) <= tol && Math.abs(ey) <= tol) {
				break;
			}
			// At most 80 steps; beyond that the drift is winning.
			assertTrue("aim not reached", i < 80);
			// Steps along the axis with the larger error first.
			tap(Math.abs(ex) > Math.abs(ey) ? (ex > 0 ? RIGHT : LEFT) : (ey > 0 ? DOWN : UP));
		}
		int score = num(O + "score"), left = num(O + "arrowsLeft");
		pointer(0, 180, 620);
		// Held until the game clears pressStartTime, which happens when the meter is full.
		waitFor(O + "pressStartTime", 0);
		pointer(2, 180, 620);
		// The arrow has landed once the count of arrows left has dropped.
		waitFor(O + "arrowsLeft", left - 1);
		return num(O + "score") - score;
	}

	// Target shooting: practice won at the qualifier (20) unlocks the championship, whose score goes to the
	// records and wins a medal.
	@Test
	public void targetShooting() {
		enter(1);
		choose(0, 3);
		assertEquals(1, num(O + "animalId"));
		press(DOWN);
		assertEquals(2, num(O + "currentRow"));
		press(UP, UP);
		assertEquals(0, num(O + "currentRow"));
		touch(60, 190);
		assertEquals(1, num(O + "currentRow"));
		// The round starts with 30 shots, so shots left is 30 minus those taken.
		assertEquals(30 - hitTarget(), num(O + "shotsLeft"));
		set(O + "score", 19); // 19 more hits take half a minute of real play
		hitTarget();
		roundOver(); // after the hit's animation the round ends at the qualifier
		assertEquals(1, num(O + "result"));
		press(FIRE);
		waitFor("MainCanvas.menuState", 8);
		choose(1, 3);
		hitTarget();
		set(O + "score", 29); // as above; beats the best (28)
		for (int i = num(O + "shotsLeft"); i > 0; i--) {
			fire();
		}
		roundOver();
		int score = num(O + "score");
		press(FIRE);
		waitFor(O + "medalShown", 1);
		assertEquals(1, num(O + "result")); // gold
		press(FIRE);
		waitFor("MainCanvas.menuState", 8);
		String[] best = (String[]) call("MainCanvas.scoreStore", "getEntryNameAndScore", 3, 1);
		assertEquals("" + score + " " + get("NameEntry.playerNames.1"), best[0] + " " + best[1]); // best, the player's
		assertEquals("" + score, ((String[][]) call("MainCanvas.scoreStore", "loadScoreTable", 3))[1][0]); // records
	}

	// Archery: practice won at 80 unlocks the championship; its last arrow (of 12) ends the round, the score
	// goes to the records and is judged.
	@Test
	public void archery() {
		enter(0);
		choose(0, 4);
		int x = num(O + "selectorX");
		for (int i = 0; i < 4; i++) {
			tap(RIGHT);
		}
		// Four steps of 5 px is 20 px; the delta of 5 covers the drift.
		assertEquals(x + 20, num(O + "selectorX"), 5); // 5 px a step, against a drift of 1 px in 50 ms
		for (int i = 0; i < 4; i++) {
			pointer(0, 60, 300); // the left column steers left
			pointer(2, 60, 300);
			sleep(40);
		}
		assertEquals(x, num(O + "selectorX"), 8);
		assertEquals(10, shoot(0, 0, 3));
		set(O + "score", 70); // six more aimed arrows take ten seconds of real play
		assertEquals(10, shoot(0, 0, 3));
		roundOver(); // the round ends at the target, 80, with arrows left
		// Practice has 15 arrows: two shot leaves 13.
		assertEquals(13, num(O + "arrowsLeft"));
		assertEquals(1, num(O + "result"));
		press(FIRE);
		waitFor("MainCanvas.menuState", 8);
		choose(1, 4);
		assertEquals(12, num(O + "arrowsLeft"));
		// Unaimed, so the score can be anything and the medal is worked out from it.
		shoot(0, 0, -1);
		set(O + "arrowsLeft", 1); // ten more arrows take ten seconds of real play
		shoot(0, 0, -1);
		roundOver(); // the last arrow ends the round
		int score = num(O + "score");
		press(FIRE);
		waitFor(O + "medalShown", 1);
		assertEquals(score >= 100 ? 1 : score >= 90 ? 2 : score >= 80 ? 3 : -1, num(O + "result"));
		assertEquals("" + score, ((String[][]) call("MainCanvas.scoreStore", "loadScoreTable", 4))[1][0]);
	}

	// The pause menu (resume, quit the event, main menu), a lost round's result and medal screens, retry.
	@Test
	public void pauseLossAndRetry() {
		enter(0);
		choose(0, 3);
		fire();
		press(SOFT_RIGHT);
		waitFor("MainCanvas.menuState", 11);
		assertEquals(1, num("RaceScene.paused"));
		press(FIRE); // resume
		waitFor("MainCanvas.screenState", 2);
		// One shot at the start, so 29 are left after the resume.
		assertEquals(29, num(O + "shotsLeft"));
		for (int i = 0; i < 29; i++) { // quick shots, mostly misses
			fire();
		}
		roundOver();
		assertEquals(-1, num(O + "result"));
		press(FIRE);
		waitFor(O + "medalShown", 1); // not qualified
		press(FIRE); // try again
		waitFor("ShootScreen.inputLocked", 1);
		assertEquals(0, num(O + "score"));
		assertEquals(30, num(O + "shotsLeft"));
		brief(3);
		fire();
		assertEquals(29, num(O + "shotsLeft"));
		press(SOFT_RIGHT, DOWN, FIRE, SOFT_LEFT); // quit the event: yes starts it again
		waitFor("MainCanvas.screenState", 2);
		waitFor("ShootScreen.inputLocked", 1);
		assertEquals(30, num(O + "shotsLeft"));
		brief(3);
		press(SOFT_RIGHT, DOWN, DOWN, DOWN, FIRE, SOFT_LEFT); // main menu: yes
		waitFor("MainCanvas.menuState", 0);
		assertEquals(0, num("RaceScene.paused"));
		ok("MainCanvas.menuState", 1);
		ok("MainCanvas.menuState", 7);
		press(UP); // DOWN in the pause menu left the focus on the name below the athlete
		ok("MainCanvas.menuState", 8);
		choose(0, 4);
		assertEquals(10, shoot(0, 0, 3)); // a new event takes shots again
	}

	// Target shooting: the clock ends a round; championship medals are gold from 28 (the best score), silver from
	// 24, bronze from 20. The practice is won by its last shot, taken by touch; score, shots left and clock are
	// set (a minute of play).
	@Test
	public void qualifierAndMedals() {
		enter(0);
		choose(0, 3);
		lastShot(20); // the first targets are still far from the aim: the last shot misses
		assertEquals(1, num(O + "result"));
		press(FIRE);
		waitFor("MainCanvas.menuState", 8);
		choose(1, 3);
		set(O + "score", 27);
		set(O + "timer", 1L); // the last second of the clock
		roundOver(); // its end ends the round (once the wave has passed)
		// No shot taken: the clock ended the round with all 30 shots left.
		assertEquals(30, num(O + "shotsLeft"));
		int[][] medals = { { 28, 1 }, { 24, 2 }, { 20, 3 }, { 19, -1 } };
		for (int[] m : medals) {
			set(O + "score", m[0]);
			set(O + "result", 0);
			waitUntil("result judged", new Cond() {
				public boolean ok() {
					return num(O + "result") != 0;
				}
			}, WAIT);
			assertEquals("score " + m[0], m[1], num(O + "result"));
		}
		assertEquals("27", ((String[][]) call("MainCanvas.scoreStore", "loadScoreTable", 3))[1][0]);
		// The best of 28 stays as entry 0, while the records table's top is this round's 27.
		assertEquals("28", ((String[]) call("MainCanvas.scoreStore", "getEntryNameAndScore", 3, 0))[0]); // kept
	}

	private void lastShot(int score) {
		set(O + "score", score);
		set(O + "shotsLeft", 1);
		fire();
		roundOver();
	}

	// Archery: rings score 10 at the centre down to 1 at the rim; the per-arrow clock forfeits an arrow, the last
	// one ends the round, won from 80. Arrows left, score and clock are set (a minute of play).
	@Test
	public void archeryRingsClockAndQualifier() {
		enter(0);
		choose(0, 4);
		assertEquals(10, shoot(0, 0, 3));
		// 25 px off the centre scores 8, 55 px off scores 5, and 95 px off scores 1, at the rim.
		assertEquals(8, shoot(25, 0, 2));
		assertEquals(5, shoot(0, -55, 2));
		assertEquals(1, shoot(-95, 0, 2));
		// 15 arrows less the four shot.
		assertEquals(11, num(O + "arrowsLeft"));
		lastArrow(80);
		assertEquals(1, num(O + "result"));
	}

	private void lastArrow(int score) {
		set(O + "score", score);
		set(O + "arrowsLeft", 1);
		set(O + "timeLeft", 1L);
		roundOver();
		assertEquals(0, num(O + "arrowsLeft"));
		assertEquals(score, num(O + "score"));
	}
}
