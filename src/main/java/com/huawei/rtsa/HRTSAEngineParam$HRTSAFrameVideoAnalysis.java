/*
 * Holder of two public, unvalidated int fields, zero by default, plus a native hook.
 */
package com.huawei.rtsa;

public class HRTSAEngineParam$HRTSAFrameVideoAnalysis {
    /**
     * 参考帧ts。
     */
    public int refFrameTs;

    /**
     * 分层信息。
     */
    public int layerId;

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
