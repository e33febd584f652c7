/*
 * Holds aggregate uplink video statistics: average delay, byte and packet totals, send and
 * estimated bitrates, and stream count, all zeroed on construction.
 */
package com.huawei.rtsa;

/**
 * 上行视频网络信息TOTAL
 */
public class HRTSAEngineParam$UpNetworkVideoStatics {
    public int avgdelay;//视频发送平均延迟
    /**
     * Kept as a long so the cumulative byte total does not wrap at the int limit.
     */
    public long totalByte;//视频总发送字节数
    public int totalPacketNum;//视频总发送包数
    public int curSendBitRate;//视频发送码率
    public int estimateBitRate;//码控需求码率
    public int streamNum;//视频流总数

    public HRTSAEngineParam$UpNetworkVideoStatics() {
        this.avgdelay = 0;
        this.totalByte = 0L;
        this.totalPacketNum = 0;
        this.curSendBitRate = 0;
        this.estimateBitRate = 0;
        this.streamNum = 0;
    }

    public static native void nativeClassInit();

    @Override
    public String toString() {
        // Prints six unlabelled comma-separated values in declaration order, e.g. 0,0,0,0,0,0 for
        // a new instance.
        return this.avgdelay + "," + this.totalByte + "," + this.totalPacketNum + "," + this.curSendBitRate + "," + this.estimateBitRate
                + "," + this.streamNum;
    }
}
