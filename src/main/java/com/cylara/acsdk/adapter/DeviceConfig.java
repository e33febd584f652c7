package com.cylara.acsdk.adapter;

import com.cylara.utils.DeviceHelper;

/** What the engine knows of this device: its box id, and the device-type hint the perf-log upload sets. */
public final class DeviceConfig {
    private static volatile int deviceTypeHint;

    private DeviceConfig() {
    }

    public static String getBoxId() {
        return DeviceHelper.getUid();
    }

    public static int getDeviceTypeHint() {
        return deviceTypeHint;
    }

    public static void setDeviceTypeHint(int hint) {
        deviceTypeHint = hint;
    }
}
