package veldator.junglympics;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;

public final class TextDialog {
	private static int helpPage = 0;

	private static boolean flags[] = new boolean[3];

	private int pendingAction = 0;

	public static int inputSpacing = 20;

	private MainCanvas canvas;

	private TextDialog parentScreen;

	public int kind = 0;

	private int mode = 0;

	private BitmapFont font;

	public boolean needsInit;

	private char[] text = new char[0];

	private short[][] wrappedLines;

	private char[] title = new char[0];

	private int border = 0;

	public int top = 0;

	private int width = 0;

	private int bottom = 0;

	private int contentTop = 0;

	private int contentBottom = 0;

	private int padding = 0;

	private int contentX = 0;

	public int contentY = 0;

	private int contentWidth = 0;

	private int contentHeight = 0;

	private int hintY = 0;

	public int pendingScroll = -1;

	public boolean scrollable = false;

	private int scrollOffset = 0; // in pixels

	private int visibleRows = 0;

	public int softKeyFlags;

	private StringBuffer maskedText;

	private long maskTimer;

	private static int maxLength;

	private boolean running;

	private TextDialog(int kind, int mode, char[] text, char[] title,
			BitmapFont font, MainCanvas canvas, int modifier) {

		this.kind = kind;
		this.mode = mode;
		this.text = text;
		this.title = title;
		softKeyFlags = (byte) modifier;
		this.font = font;
		this.canvas = canvas;
		parentScreen = MainCanvas.popup;
		needsInit = true;
		scrollable = false;

		switch (this.mode) {
		case 1:
		case 2:
		case 6:
		case 11:
			border = 2;
			top = 120;
			break;

		case 3:
			border = 2;
			top = 162;
			break;

		case 0:
			border = 0;
			top = 0;
			break;

		}

		width = 360 - 4 * (border << 1);

		bottom = 415;

		contentTop = top + 5;
		contentBottom = top + bottom - 5;

		padding = MainCanvas.arrowOffset;
		
		contentX = border + 5 + 10;
		contentY = contentTop + padding + 5;
		contentWidth = width - 10;
		contentHeight = bottom - 10 - (padding << 1) - 10;

		int maxWidth = contentWidth - (contentWidth >> 4);
		wrappedLines = font.wrap(text, maxWidth);

		int height = wrappedLines.length
				* (font.height + font.lineSpacing)
				- font.lineSpacing;

		pendingScroll = -1;

		if (height > contentHeight) {
			scrollable = true;
		}

		visibleRows = contentHeight
				/ (font.height + font.lineSpacing);

		switch (this.mode) {
		case 2:
			int freeSpace = contentHeight - height;
			freeSpace -= 16;
			freeSpace -= 8;
			freeSpace >>= 1;
			contentY += freeSpace;

			hintY = contentY + height + 8;

			if (kind == 8) {
				maskedText = new StringBuffer();
				maskTimer = 50000L;
			}
			break;
		}
	}

