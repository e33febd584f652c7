/*
 * Holds three preallocated stream type and bitrate entries in a final array built at construction.
 */
package com.huawei.rtsa;

public class HRTSAEngineParam$HRTSABandwidthDistribution {
    public final HRTSAEngineParam$HRTSAStreamInfo[] streamInfo;

    public HRTSAEngineParam$HRTSABandwidthDistribution() {
        this.streamInfo = createStreamInfos(3);
    }

    /**
     * Gives every index its own new HRTSAStreamInfo, so no slot is null. A size of 0 yields an
     * empty array, and a negative size throws NegativeArraySizeException.
     */
    public static HRTSAEngineParam$HRTSAStreamInfo[] createStreamInfos(int size) {
        HRTSAEngineParam$HRTSAStreamInfo[] streamInfo = new HRTSAEngineParam$HRTSAStreamInfo[size];

        for (int i = 0; i < size; i++) {
            streamInfo[i] = new HRTSAEngineParam$HRTSAStreamInfo();
        }

        return streamInfo;
    }

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
