/*
 * Holds engine creation parameters: app id, country code, log path, log filter and size, relay
 * mode and an event-tracking flag.
 */
package com.huawei.rtsa;

/**
 * 引擎创建参数
 */
public class HRTSAEngineParam$HRTSACreateParam {
    public String appId;
    public String countryCode;
    public String logPath;
    public int logFilter;
    public int logSize;
    public int relayMode;
    public boolean enableEventTracking;

    public HRTSAEngineParam$HRTSACreateParam() {
        this.logFilter = 0;
        // Defaults are log filter 0, log size 30, relay mode 0 and event tracking on. The three
        // strings stay null unless the caller sets them.
        this.logSize = 30;
        this.relayMode = 0;
        this.enableEventTracking = true;
    }

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
