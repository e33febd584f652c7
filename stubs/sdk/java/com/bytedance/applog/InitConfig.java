package com.bytedance.applog;

/** Stand-in for ByteDance AppLog's init settings (ad attribution SDK, not served): called members only. */
public class InitConfig {
    final String appId;
    final String channel;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setImeiEnable(boolean enable) {
    }

    public void setAutoTrackEnabled(boolean enable) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void setMacEnable(boolean enable) {
    }

    public void setAndroidIdEnabled(boolean enable) {
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }
}
