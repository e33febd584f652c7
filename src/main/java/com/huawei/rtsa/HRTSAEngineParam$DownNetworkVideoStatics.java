/*
 * Holds aggregate downlink video network statistics: state, short- and long-term loss, average
 * delay, receive and estimated bitrates, byte and packet totals, and stream count. The constructor
 * zeroes every field, and toString joins all nine in declaration order.
 */
package com.huawei.rtsa;

/**
 * 下行视频网络信息TOTAL
 */
public class HRTSAEngineParam$DownNetworkVideoStatics {
    public int netState;//当前网络状态
    public int lostRate;//短时视频丢包率
    public int longTermLossRate;//长时视频丢包率
    public int avgdelay;//视频接收平均延迟
    public int curRecvBitRate;//视频接收码率
    /**
     * This is the only long here, so the cumulative byte count can pass the int limit of
     * 2147483647 without wrapping. The packet total stays an int.
     */
    public long totalByte;//视频总接收字节数
    public int totalPacketNum;//视频总接收包数
    public int estimateBitRate;//码控需求码率
    public int streamNum;//视频流总数

    public HRTSAEngineParam$DownNetworkVideoStatics() {
        this.netState = 0;
        this.lostRate = 0;
        this.longTermLossRate = 0;
        this.avgdelay = 0;
        this.curRecvBitRate = 0;
        this.totalByte = 0L;
        this.totalPacketNum = 0;
        this.estimateBitRate = 0;
        this.streamNum = 0;
    }

    public static native void nativeClassInit();

    @Override
    public String toString() {
        // Prints nine unlabelled comma-separated values; a new instance yields nine zeros.
        return this.netState + "," + this.lostRate + "," + this.longTermLossRate + "," + this.avgdelay + ","
                + this.curRecvBitRate + "," + this.totalByte + "," + this.totalPacketNum + "," + this.estimateBitRate
                + "," + this.streamNum;
    }
}
