package veldator.junglympics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The track events (0 sprint, 1 hurdles, 2 long jump) as the lion plays them: menus by keys from the start,
// then the race keys. Race states: 0 camera flight, 1 briefing, 2 controls, 3 championship briefing,
// 4 "press 5", 5 countdown, 6 race, 7 result.
public class TrackTest extends PhoneTest {
	/**
	 * posX is fixed point with 8 fractional bits, so x() shifts it right by 8; 1880 << 8 puts the
	 * runner at pixel 1880.
	 */
	private static final String STATE = "RaceScene.state", X = "RaceScene.player.posX";
	private static final String STORE = "MainCanvas.scoreStore";

	// From the main menu: PLAY, ATHLETES, the lion, on to the events menu.
	private void events() {
		toMainMenu();
		press(FIRE, FIRE, FIRE);
		waitFor("MainCanvas.menuState", 8);
	}

	// From the events menu: practice (0) or championship (1), then the event's picture.
	private void startEvent(int mode, int event) {
		if (mode == 1) {
			press(RIGHT);
			waitFor("MainCanvas.sliderValue", 1);
		}
		press(FIRE);
		waitFor("MainCanvas.menuState", 9 + mode);
		for (int i = 0; i < event; i++) {
			press(RIGHT);
		}
		waitFor("MainCanvas.selectedCharacter", event);
		press(FIRE);
		waitFor("MainCanvas.screenState", 2);
	}

	// Through the briefings and "press 5" by fire, then the countdown.
	private void toRace() {
		waitUntil("race start", new Cond() {
			public boolean ok() {
				int s = num(STATE);
				// Fire is pressed on each poll only in states 1-4; the camera flight (0) ignores
				// keys and the countdown (5) runs by itself.
				if (s >= 1 && s <= 4) {
					press(FIRE);
				}
				return s == 6;
			}
		}, 3 * WAIT);
	}

	private int x() {
		return num(X) >> 8;
	}

	// The lit paw (or the other one), once the last right press has played out.
	private void paw(boolean lit) {
		// A press while the previous paw is still down (buttonState not 0) does nothing, so the
		// press waits for it.
		waitUntil("paw ready", new Cond() {
			public boolean ok() {
				return num("RaceScene.buttonState") == 0;
			}
		}, WAIT);
		// Layout 0 puts the lit paw on the left; (layout == 0) == lit picks LEFT for the lit paw
		// there and the other side otherwise.
		press(num("RaceScene.layout") == 0 == lit ? LEFT : RIGHT);
	}

	// Runs on the lit paw until c holds.
	private void runUntil(String what, final Cond c, long ms) {
		waitUntil(what, new Cond() {
			public boolean ok() throws Exception {
				if (c.ok()) {
					return true;
				}
				// Presses only during the race, so none reaches the result screen or a dialog.
				if (num("RaceScene.buttonState") == 0 && num(STATE) == 6) {
					press(num("RaceScene.layout") == 0 ? LEFT : RIGHT);
				}
				return false;
			}
		}, ms);
	}

	private Cond state(final int s) {
		return new Cond() {
			public boolean ok() {
				return num(STATE) == s;
			}
		};
	}

	private void popup() {
		waitUntil("question", new Cond() {
			public boolean ok() {
				return get("MainCanvas.popup") != null;
			}
		}, WAIT);
		sleep(100); // the dialog clears the key queue as it starts
	}

	// The event from its start again: the camera flight playing, the runner on the start line.
	private void restarted() {
		waitUntil("event again", new Cond() {
			public boolean ok() {
				return num("RaceScene.trailerIndex") == 0 && num(STATE) == 0;
			}
		}, WAIT);
		assertEquals(120, x());
		assertEquals(2, num("MainCanvas.screenState"));
	}

	// The results screen (menu 12) with the medal of that place.
	private void medal(final int place) {
		waitFor("MainCanvas.menuState", 12);
		waitFor("Mid.canvas.resultIndex", place);
		waitUntil("medal " + place, new Cond() {
			public boolean ok() {
				// place runs 1-3 and picks the gold, silver or bronze colour at index place - 1.
				return pixel(155, 160) == new int[] { 0xFFF0C030, 0xFFC8C8D0, 0xFFC08040 }[place - 1];
			}
		}, WAIT);
	}

