/*
 * Pairs a stream type with a bitrate, both zero by default; this is one slot of the bandwidth
 * distribution array.
 */
package com.huawei.rtsa;

public class HRTSAEngineParam$HRTSAStreamInfo {
    public int streamType;
    public int bitrate;

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
