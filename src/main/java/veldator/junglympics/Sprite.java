/*
 * Holds one map object: its position in Coords encoding, a frame drawn by an Animation renderer, a
 * facing taken from flags, and its collision against LevelMap's tile attribute grid. getBounds
 * builds a box from the renderer's points placed at the position. applyTerrain reads the tiles
 * under a box into static hit, take-off, ladder and finish flags, and tick uses the finish flag to
 * record finishers. resolveCollision pushes a sprite out of blocking tiles by scanning lines of
 * clear cells, and moveTo reapplies the shift that call computed. The bounds buffers and scan
 * state are static and shared by every sprite, so the next call overwrites each returned box.
 */
package veldator.junglympics;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.Animation;

public class Sprite {

    public Animation renderer;
    int kind;
    int posX;
    int posY;
    int speedX;
    int offsetY;
    int offsetX;
    int frame;
    int frameNumber;
    boolean flipped;
    int reserved;
    private int flags;
    boolean visible = false;
    public int index = 0;
    boolean hidden = false;
    int state;
    int accelY;
    int hitState;
    boolean avoided;
    boolean nearItem;
    boolean jumping;

    private short id = -1;
    public boolean dead = false;
    public boolean paused = false;
    public String label = "";
    private int counter = 0;

    /**
     * Returned by getBounds kind 0 and reused across all sprites; callers that need the box later
     * must copy it before the next call.
     */
    private static short[] pointBuffer = new short[4];
    private static short[] altPointBuffer = new short[4];
    private short[] outBuffer = new short[4];
    /**
     * Absolute box built by load from offsets added to the clamped position.
     */
    private short[] basePoints;

    public short[] links;

    /**
     * Set by applyTerrain for the box it last scanned, whichever sprite that box belonged to.
     */
    static boolean hitFlag;
    static boolean takeOffFlag;
    static boolean ladderFlag;
    private static boolean finishFlag;
    private static Sprite scanOwner;
    private static short[] snapPoints = new short[4];
    private static short[] snapPointsAlt = new short[4];
    /**
     * Pixel shifts computed by resolveCollision, converted to Coords encoding before being added
     * to a position.
     */
    private static int shiftX;
    private static int shiftY;
    /**
     * Scan parameters for countClearCells: the step between lines, the step between cells within a
     * line, the number of lines wanted, the cells per line and the starting index.
     */
    private static int stepX;
    private static int stepY;
    private static int scanCount;
    private static int scanLength;
    private static int scanStart;

    public Sprite() {
    }

    public Sprite(int k) {
        kind = k;
    }

    void setRenderer(long time, Animation anim) {
        renderer = anim;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int v) {
        id = (short) v;
    }

    public final int getX() {
        return Coords.decode(posX);
    }

    public final int getY() {
        return Coords.decode(posY);
    }

    /**
     * The encoded position is clamped to the range 0 to pixelWidth-1 of the current tile map; setY
     * has no such clamp.
     */
    public final void setX(int v) {
        posX = Coords.encode(v);
        if (posX >= Coords.encode(RaceScene.getTileMap().pixelWidth)) {
            posX = Coords.encode(RaceScene.getTileMap().pixelWidth - 1);
        }
        if (posX < 0) {
            posX = 0;
        }
    }

    public final void setY(int v) {
        posY = Coords.encode(v);
    }

    public final void setFrame(int f, boolean fl) {
        frameNumber = f;
        flipped = fl;
    }

    public final void setFrameAndMode(int f, boolean fl) {
        renderer.reset();
        frame = f;
        flipped = fl;
    }

    public final short[] getBounds(int kind, long tick) {
        if (kind == 0) {
            short[] pts = renderer.getPoints(tick, frame, flipped);
            // When the renderer has no points, the previous box is kept with its left edge
            // collapsed onto its right.
            if (pts == null) {
                pointBuffer[0] = pointBuffer[2];
            } else {
                System.arraycopy(pts, 0, pointBuffer, 0, 4);
            }
            Coords.alignPoints(pointBuffer, Coords.decode(posX), Coords.decode(posY));
            return pointBuffer;
        } else if (kind == 1) {
            short[] pts = renderer.getAltPoints(tick, frame, flipped);
            if (pts == null) {
                altPointBuffer[0] = altPointBuffer[2];
            } else {
                System.arraycopy(pts, 0, altPointBuffer, 0, 4);
            }
            // Facing left mirrors the horizontal extents around the origin, so left 2 and right 10
            // become left -10 and right -2.
            if (getDirection() < 0) {
                short saved = altPointBuffer[0];
                altPointBuffer[0] = (short) (-altPointBuffer[2]);
                altPointBuffer[2] = (short) (-saved);
            }
            Coords.alignPoints(altPointBuffer, Coords.decode(posX), Coords.decode(posY));
            return altPointBuffer;
        } else {
            // Returns the basePoints array itself, so a caller's edits change the sprite's stored
            // box.
            outBuffer = basePoints;
            return outBuffer;
        }
    }