	// The event starts with the camera flying down the track to the finish and back; keys do nothing in
	// flight; then the camera is the race's again and the briefing shows.
	@Test
	public void cameraFlightHandsBackToRace() {
		events();
		startEvent(0, 0);
		final int[] far = new int[1];
		waitUntil("camera at the finish", new Cond() {
			public boolean ok() {
				// far keeps the largest viewX seen, because the camera comes back before the
				// flight ends.
				far[0] = Math.max(far[0], num("RaceScene.viewX"));
				return num("RaceScene.trailerIndex") == 0 && far[0] > 3000;
			}
		}, WAIT);
		press(FIRE, FIRE);
		// The two fire presses during the flight must leave the state at 0.
		assertEquals(0, num(STATE));
		waitUntil("flight over", state(1), WAIT);
		assertEquals(-1, num("RaceScene.trailerIndex"));
		assertEquals(null, get("RaceScene.trailerPlayer"));
		assertEquals(0, num("RaceScene.viewX"));
		assertEquals(120, x());
		press(FIRE);
		waitUntil("controls", state(2), WAIT);
	}

	// Sprint: countdown; the lit paw speeds up, a wrong one flashes and costs a step, the meter drains when idle;
	// camera and clock follow. Practice: under 25.30 s wins and opens the championship (locked before), where
	// four rivals (the other animals) run their speed stages; the lion's gold time goes into the records, and the
	// results table shows once three are in.
	@Test
	public void sprintPracticeThenChampionship() {
		events();
		press(RIGHT);
		waitFor("MainCanvas.sliderValue", 1);
		press(FIRE);
		waitFor("MainCanvas.menuState", 10);
		press(FIRE); // the championship sprint is locked: OK on it stays in the menu
		sleep(300);
		assertEquals(10, num("MainCanvas.menuState"));
		assertEquals(1, num("MainCanvas.screenState"));
		press(SOFT_RIGHT);
		waitFor("MainCanvas.menuState", 8);
		press(LEFT);
		waitFor("MainCanvas.sliderValue", 0);
		startEvent(0, 0);
		toRace();
		final long start = System.currentTimeMillis();
		assertEquals(120, x());
		paw(true);
		assertEquals(1, num("RaceScene.boost"));
		assertEquals(1, num("Runner.speedStep"));
		assertEquals(2, num("RaceScene.buttonState"));
		// buttonState is still 2 from the last paw, so this press must not add a boost step.
		press(num("RaceScene.layout") == 0 ? LEFT : RIGHT); // the paw is still down: no second step
		assertEquals(1, num("RaceScene.boost"));
		paw(false);
		assertEquals(1, num("RaceScene.flashing"));
		assertEquals(0, num("RaceScene.boost"));
		assertEquals(0, num("Runner.speedStep"));
		for (int i = 0; i < 4; i++) {
			paw(true);
		}
		assertEquals(4, num("RaceScene.boost"));
		waitUntil("meter drains", new Cond() {
			public boolean ok() {
				return num("RaceScene.boost") == 3;
			}
		}, 2000);
		assertEquals(3, num("Runner.speedStep"));
		runUntil("half way", new Cond() {
			public boolean ok() {
				return x() > 1800;
			}
		}, 3 * WAIT);
		int view = num("RaceScene.viewX");
		// The camera keeps the runner about 180 pixels from its left edge; a gap of up to 120
		// pixels is allowed.
		assertTrue("camera on the runner: " + view + " " + x(), Math.abs(view + 180 - x()) < 120);
		long clock = ((Long) get("RaceScene.lastElapsed")).longValue();
		assertTrue("clock " + clock, Math.abs(clock - (System.currentTimeMillis() - start)) < 500);
		runUntil("finish", state(7), 3 * WAIT);
		settle(); // the race is judged
		long time = Long.parseLong((String) get("RaceScene.scoreText"));
		// Times are in milliseconds; 25300 is the 25.30 s practice limit, and the time must match
		// the wall clock within 500 ms.
		assertTrue("time " + time, time > 10000 && time < 25300
				&& Math.abs(time - (System.currentTimeMillis() - start)) < 500);
		assertEquals(0, num("RaceScene.menuChoice"));
		assertEquals(1, call(STORE, "getDoneFlag", 0, 0));
		press(FIRE);
		waitFor("MainCanvas.screenState", 1);
		waitFor("MainCanvas.menuState", 8);

		startEvent(1, 0);
		waitUntil("championship briefing", state(3), 3 * WAIT);
		String names = (String) get("MainCanvas.languageStrings.14");
		for (int i = 0; i < 4; i++) {
			String name = (String) get("RaceScene.rivals." + i + ".label");
			// No rival name may appear in string 14 or in an earlier rival's name, so the four
			// rivals are distinct.
			assertTrue(names + " " + name, names.indexOf(name) < 0);
			names += name;
		}
		toRace();
		runUntil("finish", state(7), 3 * WAIT);
		settle(); // the race is judged
		String gold = (String) get("RaceScene.scoreText");
		assertEquals(1, num("RaceScene.placement"));
		assertEquals(0, num("RaceScene.menuChoice"));
		String[][] t = (String[][]) call(STORE, "loadScoreTable", 0);
		// The gold time is the first entry of row 1, and the first entry of row 0 reads 0.
		assertEquals(gold + " 0", t[1][0] + " " + t[0][0]);
		waitUntil("medal text", new Cond() {
			public boolean ok() {
				return get("MainCanvas.languageStrings.79").equals(get("RaceScene.messageText"));
			}
		}, WAIT);
		waitUntil("three in", new Cond() {
			public boolean ok() {
				return num("RaceScene.finishCount") >= 3;
			}
		}, 2 * WAIT);
		for (int i = 0; i < 4; i++) {
			assertTrue("rival " + i + " past half way", num("RaceScene.rivals." + i + ".speedStage") >= 4);
		}
		assertEquals(gold, "" + get("RaceScene.scores.0"));
		// scores are in finish order, so the second finisher's time must be below the third's.
		assertTrue(((Long) get("RaceScene.scores.1")).longValue() < ((Long) get("RaceScene.scores.2")).longValue());
		press(FIRE);
		medal(1);
		press(FIRE);
		waitFor("MainCanvas.menuState", 8);
	}

