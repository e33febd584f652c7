package com.privevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.galderen.sdk_channel.channel_bq_quick.SplashActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two splash screens: the juhe one of a host subclass, and the quick channel's. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    public static class GameSplash extends JHSplashActivity {
        boolean finished;

        @Override
        public void onJHSplashFinish() {
            finished = true;
        }
    }

    @Test
    public void juheSplashShowsTheArtForTwoSeconds() {
        GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.finished);
    }

    @Test
    public void quickSplashHandsOnToTheGamesFirstActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("org.cocos2dx.cpp.xieyi.MyFirstActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
