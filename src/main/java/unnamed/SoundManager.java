package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

// MIDI tracks loaded by name into MMAPI players; a track's id is its slot in players.
public class SoundManager {
	public static Player[] players = new Player[8];
	private static int count;
	// false from play() until stop(): a tune started by the game is not restarted
	public static boolean ready = true;
	private static SoundManager instance;

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public static int load(String name) {
		// The id is taken even when loading fails, so ids follow load order; the slot stays null
		// and play() ignores it. Only 8 loads fit until releaseAll().
		int id = count++;
		try {
			InputStream in = SoundManager.class.getResourceAsStream("/" + name);
			players[id] = Manager.createPlayer(in, "audio/midi");
			players[id].realize();
		} catch (MediaException e) {
			System.out.println("SoundManager: " + name + ": " + e);
		} catch (IOException e) {
			System.out.println("SoundManager: " + name + ": " + e);
		}
		return id;
	}

	public static void play(int id, boolean loop) {
		// Negative ids and failed loads do nothing.
		if (id < 0 || players[id] == null) {
			return;
		}
		try {
			// -1 loops forever, 1 plays once.
			players[id].setLoopCount(loop ? -1 : 1);
			players[id].start();
		} catch (MediaException e) {
			System.out.println("SoundManager: play " + id + ": " + e);
		}
	}

	public static void stop() {
		for (int i = 0; i < count; i++) {
			// Only started players are stopped.
			if (players[i] != null && players[i].getState() == Player.STARTED) {
				try {
					players[i].stop();
				} catch (MediaException e) {
					System.out.println("SoundManager: stop " + i + ": " + e);
				}
			}
		}
		ready = true;
	}

	// id of the track playing now, -1 if none
	public static int getPlaying() {
		// If several are started, the lowest id is returned.
		for (int i = 0; i < count; i++) {
			if (players[i] != null && players[i].getState() == Player.STARTED) {
				return i;
			}
		}
		return -1;
	}

	public static void releaseAll() {
		stop();
		for (int i = 0; i < count; i++) {
			if (players[i] != null) {
				players[i].close();
				players[i] = null;
			}
		}
		// Back to 0 so the next load reuses slot 0.
		count = 0;
	}
}
