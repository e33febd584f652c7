package com.galravex.yidun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.example.server.StatisticsRoutes;
import com.galravex.lib.util.GMFastClickUtil;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Anti-cheat: init, then role info sends the signed scene report (HTProtect is a plain stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SDKSecurityManagerTest {
    @Test
    public void roleInfoSendsTheSceneReport() throws Exception {
        GMFastClickUtil.Companion.setLastYDPostDataTime(0L);
        int before = StatisticsRoutes.SECURITY_REPORTS.size();
        SDKSecurityManager.INSTANCE.initSecurity(RuntimeEnvironment.getApplication());
        SDKSecurityManager.INSTANCE.setRoleInfo("role-9", "Mage", "player-9", "12", "1", "1");
        long end = System.currentTimeMillis() + 10_000;
        while (StatisticsRoutes.SECURITY_REPORTS.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        Map<String, String> report = StatisticsRoutes.SECURITY_REPORTS.get(before);
        assertEquals("role-9", report.get("roleId"));
        assertEquals("12", report.get("serverId"));
        assertFalse(report.get("mrData").isEmpty());
    }
}
