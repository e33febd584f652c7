/*
 * Holds three preallocated send-statistics entries plus a stream count, the same layout as the
 * receive container but with a smaller fixed capacity.
 */
package com.huawei.rtsa;

public class HRTSAEngineParam$VideoSendStaticsInfo {
    public int streamNum;
    /**
     * The array length is fixed at 3 for the object's life; streamNum starts at 0 and is not
     * checked against it.
     */
    public final HRTSAEngineParam$VideoSendStatics[] sendStatics;

    public HRTSAEngineParam$VideoSendStaticsInfo() {
        this.sendStatics = createSendStatics(3);
    }

    /**
     * Builds an array in which every index holds a new, empty VideoSendStatics.
     */
    public static HRTSAEngineParam$VideoSendStatics[] createSendStatics(int size) {
        HRTSAEngineParam$VideoSendStatics[] recvStatics = new HRTSAEngineParam$VideoSendStatics[size];

        for (int i = 0; i < size; i++) {
            recvStatics[i] = new HRTSAEngineParam$VideoSendStatics();
        }

        return recvStatics;
    }

    public static native void nativeClassInit();
}
