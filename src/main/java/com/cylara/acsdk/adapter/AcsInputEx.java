/*
 * Turns Android touch, key, sensor, location, cell and raw input into samples and forwards them
 * through EventSender. Two switches gate this. The static controllable flag stops the send paths
 * when false, while the per-instance inputBlocked flag only stops the View and listener callbacks
 * this class implements. Each event kind reuses one shared static sample object, overwritten on
 * every call before it goes to EventSender, so calls of the same kind on different threads share
 * one object. syncVersion reads the producer version and passes its first two numbers to
 * nativeReset.
 */
package com.cylara.acsdk.adapter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.sensor.LocationMonitor;
import com.cylara.acsdk.sensor.SensorFilter;
import com.cylara.acsdk.StreamSdk;
import com.cylara.utils.Log;

import org.json.JSONObject;

public final class AcsInputEx extends AcsInput
        implements View.OnTouchListener, View.OnKeyListener, SensorEventListener, LocationListener {

    public static native void nativeReset(int h, int w);

    public static native void nativeHandleJoypadEvent(int which, int x1, int y1, int x2, int y2, int buttons, int l2, int r2, int dpad);

    public static native void nativeHandleMouseEvent(MouseSample mouseSample);

    public static native void nativeHandleMouseEvent2(int x, int y, int device, float hscroll, float vscroll);

    public static native void nativeHandleKeyEvent(KeySample keySample);

    public static native void nativeHandleTextInput(String text);

    public static native void nativeHandleTouchEvent(TouchSample touchSample);

    public static native void nativeHandleSensorEvent(SensorSample sensorSample);

    public static native void nativeHandleInputEvent(byte[] data, int size);

    /**
     * Static and shared by all instances. When false, every method that reaches EventSender
     * returns without sending. sendDisplaySize does not check it.
     */
    public static boolean controllable = true;

    /**
     * Per instance and checked only in onKey, onTouch, onSensorChanged and onLocationChanged.
     * Static send calls still go through while it is set.
     */
    public boolean inputBlocked = false;

    public void setInputBlocked(boolean set) {
        inputBlocked = set;
    }

    /**
     * Reused for every key event; sendKeyEvent overwrites it through fromKeyEvent before each
     * send.
     */
    public static final KeySample keySample = new KeySample();

    public static final TouchSample touchSample = new TouchSample();

    public static final SensorSample sensorSample = new SensorSample();

    /**
     * Location and cell data have their own sample objects, so they do not overwrite the general
     * sensor sample. sendLocation and sendCellInfo tag them with 100 and 101.
     */
    public static final SensorSample locationSample = new SensorSample();

    public static final SensorSample cellSample = new SensorSample();

    /**
     * Sends action 0 and then action 1 (KeyEvent.ACTION_DOWN, then ACTION_UP) with no modifiers,
     * so the receiver sees a complete press.
     */
    public static void sendKeyDownUp(int androidKeyCode) {
        sendKeyAction(0, androidKeyCode);
        sendKeyAction(1, androidKeyCode);
    }

    public static void sendDisplaySize(int W, int H) {
        // When the activityAutoRotate preference is on, -1 by -1 is sent instead of the real size.
        // The preference defaults to false.
        if (StreamSdk.getPrefs().getBoolean("activityAutoRotate", false)) {
            setDisplaySize(-1, -1);
        } else {
            setDisplaySize(W, H);
        }
    }

    public static void sendKeyEvent(int action, int androidKeyCode, int mods) {
        KeyEvent ev = createKeyEvent(action, androidKeyCode, mods);
        sendKeyEvent(ev);
    }

    /**
     * Builds a synthetic event stamped with Clock.now() for both down time and event time, with
     * repeat count 0, the virtual keyboard device and the keyboard source.
     */
    public static KeyEvent createKeyEvent(int action, int androidKeyCode, int mods) {
        final long now = Clock.now();
        final KeyEvent keyEvent = new KeyEvent(now, now, action, androidKeyCode, 0, mods, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD);
        return keyEvent;
    }

    public static void sendCellInfo(int ntype, float[] info) {
        // Requires exactly six values; any other length is dropped without logging. Only the first
        // five values are logged, with field labels chosen by ntype 1 or 2. Other ntype values are
        // sent but not logged.
        if (controllable && info.length == 6) {
            cellSample.fromValues(101, info);
            if (ntype == 1)
                Log.info("AcsInputEx", String.format("cell_type=%d:mcc=%d:mnc=%d:lac=%d:cid=%d", (int) info[0], (int) info[1], (int) info[2], (int) info[3], (int) info[4]));
            else if (ntype == 2)
                Log.info("AcsInputEx", String.format("cell_type=%d:mcc=%d:sid=%d:nid=%d:bid=%d", (int) info[0], (int) info[1], (int) info[2], (int) info[3], (int) info[4]));
            EventSender.getInstance().sendSensorSample(cellSample);
        }
    }

    public static void sendSensorEvent(final SensorEvent event) {
        // SensorFilter.accept can reject an event before the shared sample is overwritten.
        if (controllable && SensorFilter.accept(event)) {
            sensorSample.fromSensorEvent(event.sensor.getType(), event);
            EventSender.getInstance().sendSensorSample(sensorSample);
        }
    }

    public static void sendLocation(final Location location) {
        if (controllable) {
            locationSample.fromLocation(100, location);
            // The log reads values[0] through values[5] of the filled location sample.
            Log.info("AcsInputEx", "Location = %.2f, %.2f, %.2f, %.2f, %.2f, %.2f", locationSample.values[0], locationSample.values[1], locationSample.values[2],
                    locationSample.values[3], locationSample.values[4], locationSample.values[5]);
            EventSender.getInstance().sendSensorSample(locationSample);
        }
    }

    public static void sendKeyEvent(final KeyEvent keyEvent) {
        if (controllable) {
            keySample.fromKeyEvent(keyEvent);
            EventSender.getInstance().sendKeySample(keySample);
        }
    }

    public static void sendKeyAction(int action, int androidKeyCode) {
        sendKeyEvent(action, androidKeyCode, 0);
    }

    public static void sendTouchEvent(final MotionEvent event) {
        if (controllable) {
            touchSample.fromMotionEvent(event);
            // A cancelled gesture is sent as an up, so the receiver ends the touch instead of
            // leaving it pressed. The sample is then normalized by AcsInput.normalize before
            // sending.
            if (touchSample.action == MotionEvent.ACTION_CANCEL) {
                touchSample.action = MotionEvent.ACTION_UP;
            }
            EventSender.getInstance().sendTouchSample(AcsInput.normalize(touchSample));
        }
    }

    public static void sendTextInput(final String text) {
        if (controllable) {
            EventSender.getInstance().sendText(text);
        }
    }

    public static void sendInputEvent(final byte[] doc, int size) {
        if (controllable) {
            EventSender.getInstance().sendInputData(doc, size);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (!inputBlocked) {
            sendKeyEvent(event);
        }
        // Returns true even while blocked, so the view treats the key as consumed and does not
        // handle it locally. onTouch does the same for touches.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!inputBlocked) {
            sendTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!inputBlocked && event != null) {
            sendSensorEvent(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.info("AcsInputEx", "sensor=%d, accuracy=%d", sensor.getType(), accuracy);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null locations are ignored.
        if (!inputBlocked && location != null) {
            sendLocation(location);
            // Runs for each non-null location received while not blocked. This includes the case
            // where controllable is false and sendLocation sent nothing.
            LocationMonitor.onLocationReported();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.info("AcsInputEx", "status = " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.info("AcsInputEx", provider + " ON");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.info("AcsInputEx", provider + " OFF");
    }

    public static void setControllable(boolean controllable) {
        AcsInputEx.controllable = controllable;
        Log.info("AcsInputEx", "mControllable=" + AcsInputEx.controllable);
    }

    /**
     * Splits producer.general.version on dots and passes the first two parts to nativeReset.
     * Example: "3.12.0" gives nativeReset(3, 12). A JSON error, a version without a dot, or a
     * non-numeric part is swallowed, and nativeReset is then not called.
     */
    public static void syncVersion() {
        try {
            String info = AcsConfigEx.nativeGetPushProducer();
            JSONObject wrapper = new JSONObject(info);
            JSONObject producer = wrapper.getJSONObject("producer");
            JSONObject general = producer.getJSONObject("general");
            String productVer = general.getString("version");
            String[] parts = productVer.split("\\.");
            nativeReset(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]));
        } catch (Exception ignore) {
        }
    }

    /** Whether this client's touches and keys go to the cloud phone (the room gave it control). */
    public static void StreamSdkW(boolean enabled) {
        setControllable(enabled);
    }

    /**
     * Alias for setControllable, the same as StreamSdkW.
     */
    public static void setTouchEnabled(boolean enabled) {
        setControllable(enabled);
    }

    public static void sendInput(byte[] data, int size) {
        sendInputEvent(data, size);
    }

    /**
     * Shares its name with the three-argument overload but sends a full down and up pair through
     * sendKeyDownUp.
     */
    public static void sendKeyEvent(int androidKeyCode) {
        sendKeyDownUp(androidKeyCode);
    }

    /** The soft keyboard's input type on the cloud phone. */
    public static void setInputType(int type) {
        // Writes inputType in section 3 through the base AcsConfig writer.
        com.cylara.acsdk.core.AcsConfig.nativeWriteInt(3, "inputType", type);
    }
}
