package com.cylara.acsdk.sensor;

import android.hardware.SensorManager;
import android.location.LocationManager;

import com.cylara.acsdk.StreamSdk;

/** The device services the sensor forwarding uses, looked up once per player thread. */
public final class SensorHelper {
    static SensorManager sensorManager;
    static LocationManager locationManager;

    private SensorHelper() {
    }

    public static void init() {
        if (sensorManager == null) {
            sensorManager = StreamSdk.getSensorManager();
            locationManager = StreamSdk.getLocationManager();
        }
    }
}
