package com.sq.sdk.cloudgame;

/**
 * The host's listener given to {@link SdkConfig.Builder#setSdkInitListener}: the SDK's messages and the result of
 * {@link CloudSdk#init}.
 */
public interface ISdkInitListener extends ICloudSdkListener {
    void onInitResult(int code, String result);
}
