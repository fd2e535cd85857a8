/*
 * Loads game resources from the class path root by putting "/" before each name. loadImage decodes
 * one image and loadBytes copies a whole resource into a byte array. Both print a line and return
 * null when the resource is absent or unreadable, so callers must check for null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// Images and raw bytes of the game's resources, read from the class path ("/name").
public class ImageLoader {
	private static ImageLoader instance;

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public static Image loadImage(String name) {
		try {
			return Image.createImage("/" + name);
		} catch (IOException e) {
			System.out.println("ImageLoader: no image " + name);
			return null;
		}
	}

	public static byte[] loadBytes(String name) {
		InputStream in = ImageLoader.class.getResourceAsStream("/" + name);
		if (in == null) {
			System.out.println("ImageLoader: no resource " + name);
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// Ends at end of stream, where read returns -1.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