	// Hurdles: the jump button over a hurdle clears it; a hurdle met on the ground trips the runner, who falls,
	// loses the boost, then runs on.
	@Test
	public void hurdlesJumpAndTrip() {
		events();
		startEvent(0, 1);
		toRace();
		// A hurdle's lane is its id % 5, and the player's lane is its id + 3.
		final int lane = num("RaceScene.player.id") + 3, n = (Integer) call("RaceScene.hazards", "size");
		final int[] h = new int[2]; // the runner's first two hurdles
		// Walks backwards, so h[0] ends as the lowest list index in the lane and h[1] as the next
		// one.
		for (int i = n - 1; i >= 0; i--) {
			if (num("RaceScene.hazards." + i + ".id") % 5 == lane) {
				h[1] = h[0];
				h[0] = i;
			}
		}
		final String first = "RaceScene.hazards." + h[0], second = "RaceScene.hazards." + h[1];
		waitUntil("first hurdle jumped", new Cond() {
			public boolean ok() {
				// d is the gap to 20 pixels before the hurdle; v estimates pixels per frame, e.g.
				// speedStep 4 gives 1 + 28 / 20 = 2.
				int d = (num(first + ".posX") >> 8) - 20 - x(), v = 1 + num("Runner.speedStep") * 7 / 20;
				if (num("RaceScene.player.state") == 3) {
					return num(first + ".state") == 2;
				}
				// Jumps within 12 frames of the hurdle at that speed, but never earlier than 80
				// pixels: speedStep 4 gives 24 pixels.
				if (d < Math.min(12 * v, 80)) {
					assertEquals("TAP THE PAW TO JUMP", get("RaceScene.hintText"));
					press(UP);
				} else if (num("RaceScene.buttonState") == 0) {
					paw(true);
				}
				return false;
			}
		}, 3 * WAIT);
		runUntil("tripped", new Cond() {
			public boolean ok() {
				return num("RaceScene.player.state") == 4;
			}
		}, 3 * WAIT);
		assertEquals(1, num(second + ".state"));
		assertEquals(0, num("RaceScene.boost"));
		assertEquals(0, num("Runner.speedStep"));
		// The trip happens past the cleared first hurdle.
		assertTrue(num(first + ".state") == 2 && x() > num(first + ".posX") >> 8);
		int fell = x();
		waitUntil("up again", new Cond() {
			public boolean ok() {
				return num("RaceScene.player.state") == 2;
			}
		}, WAIT);
		runUntil("running on", new Cond() {
			public boolean ok() {
				return x() > 40 + (num(second + ".posX") >> 8);
			}
		}, WAIT);
		assertTrue(x() > fell);
	}

