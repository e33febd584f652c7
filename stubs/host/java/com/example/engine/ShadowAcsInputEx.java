package com.example.engine;

import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.core.AcsInput;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's input channel: records each sample as the cloud phone would receive it. */
@Implements(AcsInputEx.class)
public class ShadowAcsInputEx {
    @Implementation
    protected static void nativeHandleTouchEvent(AcsInput.TouchSample s) {
        Engine.sent.add("touch:" + s);
    }

    @Implementation
    protected static void nativeHandleKeyEvent(AcsInput.KeySample s) {
        Engine.sent.add("key:" + s.action + "," + s.keyCode);
    }

    @Implementation
    protected static void nativeHandleTextInput(String text) {
        Engine.sent.add("text:" + text);
    }

    @Implementation
    protected static void nativeHandleSensorEvent(AcsInput.SensorSample s) {
        StringBuilder b = new StringBuilder("sensor:" + s.sensorType);
        for (int i = 0; i < s.valueCount; i++) {
            b.append(',').append(s.values[i]);
        }
        Engine.sent.add(b.toString());
    }

    @Implementation
    protected static void nativeHandleInputEvent(byte[] data, int size) {
        Engine.sent.add("input:" + size);
    }
}
