package com.cylara.acsdk.sensor;

import android.os.SystemClock;

/** When the last device location went to the cloud phone. */
public final class LocationMonitor {
    private static volatile long lastReport;

    private LocationMonitor() {
    }

    public static void onLocationReported() {
        lastReport = SystemClock.uptimeMillis();
    }

    public static long getLastReport() {
        return lastReport;
    }
}
