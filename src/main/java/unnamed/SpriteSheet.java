package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * A sprite sheet read from an .ajo file (DataInputStream, big-endian):
 *   byte  kind = 1
 *   UTF   image name (PNG on the class path)
 *   byte  paletteCount, then paletteCount x UTF: images of the same layout in other colours
 *   short frameCount, per frame: short x, y, w, h (rect in the image), short ox, oy (frame's top-left
 *         relative to the draw point), short left, top, right, bottom (collision box) and
 *         short left, top, right, bottom (alternate box), boxes relative to the draw point, all 0 = none
 *   short animCount, per animation: short stepCount, per step: short frame, short durationMs
 */
public class SpriteSheet {
	private Image image;
	private Image[] cut;
	private short[][] frames;
	private short[][] boxes;
	private short[][] anims;

	// palette: -1 the main image, n the n-th other colouring; cutFrames: each frame becomes its own Image
	public SpriteSheet(byte[] data, int palette, boolean cutFrames) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// The kind byte is read past, not checked.
			in.readByte();
			String name = in.readUTF();
			int n = in.readByte();
			for (int i = 0; i < n; i++) {
				String alt = in.readUTF();
				// All names are read to keep the stream in step; palette -1 matches no index, so
				// the main name stays.
				if (i == palette) {
					name = alt;
				}
			}
			image = ImageLoader.loadImage(name);
			n = in.readShort();
			frames = new short[n][6];
			// Two boxes per frame, at frame * 2 (collision) and frame * 2 + 1 (alternate); an
			// all-zero box stays null.
			boxes = new short[n * 2][];
			for (int i = 0; i < n; i++) {
				for (int k = 0; k < 6; k++) {
					frames[i][k] = in.readShort();
				}
				for (int b = 0; b < 2; b++) {
					short[] box = new short[4];
					for (int k = 0; k < 4; k++) {
						box[k] = in.readShort();
					}
					if (box[0] != 0 || box[1] != 0 || box[2] != 0 || box[3] != 0) {
						boxes[i * 2 + b] = box;
					}
				}
			}
			if (cutFrames) {
				cut = new Image[n];
				for (int i = 0; i < n; i++) {
					short[] f = frames[i];
					// Cut from the chosen colouring; drawFrame then draws cut frames from their
					// own (0, 0).
					cut[i] = Image.createImage(image, f[0], f[1], f[2], f[3], 0);
				}
			}
			n = in.readShort();
			anims = new short[n][];
			for (int i = 0; i < n; i++) {
				// Pairs of shorts: even index the frame, odd index its duration in ms.
				anims[i] = new short[in.readShort() * 2];
				for (int k = 0; k < anims[i].length; k++) {
					anims[i][k] = in.readShort();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int frameWidth(int frame) {
		return frames[frame][2];
	}

	public int frameHeight(int frame) {
		return frames[frame][3];
	}

	// box 0 collision, 1 alternate; null when the frame has none
	short[] box(int frame, int kind) {
		return boxes[frame * 2 + kind];
	}

	// length of an animation in ms
	int length(int anim) {
		int t = 0;
		for (int k = 1; k < anims[anim].length; k += 2) {
			t += anims[anim][k];
		}
		return t;
	}

	// frame shown by an animation at a time: looping, or held on the last frame
	int frameAt(int anim, long time, boolean loop) {
		short[] a = anims[anim];
		int total = length(anim);
		if (total > 0) {
			// Steps of 100 and 100 ms: at 250 ms looping gives 50 (first step), non-looping clamps
			// to 199 (second step). Clamping to total - 1 keeps the last step showing.
			time = loop ? time % total : Math.min(time, total - 1);
		}
		for (int k = 0; k < a.length; k += 2) {
			time -= a[k + 1];
			if (time < 0) {
				return a[k];
			}
		}
		// Reached only when every step lasts 0 ms (or time is negative): the last step's frame.
		return a[a.length - 2];
	}

	public void drawFrame(Graphics g, int frame, int x, int y, int transform) {
		short[] f = frames[frame];
		// place the transformed frame rect (ox, oy, w, h) around the draw point
		int x1 = tx(transform, f[4], f[5]), x2 = tx(transform, f[4] + f[2], f[5] + f[3]);
		int y1 = ty(transform, f[4], f[5]), y2 = ty(transform, f[4] + f[2], f[5] + f[3]);
		x += Math.min(x1, x2);
		y += Math.min(y1, y2);
		if (cut != null) {
			g.drawRegion(cut[frame], 0, 0, f[2], f[3], transform, x, y, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawRegion(image, f[0], f[1], f[2], f[3], transform, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	// a point under the MIDP Sprite transforms
	private static int tx(int t, int x, int y) {
		switch (t) {
		case 0: case 1: return x;
		case 2: case 3: return -x;
		case 4: case 6: return y;
		default: return -y;
		}
	}

	private static int ty(int t, int x, int y) {
		switch (t) {
		case 0: case 2: return y;
		case 1: case 3: return -y;
		case 4: case 5: return x;
		default: return -x;
		}
	}

	public void draw(Graphics g, int anim, long time, int x, int y, int transform, boolean loop) {
		drawFrame(g, frameAt(anim, time, loop), x, y, transform);
	}
}
