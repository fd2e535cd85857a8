/*
 * Draws a high-score page on a 360 × 640 canvas. At the top is a header strip of record icons with
 * a cursor, side arrows and a title, all driven by MainCanvas menu state; below it is one row per
 * entry with a face icon, a name and a score taken from three parallel string arrays. The
 * constructor and setData store the arrays and call setNames, which works out row height and
 * paging. layoutRows then measures the font and places the name and score columns, and must run
 * before paint reads those positions.
 */
package veldator.junglympics;

import javax.microedition.lcdui.Graphics;

public final class ScoreTable {

    private int pageIndex;     // index of current page (0-based)
    private int pageCount;     // total number of pages

	private int rowCount;      // total number of rows (strings to show)
	private int rowHeight;     // height of each row
	private int rowsPerPage;   // number of rows to show at a time

    private int topY = 70;
    private int marginX = 20;
    private int listHeight = 100;

	private int color = 0x00FFFFFF;

	private unnamed.BitmapFont font;
	/**
	 * names, scores and faceIds are read at the same index, and rowCount comes from names.
	 */
	private String[] names;
	private String[] scores;
	private int nameX;
	private int scoreX;

	private int leftMargin;
	private int digitWidth;
	private final int maxRows;
	/**
	 * setNames sets this to 10, so no row of a table with at most ten rows is drawn in the
	 * 0x555555 grey.
	 */
	private int highlightIndex;
	private String faceIds[] = null;
	private int selectedRow = 0;

	public ScoreTable(String names[], String scores[], String faceIds[], int margin, int topY, int bottomY, int listHeight) {
		this.scores = scores;
		this.font = MainCanvas.smallFont;
		this.faceIds = faceIds;
		marginX = margin;
        this.topY=topY;
        this.listHeight=listHeight;
		// scores must already be assigned here because setNames reads scores.length.
		setNames(names);

		maxRows = 10;
	}

