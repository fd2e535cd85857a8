/*
 * Keeps player names, per-game values and high-score tables in the RecordStore "JOR", with each
 * value stored as string bytes at a fixed record ID computed from game, player or slot numbers.
 * openStore fills a new store with 286 "0" records so every ID used later exists, and resetStore
 * deletes the store and rebuilds it the same way. IDs 1–160 hold four records per game and player
 * (+1 name, +2 trial value, +3 best score, +4 done flag). ID 161 holds the selected player,
 * 162–166 the player names, and 167–286 a five-slot ranked table of runner, name and score for
 * each of eight events. Most methods print or swallow exceptions and return a default.
 */
package veldator.junglympics;

import javax.microedition.rms.RecordStore;

public final class ScoreStore {

	private RecordStore store = null;

	public ScoreStore() {
		try {
			openStore();
		} catch (Exception exception) {
			System.out.println("GameRS Exception: " + exception.getMessage());
		}
	}

	public final void resetStore() {
		/*
		 * @ resets the entire store and re-creates it
		 */
		try {
			// Both flags are raised before closing so the canvas can show progress. Only
			// inputBlocked is cleared afterwards; loading stays true.
			MainCanvas.loading = true;
			MainCanvas.inputBlocked = true;
			Mid.canvas.flushFrame();
			store.closeRecordStore();
			Mid.canvas.flushFrame();
			// After the delete, the reopened store is empty, so openStore rebuilds all 286 default
			// records; a failure at any step silently skips the remaining steps.
			RecordStore.deleteRecordStore("JOR");
			Mid.canvas.flushFrame();
			store = null;
			openStore();
			Mid.canvas.flushFrame();
			MainCanvas.inputBlocked = false;
		} catch (Exception ex) {
		}
	}

	public final int getSelectedPlayer() {
		int player = 0;
		try {

			// Record 161 holds the selected player. A missing or non-numeric record yields 0.
			player = Integer.parseInt(new String(this.store.getRecord(161)));
		} catch (Exception ex) {
		}
		return player;
	}

	public final void setSelectedPlayer(int player) {
		try {
			// Uses the string length as the byte count, which equals it for the ASCII digits of an
			// int.
			this.store.setRecord(161, String.valueOf(player).getBytes(), 0, String.valueOf(player).length());
		} catch (Exception ex) {
		}
	}

	public final String getPlayerName(int index) {
		/*
		 * @ returns the playerName at the given index
		 */
		String nm = "";
		try {

			// Records 162–166 hold the names for index 0–4. If the read throws, nm keeps its
			// initial literal and the default from languageStrings 14–18 is returned; other
			// indexes then get "".
			nm = new String(this.store.getRecord(162 + index));
		} catch (Exception ex) {
			System.out.println("ex1====" + ex);
		}
		if (nm == "") {
			switch (index) {
				case 0: {
					return MainCanvas.languageStrings[14];
				}
				case 1: {
					return MainCanvas.languageStrings[15];
				}
				case 2: {
					return MainCanvas.languageStrings[16];
				}
				case 3: {
					return MainCanvas.languageStrings[17];
				}
				case 4: {
					return MainCanvas.languageStrings[18];
				}
			}
		}

		return nm;
	}

	/**
	 * Gives the same defaults as the fallback in getPlayerName, without reading the store.
	 */
	public static String getDefaultName(int index) {
		switch (index) {
			case 0: {
				return MainCanvas.languageStrings[14];
			}
			case 1: {
				return MainCanvas.languageStrings[15];
			}
			case 2: {
				return MainCanvas.languageStrings[16];
			}
			case 3: {
				return MainCanvas.languageStrings[17];
			}
			case 4: {
				return MainCanvas.languageStrings[18];
			}
		}
		return "";
	}

	public final void setPlayerName(String name, int index) {
		try {

			/*
			 * @ stores the player name at the given index
			 */
			this.store.setRecord(index + 162, name.getBytes(), 0, name.getBytes().length);
		} catch (Exception ex) {
			System.out.println("ex2====" + ex);
		}
	}

