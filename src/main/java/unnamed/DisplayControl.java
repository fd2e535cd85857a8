package unnamed;

// The phone's display hook: refresh() asks for the backlight back before a notice is shown.
// MIDP 2.0 offers that only through the MIDlet's Display, which this hook is not given, so here
// it only leaves a trace.
public class DisplayControl {
	private static DisplayControl instance;

	/**
	 * One shared instance, made on the first call.
	 */
	public static DisplayControl getInstance() {
		if (instance == null) {
			instance = new DisplayControl();
		}
		return instance;
	}

	/**
	 * Only logs; the backlight does not change.
	 */
	public void refresh() {
		System.out.println("DisplayControl: refresh");
	}
}
