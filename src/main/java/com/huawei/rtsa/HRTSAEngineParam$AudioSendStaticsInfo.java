/*
 * Holds audio send statistics as four zeroed int fields, with a comma-separated toString.
 */
package com.huawei.rtsa;

/**
 * 音频发送统计
 */
public class HRTSAEngineParam$AudioSendStaticsInfo {
    public int rtt;//端到端延迟
    public int pktSent;//采集周期内音频总的发出包量
    public int pktLoss;//丢包率
    public int sendBiteRate;//发送码率

    public HRTSAEngineParam$AudioSendStaticsInfo() {
        this.rtt = 0;
        this.pktSent = 0;
        this.pktLoss = 0;
        this.sendBiteRate = 0;
    }

    @Override
    public String toString() {
        // Prints rtt, pktSent, pktLoss and sendBiteRate in that order, e.g. 0,0,0,0 for a new
        // instance; readers must know the order because no names are printed.
        return this.rtt + "," + this.pktSent + "," + this.pktLoss + "," + this.sendBiteRate;
    }

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
