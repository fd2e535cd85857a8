/*
 * Loads one level's tile map from a binary resource named after the level index, then loads the
 * two tile-set images that the map refers to. The constructor reads the data in a fixed order: map
 * size in tiles as shorts, tile size in pixels as bytes, two tile-set ids, two layers of 16-bit
 * cells, then packed 4-bit attributes. A read failure is printed and leaves the remaining fields
 * unset. The tile size, map size and attributes are static, so the most recently constructed map
 * replaces them for every reader.
 */
package veldator.junglympics;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;

public final class LevelMap {
    public static int tileWidth;

    public static int tileHeight;

    public static int mapWidth;

    public static int mapHeight;

    public int pixelWidth;

    public int pixelHeight;

    private int[] tileSetIds;

    short[][] tileIndices;

    byte[][] tileFlags;

    public static byte[] tileAttributes;

    Image tileSets[];

    public LevelMap(int levelIndex) {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(ImageLoader.getInstance()
                    .loadBytes("level" + levelIndex + ".map")));

            // tile map dimensions = number of tiles in map width,height
            mapWidth = dis.readShort();
            mapHeight = dis.readShort();

            // tile graphic dimensions pixel
            tileWidth = dis.readByte();
            tileHeight = dis.readByte();
            // map pixel dimensions
            pixelWidth = mapWidth * tileWidth;
            // Map size in pixels, e.g. 100x20 tiles of 16x16 pixels gives 1600x320.
            pixelHeight = mapHeight * tileHeight;

            // read tile set ids
            tileSetIds = new int[2];
            // Ids are read as signed bytes and end up in the tile-set file names.
            for (int ii = 0; ii < 2; ++ii) tileSetIds[ii] = dis.readByte();

            short n;
            // init tile map arrays
            int wh = mapWidth * mapHeight;
            tileIndices = new short[2][wh];
            tileFlags = new byte[2][wh];

            // read each layer into map
            for (byte ii = 0; ii < 2; ++ii) {
                for (int jj = 0; jj < wh; ++jj) {
                    n = dis.readShort();
                    // The low 12 bits hold the tile index stored one higher, so a stored 0 becomes
                    // -1; e.g. 0x3005 gives index 4.
                    tileIndices[ii][jj] = (short) ((n & 0xfff) - 1);
                    // The top 4 bits are the cell flags, e.g. 0x3005 gives 3; masking removes the
                    // sign bits that >> copies in.
                    tileFlags[ii][jj] = (byte) ((n >> 12) & 0xf);
                }
            }

            // two 4-bit attributes are packed in each byte
            byte m = 0;
            tileAttributes = new byte[mapWidth * mapHeight];
            for (int ii = 0; ii < tileAttributes.length; ii++) {
                // Even cells read a new byte and keep its low nibble, odd cells reuse that byte's
                // high nibble, e.g. 0xA7 gives 7 then 10; an odd cell count leaves the last high
                // nibble unread.
                if (ii % 2 == 0) {
                    m = dis.readByte();
                    tileAttributes[ii] = (byte) (m & 0xf);
                } else {
                    tileAttributes[ii] = (byte) ((m >>> 4) & 0xf);
                }
            }

            // release, close streams/readers
            dis.close();
            dis = null;

            System.gc();

            // load tilesets
            loadTileSets();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Thread.sleep(5);
        } catch (Exception ignored) {
        }
    }

    /**
     * With id 3 and 16x16 tiles, the name is "tileSet03_16X16.png".
     */
    private void loadTileSets() {
        tileSets = new Image[2];

        for (int ii = 0; ii < 2; ii++) {
            // file name: tileSet0<id>_<width>X<height>.png
            tileSets[ii] = ImageLoader.loadImage("tileSet0" + tileSetIds[ii] + "_" + tileWidth + "X" + tileHeight
                    + ".png");
        }
    }
}
