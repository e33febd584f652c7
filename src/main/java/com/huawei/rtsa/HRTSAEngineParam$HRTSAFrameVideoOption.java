/*
 * Holds per-frame video options: timestamp, frame type, width and height, plus an analysis object
 * and a metadata buffer, both created once per instance.
 */
package com.huawei.rtsa;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HRTSAEngineParam$HRTSAFrameVideoOption {
    public long timeSample;
    public int frameType;
    public int uiWidth;
    public int uiHeight;
    public final HRTSAEngineParam$HRTSAFrameVideoAnalysis analysisInfo;
    public final ByteBuffer metaData;

    public HRTSAEngineParam$HRTSAFrameVideoOption() {
        this.analysisInfo = new HRTSAEngineParam$HRTSAFrameVideoAnalysis();
        // Allocates a direct buffer of fixed 15-byte capacity, kept outside the Java heap.
        // Multi-byte puts through it use big-endian order, and writing more than 15 bytes
        // overflows it.
        this.metaData = ByteBuffer.allocateDirect(15);
        this.metaData.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
