/*
 * Holds per-stream video send statistics for one user id and stream type: frame rate, network and
 * media bitrates, encode frame time, estimated bandwidth, I-frame bitrate and encode type.
 */
package com.huawei.rtsa;

/**
 * 视频发送
 */
public class HRTSAEngineParam$VideoSendStatics {
    public String uid;
    public int streamType;//视频流类型
    public int frameRate;//视频发送帧率
    public int networkBitrate;//视频发送网络码率
    public int mediaBitrate;//视频发送媒体码率
    public int divideFrameDelay;//采编模块编码均帧时间
    public int estSendBitrate;// （估计发送带宽）
    public int intralFrameOriginBitrate;//I帧原始码率
    public int encodeType;

    public static native void nativeClassInit();
}
