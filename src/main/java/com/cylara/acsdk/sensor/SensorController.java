package com.cylara.acsdk.sensor;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.utils.Log;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Forwards the sensors the cloud phone asks for ({@code DYNAMIC_SENSOR_REGISTER/UNREGISTER}) and the device
 * location ({@code LOCATION_EVENT}) through {@link AcsInputEx} while a session plays.
 */
public final class SensorController {
    private static final String TAG = "SensorController";
    private static final Set<Integer> requested = new CopyOnWriteArraySet<>();
    private static final AcsInputEx listener = new AcsInputEx();
    private static volatile boolean started;
    private static volatile boolean paused;
    private static volatile boolean locating;

    private SensorController() {
    }

    public static boolean isRequested(int sensorType) {
        return requested.contains(sensorType);
    }

    static boolean isForwarding() {
        return started && !paused && SensorConfig.isEnabled();
    }

    public static void setPaused(boolean on) {
        paused = on;
        listener.setInputBlocked(on);
    }

    public static synchronized void start() {
        started = true;
        for (int type : requested) {
            register(type);
        }
    }

    public static synchronized void stop() {
        started = false;
        if (SensorHelper.sensorManager != null) {
            SensorHelper.sensorManager.unregisterListener(listener);
        }
        if (locating && SensorHelper.locationManager != null) {
            SensorHelper.locationManager.removeUpdates(listener);
        }
        locating = false;
    }

    /** Handles one request of the cloud phone: {"action": intent action, "sensorType"|"type": int}. */
    public static synchronized void dispatch(Handler handler, JSONObject json) {
        String action = json.optString("action");
        int type = json.optInt("sensorType", json.optInt("type", -1));
        Log.info(TAG, "dispatch " + json);
        if (action.endsWith("DYNAMIC_SENSOR_REGISTER")) {
            requested.add(type);
            if (started) {
                register(type);
            }
        } else if (action.endsWith("DYNAMIC_SENSOR_UNREGISTER")) {
            requested.remove(type);
            Sensor sensor = defaultSensor(type);
            if (sensor != null) {
                SensorHelper.sensorManager.unregisterListener(listener, sensor);
            }
        } else if (action.endsWith("LOCATION_EVENT")) {
            requestLocation(handler, json.optBoolean("enable", true));
        }
    }

    private static Sensor defaultSensor(int type) {
        SensorHelper.init();
        return SensorHelper.sensorManager == null ? null : SensorHelper.sensorManager.getDefaultSensor(type);
    }

    private static void register(int type) {
        Sensor sensor = defaultSensor(type);
        if (sensor != null && SensorConfig.isEnabled()) {
            SensorHelper.sensorManager.registerListener(listener, sensor, 20000);
        } else {
            Log.warn(TAG, "no sensor " + type);
        }
    }

    @SuppressLint("MissingPermission")
    private static void requestLocation(Handler handler, boolean enable) {
        SensorHelper.init();
        LocationManager lm = SensorHelper.locationManager;
        if (lm == null) {
            return;
        }
        if (!enable) {
            lm.removeUpdates(listener);
            locating = false;
            return;
        }
        try {
            Looper looper = handler != null ? handler.getLooper() : Looper.getMainLooper();
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, looper);
            locating = true;
        } catch (SecurityException | IllegalArgumentException e) {
            Log.warn(TAG, "location: " + e);
        }
    }
}
