/*
 * Mutable holder of one public int, plus a static native hook.
 */
package com.huawei.rtsa;

public class HRTSAEngineParam$HRTSAFrameAudioOption {
    /**
     * 帧音量
     */
    public int volume;

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
