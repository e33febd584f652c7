package com.cylara.acsdk;

/** Holds the host's media settings ({@link SdkConfig}). */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private final SdkConfig config = new SdkConfig();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public SdkConfig.RecordConfig getRecordConfig() {
        return config.record;
    }

    public SdkConfig.AudioConfig getAudioConfig() {
        return config.audio;
    }

    public SdkConfig.PushConfig getPushConfig() {
        return config.push;
    }
}
