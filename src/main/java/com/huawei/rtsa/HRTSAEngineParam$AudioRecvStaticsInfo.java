/*
 * Holds audio receive statistics as public int fields, all zeroed by the constructor. toString
 * renders them as one comma-separated line.
 */
package com.huawei.rtsa;

/**
 * 音频接收统计
 */
public class HRTSAEngineParam$AudioRecvStaticsInfo {
    public int rtt;//端到端延迟
    public int pktLoss;//丢包率
    public int jitter;//评估后的jitter
    public int pktReceived;//采集周期内音频总的接收包量
    public int pktLostCnt;//采集周期内的丢包个数
    public int recvBiteRate;//接收码率

    public HRTSAEngineParam$AudioRecvStaticsInfo() {
        this.rtt = 0;
        this.pktLoss = 0;
        this.jitter = 0;
        this.pktReceived = 0;
        this.pktLostCnt = 0;
        this.recvBiteRate = 0;
    }

    @Override
    public String toString() {
        // Prints rtt, pktLoss, jitter, pktReceived, pktLostCnt and recvBiteRate in that order with
        // no labels, so a new instance prints 0,0,0,0,0,0.
        return this.rtt + "," + this.pktLoss + "," + this.jitter + "," + this.pktReceived + ","
                + this.pktLostCnt + "," + this.recvBiteRate;
    }

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
