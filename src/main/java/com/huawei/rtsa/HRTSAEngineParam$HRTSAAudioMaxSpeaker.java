/*
 * Pairs a user id with a volume level; userId starts null.
 */
package com.huawei.rtsa;

public class HRTSAEngineParam$HRTSAAudioMaxSpeaker {
    public String userId;
    public int volume;

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
