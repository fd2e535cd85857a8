package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * A bitmap font read from an .ajo file (DataInputStream, big-endian):
 *   byte  kind = 2
 *   UTF   image name (PNG with the glyphs)
 *   byte  paletteCount, then paletteCount x UTF: images of the same layout in other colours
 *   short height (line height), short baseline (from the line top), short lineSpacing (gap between lines)
 *   short glyphCount, per glyph: char c, short x, y, w, h (rect in the image, drawn at the line top),
 *         short advance
 * A missing lower-case glyph falls back to its upper case. '\n' breaks a line.
 */
public class BitmapFont {
	public int height;
	public int lineSpacing;
	private int base;
	private Image[] images;
	private Image image;
	private char[] chars;
	private short[][] glyphs;
	private long scrollStart;

	public BitmapFont(byte[] data, int palette) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// The kind byte is read past, not checked.
			in.readByte();
			String name = in.readUTF();
			// Slot 0 holds the main image, slots 1..paletteCount the other colourings in file
			// order.
			images = new Image[in.readByte() + 1];
			images[0] = ImageLoader.loadImage(name);
			for (int i = 1; i < images.length; i++) {
				images[i] = ImageLoader.loadImage(in.readUTF());
			}
			height = in.readShort();
			base = in.readShort();
			lineSpacing = in.readShort();
			int n = in.readShort();
			chars = new char[n];
			glyphs = new short[n][5];
			for (int i = 0; i < n; i++) {
				chars[i] = in.readChar();
				for (int k = 0; k < 5; k++) {
					glyphs[i][k] = in.readShort();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		setPalette(palette);
	}

	// -1 the main image, n the n-th other colouring
	public void setPalette(int p) {
		// A palette out of range falls back to the main image; for example p = 0 picks images[1].
		image = images[p >= 0 && p + 1 < images.length ? p + 1 : 0];
	}

	public int baseline() {
		return base;
	}

	// restarts the scrolling of text taller than its box
	public void reset() {
		scrollStart = 0;
	}

	private int glyph(char c) {
		// The first pass looks for the exact char, the second for its upper case, so an upper-case
		// glyph serves both cases.
		for (int k = 0; k < 2; k++) {
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] == c) {
					return i;
				}
			}
			c = Character.toUpperCase(c);
		}
		return -1;
	}

	public int charWidth(char c) {
		int i = glyph(c);
		// A char with no glyph is a blank height / 3 wide (12 px high gives 4 px), matching
		// drawLine's gap so widths and drawing agree.
		return i < 0 ? height / 3 : glyphs[i][4];
	}

	private int width(char[] s, int off, int len) {
		int w = 0;
		for (int i = off; i < off + len; i++) {
			w += charWidth(s[i]);
		}
		return w;
	}

	public int stringWidth(char[] s) {
		return width(s, 0, s.length);
	}

	private void drawLine(Graphics g, char[] s, int off, int len, int x, int y) {
		for (int i = off; i < off + len; i++) {
			int k = glyph(s[i]);
			if (k >= 0) {
				short[] gl = glyphs[k];
				g.drawRegion(image, gl[0], gl[1], gl[2], gl[3], 0, x, y, Graphics.TOP | Graphics.LEFT);
				x += gl[4];
			} else {
				x += height / 3;
			}
		}
	}

	// left x of a line of width lw aligned by the anchor's LEFT / HCENTER / RIGHT bit in x..x+w
	private static int alignX(int anchor, int x, int w, int lw) {
		if ((anchor & Graphics.LEFT) != 0) {
			return x;
		}
		if ((anchor & Graphics.RIGHT) != 0) {
			return x + w - lw;
		}
		if ((anchor & Graphics.HCENTER) != 0) {
			return x + (w - lw) / 2;
		}
		return x;
	}

	// top y of a block th high aligned by the anchor's TOP / VCENTER / BASELINE / BOTTOM bit in y..y+h
	private int alignY(int anchor, int y, int h, int th) {
		if ((anchor & Graphics.VCENTER) != 0) {
			return y + (h - th) / 2;
		}
		if ((anchor & Graphics.BASELINE) != 0) {
			// Puts the first line's baseline at y + h; drawString passes h = 0, so the baseline
			// sits at y.
			return y + h - base;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			return y + h - th;
		}
		return y;
	}

	private void drawLines(Graphics g, char[] s, short[][] lines, int first, int count, int x, int y, int w,
			int anchor) {
		for (int i = first; i < first + count && i < lines.length; i++) {
			short[] l = lines[i];
			// Negative line indexes draw nothing but still move y down, leaving blank rows above
			// the first real line.
			if (i >= 0) {
				drawLine(g, s, l[0], l[1], alignX(anchor, x, w, width(s, l[0], l[1])), y);
			}
			y += height + lineSpacing;
		}
	}

	// text anchored at a point, one line per '\n'
	public void drawString(Graphics g, String str, int x, int y, int anchor) {
		char[] s = str.toCharArray();
		short[][] lines = wrap(s, Integer.MAX_VALUE);
		// n lines have n - 1 gaps: 3 lines, height 10, spacing 2 give 34.
		int th = lines.length * (height + lineSpacing) - lineSpacing;
		// With w = 0, alignX puts the line's left, centre or right edge at x.
		drawLines(g, s, lines, 0, lines.length, x, alignY(anchor, y, 0, th), 0, anchor);
	}

	public void drawText(Graphics g, String s, int x, int y, int w, int h, int anchor) {
		drawText(g, s.toCharArray(), x, y, w, h, anchor);
	}

	// text wrapped into the box x, y, w, h and aligned in it; text taller than the box scrolls up
	public void drawText(Graphics g, char[] s, int x, int y, int w, int h, int anchor) {
		short[][] lines = wrap(s, w);
		int th = lines.length * (height + lineSpacing) - lineSpacing;
		int top = alignY(anchor, y, h, th);
		if (th > h) {
			long now = System.currentTimeMillis();
			// 0 means not started; reset() and every drawText on this font share this one scroll
			// state.
			if (scrollStart == 0) {
				scrollStart = now;
			}
			// 40 ms per pixel, starting at -25, so the text holds for 1 s before moving.
			int off = (int) (now - scrollStart) / 40 - 25;
			// After reaching the bottom it holds another 25 steps (1 s), then starts over from the
			// top.
			if (off > th - h + 25) {
				scrollStart = now;
			}
			top = y - Math.max(0, Math.min(off, th - h));
		}
		drawLines(g, s, lines, 0, lines.length, x, top, w, anchor);
	}

	// lines first..first+count-1 of wrap() spans, from y down, each aligned in x..x+w
	public void drawPaged(Graphics g, char[] s, short[][] lines, int x, int y, int w, int anchor, int first,
			int count) {
		drawLines(g, s, lines, first, count, x, y, w, anchor);
	}

	// as drawPaged, with the lines aligned by align's LEFT / HCENTER / RIGHT bit when it has one
	public void drawPagedAligned(Graphics g, char[] s, short[][] lines, int x, int y, int w, int anchor,
			int first, int count, int align) {
		// 13 is HCENTER | LEFT | RIGHT: only a horizontal bit in align replaces the anchor.
		drawLines(g, s, lines, first, count, x, y, w, (align & 13) != 0 ? align : anchor);
	}

	// lines of at most w pixels as {start, length} spans, broken at spaces and '\n'
	public short[][] wrap(char[] s, int w) {
		Vector v = new Vector();
		int start = 0, lw = 0, space = -1;
		for (int i = 0; i < s.length; i++) {
			if (s[i] == '\n') {
				// Spans are shorts, so offsets and lengths hold only up to 32767 chars.
				v.addElement(new short[] { (short) start, (short) (i - start) });
				start = i + 1;
				lw = 0;
				space = -1;
				continue;
			}
			if (s[i] == ' ') {
				space = i;
			}
			lw += charWidth(s[i]);
			// i > start keeps at least one char per line, so a glyph wider than w still makes
			// progress.
			if (lw > w && i > start) {
				// Break at the last space; the space itself belongs to neither line.
				if (space >= start) {
					v.addElement(new short[] { (short) start, (short) (space - start) });
					start = space + 1;
				} else {
					v.addElement(new short[] { (short) start, (short) (i - start) });
					// No space on this line: break before the current char, which starts the next
					// line.
					start = i;
				}
				space = -1;
				lw = 0;
				// Recount the width and last space of the chars carried over into the new line.
				for (int k = start; k <= i; k++) {
					if (s[k] == ' ') {
						space = k;
					}
					lw += charWidth(s[k]);
				}
			}
		}
		// The last span is always added: empty text gives one empty line, a trailing '\n' an empty
		// last line.
		v.addElement(new short[] { (short) start, (short) (s.length - start) });
		short[][] lines = new short[v.size()][];
		v.copyInto(lines);
		return lines;
	}

	public String[] wrap(String str, int w) {
		char[] s = str.toCharArray();
		short[][] spans = wrap(s, w);
		String[] lines = new String[spans.length];
		for (int i = 0; i < spans.length; i++) {
			lines[i] = new String(s, spans[i][0], spans[i][1]);
		}
		return lines;
	}
}