    public final void moveX(int dx) {
        setX(Coords.decode(posX) + dx);
    }

    final void resetShiftX(int v) {
        offsetX = Coords.encode(0);
    }

    void setDirection(int dir) {
        // The magnitude comes from dir and the sign from the facing bit, so a left-facing sprite
        // gets a negative speed.
        int spd = Coords.encode(dir);
        if (getDirection() < 0) {
            speedX = -spd;
        } else {
            speedX = spd;
        }
    }

    final void resetShiftY(int v) {
        offsetY = Coords.encode(0);
    }

    public void tick(long now) {
        update(now);
        // A sprite standing on a finish tile is recorded once by id, storing its label and the
        // current time at the next result slot.
        if (finishFlag) {
            // Ids are compared as Integer values, so each sprite is recorded at most once;
            // finishCount is the next free index in playerNames and scores.
            if (!RaceScene.finishTimes.contains(new Integer(id))) {
                RaceScene.finishTimes.addElement(new Integer(id));
                RaceScene.playerNames[RaceScene.finishCount] = this.label;
                RaceScene.scores[RaceScene.finishCount] = RaceScene.lastElapsed;
                RaceScene.finishCount++;
            }
        }
    }

    final int getDirection() {
        // Bit 0 of flags clear means facing 1; bit 0 set means -1.
        if ((flags & 1) == 0) {
            return 1;
        }
        return -1;
    }

    /**
     * Stream order: frame, flags and link count as bytes, then x, y, four box offsets and the
     * links, all as shorts.
     */
    public final void load(DataInputStream in) throws IOException {
        frame = in.readByte();
        flags = in.readByte();
        byte nLinks = in.readByte();
        setX(in.readShort());
        setY(in.readShort());
        basePoints = new short[4];
        // Offsets are added to the position after setX has clamped it, which gives the box in map
        // pixels.
        basePoints[0] = (short) (Coords.decode(posX) + in.readShort());
        basePoints[1] = (short) (Coords.decode(posY) + in.readShort());
        basePoints[2] = (short) (Coords.decode(posX) + in.readShort());
        basePoints[3] = (short) (Coords.decode(posY) + in.readShort());
        links = new short[nLinks];
        for (int i = 0; i < nLinks; i++) {
            links[i] = in.readShort();
        }
    }

    void draw(Graphics g, long ts, int ox, int oy) {
        MainCanvas.resetClip(g);
        // The two low bits of flags are swapped for the renderer: flags 1 gives 2, flags 2 gives 1
        // and flags 3 gives 3.
        int half = ((flags & 0x07) & 1) << 1;
        int bit = ((flags & 0x07) & 2) >> 1;
        renderer.draw(g, frame, ts, Coords.decode(posX) - ox,
                Coords.decode(posY) - oy, (half | bit), flipped);
    }

    // Sets the terrain flags from the tiles in the column at the box's right edge.
    private static void applyTerrain(short[] box) {
        if (box == null) {
            return;
        }
        LevelMap map = RaceScene.getTileMap();
        // All flags are cleared first, so a box outside the vertical range leaves them all false.
        hitFlag = false;
        takeOffFlag = false;
        ladderFlag = false;
        finishFlag = false;
        if ((box[3] >= map.pixelHeight - 1) || (box[3] <= 0)) {
            return;
        }
        if (box[1] <= 0) {
            // Raising the top to 1 changes the caller's array.
            box[1] = 1;
        }
        int rowTop = box[1] / LevelMap.tileWidth;
        int rowBot = box[3] / LevelMap.tileWidth;
        int col = (box[2] + 1) / LevelMap.tileWidth;
        int base = rowTop * LevelMap.mapWidth + col;
        byte[] attrs = LevelMap.tileAttributes;
        // The loop runs rowBot - rowTop + 1 times, starting at the top row's cell: rows 2 to 4
        // give r = 1, 2, 3 and visit cells in rows 2, 3 and 4. Attributes 1, 4, 2 and 6 set hit,
        // ladder, take-off and finish, and flags are only ever set true here.
        for (int r = rowTop - 1; r != rowBot; r++) {
            switch (attrs[base]) {
                case 1:
                    hitFlag = true;
                    break;
                case 4:
                    ladderFlag = true;
                    break;
                case 2:
                    takeOffFlag = true;
                    break;
                case 6:
                    finishFlag = true;
                    break;
            }
            base += LevelMap.mapWidth;
        }
    }

