/*
 * Holder for one menu item's label, hint, key and icon, all starting as null.
 */
package veldator.junglympics;

import javax.microedition.lcdui.Image;

public final class MenuEntry {

	public String label;
	public String hint;
	public String key;
	public Image icon;

	public MenuEntry() {
		label = null;
		hint = null;
		key = null;
		icon = null;
	}

}
