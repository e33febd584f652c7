package com.ixdevia.client.playerextra.gamepad;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cylara.acsdk.adapter.AcsInputEx;

/** A gamepad on the client drives the cloud app's touch screen through the package's key mapping ({@link StreamSdkW}). */
public class GamepadHandler {
    /** Raw input the host forwards to the cloud phone. */
    public interface Callback {
        void onInputEvent(byte[] event, int size);
    }

    private final StreamSdkW mapper;

    public GamepadHandler(Context context, String packageName, Callback callback) {
        mapper = new StreamSdkW(context, packageName, (event, width, height) -> AcsInputEx.sendTouchEvent(event));
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return mapper.handleKeyEvent(event);
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return mapper.handleMotionEvent(event);
    }
}