	// Long jump: run-up, the gauge swings in the take-off zone, fire takes its angle; the flight is the
	// projectile's (v from the boost, range v^2 sin 2a / g); over 8 m wins the practice and opens the
	// championship, where the jump is judged for a medal and recorded.
	@Test
	public void longJumpJudgedAndRecorded() {
		events();
		startEvent(0, 2);
		toRace();
		press(SOFT_LEFT); // does nothing in the race, and is not held once released
		settle();
		assertEquals(0, num("RaceScene.keyMask"));
		drains();
		double metres = jump();
		assertTrue("" + metres, metres > 8);
		assertEquals(0, num("RaceScene.menuChoice"));
		assertEquals(1, call(STORE, "getDoneFlag", 2, 0));
		press(FIRE);
		waitFor("MainCanvas.menuState", 8);
		startEvent(1, 2);
		metres = jump();
		// 9.5 m or more is gold and 8.5 m or more is silver; anything shorter is bronze.
		int place = metres >= 9.5 ? 1 : metres >= 8.5 ? 2 : 3;
		assertEquals(place, num("RaceScene.placement"));
		assertEquals(get("RaceScene.scoreText"), ((String[][]) call(STORE, "loadScoreTable", 2))[1][0]);
		press(FIRE);
		medal(place);
		press(FIRE);
		waitFor("MainCanvas.menuState", 8);
	}

	// The idle meter drains a step each cooldown: a second in the long jump.
	private void drains() {
		for (int i = 0; i < 3; i++) {
			paw(true);
		}
		final int[] boost = { num("RaceScene.boost") };
		long[] at = new long[2];
		for (int k = 0; k < 2; k++) {
			waitUntil("meter drains", new Cond() {
				public boolean ok() {
					return num("RaceScene.boost") < boost[0];
				}
			}, 4000);
			boost[0] = num("RaceScene.boost");
			at[k] = System.currentTimeMillis();
		}
		// Two drains in a row less than 2 s apart show one step about every second.
		assertTrue("drained after " + (at[1] - at[0]) + " ms", at[1] - at[0] < 2000);
	}

	private double jump() {
		toRace();
		runUntil("take-off zone", new Cond() {
			public boolean ok() {
				return num("RaceScene.player.state") == 5;
			}
		}, 3 * WAIT);
		final int a0 = num("RaceScene.angle");
		waitUntil("gauge near 45", new Cond() {
			public boolean ok() {
				int a = num("RaceScene.angle");
				if (a != a0 && a >= 35 && a <= 55) {
					return true;
				}
				// Paws only while the gauge is far from the 35-55 window, keeping full speed
				// without pressing near the wanted angle.
				if ((a < 25 || a > 65) && num("RaceScene.buttonState") == 0) {
					paw(true); // full speed kept
				}
				return false;
			}
		}, WAIT);
		// Screen y grows downward, so the peak is the smallest posY and ground - top is the height
		// in pixels.
		int ground = num("RaceScene.player.posY") >> 8, top = ground;
		press(FIRE);
		double v = (Double) get("RaceScene.player.flight.launchSpeed");
		// The launch angle is taken as 90 - selectedAngle; at 45 this gives sin 2a = 1 and a range
		// of 100 / 9.81, about 10.19 m.
		double a = (90 - num("RaceScene.selectedAngle")) * Math.PI / 180;
		assertEquals(10, v, 0);
		while (num(STATE) != 7) {
			top = Math.min(top, num("RaceScene.player.posY") >> 8);
			sleep(10);
		}
		settle();
		double metres = Double.parseDouble((String) get("RaceScene.scoreText")), range = v * v * Math.sin(2 * a) / 9.81;
		// The tolerance is range / 40, i.e. 2.5 %.
		assertEquals(range, metres, range / 40);
		// With v = 10 at 45 degrees the peak is 50 / 19.62, about 2.55 m, or about 102 pixels.
		assertEquals(Math.pow(v * Math.sin(a), 2) / 2 / 9.81 * 40, ground - top, 6); // the peak, 40 pixels a metre
		return metres;
	}

	// After a loss (a foul: past the board without a jump is no mark) the game asks: retry (left soft key)
	// restarts the event, no (right soft key) leaves to the practice events.
	@Test
	public void lossAsksRetryOrLeave() {
		events();
		startEvent(0, 2);
		for (int k = 0; k < 2; k++) {
			toRace();
			if (k == 1) {
				set(X, 1880 << 8); // near the board again: the first round ran the run-up by keys
			}
			runUntil("foul", state(7), 3 * WAIT);
			settle();
			assertEquals("0", get("RaceScene.scoreText"));
			assertEquals(1, num("RaceScene.menuChoice"));
			assertEquals(get("MainCanvas.languageStrings.83"), get("RaceScene.messageText"));
			assertEquals(0, call(STORE, "getDoneFlag", 2, 0));
			press(FIRE);
			popup();
			assertEquals(get("MainCanvas.languageStrings.69"), new String((char[]) get("MainCanvas.popup.title")));
			press(k == 0 ? SOFT_LEFT : SOFT_RIGHT);
			if (k == 0) {
				restarted();
			}
		}
		waitFor("MainCanvas.screenState", 1);
		waitFor("MainCanvas.menuState", 9);
	}

