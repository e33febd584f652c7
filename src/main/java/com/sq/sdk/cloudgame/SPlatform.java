package com.sq.sdk.cloudgame;

/**
 * The device platform the SDK talks to, set from {@link SdkConfig} or {@link StartConfig}.
 */
public class SPlatform {

    public enum PlatformType {
        CLOUD_APP, CPC
    }

    public static PlatformType platformType;

    public static void setPlatformType(PlatformType type) {
        platformType = type;
    }

    public static boolean isCpcPlatform() {
        return platformType == PlatformType.CPC;
    }
}
