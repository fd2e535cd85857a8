package veldator.junglympics;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletThread;
import org.microemu.log.Logger;

// Boots the MIDlet on MicroEmulator's headless phone (360x640, record stores in memory) and drives it as the
// device does: key and pointer events go through the phone's event thread into MainCanvas.
// Each boot and restart loads the game's classes afresh (as a phone starts a MIDlet), so the test reads the
// running game's state by name: get("MainCanvas.menuState"), num("Mid.language"), get("MainCanvas.playerNames.2").
public abstract class PhoneTest {
	/**
	 * Soft and navigation keys go in as these negative codes; digits, '*' and '#' go in as their
	 * char codes.
	 */
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	/**
	 * A press is held KEY_TIME and followed by KEY_TIME, 140 ms per key; WAIT is the timeout in
	 * ms.
	 */
	public static final int KEY_TIME = 70, WAIT = 10000;
	protected MIDlet mid;
	// the game's traces since boot (System.out is teed once); a resource the game fails to load shows here
	protected static final StringBuffer trace = new StringBuffer();
	/**
	 * The real System.out, kept so the tee is installed once across all tests.
	 */
	private static PrintStream plain;

	public interface Cond {
		boolean ok() throws Exception;
	}

	@Before
	public void boot() {
		Logger.setLocationEnabled(false);
		// Tee only on the first boot: wrapping again would write each byte twice.
		if (plain == null) {
			plain = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				public void write(int b) {
					plain.write(b);
					trace.append((char) b);
				}
			}, true));
		}
		// Cleared per test, so stop's check sees only this boot's traces.
		trace.setLength(0);
		MIDletThread.graceTerminationPeriod = 500; // then the emulator interrupts a MIDlet thread left waiting
		// An in-memory store, so each boot starts with no records; the device screen is 360x640.
		Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "360", "640", "veldator.junglympics.Mid" });
		attach();
	}

	// The phone's exit: destroyApp, the MIDlet's threads end, the emulator's launcher takes over.
	@After
	public void stop() {
		// Only while still current: after the game quit by itself, notifyDestroyed is skipped.
		if (running()) {
			MIDletBridge.notifyDestroyed();
		}
		waitUntil("MIDlet threads to end", new Cond() {
			public boolean ok() {
				return !MIDletThread.hasRunningThreads(null);
			}
		}, WAIT);
		// no load fails for want of a file (ImageLoader traces each miss)
		int miss = trace.indexOf("ImageLoader: no ");
		if (miss >= 0) {
			throw new AssertionError(trace.substring(miss, trace.indexOf("\n", miss)));
		}
	}

	// Exit and start again on the same phone: fresh classes, record stores kept.
	protected void restart() {
		stop();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		attach();
	}

	private void attach() {
		mid = MIDletBridge.getCurrentMIDlet();
		// Checked by name: the class comes from a fresh loader, so a class literal here would
		// never match it.
		if (mid == null || !mid.getClass().getName().endsWith(".Mid")) {
			throw new AssertionError("MIDlet did not start: " + mid);
		}
		waitUntil("MainCanvas current", new Cond() {
			public boolean ok() {
				return current() != null && current().getClass().getName().endsWith(".MainCanvas");
			}
		}, WAIT);
	}

	// True while the game's MIDlet is the phone's current one (false after it quit).
	protected boolean running() {
		// Identity, not class: after a restart only the new instance counts as running.
		return mid != null && MIDletBridge.getCurrentMIDlet() == mid;
	}

	protected DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(mid).getDisplayAccess();
	}

	protected Displayable current() {
		return display().getCurrent();
	}

	/**
	 * Keys are dropped once the MIDlet has quit, as pointers are.
	 */
	protected void keyDown(int key) {
		if (running()) {
			display().keyPressed(key);
		}
	}

	protected void keyUp(int key) {
		if (running()) {
			display().keyReleased(key);
		}
	}

	// kind 0 press, 1 drag, 2 release; dropped once the MIDlet has quit, as on the phone
	protected void pointer(int kind, int x, int y) {
		if (running()) {
			DisplayAccess d = display();
			if (kind == 0) {
				d.pointerPressed(x, y);
			} else if (kind == 1) {
				d.pointerDragged(x, y);
			} else {
				d.pointerReleased(x, y);
			}
		}
	}

	// Key codes: '0'..'9', '*', '#', SOFT_LEFT, SOFT_RIGHT, FIRE, UP, DOWN, LEFT, RIGHT.
	protected void press(int... keys) {
		for (int k : keys) {
			keyDown(k);
			sleep(KEY_TIME);
			keyUp(k);
			sleep(KEY_TIME);
		}
	}

	protected void touch(int x, int y) {
		drag(x, y, x, y);
	}

	// press at (x, y), move in four steps to (toX, toY), release there
	protected void drag(int x, int y, int toX, int toY) {
		pointer(0, x, y);
		// Steps stop at once when the end equals the start, so touch is just a press and a
		// release. A drag from (0, 0) to (100, 40) passes (25, 10), (50, 20), (75, 30), (100, 40).
		for (int i = 1; i <= 4 && (x != toX || y != toY); i++) {
			sleep(KEY_TIME / 2);
			pointer(1, x + (toX - x) * i / 4, y + (toY - y) * i / 4);
		}
		sleep(KEY_TIME);
		pointer(2, toX, toY);
		sleep(KEY_TIME);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Polls every 20 ms. An exception from the condition, such as a null part of a path while the
	 * game builds its state, counts as not yet and is named in the timeout.
	 */
	protected void waitUntil(String what, Cond c, long ms) {
		long end = System.currentTimeMillis() + ms;
		Exception last = null;
		while (System.currentTimeMillis() < end) {
			try {
				if (c.ok()) {
					return;
				}
			} catch (Exception e) {
				last = e;
			}
			sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what + (last != null ? " (" + last + ")" : ""));
	}

	protected void waitFor(final String path, final int value) {
		waitUntil(path + " == " + value, new Cond() {
			public boolean ok() {
				return num(path) == value;
			}
		}, WAIT);
	}

	// After a value the game's thread has just set: waits for its next logic step, so the step (or frame) that set
	// it has run to its end (a round judged, its records written).
	protected void settle() {
		// gameTime is a Long that counts up once per logic step.
		final long t = ((Long) get("MainCanvas.gameTime")).longValue();
		waitUntil("the next game step", new Cond() {
			public boolean ok() {
				return ((Long) get("MainCanvas.gameTime")).longValue() > t;
			}
		}, WAIT);
	}

	// A field of the running game: "Class.field[.field|.index]..."; classes of package unnamed as "unnamed.Class".
	protected Object get(String path) {
		return walk(path, false, null);
	}

	/**
	 * Booleans read as 1 or 0 and chars as their codes, so waitFor can compare any of them.
	 */
	protected int num(String path) {
		Object v = get(path);
		return v instanceof Boolean ? (((Boolean) v).booleanValue() ? 1 : 0)
				: v instanceof Character ? ((Character) v).charValue() : ((Number) v).intValue();
	}

	// Only to set up what no key reaches; otherwise press keys.
	protected void set(String path, Object value) {
		walk(path, true, value);
	}

	// Calls a method of the running game: on the object at a path, or static on a class ("RaceScene").
	protected Object call(String path, String method, Object... args) {
		// A path with no dot, or "unnamed.Class", names a class, so the method is called
		// statically.
		Object o = path.indexOf('.') < 0 || path.matches("unnamed\\.\\w+") ? null : get(path);
		Class<?> c = o != null ? o.getClass() : walkClass(path);
		for (Method m : c.getDeclaredMethods()) {
			if (m.getName().equals(method) && fits(m.getParameterTypes(), args)) {
				try { // by method handle: a reflective accessor class would be loaded by the MIDlet's class loader
					m.setAccessible(true);
					MethodHandle h = MethodHandles.lookup().unreflect(m);
					return (o != null ? h.bindTo(o) : h).invokeWithArguments(args);
				} catch (Throwable e) {
					throw new AssertionError(path + "." + method + ": " + e, e);
				}
			}
		}
		throw new AssertionError("no " + c.getName() + "." + method + " for these arguments");
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		boolean ok = types.length == args.length;
		for (int i = 0; ok && i < types.length; i++) {
			// wrap() boxes a primitive parameter: an int takes an Integer argument, but a long
			// needs 5L, not 5.
			ok = MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i]);
		}
		return ok;
	}

	private Class<?> walkClass(String name) {
		try {
			// Through the MIDlet's loader, the one that holds the running game's classes.
			return Class.forName(name.startsWith("unnamed.") ? name : "veldator.junglympics." + name, true,
					mid.getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// The start on a phone whose language was chosen before (English on a first start), sound on, title, main menu.
	protected void toMainMenu() {
		// Menu state 5 is the language choice, shown only on a first start; 4 is the sound choice.
		waitUntil("language or sound choice", new Cond() {
			public boolean ok() {
				return num("MainCanvas.screenState") == 1 && num("MainCanvas.menuState") >= 4;
			}
		}, WAIT);
		if (num("MainCanvas.menuState") == 5) {
			press(FIRE);
			waitFor("MainCanvas.menuState", 4);
		}
		press(FIRE);
		waitFor("MainCanvas.screenState", 3);
		// From the title (screen 3), '5' leads on to the main menu.
		press('5');
		waitFor("MainCanvas.screenState", 1);
		waitFor("MainCanvas.menuState", 0);
	}

	// ARGB of a pixel of the frame the game last drew to the phone's screen
	protected int pixel(int x, int y) {
		int[] p = new int[1];
		((Image) get("MainCanvas.offscreenImage")).getRGB(p, 0, 1, x, y, 1, 1);
		return p[0];
	}

	// white pixels (drawn text) in the rectangle x, y, w, h of that frame
	protected int whitePixels(int x, int y, int w, int h) {
		int n = 0;
		for (int px = x; px < x + w; px++) {
			for (int py = y; py < y + h; py++) {
				n += pixel(px, py) == 0xFFFFFFFF ? 1 : 0;
			}
		}
		return n;
	}

	private Object walk(String path, boolean set, Object value) {
		String[] p = path.split("\\.");
		// "unnamed.Class" takes two parts, so field names start at index 2.
		int i = p[0].equals("unnamed") ? 2 : 1;
		try {
			Class<?> c = Class.forName(i == 2 ? "unnamed." + p[1] : "veldator.junglympics." + p[0], true,
					mid.getClass().getClassLoader());
			Object o = null;
			for (; i < p.length; i++) {
				// Only in set mode does the final part get assigned instead of read.
				boolean last = set && i == p.length - 1;
				if (Character.isDigit(p[i].charAt(0))) {
					if (last) {
						Array.set(o, Integer.parseInt(p[i]), value);
						return null;
					}
					int n = Integer.parseInt(p[i]); // of an array, or of a Vector (the game's lists)
					o = o instanceof Vector ? ((Vector<?>) o).elementAt(n) : Array.get(o, n);
				} else {
					Field f = field(c, p[i]);
					// A static field is read with a null owner, so a path can start at the class
					// itself.
					Object owner = Modifier.isStatic(f.getModifiers()) ? null : o;
					if (last) {
						f.set(owner, value);
						return null;
					}
					o = f.get(owner);
				}
				// Null is allowed only as the final value; a null in the middle ends the walk.
				if (o == null && i < p.length - 1) {
					throw new AssertionError(path + ": null at " + p[i]);
				}
				// The next field is looked up on the runtime class of the value, not on the
				// declared type.
				c = o == null ? null : o.getClass();
			}
			return o;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(path + ": " + e);
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		// getDeclaredField sees only one class, so fields are searched up through the
		// superclasses.
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(c.getName() + "." + name);
	}
}
