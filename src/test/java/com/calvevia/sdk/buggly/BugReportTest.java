package com.calvevia.sdk.buggly;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvevia.sdk.ChannelGame;
import com.example.server.ChannelRoutes;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crash report: an uncaught exception goes to the log store, then to the handler that was there before. */
@RunWith(RobolectricTestRunner.class)
public class BugReportTest {

    @Test
    public void aCrashIsReportedThenHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            BugReport.register(ChannelGame.start().activity);
            RuntimeException crash = new RuntimeException("stand-in crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn.get());
            assertTrue(ChannelRoutes.LOGS.stream().anyMatch(l -> l.startsWith("/channel/logstores/sdk-crash/track")
                    && l.contains("stand-in crash") && l.contains("\"game_appid\":\"1001\"")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
