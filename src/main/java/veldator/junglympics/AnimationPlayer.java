/*
 * Steps an animation set of keyed tracks against a tick clock supplied by the caller. Each advance
 * call takes the ticks since the first call, subtracts paused time, and converts the result to
 * steps of 70 ticks. A track moves to its next key once the step count reaches that key's time. It
 * then rasterizes the line to the following key and picks a point along it in proportion to time.
 * Points on kind 0 tracks also set and clamp the static RaceScene view position, and advance
 * returns false once steps reach the set's duration.
 */
package veldator.junglympics;

public final class AnimationPlayer {

    private int total;
    private int elapsedTicks;
    public AnimationSet data;
    private long startTime;
    private int[] stepSizes;
    public short[][][] paths;
    /**
     * Per track, the key most recently reached; -1 means the track's first key time has not come
     * yet.
     */
    public byte[] keyIndex;
    public short[] pathOffset;
    /**
     * Ticks spent paused; they are subtracted from elapsed time so playback continues where it
     * stopped.
     */
    private long pausedTotal;
    /**
     * Step count from the current key to the next, the divisor that maps time onto path points.
     */
    private int[] spanLengths;
    private long pauseStart;
    private boolean paused;
    private int pendingA = -1;
    private int pendingB = -1;

    /**
     * Start time stays at -1 so the first advance call fixes it; every track begins at key -1 with
     * no path.
     */
    public AnimationPlayer(AnimationSet set, int zoom, MainCanvas canvas) {
        data = set;
        startTime = -1;
        total = data.duration;
        elapsedTicks = -1;
        stepSizes = new int[data.tracks.length];
        paths = new short[data.tracks.length][][];
        keyIndex = new byte[data.tracks.length];
        pathOffset = new short[data.tracks.length];
        spanLengths = new int[data.tracks.length];
        for (int i = 0; i < keyIndex.length; i++) {
            keyIndex[i] = -1;
        }
        pausedTotal = 0;
    }

    public final boolean advance(long tick) {
        if (paused) {
            return true;
        }
        if (startTime == -1) {
            startTime = tick;
        }
        // For example, with a start at 1000 and no pauses, tick 1700 gives (1700 - 1000) / 70 = 10
        // steps.
        elapsedTicks = (int) ((tick - (startTime + pausedTotal)) / 70);
        for (int section = 0; section < data.tracks.length; section++) {
            // A track passes at most one key per call, so a jump over several keys catches up over
            // the following calls.
            if (keyIndex[section] < data.tracks[section].keys.length - 1
                    && elapsedTicks >= data.tracks[section].keys[keyIndex[section] + 1].getTime()) {
                keyIndex[section]++;
                if (data.tracks[section].kind == 0) {
                    pendingA = data.tracks[section].keys[keyIndex[section]].getTargetId();
                } else {
                    pendingB = data.tracks[section].keys[keyIndex[section]].getTargetId();
                }
                // Before the last key the path runs to the next key; at the last key it collapses
                // to one fixed point.
                if (keyIndex[section] < data.tracks[section].keys.length - 1) {
                    paths[section] = LineRasterizer.linePoints(
                            data.tracks[section].keys[keyIndex[section]].getX(),
                            data.tracks[section].keys[keyIndex[section]].getY(),
                            data.tracks[section].keys[keyIndex[section] + 1].getX(),
                            data.tracks[section].keys[keyIndex[section] + 1].getY());
                    spanLengths[section] = data.tracks[section].keys[keyIndex[section] + 1].getTime()
                            - data.tracks[section].keys[keyIndex[section]].getTime();
                    // Integer division, so 21 points over a 10-step span gives 2.
                    stepSizes[section] = (paths[section].length
                            / (data.tracks[section].keys[keyIndex[section] + 1].getTime()
                            - data.tracks[section].keys[keyIndex[section]].getTime()));
                    pathOffset[section] = 0;
                } else {
                    paths[section] = new short[1][2];
                    paths[section][0][0] = (short) data.tracks[section].keys[keyIndex[section]].getX();
                    paths[section][0][1] = (short) data.tracks[section].keys[keyIndex[section]].getY();
                    stepSizes[section] = 0;
                    pathOffset[section] = 0;
                }
            }
            SpriteFrame track = data.tracks[section];
            // Tracks still at -1 are skipped and leave the view unchanged.
            if (keyIndex[section] != -1) {
                if (keyIndex[section] == track.keys.length - 1) {
                    pathOffset[section] = 0;
                } else {
                    // The offset scales time into the span onto the line's points; for example 5
                    // ticks into a 10-tick span over 21 points gives index 10. A call later than
                    // the span's end stays on its last point.
                    pathOffset[section] = (short) Math.min((elapsedTicks - track.keys[keyIndex[section]].getTime())
                            * (paths[section].length - 1) / spanLengths[section], paths[section].length - 1);
                }
                // Sections of kind 0 (the trailer camera) drive the camera, centring on the point with offsets
                // 180 and 320 and clamping to the view range.
                if (track.kind == 0) {
                    RaceScene.viewX = paths[section][pathOffset[section]][0] - 180;
                    RaceScene.viewY = paths[section][pathOffset[section]][1] - 320;
                    // The clamps keep viewX in 0..mapPixelWidth-360 and viewY in
                    // 0..mapPixelHeight-viewHeight; a point at x 100 gives -80, which is raised to
                    // 0.
                    RaceScene.viewX = (RaceScene.viewX < 0 ? 0 : RaceScene.viewX);
                    RaceScene.viewX = (RaceScene.viewX > RaceScene.mapPixelWidth - 360 ? RaceScene.mapPixelWidth - 360 : RaceScene.viewX);
                    RaceScene.viewY = (RaceScene.viewY < 0 ? 0 : RaceScene.viewY);
                    RaceScene.viewY = (RaceScene.viewY + RaceScene.viewHeight > RaceScene.mapPixelHeight ? RaceScene.mapPixelHeight - RaceScene.viewHeight : RaceScene.viewY);
                }
            }
        }
        // pendingA holds the target id of the last key reached on a kind 0 track, and pendingB
        // does the same for other tracks. A positive id runs pause and resume on the same tick,
        // which adds zero to pausedTotal, and the id is then reset to -1.
        if (pendingA > 0) {
            pause(tick);
            resume(tick);
            pendingA = -1;
        }
        if (pendingB > 0) {
            pause(tick);
            resume(tick);
            pendingB = -1;
        }
        // Returns false once elapsed steps reach the animation set's duration.
        if (elapsedTicks >= total) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * While paused, advance returns true at once and leaves every position as it was.
     */
    private void pause(long tick) {
        pauseStart = tick;
        paused = true;
    }

    private void resume(long tick) {
        // For example, pausing at 1000 and resuming at 1350 adds 350, so elapsed steps continue
        // from where they stopped.
        pausedTotal += tick - pauseStart;
        paused = false;
    }
}