	public final void layoutRows() {
		selectedRow = 0;
		digitWidth = font.charWidth('9');

		leftMargin = marginX;
		// Reserves half of twelve digit widths at the right for scores. Example: a margin of 20
		// and a digit width of 8 give scoreX 292 and nameX 44 + 124 − 40 = 128.
		scoreX = 360 - (marginX) - ((digitWidth * 12) / 2);

		int i = leftMargin + (digitWidth * 3);
		int j = scoreX - i;
		nameX = i + j / 2;
		nameX -= (digitWidth * 10) / 2;
		int k = j - digitWidth * 10;
		// When at most one digit of space is left beside a ten-digit name, both columns shift
		// right.
		if (k <= digitWidth) {
			nameX += digitWidth / 2;
			scoreX += digitWidth;
		}
		// If the name column would start within two digits of the left margin, marginX moves 16 px
		// left and the name starts there; marginX also sets the row clip in paint.
		if (nameX <= leftMargin + (digitWidth << 1)) {
			marginX = leftMargin;
			marginX -= 18;
			marginX += 2;
			nameX = marginX;
		}
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, 360, 640);
		try {
			int w = MainCanvas.recordsSprite.frameWidth(8);
			int offset_w = w * 3;

			int x = 180 - w;
			int y = (MainCanvas.menuBaseY) + 30 + (w >> 1);
			for (int i = 0; i < 3; i++) {
				// Header icons follow menuScroll, with frame 3 shown as 6 and frame 5 as 2.
				int frame = i + MainCanvas.menuScroll;
				if (frame == 3) {
					frame = 6;
				} else if (frame == 5) {
					frame = 2;
				}
				MainCanvas.recordsSprite.drawFrame(g, frame, x, y, 0);
				x += w;
			}
			MainCanvas.resetClip(g);
			MainCanvas.recordsSprite.drawFrame(g, 8, 180 + MainCanvas.menuScrollState * w, y, 0);
			MainCanvas.drawArrowSprite(g, (w >> 1), y - 4, 3);
			MainCanvas.drawArrowSprite(g, 360 - (w >> 1), y - 4, 2);
			// Titles start at languageStrings[19], and selections above 5 are shifted down by 3,
			// so selection 7 uses index 23.
			font.drawString(g, MainCanvas.languageStrings[19 + (MainCanvas.menuSelection > 5 ? MainCanvas.menuSelection - 3 : MainCanvas.menuSelection)], 180, y + (offset_w) / 5, 3);

            g.setColor(color);
            int yMin=topY-rowHeight;
			int yMax=topY+listHeight;

            g.setClip(marginX, topY,360-(marginX<<1)+digitWidth,listHeight+10);
            int yoffset=topY;

			for (int i = 0; i < rowCount; ++i) {
				// Drawing stops at the first row with a "0" name, a "-1" face id or a null score.
				if(names[i].equals("0")||faceIds[i].equals("-1")||scores[i]==null )break;
				// rowHeight is fixed at 15 here, replacing the value from setNames, and each drawn
				// row sits a further i*30 lower: with topY 70, row 2 has rowY 100 and its name at
				// y 210.
				rowHeight = 15;
				int rowY = yoffset + rowHeight * i;
                if(rowY>yMin && rowY<yMax){
				if(scores.length<2) continue;
				if (highlightIndex == i) {
					g.setColor(0x555555);
				} else {
					g.setColor(color);
				}
				System.out.println("Animal Face.... " + faceIds[i]);
				try {

					int id = Integer.parseInt(faceIds[i]);
					MainCanvas.recordsSprite.drawFrame(g, 14 + id, leftMargin + 15, rowY + i*30 + 70, 0);
				} catch (Exception exc) {
					System.out.println("ex==" + exc);
				}
				String tempScore = scores[i];
				// For selections 0 and 1 the score is parsed as a long and formatted by
				// RaceScene.formatTime.
				if (MainCanvas.menuSelection == 0 || MainCanvas.menuSelection == 1) {
					tempScore = RaceScene.formatTime(Long.parseLong(tempScore));

				}

				font.drawString(g, names[i], nameX + 10, rowY + i*30+ 50, 20);
                System.out.println("@@@@@@@@@@nameList==" + names[i]);
				font.drawString(g, "" + tempScore, scoreX-15, rowY + i*30+50, 20);
                System.out.println("@@@@@@@@@@@@@@tempScore==" + tempScore);
                }
			}
			g.setClip(0, 0, 360, 640);
		} catch (Exception ex) {
		}

	}

	public final void setData(String names[], String scores[], String faceIds[]) {
		System.out.println(names.length + " -- " + scores.length + " -- " + faceIds.length);

		pageIndex = 0;
		this.scores = scores;
		this.faceIds = faceIds;
		setNames(names);
	}

	// stores the names and recomputes row height and paging
	private void setNames(String names[]) {
		this.names = names;
		if (scores.length < 2) {
			rowHeight = font.height;

		} else {
			rowHeight = font.height+3;

		}
		rowCount = this.names.length;
		rowsPerPage = listHeight / rowHeight;
		// When rows overflow, one row per page is held back and pageCount becomes the last page
		// index: listHeight 100, rowHeight 15 and 10 rows give 5 rows per page and pageCount 10/5
		// − 1 = 1.
		if (rowCount <= rowsPerPage)
			pageCount = 0;
		else {
			--rowsPerPage;
			if (rowsPerPage <= 0) {
				rowsPerPage = 1;
			}

            pageCount=rowCount/rowsPerPage-1;
			if ((rowCount % rowsPerPage) > 0)
				++pageCount;
		}
		highlightIndex = 10;
	}

	public final void handleKey(int keyCode) {
		// 50 and 56 are the Canvas key codes for the 2 and 8 keys; each branch only prints a log
		// line.
		if (5 == keyCode || keyCode == 50) {
			System.out.println("UP ARRROWW");
		} else if (6 == keyCode || keyCode == 56) {
			System.out.println("DOWN ARRROWW");
		}

	}

}
