package com.cylara.acsdk.sensor;

/** Whether the engine forwards the device's sensors and location to the cloud phone at all. */
public final class SensorConfig {
    private static volatile boolean enabled;

    private SensorConfig() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
