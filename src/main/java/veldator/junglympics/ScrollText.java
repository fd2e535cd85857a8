/*
 * Draws a text panel for a 360x640 screen. Above the text it draws a two-position selector from
 * records-sprite frames, centred on x 180, with its cursor at MainCanvas.sliderValue. The text is
 * then drawn centred inside a clipped rectangle in MainCanvas.smallFont. setText derives line
 * metrics from the panel height.
 */
package veldator.junglympics;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;

public final class ScrollText 
{
	private String text;
	
	private int lineCount;
	
	private int lineHeight;
	
	private int textLength;
	
	private int charsPerLine;
	
	private int topPadding = 5;
	
	private BitmapFont font;
	
	private int top = 70;
	
	private int leftMargin = 20;
	
	private int width = 100;
	
	private int height = 100;
	
	public ScrollText(String text, int leftMargin, int top, int width, int height) 
	{
		this.text = text;
		font = MainCanvas.smallFont;
		this.leftMargin = leftMargin;
		this.top = top;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * E.g. a height of 100 and font height 12 give lineHeight 15 and 6 per line. A 20-character
	 * text then drops this to 5 and gives lineCount 20/5-1 = 3.
	 */
	public final void setText(String text) 
	{
		this.text = text;
		lineHeight = font.height + 3;
		textLength = this.text.length();
		charsPerLine = height / lineHeight;
		if (textLength <= charsPerLine)
		{
			lineCount = 0;
		}else 
		{
			charsPerLine--;
			
			if (charsPerLine <= 0) 
			{
				charsPerLine = 1;
			}
			lineCount = textLength / charsPerLine - 1;
			if (textLength % charsPerLine > 0) 
			{
				lineCount++;
			}
		}
	}
	
	public final void draw(Graphics g) 
	{
		// Item pitch is the frame width plus an eighth, e.g. 64 gives 72.
		int itemWidth = MainCanvas.recordsSprite.frameWidth(8) + (MainCanvas.recordsSprite.frameWidth(8) >> 3);
		int startX = 180 - itemWidth / 2;
		int posY = MainCanvas.menuBaseY + ((itemWidth * 3) >> 2);
		for (int i = 0; i < 2; i++) {
			MainCanvas.recordsSprite.drawFrame(g, 9 + i, startX, posY, 0);
			startX += itemWidth;
		}
		MainCanvas.resetClip(g);
		// Cursor over the first item at sliderValue 0 and one pitch right at 1.
		MainCanvas.recordsSprite.drawFrame(g, 8, 180 - itemWidth / 2 + (MainCanvas.sliderValue * itemWidth), posY, 0);
		// Exactly one arrow is drawn per call: frame 3 on the left when the value is above 0,
		// frame 2 on the right otherwise.
		if (MainCanvas.sliderValue > 0) {
			MainCanvas.drawArrowSprite(g, 180 - itemWidth, (posY - 4), 3);
		}
		if (MainCanvas.sliderValue <= 0) {
			MainCanvas.drawArrowSprite(g, 180 + itemWidth, (posY - 4), 2);
		}
		g.setClip(leftMargin, top, 360 - (leftMargin << 1), height);
		font.drawText(g, text.toCharArray(), leftMargin,  top + topPadding - 30, width, height + 20, Graphics.VCENTER | Graphics.HCENTER);
		// Restores the full-screen clip for later drawing.
		g.setClip(0, 0, 360, 640);
	}
}
