/*
 * Holds per-stream video receive statistics for one user id and stream type: frame rate, network
 * and media bitrates, frozen time, frame build delay, estimated bandwidth, I-frame bitrate and
 * dropped delta frames.
 */
package com.huawei.rtsa;

public class HRTSAEngineParam$VideoRecvStatics {

    public String uid;
    public int streamType;//视频流类型
    public int frameRate;//视频接收帧率
    public int networkBitrate;//视频接收网络码率
    public int mediaBitrate;//视频接收媒体码率
    public int totalFrozenTime;//视频接收冻结时间
    public int buildFrameDelay;//建帧延时
    public int estRecvBitRate;// （估计接收带宽）
    public int intralFrameOriginBitrate;//I帧原始码率
    public int dropDeltaFrameNum;

    public static native void nativeClassInit();
}
