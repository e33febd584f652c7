package com.cylara.acsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.widget.SoftInputView;
import com.example.engine.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AcsInputExTest {
    @Before
    public void setUp() {
        Engine.reset();
        AcsInputEx.setControllable(true);
        AcsInput.setViewSize(0, 0);
    }

    @After
    public void tearDown() {
        AcsInputEx.setControllable(true);
    }

    @Test
    public void touchGoesToTheCloudPhoneInViewUnits() {
        AcsInput.setSurfaceSize(200, 400);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50f, 100f, 0);

        new AcsInputEx().onTouch(null, down);

        assertEquals(1, Engine.sent.size());
        assertTrue(Engine.sent.get(0), Engine.sent.get(0).endsWith(",0,1,{0,0.250,0.250}"));
    }

    @Test
    public void keysTextAndLocationAreForwarded() {
        AcsInputEx.sendKeyDownUp(KeyEvent.KEYCODE_BACK);
        AcsInputEx.sendTextInput("hi");
        Location location = new Location("gps");
        location.setLongitude(116.5);
        location.setLatitude(39.5);
        AcsInputEx.sendLocation(location);

        assertEquals(Arrays.asList("key:0,4", "key:1,4", "text:hi"), Engine.sent.subList(0, 3));
        assertTrue(Engine.sent.get(3), Engine.sent.get(3).startsWith("sensor:100,0.0,116.5,39.5"));
    }

    @Test
    public void nothingIsSentWhileNotControllable() {
        AcsInputEx.setControllable(false);
        AcsInputEx.sendKeyDownUp(KeyEvent.KEYCODE_HOME);
        AcsInputEx.sendTextInput("x");
        assertTrue(Engine.sent.isEmpty());
    }

    @Test
    public void softInputSendsTypedTextAndDeletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoftInputView view = new SoftInputView(activity);
        activity.setContentView(view);

        view.append("a");
        view.append("b");
        view.getText().delete(1, 2);

        assertEquals(Arrays.asList("text:a", "text:b", "key:0,67", "key:1,67"), Engine.sent);
    }

    @Test
    public void softInputDeletesEachRemovedCharacterAndClearsItselfUnheardWhenShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoftInputView view = new SoftInputView(activity);
        activity.setContentView(view);
        view.append("abc");
        Engine.sent.clear();

        view.getText().delete(1, 3);
        assertEquals(Arrays.asList("key:0,67", "key:1,67", "key:0,67", "key:1,67"), Engine.sent);

        Engine.sent.clear();
        view.setShown(false);
        view.setShown(true);
        assertEquals(Arrays.asList(), Engine.sent);
    }
}
