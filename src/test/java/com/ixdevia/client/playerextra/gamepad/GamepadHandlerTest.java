package com.ixdevia.client.playerextra.gamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GamepadHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<MotionEvent> touches = new CopyOnWriteArrayList<>();

    private GamepadHandler handler(String game) throws Exception {
        GamepadHandler handler = new GamepadHandler(context, game, (event, size) -> {
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(event, 0, size);
            parcel.setDataPosition(0);
            touches.add(MotionEvent.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        });
        long end = System.currentTimeMillis() + 5000;
        while (handler.mapping.mappings.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return handler;
    }

    private static KeyEvent key(int action, int code) {
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, code, 0);
    }

    @Test
    public void aMappedPadButtonTouchesTheCloudScreenAtItsPoint() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "qcom/" + context.getPackageName());
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "mapping.com.example.shooter.json"))) {
            w.write("{\"width\":1920,\"height\":1080,\"mapping\":[{\"mapId\":1,\"desc\":\"fire\",\"eventType\":2,"
                    + "\"keyCode\":96,\"x\":1700,\"y\":900}]}");
        }
        GamepadHandler handler = handler("com.example.shooter");

        assertTrue(handler.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        assertTrue(handler.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));

        assertEquals(2, touches.size());
        assertEquals(MotionEvent.ACTION_DOWN, touches.get(0).getActionMasked());
        assertEquals(1700f, touches.get(0).getX(), 0.01f);
        assertEquals(900f, touches.get(0).getY(), 0.01f);
        assertEquals(MotionEvent.ACTION_UP, touches.get(1).getActionMasked());
        assertFalse(handler.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void withoutAMappingFileThePadIsLeftToTheActivity() throws Exception {
        GamepadHandler handler = handler("com.example.none");
        assertFalse(handler.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        assertTrue(touches.isEmpty());
    }
}
