/*
 * Holds engine initialisation parameters for region, paths, logging, transport, encryption mode
 * and a bandwidth cap.
 */
package com.huawei.rtsa;

/**
 * 引擎初始化参数
 */
public class HRTSAEngineParam$HRTSAInitParam {
    public String countryCode;
    public String grsPath;
    public int logFilter;
    public int logSize;
    public String logPath;
    public int transportMode;
    public int cryptionMode;// 加密方式
    public int maxTotalBandwidth;

    public HRTSAEngineParam$HRTSAInitParam() {
        // Defaults are country code CN, log filter 4, log size 100, transport mode 1 and cryption
        // mode -1. maxTotalBandwidth stays 0, and the paths stay null.
        this.countryCode = "CN";
        this.logFilter = 4;
        this.logSize = 100;
        this.transportMode = 1;
        this.cryptionMode = -1;
    }

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
