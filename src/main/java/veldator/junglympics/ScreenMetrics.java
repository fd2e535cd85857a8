/*
 * Sets the static screen size to 360 × 640 and its centre x to 180, derives an inset of 356 and
 * creates a TextBox.
 */
package veldator.junglympics;

final class ScreenMetrics {

	static int screenWidth;
	static int screenHeight;
	static int centerX;
	private int inset;

	ScreenMetrics() {
		screenWidth  = 360;
		screenHeight = 640;
		centerX      = screenWidth / 2;
		inset        = Math.min(screenWidth, screenHeight) - 4;
		new TextBox();
	}

}
