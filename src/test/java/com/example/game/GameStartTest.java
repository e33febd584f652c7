package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.animation.AnimationUtils;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void startBringsUpTheLauncherActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("Game", activity.getString(activity.getApplicationInfo().labelRes));
        assertTrue(Steps.LINES.contains("GameActivity.onCreate -> GameActivity"));
        // the hand-written R's ids are the packaged ones (anim and attr swapped back after aapt)
        assertEquals("com.galravex.cloudphone:anim/cp_sdk_dialog_enter",
                activity.getResources().getResourceName(com.galravex.cloudphone.R.anim.cp_sdk_dialog_enter));
        assertEquals(200, AnimationUtils.loadAnimation(activity, com.galravex.cloudphone.R.anim.cp_sdk_dialog_enter).getDuration());
    }
}
