/*
 * Array-index-out-of-bounds exception that passes only its message to the superclass.
 */
package veldator.junglympics;

final class BoundsException extends ArrayIndexOutOfBoundsException {

	public BoundsException(MainCanvas game, String msg) {
		super(msg);
	}
}
