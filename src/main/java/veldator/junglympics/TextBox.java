/*
 * Shows text in a box with a typewriter reveal, using the canvas's small bitmap font and an
 * optional portrait image. The constructor sets static geometry from the screen size and records
 * itself as instance. setText wraps the text and restarts the reveal. draw, called each frame,
 * shows the first lineCount lines up to charCount characters and then adds one to charCount.
 */
package veldator.junglympics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;

public final class TextBox {

    private static int lineCount = 3;
    private static int boxWidth;
    private static int boxX;
    private static int boxY;
    private static int textY;
    private static int textWidth;
    private static int boxHeight;
    private String[] lines;
    private int lineStart;
    private int pageCount;
    private int charCount;
    private BitmapFont font;
    private int tickCount;
    static TextBox instance;

    boolean visible;
    private int portraitX;
    private Image portrait;

    TextBox() {
        instance = this;
        font = MainCanvas.smallFont;

        boxWidth = Math.min(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        // The width is 9/11 of the shorter screen side, so a 240 by 320 screen gives a box 196
        // wide at x 22; the height fits lineCount plus two font lines.
        boxWidth = (boxWidth * 9) / 11;
        boxX = (ScreenMetrics.screenWidth - boxWidth) / 2;
        textWidth = boxWidth - font.charWidth(' ');
        boxHeight = (lineCount + 2) * font.height;

        layout();
    }

    private void layout() {
        if (portrait == null) {
            boxY = ScreenMetrics.screenHeight - boxHeight - font.height * 3;
        } else {
            boxY = ScreenMetrics.screenHeight;
            boxY = boxY - portrait.getHeight();
            boxY = boxY - boxHeight;
        }
        // This assignment replaces both branches above, so boxY always depends only on boxHeight.
        boxY = 320 - boxHeight / 2;
        textY = boxY + font.height / 2;
    }

    final void setPortrait(Image image) {
        portrait = image;
        // An image one pixel high is treated as no portrait.
        if (portrait == null || portrait.getHeight() == 1) {
            portrait = null;
        }
        if (portrait != null) {
            // portraitX starts past the right edge by the image's width, which is the position
            // isPortraitHidden treats as hidden.
            portraitX = ScreenMetrics.screenWidth + portrait.getWidth();
        }
        layout();
    }

    final void setText(String txt) {
        lines = font.wrap(txt, textWidth);
        visible = true;
        charCount = 0;
        lineStart = 0;
        // The page count rounds up, so 7 lines at 3 per page gives 3 pages.
        pageCount = lines.length / lineCount;
        if (lines.length % lineCount != 0) {
            pageCount++;
        }
        if (portrait != null) {
            portraitX = ScreenMetrics.screenWidth + portrait.getWidth();
        }
    }

    final boolean isPortraitHidden() {
        if (portrait == null) {
            return true;
        } else if (portraitX >= ScreenMetrics.screenWidth + portrait.getWidth()) {
            return true;
        }
        return false;
    }

    final void draw(Graphics g) {
        tickCount++;
        if (lines == null) {
            return;
        }
        if (!visible) {
            return;
        }

        g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);

        int textTop = boxY + boxHeight;

        if (portrait != null) {
            // The portrait is drawn right-aligned at four fifths of the box width, with its top at
            // the box's bottom.
            g.drawImage(portrait, boxX + (boxWidth * 4) / 5, textTop, Graphics.TOP | Graphics.RIGHT);
        }

        int lineY = textY;
        // Only the first lineCount lines are ever shown.
        int lineFirst = 0 * lineCount;
        int showLines = Math.min(lines.length, lineFirst + lineCount);
        int charBudget = charCount;

        // Typewriter effect: lines are revealed one character per frame.
        for (int li = lineFirst; li < showLines; li++) {
            int lineLen = lines[li].length();
            // Each full line spends its length from the budget. The first line whose length is at
            // least what is left is drawn cut to that budget, and the loop stops. Lines of 5 and 5
            // characters with charCount 7 show the first line and "Wo". The partial line is placed
            // by the full line's width, so letters do not shift as they appear.
            if (lineLen >= charBudget) {
                int partialX = ScreenMetrics.centerX - font.stringWidth(lines[li].toCharArray()) / 2;
                System.out.println(new StringBuffer("X= ").append(ScreenMetrics.centerX).toString());
                font.drawString(g, lines[li].substring(0, charBudget),
                        partialX, lineY,
                        Graphics.TOP | Graphics.LEFT);
                break;
            } else {
                font.drawString(g, lines[li], ScreenMetrics.centerX, lineY,
                        Graphics.TOP | Graphics.HCENTER);
                charBudget -= lineLen;
                lineY = lineY + font.height;
            }
        }
        charCount++;
    }
}
