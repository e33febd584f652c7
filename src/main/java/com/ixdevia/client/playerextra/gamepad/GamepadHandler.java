package com.ixdevia.client.playerextra.gamepad;

import android.content.Context;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Gamepad input as the player activity uses it: the game's key mapping ({@code mapping.<package>.json}) turns pad
 * keys and sticks into touches, which go to the cloud phone as raw input events (a marshalled MotionEvent).
 */
public class GamepadHandler implements StreamSdkW.TouchMotionListener {

    public interface Callback {
        void onInputEvent(byte[] event, int size);
    }

    public final StreamSdkW mapping;
    public final Callback callback;

    public GamepadHandler(Context context, String packageName, Callback callback) {
        this.callback = callback;
        this.mapping = new StreamSdkW(context, packageName, this);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return mapping.handleKeyEvent(event);
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return mapping.handleMotionEvent(event);
    }

    @Override
    public void onTouchMotionEvent(MotionEvent event, int screenWidth, int screenHeight) {
        Parcel parcel = Parcel.obtain();
        try {
            event.writeToParcel(parcel, 0);
            byte[] data = parcel.marshall();
            callback.onInputEvent(data, data.length);
        } finally {
            parcel.recycle();
            event.recycle();
        }
    }
}