	// Pause (right soft key, menu 11): race and clock stop; resume goes on; sound off; restart the event after
	// a yes; the main menu after a yes.
	@Test
	public void pauseMenu() {
		events();
		startEvent(0, 0);
		toRace();
		runUntil("running", new Cond() {
			public boolean ok() {
				return x() > 300;
			}
		}, WAIT);
		press(SOFT_RIGHT);
		waitFor("MainCanvas.menuState", 11);
		waitFor("MainCanvas.screenState", 1);
		int at = x();
		long clock = ((Long) get("RaceScene.lastElapsed")).longValue();
		sleep(1500);
		assertEquals(at, x());
		press(FIRE); // RESUME
		waitFor("MainCanvas.screenState", 2);
		assertEquals(6, num(STATE));
		sleep(300);
		long resumed = ((Long) get("RaceScene.lastElapsed")).longValue();
		assertTrue(clock + " then " + resumed, resumed > clock && resumed < clock + 1000);
		press(SOFT_RIGHT);
		waitFor("MainCanvas.menuState", 11);
		press(DOWN, DOWN, FIRE, DOWN, FIRE); // SOUND, OFF
		waitFor("MainCanvas.menuState", 11);
		assertEquals(0, num("Mid.soundOn"));
		press(UP, FIRE); // RESTART EVENT
		popup();
		press(SOFT_LEFT);
		restarted();
		press(SOFT_RIGHT, DOWN, DOWN, DOWN, FIRE); // MAIN MENU
		popup();
		press(SOFT_LEFT);
		waitFor("MainCanvas.menuState", 0);
		waitFor("MainCanvas.screenState", 1);
	}

	// Judging: practice sprint under 25.30 s and hurdles up to 31.00 s win and open that championship;
	// in a championship, places 1-3 win gold, silver, bronze, 4 none; the time is recorded either way.
	@Test
	public void judgingRules() {
		waitUntil("game loaded", new Cond() {
			public boolean ok() {
				return get(STORE) != null && num("MainCanvas.screenState") == 1;
			}
		}, WAIT);
		call("RaceScene", "initLists"); // the finish lists a race starts with
		int me = num("RaceScene.playerSpriteId");
		// Each case is {event, time in ms, won}: 25290 wins but 25300 does not, while 31000 still
		// wins and 31010 does not.
		long[][] practice = { { 0, 25290, 1 }, { 0, 25300, 0 }, { 1, 31000, 1 }, { 1, 31010, 0 } };
		call("RaceScene", "setMode", 0);
		for (int i = 0; i < practice.length; i++) {
			call("RaceScene", "setEvent", (int) practice[i][0]);
			// A different player index per case, so each case reads its own done flag.
			call("RaceScene", "setPlayerIndex", i);
			finish(me, 0, practice[i][1]);
			// menuChoice is 0 after a win and 1 after a loss.
			assertEquals("case " + i, 1 - practice[i][2], num("RaceScene.menuChoice"));
			assertEquals("case " + i, (int) practice[i][2], call(STORE, "getDoneFlag", (int) practice[i][0], i));
		}
		call("RaceScene", "setMode", 1);
		call("RaceScene", "setEvent", 0);
		for (int place = 0; place < 4; place++) {
			// Each place gets its own time, so the recorded table shows all four in order.
			finish(me, place, 20000 + place);
			assertEquals(place + 1, num("RaceScene.placement"));
			assertEquals(place < 3 ? 0 : 1, num("RaceScene.menuChoice"));
			call("RaceScene", "setPlacementText");
			// Strings 79-82 are the messages for places 1-4.
			assertEquals(get("MainCanvas.languageStrings." + (79 + Math.min(place, 3))), get("RaceScene.messageText"));
		}
		String[] t = ((String[][]) call(STORE, "loadScoreTable", 0))[1];
		assertEquals("20000 20001 20002 20003", t[0] + " " + t[1] + " " + t[2] + " " + t[3]);
	}

	// The player (id me) crosses the line after `ahead` rivals with the given time.
	private void finish(int me, int ahead, long time) {
		call("RaceScene.finishTimes", "removeAllElements");
		for (int i = 0; i < ahead; i++) {
			// Ids above me stand for rivals that finished ahead of the player.
			call("RaceScene.finishTimes", "addElement", Integer.valueOf(me + 1 + i));
		}
		call("RaceScene.finishTimes", "addElement", Integer.valueOf(me));
		set("RaceScene.scores." + ahead, time);
		set(STATE, 6);
		call("RaceScene", "checkFinish");
		assertEquals(7, num(STATE));
	}
}
