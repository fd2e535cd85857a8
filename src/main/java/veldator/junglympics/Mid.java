/*
 * The MIDlet that starts and stops the game. The constructor records the instance and reads
 * language and sound from the record store "JOSET". startApp creates the single MainCanvas, makes
 * it current and starts a thread that runs the canvas's game loop. pauseApp and destroyApp clear
 * MainCanvas.running to end that loop. A loop that ends on its own quits the MIDlet, and quitting
 * saves the settings.
 */
package veldator.junglympics;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.ImageLoader;

public final class Mid extends MIDlet implements Runnable {
	public static Mid instance;
	// the one canvas
	public static MainCanvas canvas;
	// -1 until the player has chosen; 0 en, 1 fr, 2 de, 3 it, 4 es
	public static int language = -1;
	public static final String[] languageCodes = { "en", "fr", "de", "it", "es" };
	public static final String[] languageNames = { "ENGLISH", "FRANCAIS", "DEUTSCH", "ITALIANO", "ESPANOL" };
	public static final short[] languageMenuItems = { 0, 1, 2, 3, 4 };
	public static boolean soundOn = true;
	public static final boolean showLogo = true;
	public static final boolean cheatsEnabled = false;
	public static final String version = "1.0.0";
	public static final boolean speedBoost = false;
	// info pages (screen 5): the closing "more info" page plus slideCount pages from the application properties
	public static final int slideCount = 0;
	public static final boolean multiPage = true;
	public static final boolean slidesOnStart = false;
	public static final boolean slidesOnExit = false;
	public static final boolean slidesFromMenu = true;
	public static final boolean linkEnabled = false;
	public static final boolean stayAfterLink = true;
	public static final String promoState = "off";
	public static final String infoUrl = "http://www.example.com";
	private Thread loop;
	private boolean paused;
	private boolean destroyed;

	public Mid() {
		instance = this;
		loadSettings();
	}

	protected void startApp() {
		// Waits for the thread stopped by pauseApp to finish, so the old loop and the new one
		// never overlap on the canvas.
		if (loop != null && paused) {
			try {
				loop.join();
			} catch (InterruptedException ex) {
			}
			loop = null;
		}
		paused = false;
		if (canvas == null) {
			canvas = new MainCanvas();
		}
		// on resume the canvas is still current: setting it again would only hide it
		if (Display.getDisplay(this).getCurrent() != canvas) {
			Display.getDisplay(this).setCurrent(canvas);
		}
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	public void run() {
		canvas.runGameLoop();
		// A loop that stopped because of a pause or destroy is expected to end; only an end
		// reached on its own closes the MIDlet.
		if (!paused && !destroyed) {
			quit();
		}
	}

	protected void pauseApp() {
		paused = true;
		MainCanvas.running = false;
	}

	protected void destroyApp(boolean unconditional) {
		destroyed = true;
		MainCanvas.running = false;
		saveSettings();
	}

	public void quit() {
		// destroyApp runs first so the settings are saved and the loop flag is cleared before the
		// platform is told the MIDlet is gone.
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * i counts from 0 but the properties count from 1, so slide 0 reads Info-Title-1. A missing
	 * title or text becomes an empty string, and a missing URL leaves key null.
	 */
	public static MenuEntry getSlide(int i) {
		MenuEntry e = new MenuEntry();
		e.label = instance.getAppProperty("Info-Title-" + (i + 1));
		e.hint = instance.getAppProperty("Info-Text-" + (i + 1));
		e.key = instance.getAppProperty("Info-URL-" + (i + 1));
		String img = instance.getAppProperty("Info-Image-" + (i + 1));
		if (img != null) {
			e.icon = ImageLoader.loadImage(img);
		}
		if (e.label == null) {
			e.label = "";
		}
		if (e.hint == null) {
			e.hint = "";
		}
		return e;
	}

	private static void loadSettings() {
		try {
			RecordStore rs = RecordStore.openRecordStore("JOSET", true);
			if (rs.getNumRecords() > 0) {
				// RMS record ids start at 1. A language saved as -1 is stored as a signed byte and
				// reads back as -1, so it still counts as not chosen.
				byte[] b = rs.getRecord(1);
				language = b[0];
				soundOn = b[1] != 0;
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("loadSettings: " + ex);
		}
	}

	public static void saveSettings() {
		try {
			byte[] b = { (byte) language, (byte) (soundOn ? 1 : 0) };
			RecordStore rs = RecordStore.openRecordStore("JOSET", true);
			// Overwrites record 1 once it exists, so the store keeps a single record.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, b, 0, 2);
			} else {
				rs.addRecord(b, 0, 2);
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("saveSettings: " + ex);
		}
	}
}