	private void openStore() {
		try {
			this.store = RecordStore.openRecordStore("JOR", true);
			// Only an empty store is filled, so existing data survives a reopen. The records are
			// added in layout order and rely on a new store numbering them from 1: 160 per-game
			// records, then 161, then 162–166, then 120 table records (8 events × 5 slots × 3).
			if (this.store.getNumRecords() <= 0) {
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 5; j++) {
						for (int k = 0; k < 4; k++) {

							this.store.addRecord("0".getBytes(), 0, 1);
						}
					}
					Mid.canvas.flushFrame();
				}
				this.store.addRecord("0".getBytes(), 0, 1);

				for (int i = 0; i < 5; i++) {
					this.store.addRecord("0".getBytes(), 0, 1);
				}
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 5; j++) {
						this.store.addRecord("0".getBytes(), 0, 1);
						this.store.addRecord("0".getBytes(), 0, 1);
						this.store.addRecord("0".getBytes(), 0, 1);
					}
					Mid.canvas.flushFrame();
				}
			}
		} catch (Exception ex) {
		}
	}

	public final void insertScoreEntry(int rId, int runnerId, String name, String time, boolean lowerIsBetter) {
		// Event e's table follows base e*15 + 166, and slot i uses base+3i+1 for the runner, +2
		// for the name and +3 for the score, so event 0, slot 0 is records 167, 168 and 169.
		rId = rId * 15 + 162 + 4;
		System.out.println("#########recordId:: " + rId);
		try {
			// Insertion with carry: when the incoming entry beats a slot, it is written there and
			// the displaced entry is compared against the next slot. Higher-is-better example: 50,
			// 40, 30, 0, 0 with 45 inserted becomes 50, 45, 40, 30, 0.
			for (int i = 0; i < 5; i++) {
				int rrId = rId + (i + 1) * 3;
				String stored = new String(this.store.getRecord(rrId));
				String storedRunner, athleteName;
				int rID;
				// When lowerIsBetter, a stored 0 counts as an empty slot; otherwise higher is
				// better.
				if (lowerIsBetter) {
					// The loop stops once an empty 0 entry is being carried into another empty
					// slot.
					if ((Long.parseLong(time) == 0 && Long.parseLong(stored) == 0)) {
						break;
					}
					if (Long.parseLong(time) < Long.parseLong(stored) || Long.parseLong(stored) == 0) {
						athleteName = new String(this.store.getRecord(rrId - 1));
						storedRunner = new String(this.store.getRecord(rrId - 2));

						this.store.setRecord(rrId - 2, String.valueOf(runnerId).getBytes(), 0, String.valueOf(runnerId).length());
						this.store.setRecord(rrId - 1, name.getBytes(), 0, name.getBytes().length);
						this.store.setRecord(rrId, time.getBytes(), 0, time.length());
						rID = Integer.parseInt(storedRunner);
						time = stored;
						name = athleteName;
						runnerId = rID;
					}
				} else {
					// Whether to compare as integers or decimals follows the current RaceScene
					// event, not rId.
					if (RaceScene.getEvent() == 3 || RaceScene.getEvent() == 4) {
						if (Integer.parseInt(time) > Integer.parseInt(stored)) {
							athleteName = new String(this.store.getRecord(rrId - 1));
							storedRunner = new String(this.store.getRecord(rrId - 2));

							this.store.setRecord(rrId - 2, String.valueOf(runnerId).getBytes(), 0, String.valueOf(runnerId).length());
							this.store.setRecord(rrId - 1, name.getBytes(), 0, name.getBytes().length);
							this.store.setRecord(rrId, time.getBytes(), 0, time.length());
							rID = Integer.parseInt(storedRunner);
							time = stored;
							name = athleteName;
							runnerId = rID;
						}
					} else {
						if (Double.parseDouble(time) > Double.parseDouble(stored)) {
							athleteName = new String(this.store.getRecord(rrId - 1));
							storedRunner = new String(this.store.getRecord(rrId - 2));

							this.store.setRecord(rrId - 2, String.valueOf(runnerId).getBytes(), 0, String.valueOf(runnerId).length());
							this.store.setRecord(rrId - 1, name.getBytes(), 0, name.getBytes().length);
							this.store.setRecord(rrId, time.getBytes(), 0, time.length());
							rID = Integer.parseInt(storedRunner);
							time = stored;
							name = athleteName;
							runnerId = rID;
						}
					}
				}
			}
		} catch (Exception ex) {
			// A parse or record error ends the loop and keeps the slots already rewritten.
			System.out.println("Exception set total record : " + ex.getMessage());
		}
	}

	/**
	 * This uses the 20-record-per-event block. Offset 3 is the score and offset 1 the name,
	 * matching submitScore.
	 */
	public final String[] getEntryNameAndScore(int rId, int player) {
		String result[] = new String[2];
		try {
			// For game 2, player 1 the base is 44, so the score comes from record 47 and the name
			// from record 45; a field that fails to read stays null.
			rId = rId * 5 * 4 + player * 4;
			String score = new String(this.store.getRecord(rId + 3));
			result[0] = score;
			String athleteName = new String(this.store.getRecord(rId + 1));
			result[1] = athleteName;

		} catch (Exception ex) {

		}
		return result;
	}

	public final String[][] loadScoreTable(int rId) {
		// Row 0 holds runner ids, row 1 scores and row 2 names, with one column per ranked slot.
		String result[][] = new String[3][5];
		try {
			rId = rId * 15 + 162 + 4;
			for (int i = 0; i < 5; i++) {
				int rrId = rId + (i + 1) * 3;
				System.out.println("rId: " + rrId);
				String runner = new String(this.store.getRecord(rrId - 2));
				// A runner of "-1" ends the table early and leaves the later columns null.
				if (runner.equals("-1")) {
					return result;
				}

				String stored = new String(this.store.getRecord(rrId));
				result[1][i] = stored;

				String athleteName = new String(this.store.getRecord(rrId - 1));
				result[2][i] = athleteName;

				result[0][i] = runner;

			}
		} catch (Exception ex2) {
			// Any read error discards the partial results and returns null.
			result = null;
			System.out.println("Exceptione in getDataForRecords: " + ex2.getMessage());
		}
		return result;
	}

	/**
	 * This compares against record offset 2 and, if the new value is better, only sets the done
	 * flag; it does not store the value. Games 3 and 4 compare as integers, the others as
	 * decimals.
	 */
	public final int updateIfBetter(int game, int player, String value, boolean compareInt) {
		try {

			// Game 0, player 1 reads record 6. Ties return -1, because the integer test needs
			// strictly greater and the decimal test rejects <=.
			byte[] byteData = this.store.getRecord(5 * 4 * game + player * 4 + 2);

			String trialValue = new String(byteData);
			if (game == 3 || game == 4) {
				if (Integer.parseInt(value) > Integer.parseInt(trialValue)) {

					markDone(game, player);
					return 1;
				}

				return -1;
			}
			if (Double.parseDouble(value) <= Double.parseDouble(trialValue)) {
				return -1;
			}
			markDone(game, player);
			return 1;
		} catch (Exception ex) {
			System.out.println("CompareAndStore: " + ex.getMessage());
		}
		return -1;
	}

	public final void markDone(int game, int player) {
		try {

			// The done flag is at offset 4, which overlaps offset 0 of the next player slot. For
			// example, game 0 with player 0 writes record 4.
			this.store.setRecord((game * 5 * 4) + (player * 4) + 4, "1".getBytes(), 0, 1);
		} catch (Exception ex) {
			System.out.println("CompareAndStore: " + ex.getMessage());
		}
	}

	public final int getDoneFlag(int game, int player) {
		try {
			int row = (game * 5 * 4) + (player * 4) + 4;

			// Reads the record that markDone writes; returns 0 if the record is missing or not a
			// number.
			byte[] updateBool = this.store.getRecord(row);
			String str = new String(updateBool);
			int flag = Integer.parseInt(str);
			return flag;
		} catch (Exception ex) {
			System.out.println("CompareAndStore: " + ex.getMessage());
		}
		return 0;
	}

	public final int submitScore(int game, int player, String name, int score, boolean retString) {
		// Game 1, player 2 gives rowIndex 28, so the score is in record 31 and the name in record
		// 29.
		int rowIndex = game * 5 * 4;
		rowIndex += player * 4;
		try {

			byte[] byteData = this.store.getRecord(rowIndex + 3);

			String stored = new String(byteData);
			int storedScore = Integer.parseInt(stored);

			// Only a strictly higher score replaces the stored one; equal scores return -1.
			if (storedScore >= score) {
				return -1;
			}
			this.store.setRecord(rowIndex + 3, String.valueOf(score).getBytes(), 0, String.valueOf(score).length());

			this.store.setRecord(rowIndex + 1, name.getBytes(), 0, name.getBytes().length);
			return 1;
		} catch (Exception ex) {
			System.out.println("CompareAndStore: " + ex.getMessage());
		}
		return -1;
	}

	public final void setFinalScore(int game, String name, int score) {
		try {

			// Overwrites the name and score of all five player slots of the game without
			// comparing.
			for (int player = 0; player < 5; player++) {
				int rowIndex = game * 5 * 4;
				rowIndex += player * 4;

				this.store.setRecord((rowIndex) + 1, name.getBytes(), 0, name.length());
				this.store.setRecord((rowIndex) + 3, String.valueOf(score).getBytes(), 0, String.valueOf(score).length());
			}
		} catch (Exception ex) {
			System.out.println("Final Score Exception ex: " + ex.getMessage());
		}
	}

	public final String getHelpText(int type) {
		try {

			// Returns the text of record 83, or a single space if it cannot be read.
			byte[] textData = this.store.getRecord(83);
			String str = new String(textData);
			return str;
		} catch (Exception ex) {
		}
		return " ";
	}

	public final void setTrialValue(int rId, int value) {
		try {
			for (int player = 0; player < 5; player++) {
				int rowIndex = rId * 5 * 4;
				{
					// Writes the same trial value to offset 2 of all five player slots.
					this.store.setRecord((rowIndex) + (player * 4) + 2, String.valueOf(value).getBytes(), 0, String.valueOf(value).length());
				}
			}
		} catch (Exception ex) {
			System.out.println("set Trial Data " + ex.getMessage());
		}
	}
}
