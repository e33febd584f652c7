package com.galravex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.example.server.LibRoutes;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.db.statistics.StatisticsSql;
import com.galravex.statistics.listener.IInitCallback;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Statistics through SDKConfigure and StatisManager against the stand-in server (the Application points them at it). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final String[] result = new String[1];

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String init(String appKey) {
        result[0] = null;
        SDKConfigure.init(RuntimeEnvironment.getApplication(), "10001", appKey, "1", new IInitCallback() {
            @Override
            public void initError(int code, String message) {
                result[0] = "error " + code + " " + message;
            }

            @Override
            public void initSuccess() {
                result[0] = "success";
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    private static boolean received(String event) {
        synchronized (LibRoutes.LOGS) {
            for (Map<String, String> log : LibRoutes.LOGS) {
                if (String.valueOf(log.get("event")).contains("\"" + event + "\"") && "10001".equals(log.get("appid"))
                        && "game_events".equals(log.get("__logstore__"))) return true;
            }
        }
        return false;
    }

    @Test
    public void authenticatesThenSendsSignedEventsToTheLogService() {
        assertEquals("success", init("stand-in-app-key"));
        StatisManager.setOnEvent("level_up");
        await(() -> received("level_up"));
    }

    @Test
    public void wrongAppKeyFailsAuthenticationWithTheServersCode() {
        assertEquals("error 40001 sign error", init("not-the-key"));
    }

    @Test
    public void eventRefusedByTheLogServiceIsCachedAndResentAtTheNextStart() {
        assertEquals("success", init("stand-in-app-key"));
        StatisticsSql.INSTANCE.delete();
        LibRoutes.expireCredentials();
        StatisManager.setOnEvent("shop_open");
        await(() -> !StatisticsSql.INSTANCE.query().isEmpty());
        assertTrue(StatisticsSql.INSTANCE.query().get(0).getInfo().contains("shop_open"));

        SDKConstant.INSTANCE.setIS_INIT_STATISTICS(false); // the next start of the app
        assertEquals("success", init("stand-in-app-key"));
        await(() -> received("shop_open") && StatisticsSql.INSTANCE.query().isEmpty());
    }
}
