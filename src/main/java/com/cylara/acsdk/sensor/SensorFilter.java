package com.cylara.acsdk.sensor;

import android.hardware.SensorEvent;

/** Lets through the sensor events of the sensors the cloud phone asked for, while forwarding runs. */
public final class SensorFilter {
    private SensorFilter() {
    }

    public static boolean accept(SensorEvent event) {
        return event != null && event.sensor != null && SensorController.isForwarding()
                && SensorController.isRequested(event.sensor.getType());
    }
}
