package com.sq.sdk.cloudgame;

/**
 * A device whose screen {@link CloudSdk#initSdkLineScreenshot(android.os.Bundle, java.util.List)} follows.
 */
public class ScreenshotDevice {
    public String userPhoneId;
    public String tempToken;
    public String tempSecret;
    public String userId;
    public SPlatform.PlatformType platform;
}
