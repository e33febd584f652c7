package com.calvevia.sdk.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvevia.sdk.ChannelGame;
import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.example.server.ChannelRoutes;
import com.google.gson.JsonObject;
import com.kwai.monitor.log.TurboAgent;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Role and real-name reports to the SDK server. */
@RunWith(RobolectricTestRunner.class)
public class RoleUploadManagerTest {

    @Test
    public void aCreatedRoleIsReportedForTheUserAndToTheAdSdks() throws Exception {
        ChannelGame game = ChannelGame.start();
        assertEquals("0 login success", game.login("77_role"));
        Map<String, Object> role = new HashMap<>();
        role.put("type", "create");
        role.put("role_id", "r9");
        role.put("role_name", "ranger");
        role.put("level", "3");
        role.put("server_id", "1");
        role.put("server_name", "S1");
        role.put("vip", "");
        SdkFunction.uploadRole(role);
        JsonObject sent = ChannelGame.await(() -> ChannelRoutes.ROLES.stream()
                .filter(r -> r.get("role_id").getAsString().equals("r9")).findFirst().orElse(null));
        assertNotNull(sent);
        assertEquals(ChannelSdkManager.getInstance().getUserInfo().getUid(), sent.get("user_id").getAsString());
        assertEquals("1001", sent.get("game_appid").getAsString());
        assertEquals("1.0.0", sent.get("channel_sdk_version").getAsString());
        assertNull("empty values are left out", sent.get("vip"));
        assertTrue(TurboAgent.EVENTS.contains("create_role ranger"));
    }

    @Test
    public void onlyAChannelRealNameResultIsReported() throws Exception {
        Map<String, Object> info = new HashMap<>();
        info.put("uid", "real-1");
        info.put("age", "20");
        info.put("isAdult", "1");
        int before = ChannelRoutes.REAL_NAMES.size();
        ChannelSdkManager.getInstance().onChannelRealName(1, "not verified", new HashMap<>(info));
        ChannelSdkManager.getInstance().onChannelRealName(2, "verified", new HashMap<>(info));
        Map<String, String> sent = ChannelGame.await(() -> ChannelRoutes.REAL_NAMES.size() > before
                ? ChannelRoutes.REAL_NAMES.get(before) : null);
        assertEquals("real-1", sent.get("uid"));
        assertEquals("20", sent.get("age"));
        Thread.sleep(300);
        assertEquals(before + 1, ChannelRoutes.REAL_NAMES.size());
    }
}