    public final void update(long tick) {
        short[] box = getBounds(0, tick);
        applyTerrain(box);
    }

    public static int resolveCollision(Sprite spr, long tick) {
        scanOwner = spr;
        // box is the shared pointBuffer and is edited in place below.
        short[] box = spr.getBounds(0, tick);
        LevelMap map = RaceScene.getTileMap();

        if (box != null) {
            short[] snap = snapPoints;
            int nearCol = box[0] / LevelMap.tileWidth;
            int farCol = box[2] / LevelMap.tileWidth;
            int rowTop = box[1] / LevelMap.tileHeight;
            // Only attribute 1 counts as solid for the top corners; off-map cells read 100 and
            // count as clear.
            boolean nearSolid = (terrainAt(nearCol, rowTop) == 1);
            boolean farSolid = (terrainAt(farCol, rowTop) == 1);

            short[] pts = box;
            // The snap point is the box centre when both top corners agree; otherwise it is the
            // top of the edge opposite the solid corner.
            if (nearSolid == farSolid) {
                int cx = (pts[0] + pts[2]) / 2;
                int cy = (pts[1] + pts[3]) / 2;
                snap[0] = (short) cx;
                snap[2] = (short) cx;
                snap[1] = (short) cy;
                snap[3] = (short) cy;
            } else if (nearSolid) {
                snap[0] = pts[2];
                snap[2] = pts[2];
                snap[1] = pts[1];
                snap[3] = pts[1];
            } else {
                snap[0] = pts[0];
                snap[2] = pts[0];
                snap[1] = pts[1];
                snap[3] = pts[1];
            }
            shiftX = 0;
            shiftY = 0;

            int mapW = map.pixelWidth;
            // A box crossing the left map edge is shifted so its left is 1: a left of -3 gives
            // shiftX 4 and moves the right edge by 4 too. A box crossing the right edge has its
            // right pulled to mapW-2.
            if (pts[0] <= 0) {
                shiftX += 1 - pts[0];
                pts[0] = 1;
                pts[2] += shiftX;
            } else if (pts[2] >= mapW - 1) {
                shiftX += mapW - 2 - pts[2];
                pts[2] = (short) (mapW - 2);
                pts[0] += shiftX;
            }

            boolean scanUp = true;
            boolean scanDown = true;
            int colCount = LevelMap.mapHeight;
            int cellW = LevelMap.mapWidth;
            nearCol = snap[0] / LevelMap.tileWidth;
            farCol = snap[2] / LevelMap.tileWidth;
            rowTop = snap[1] / LevelMap.tileHeight;
            int rowBot = snap[3] / LevelMap.tileHeight;

            // A snap row above or below the grid is clamped, and the scan in that direction is
            // turned off.
            if (rowTop < 0) {
                scanUp = false;
                rowTop = 0;
            }
            if (rowBot >= colCount) {
                scanDown = false;
                rowBot = colCount - 1;
            }
            if (rowTop <= rowBot) {
                int boxLeft = pts[0] / LevelMap.tileWidth;
                int boxRight = pts[2] / LevelMap.tileWidth;
                int boxTop = pts[1] / LevelMap.tileHeight;
                int boxBottom = pts[3] / LevelMap.tileHeight;
                if (boxTop < 0) {
                    boxTop = 0;
                }
                if (boxBottom >= colCount) {
                    boxBottom = colCount - 1;
                }

                // Each side where the box reaches past the snap cell is scanned outward from that
                // cell. If fewer lines are clear than the box needs, the shift stops the box at
                // the last clear line. For example, with box columns 3 to 6 and snap column 5, two
                // lines are needed; if column 4 is clear and column 3 blocked, avail is 1 and the
                // left edge moves to the start of column 4.
                if (boxLeft < nearCol) {
                    stepX = -1;
                    stepY = cellW;
                    scanCount = nearCol - boxLeft;
                    scanLength = rowBot - rowTop + 1;
                    scanStart = rowTop * cellW + nearCol;
                    int avail = countClearCells();
                    if (avail < scanCount) {
                        shiftX += (LevelMap.tileWidth * (nearCol - avail)) - pts[0];
                        boxRight += scanCount - avail;
                        boxLeft = nearCol - avail;
                    }
                }
                if (boxRight > farCol) {
                    stepX = 1;
                    stepY = cellW;
                    scanCount = boxRight - farCol;
                    scanLength = rowBot - rowTop + 1;
                    scanStart = rowTop * cellW + farCol;
                    int avail = countClearCells();
                    if (avail < scanCount) {
                        shiftX += ((nearCol + avail) * LevelMap.tileWidth) + LevelMap.tileWidth - 1 - pts[2];
                        boxLeft -= scanCount - avail;
                        boxRight = farCol + avail;
                    }
                }
                // The vertical scans cover the box's columns as narrowed by the horizontal scans.
                if ((boxTop < rowTop) && scanUp) {
                    stepX = -cellW;
                    stepY = 1;
                    scanCount = rowTop - boxTop;
                    scanLength = boxRight - boxLeft + 1;
                    scanStart = rowTop * cellW + boxLeft;
                    int avail = countClearCells();
                    if (avail < scanCount) {
                        shiftY += (LevelMap.tileHeight * (rowTop - avail)) - pts[1];
                    }
                }
                if ((boxBottom > rowBot) && scanDown) {
                    stepX = cellW;
                    stepY = 1;
                    scanCount = boxBottom - rowBot;
                    scanLength = boxRight - boxLeft + 1;
                    scanStart = rowBot * cellW + boxLeft;
                    int avail = countClearCells();
                    if (avail < scanCount) {
                        shiftY += ((rowBot + avail) * LevelMap.tileHeight + LevelMap.tileHeight - 1) - pts[3];
                    }
                }
                shiftX = Coords.encode(shiftX);
                shiftY = Coords.encode(shiftY);
            }
        }
        if (shiftX != 0) {
            scanOwner.posX += shiftX;
            // After a shift, the low eight bits of the encoded position are cleared.
            scanOwner.posX &= ~0xFF;
        }
        if (shiftY != 0) {
            scanOwner.posY += shiftY;
            scanOwner.posY &= ~0xFF;
        }
        // Bounds and terrain flags are refreshed for the shifted position; the result is always 0.
        short[] final_box = scanOwner.getBounds(0, tick);
        scanOwner.getBounds(0, tick);
        applyTerrain(final_box);
        return 0;
    }