	public final void paint(Graphics g) {

		g.setClip(0, 0, 360, 640);

		if (mode == 0) {
			g.setColor(0xff000000);
			if (kind == 9) {
				g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
				g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			} else {
				g.fillRect(0, 0, 360, 640);
			}
		} else if (kind != 3) {
			MainCanvas.drawBands(g);
		}

		if ((title != null) && (title.length != 0)
				&& (!title.equals("")) && kind != 9) {
			g.setClip(0, 0, 360, 640);
			MainCanvas.bigFont.drawText(g, title, 0, 9,
					360, MainCanvas.bigFont.height << 1,
						Graphics.VCENTER | Graphics.HCENTER);
		}

		g.setClip(contentX, contentY, contentWidth,
				contentHeight);

		int lineHeight = font.height + font.lineSpacing;

		switch (kind) {
		case 0:
		case 1:
		case 2:
			if (scrollable) {
				int yOffset = scrollOffset % lineHeight;
				int firstRow = scrollOffset / lineHeight;
				font.drawPaged(g, text, wrappedLines,
						contentX, contentY + 5
								- (yOffset + 3), contentWidth,
						1, firstRow, visibleRows + 2);
			} else {
				font.drawText(g, text, contentX, contentY,
						contentWidth, contentHeight,
						Graphics.VCENTER | Graphics.HCENTER);
			}
			break;


		case 3:
		case 8:
			if (kind != 3) {
				font.drawText(g, text, contentX, contentY
						+ (font.lineSpacing >> 1), contentWidth,
						contentHeight, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		case 6:
			font.drawPagedAligned(g, text, wrappedLines, contentX,
					contentY - (scrollOffset % lineHeight), contentWidth,
					1, scrollOffset / lineHeight, visibleRows + 2,
					6);
			break;
		case 11:
			font.drawPagedAligned(g, text, wrappedLines, contentX,
					contentY - (scrollOffset % lineHeight), contentWidth,
					1, scrollOffset / lineHeight, visibleRows + 2,
					11);
			break;
		case 9: 
			g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
			font.drawPaged(g, text, wrappedLines, contentX,
					contentY + 5 - (scrollOffset % lineHeight), canvas.getWidth(),
					1, scrollOffset / lineHeight, visibleRows + 2);
			break;
		case 10:
			g.setClip(0, 0, 360, 640);
			if (helpPage > 0) 
			{
				MainCanvas.arrowSprite.draw(g, 3, System
						.currentTimeMillis(), 45, contentY + 10,
						0, true);
			}
			if (helpPage < 2) 
				{
					MainCanvas.arrowSprite.draw(g, 2, System
					.currentTimeMillis(), 315, contentY + 10,
					0, true);
				}
			break;
		case 12:
			if (TextBox.instance.visible || !TextBox.instance.isPortraitHidden()) {
				TextBox.instance.draw(g);
			} 
			break;
		}

		g.setClip(0, 0, 360, 640);

		switch (kind) { // inputs
		case 3:


		case 13:
			String input = MainCanvas.keyInput.buffer.toString();
			g.setColor(0, 0, 0); // clear the input line: no background is drawn behind it
			g.fillRect(4, hintY, width, lineHeight);
			if (input.length() > 0)
				g.setColor(255, 0, 0);
			font.drawText(g, input, 4, hintY, contentWidth, contentHeight, Graphics.TOP | Graphics.HCENTER);
			break;
		case 8:
			
			g.drawRect(4, hintY, 351, 15);
			String keyString = MainCanvas.keyInput.buffer.toString();
			int len = maskedText.length(), keyLen = keyString.length();

			// the last typed character shows briefly, earlier ones are masked
			if (keyLen < len) {
				if (maskedText.length() > 0)
					maskedText.deleteCharAt(len - 1);
			} else if ((len + 1) == keyLen) {
				if (maskedText.length() > 0) {
					maskedText.deleteCharAt(len - 1);
					maskedText.insert(len - 1, '*');
				}
				maskedText.append(keyString.charAt(keyLen - 1));
				maskTimer = 50000;
			} else if (maskTimer < 0) {
				if (maskedText.length() > 0) {
					maskedText.deleteCharAt(len - 1);
					maskedText.insert(len - 1, '*');
				}
				maskTimer = 50000;
			} else if (maskedText.length() > 0 && maskedText.charAt(len - 1) != '*') {
				if (maskedText.charAt(len - 1) != keyString.charAt(keyLen - 1)) {
					maskedText.deleteCharAt(len - 1);
					maskedText.insert(len - 1, keyString.charAt(keyLen - 1));
					maskTimer = 50000;
				} else {
					maskTimer -= 1000;
				}
			}

			if (maskedText.length() > 0) {
				font.drawText(g, maskedText.toString(), 4, hintY,
						contentWidth, contentHeight, Graphics.TOP
								| Graphics.HCENTER);
			}
			break;
		}

		// scroll arrow
		if (scrollable == true) {
			g.setClip(0, 0, 360, 640);

			int maxScroll = (wrappedLines.length - visibleRows)
					* (font.height + font.lineSpacing);

			if (scrollOffset + 2 < maxScroll) {
				// bottom arrow

				MainCanvas.arrowSprite.draw(g, 0, System
								.currentTimeMillis(), 180
								- (MainCanvas.arrowSprite.frameWidth(0) >> 1),
						contentBottom, 0, true);
			}

			if (scrollOffset - 2 >= 0) {
				// top arrow
				MainCanvas.arrowSprite.draw(g, 1, System
								.currentTimeMillis(), 180
								- (MainCanvas.arrowSprite.frameWidth(0) >> 1),
						contentTop, 0, true);
			}
		}

		if (kind != 2 && kind != 9) {
			g.setClip(0, 0, 360, 640);
			MainCanvas.drawOverlayKeys(g, softKeyFlags);
		}
	}

	public static int runModal(int unused0, int unused1, 
			char[] text, char[] title, BitmapFont font, 
			MainCanvas canvas, int unused2) 
	{
		MainCanvas.overlay = new TextDialog(9, 0, text, title,
				 font, canvas, (byte) -1);

		canvas.rebuildButtons();
		MainCanvas.overlay.runLoop();

		int result = MainCanvas.overlay.pendingAction;
		MainCanvas.overlay = null;
		
		System.gc();

		return result;
	}

	public static int runChild(int kind, int unused, char[] text, char[] title,
			BitmapFont font, MainCanvas canvas, int modifier) 
	{
		MainCanvas.popup = new TextDialog(kind, 1, text, title, font,
				canvas, modifier);

		MainCanvas.popup.runLoop();

		int result = 0;
		if (MainCanvas.popup != null)
			result = MainCanvas.popup.pendingAction;

		MainCanvas.popup = null;

		System.gc();
		
		return result;
	}

	public static String readInput(char[] text, char[] title, BitmapFont font,
			MainCanvas canvas, int maxLen, int unuse) 
	{
		maxLength = 1;

		MainCanvas.keyInput.configure(true, 7);

		if (MainCanvas.keyInput.buffer.length() >= 0) {
			MainCanvas.keyInput.buffer.delete(0, MainCanvas.keyInput.buffer.length());
		}

		MainCanvas.popup = new TextDialog(3, 2, text, title, font,
				canvas, (byte) 4); //buttons

		MainCanvas.popup.runLoop();
		MainCanvas.keyInput.configure(false, 0);
		MainCanvas.popup = null;
		System.gc();

		return MainCanvas.keyInput.buffer.toString();
		
	}

	private void deleteLast() {
		

		if (MainCanvas.keyInput.buffer.length() > 0) {
			MainCanvas.keyInput.buffer.deleteCharAt(MainCanvas.keyInput.buffer.length() - 1);
			inputSpacing = inputSpacing - 4;
		} else {
			
			running = false;
			canvas.actionFlag = false;
		}
	}

	public final void scrollDown(int amount) {

		scrollOffset = scrollOffset + amount;

		if (scrollOffset >= (wrappedLines.length - visibleRows)
				* (font.height + font.lineSpacing)) {
			scrollOffset = (wrappedLines.length - visibleRows)
					* (font.height + font.lineSpacing);
		}
	}

	public final void scrollUp(int amount) {
		scrollOffset = scrollOffset - amount;

		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
	}

	private void runLoop() {

		MainCanvas.keyInput.reset();
		MainCanvas.lastFrameMillis = System.currentTimeMillis();
		MainCanvas.frameAccumulator = 0;

		running = true;
		
		while (running && MainCanvas.running) {
			MainCanvas.frameDrawn = false;
			MainCanvas.frameAccumulator += MainCanvas.getFrameDelta();
			while (MainCanvas.frameAccumulator > 30 && running) 
			{
				MainCanvas.frameDrawn = true;
				if (!MainCanvas.isWide(
						canvas.getWidth(),
						canvas.getHeight()) && kind == 9) {
					running = false;
				} else if (MainCanvas.isWide(
						canvas.getWidth(),
						canvas.getHeight()) && kind != 9) {
					canvas.showNotice();
				}
				canvas.processPointerEvents();

				if (needsInit) {
					canvas.rebuildButtons();
					needsInit = false;
				}
				if (scrollable) {
					if (pendingScroll == 1) {
						scrollUp(2);
					} else if (pendingScroll == 2) {
						scrollDown(2);
					}
					pendingScroll = -1;
				}

				switch (kind) {

				
				case 13:

					if (MainCanvas.keyInput.buffer.length() == 0) {
						softKeyFlags = 4;
					} else if (MainCanvas.keyInput.buffer.length() < maxLength) {
						softKeyFlags = 8;
					} else if (MainCanvas.keyInput.buffer.length() >= maxLength) {
						softKeyFlags = 9;
					}

					break;
				case 8:
				case 3:
					if (MainCanvas.keyInput.buffer.length() == 0) {
						softKeyFlags = 4;
					} else if (MainCanvas.keyInput.buffer.length() < maxLength) {
						softKeyFlags = 8;
					} else if (MainCanvas.keyInput.buffer.length() >= maxLength) {
						softKeyFlags = 9;
					}
					break;
				}
				MainCanvas.frameAccumulator -= 30;
			}
			if (MainCanvas.frameDrawn) {
				canvas.repaint();
				canvas.serviceRepaints();
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (MainCanvas.keyInput == null)
				continue;
			
			while( MainCanvas.keyInput.pending )
			{

				pendingScroll = -1;
				char key = MainCanvas.keyInput.nextKey();
				
				if (MainCanvas.keyInput.eventType == 0) 
				{
					switch(key)
					{
						case '\0':
							switch (kind) 
							{
							
							case 1:
							case 12:
								// meaning yes option
								pendingAction = 1;
								running = false;
								break;
							
							case 8:
							case 3:
								pendingAction = 1;
								running = false;
								canvas.actionFlag = false;
								if (MainCanvas.keyInput.buffer.toString().length() != 0) 
								{
									NameEntry.playerNames[MainCanvas.selectedCharacter] = MainCanvas.keyInput.buffer.toString();
									MainCanvas.setPlayerName(MainCanvas.selectedCharacter, false);
								}
								break;
							case 0:
								if ((softKeyFlags & 1) == 1) 
								{
									running = false;
								}
								break;
							
							}
							break;
							
						case '\u0001':
							switch (kind) 
							{
							case 0:
							case 4:
							case 5:
							case 6:
							case 10:
							case 11:
								if ((softKeyFlags & 4) == 4) 
								{
									running = false;
									MainCanvas.popup = parentScreen;
								}
								break;
							case 1:
							case 12:
								pendingAction = 2;
								running = false;
								break;
							case 8:
							case 3:
								deleteLast();
								break;
							case 7:
								if ((softKeyFlags & 4) == 4) 
								{
									running = false;
									MainCanvas.popup = parentScreen;
								}
								break;
							default:
								break;
						}
						break;
					case '\u0002':
					case '5':
						switch (kind) 
						{
						case 0:
							if ((softKeyFlags & 1) == 1) 
							{
								running = false;
							}
							break;
						case 8:
						case 3:
							pendingAction = 1;
							running = false;
							canvas.actionFlag = false;
							NameEntry.playerNames[MainCanvas.selectedCharacter] = MainCanvas.keyInput.buffer.toString();
							break;
						}
						break;
					case '\u0003':
					case '4':
						if (kind == 10) 
						{
							if( helpPage > 0 )
							{
								helpPage--;
								scrollOffset = 0;
								scrollable = flags[helpPage];
							}
							
							needsInit = true;
						}
						break;
					case '\u0004':
					case '6':
						if (kind == 10) 
						{
							if( helpPage < 2)
							{	
								helpPage++;
								scrollOffset = 0;
								scrollable = flags[helpPage];
							}
						}
						break;
					case '\u0005':
					case '2':
						if (scrollable) {
							pendingScroll = 1;
							scrollUp(2);
						}
						break;
						
					case '\u0006':
					case '8':
						if (scrollable) {
							pendingScroll = 2;
							scrollDown(2);
						}
						break;
					case '\t':
						switch (kind) {
						case 8:
						case 3:
							deleteLast();
							break;
						}
						break;
					default:
						break;
					}
				} 
				else if (MainCanvas.keyInput.eventType == 1) 
				{
					pendingScroll = -1;
				}
			}
			MainCanvas.keyInput.eventType = -100;
		}

		MainCanvas.forceLayout = true;
		MainCanvas.keyInput.reset();
	}
	

}
