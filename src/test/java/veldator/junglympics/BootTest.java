package veldator.junglympics;

import org.junit.Test;

public class BootTest extends PhoneTest {
	// The MIDlet comes up on the phone with its canvas and game loop, and starts again after an exit.
	@Test
	public void bootsAndRestarts() {
		waitFor("MainCanvas.running", 1);
		restart();
		waitFor("MainCanvas.running", 1);
	}
}
