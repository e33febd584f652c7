package com.cylara.acsdk.helper;

/** The cloud phone as a device. */
public final class DeviceHelper {
    private DeviceHelper() {
    }

    public static void reboot() {
        ExtendHandler.reboot();
    }
}
