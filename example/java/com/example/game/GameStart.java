package com.example.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: Robolectric (the Android host here) has no sandboxed main, so its runner starts the host
 * game's Application and launcher Activity. Run: mvn -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void play() {
        Robolectric.buildActivity(GameActivity.class).setup();
        for (int i = 0; i < 1000 && Steps.AWAITING.get() > 0; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        Steps.log("start", "done");
    }
}
