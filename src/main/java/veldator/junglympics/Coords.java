package veldator.junglympics;

import java.util.Random;

/**
 * Fixed point positions (pixels << 8), box tests and random numbers.
 */
final class Coords {
    private static Random random = new Random();

    static int encode(int v) {
        // 3 px becomes 768.
        return v << 8;
    }

    static int decode(int v) {
        // The arithmetic shift floors: 383 gives 1, -1 gives -1.
        return v >> 8;
    }

    // Boxes are {left, top, right, bottom}.
    static boolean intersects(short[] a, short[] b) {
        // Edges count, so boxes that only touch intersect.
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }

    // Inclusive of both ends.
    static int randomInt(int lo, int hi) {
        // The mask keeps the value non-negative; hi must be at least lo.
        return lo + (random.nextInt() & 0x7FFFFFFF) % (hi - lo + 1);
    }

    // Moves a box relative to (0, 0) to (x, y).
    static void alignPoints(short[] box, int x, int y) {
        box[0] += x;
        box[1] += y;
        box[2] += x;
        box[3] += y;
    }
}