    /**
     * Returns the attribute at a cell, or 100 for any cell off the grid.
     */
    private static int terrainAt(int col, int row) {
        if (col >= 0 && col < LevelMap.mapWidth && row >= 0 && row < LevelMap.mapHeight) {
            byte[] attrs = LevelMap.tileAttributes;
            byte cell = attrs[row * LevelMap.mapWidth + col];
            return cell;
        }
        return 100;
    }

    // Counts the lines (stepping by stepX from scanStart) whose scanLength cells are all free of blocking tiles.
    private static int countClearCells() {
        int pos = scanStart;
        int solidAt = 0;
        byte[] attrs = LevelMap.tileAttributes;
        // The first step is taken before any test, so the start line is never checked; attributes
        // 1, 6, 4 and 2 block. For example, scanCount 3 with the second line blocked returns 1.
        while (solidAt < scanCount) {
            pos += stepX;
            int cell = pos;
            for (int ii = 1; ii <= scanLength; ii++) {
                byte a = attrs[cell];
                if (a == 1 || 6 == a || 4 == a || 2 == a) {
                    return solidAt;
                }
                cell += stepY;
            }
            solidAt++;
        }
        return solidAt;
    }

    /**
     * Stores the bounds before and after moving by encoded dx and dy. It then adds the shiftX and
     * shiftY left by the latest resolveCollision call, whichever sprite that call was for.
     */
    final void moveTo(int dx, int dy, long tick) {
        getBounds(0, tick);
        System.arraycopy(pointBuffer, 0, snapPoints, 0, 4);
        posX += dx;
        posY += dy;
        getBounds(0, tick);
        System.arraycopy(pointBuffer, 0, snapPointsAlt, 0, 4);
        snapPoints[0] = snapPoints[2] = (short) ((snapPoints[0] + snapPoints[2]) / 2);
        snapPoints[0] = snapPoints[2] = (short) ((snapPoints[0] + snapPoints[2]) / 2);
        if (shiftX != 0) {
            posX += shiftX;
            posX &= ~0xFF;
        }
        if (shiftY != 0) {
            posY += shiftY;
            posY &= ~0xFF;
        }
    }
}
