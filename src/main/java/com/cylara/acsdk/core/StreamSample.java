/*
 * Carries one media sample (track and subtype tags, an end-of-stream flag, a ByteBuffer payload
 * and perf counters) that can be reset for reuse or copied out without moving its own read
 * position.
 */
package com.cylara.acsdk.core;

import java.nio.ByteBuffer;

public final class StreamSample {
    public int type = 0;
    public int id = 0;
    public int trackId = 0;     // 1:audio, 2:video
    public int subtype = 0;
    public boolean eos = false;
    public ByteBuffer data = null;
    public final AcsStatistic.AcsPerf perf = new AcsStatistic.AcsPerf();

    public boolean isSubtype0() {
        return subtype == 0;
    }

    public boolean isSubtype1() {
        return subtype == 1;
    }

    public boolean isSubtype2() {
        return subtype == 2;
    }

    public boolean isSubtype3() {
        return subtype == 3;
    }

    /** A sample with a payload. */
    public boolean isValid() {
        return data != null && data.hasRemaining();
    }

    /**
     * Clears only per-sample state; type, id and trackId keep their values.
     */
    public void reset() {
        subtype = 0;
        eos = false;
        data = null;
        perf.reset();
    }

    /**
     * Mark and reset restore data's position after put drains it, so data can be read again;
     * buffer is cleared, then flipped, so it ends up holding exactly the remaining bytes ready to
     * read, and it must have room for them.
     */
    public ByteBuffer copyTo(ByteBuffer buffer) {
        buffer.clear();
        data.mark();
        buffer.put(data).flip();
        data.reset();
        return buffer;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String tn = "?";
        if (trackId == 1) {
            tn = "a";
        }
        else if (trackId == 2) {
            tn = "v";
        }
        sb.append(tn).append(id).append(",");
        sb.append(perf.index).append(",");
        sb.append(subtype).append(",");
        sb.append(perf.ticks[0]).append(",");
        sb.append(data.remaining());
        return sb.toString();
    }

    public static final int HDRLEN = 55;

    public static native void nativeClassInit();
}
