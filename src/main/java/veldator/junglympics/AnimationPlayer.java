package veldator.junglympics;

public final class AnimationPlayer {

    private int total;
    private int elapsedTicks;
    public AnimationSet data;
    private long startTime;
    private int[] stepSizes;
    public short[][][] frames;
    public byte[] frameIndex;
    public short[] frameOffset;
    private long pausedTotal;
    private int[] spanLengths;
    private long pauseStart;
    private boolean paused;
    private int pendingA = -1;
    private int pendingB = -1;

    public AnimationPlayer(AnimationSet set, int zoom, MainCanvas canvas) {
        data = set;
        // Minus one marks that no tick has been seen, so the first advance sets the start time.
        startTime = -1;
        total = data.id;
        elapsedTicks = -1;
        stepSizes = new int[data.frames.length];
        frames = new short[data.frames.length][][];
        frameIndex = new byte[data.frames.length];
        frameOffset = new short[data.frames.length];
        spanLengths = new int[data.frames.length];
        for (int i = 0; i < frameIndex.length; i++) {
            // Minus one means no keyframe has been reached yet for that section.
            frameIndex[i] = -1;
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
        // Elapsed time is in 70 ms steps, measured from the first advance and excluding paused
        // time.
        elapsedTicks = (int) ((tick - (startTime + pausedTotal)) / 70);
        for (int section = 0; section < data.frames.length; section++) {
            // A section moves at most one keyframe per call, so a long gap between calls catches
            // up over several calls.
            if (frameIndex[section] < data.frames[section].parts.length - 1
                    && elapsedTicks >= data.frames[section].parts[frameIndex[section] + 1].getPlayerId()) {
                frameIndex[section]++;
                if (data.frames[section].duration == 0) {
                    pendingA = data.frames[section].parts[frameIndex[section]].getTargetId();
                } else {
                    pendingB = data.frames[section].parts[frameIndex[section]].getTargetId();
                }
                if (frameIndex[section] < data.frames[section].parts.length - 1) {
                    // Between two keyframes the path is the rasterized line joining them; the last
                    // keyframe gets a single fixed point.
                    frames[section] = LineRasterizer.linePoints(
                            data.frames[section].parts[frameIndex[section]].getDistance(),
                            data.frames[section].parts[frameIndex[section]].getMoveCount(),
                            data.frames[section].parts[frameIndex[section] + 1].getDistance(),
                            data.frames[section].parts[frameIndex[section] + 1].getMoveCount());
                    spanLengths[section] = data.frames[section].parts[frameIndex[section] + 1].getPlayerId()
                            - data.frames[section].parts[frameIndex[section]].getPlayerId();
                    stepSizes[section] = (frames[section].length
                            / (data.frames[section].parts[frameIndex[section] + 1].getPlayerId()
                            - data.frames[section].parts[frameIndex[section]].getPlayerId()));
                    frameOffset[section] = 0;
                } else {
                    frames[section] = new short[1][2];
                    frames[section][0][0] = (short) data.frames[section].parts[frameIndex[section]].getDistance();
                    frames[section][0][1] = (short) data.frames[section].parts[frameIndex[section]].getMoveCount();
                    stepSizes[section] = 0;
                    frameOffset[section] = 0;
                }
            }
            SpriteFrame track = data.frames[section];
            int i = section;
            AnimationPlayer player = this;
            if (player.frameIndex[i] != -1) {
                if (player.frameIndex[i] == track.parts.length - 1) {
                    player.frameOffset[i] = 0;
                } else {
                    // The offset scales time into the span onto the line's points; for example 5
                    // ticks into a 10-tick span over 21 points gives index 10. A call later than
                    // the span's end stays on its last point.
                    player.frameOffset[i] = (short) Math.min((player.elapsedTicks - track.parts[player.frameIndex[i]].getPlayerId())
                            * (player.frames[i].length - 1) / player.spanLengths[i], player.frames[i].length - 1);
                }
                // Sections with zero duration drive the camera, centring on the point with offsets
                // 180 and 320 and clamping to the view range.
                if (track.duration == 0) {
                    RaceScene.viewX = player.frames[i][player.frameOffset[i]][0] - 180;
                    RaceScene.viewY = player.frames[i][player.frameOffset[i]][1] - 320;
                    RaceScene.viewX = (RaceScene.viewX < 0 ? 0 : RaceScene.viewX);
                    RaceScene.viewX = (RaceScene.viewX > RaceScene.mapPixelWidth - 360 ? RaceScene.mapPixelWidth - 360 : RaceScene.viewX);
                    RaceScene.viewY = (RaceScene.viewY < 0 ? 0 : RaceScene.viewY);
                    RaceScene.viewY = (RaceScene.viewY + RaceScene.viewHeight > RaceScene.mapPixelHeight ? RaceScene.mapPixelHeight - RaceScene.viewHeight : RaceScene.viewY);
                }
            }
        }
        // A pause immediately followed by a resume at the same tick adds nothing to pausedTotal.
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
        // Returns false once elapsed steps reach the total taken from the animation set's id.
        if (elapsedTicks >= total) {
            return false;
        } else {
            return true;
        }
    }

    private void pause(long tick) {
        pauseStart = tick;
        paused = true;
    }

    private void resume(long tick) {
        pausedTotal += tick - pauseStart;
        paused = false;
    }
}
