package com.calvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.baidu.mobads.action.BaiduAction;
import com.calvevia.sdk.ChannelGame;
import com.calvevia.thirdmodule.trading.TradingCallBack;
import com.example.server.ChannelRoutes;
import com.galravex.rtc.RTCRoomManager;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.web.BundleData;
import com.web.StoreActivitiesActivity;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel SDK's game facade: the store page, voice chat, trading, ad events and channel reports as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class GameFunctionTest {
    private final GameFunction game = GameFunction.getInstance();

    @Test
    public void theStorePageGetsEachArgumentInItsPlace() throws Exception {
        ChannelGame channel = ChannelGame.start();
        game.openForum(channel.activity, "role-1", "Hero", "vip", "S7");
        Intent store = shadowOf(channel.activity).getNextStartedActivity();
        assertEquals(StoreActivitiesActivity.class.getName(), store.getComponent().getClassName());
        Map<String, String> items = ((BundleData) store.getSerializableExtra("BundleData")).getNewsItems();
        assertEquals("1001", items.get("game_id"));
        assertEquals("juhe", items.get("channel_id"));
        assertEquals("role-1", items.get("role_id"));
        assertEquals("Hero", items.get("role_name"));
        assertEquals("S7", items.get("server_id"));
    }

    @Test
    public void voiceChatFollowsTheGameScene() throws Exception {
        ChannelGame channel = ChannelGame.start();
        game.initYuyin(channel.activity, new JSONObject().put("enterType", 1).put("GameInfo", new JSONObject()
                .put("gameId", 7).put("gameName", "Game").put("gameServer", "S1").put("headImg", "").put("roleId", 21)
                .put("serverId", "1").put("teamId", 5).put("teamRoleId", "").put("uniqueId", "u-21").put("userId", "42")
                .put("userName", "hero")));
        assertEquals(21, RTCRoomManager.gameInfo.roleId);
        game.onPause();
        assertTrue(RTCRoomManager.paused);
        game.onResume(channel.activity);
        assertFalse(RTCRoomManager.paused);
        game.uploadRoleInfo(new JSONObject().put("roleId", 22).put("userName", "hero2").put("serverId", "2")
                .put("uniqueId", "u-22").put("userId", "42"));
        assertEquals("hero2", RTCRoomManager.gameInfo.userName);
        game.exitGameScene();
        assertNull(RTCRoomManager.gameInfo);
    }

    @Test
    public void tradingAdEventsAndChannelReportsReachTheirServices() throws Exception {
        ChannelGame channel = ChannelGame.start();
        assertEquals("0 login success", channel.login("77_gamer-" + System.nanoTime()));
        List<String> answers = new CopyOnWriteArrayList<>();
        game.setTradingListener(new TradingCallBack() {
            @Override public void failCallBack(int code, String msg, int index) { answers.add(index + " fail " + code); }
            @Override public void successCallBack(String result, int index) { answers.add(index + " ok"); }
            @Override public void successNewCallBack(String json, String index) { answers.add(index + " " + json); }
        });
        game.startTrading(channel.activity, new JSONObject().put("action", "initSDK").put("index", 3).put("params", new JSONObject()
                .put("appid", "stand-in-app").put("secret", "stand-in-app-key").put("exJsonStr", "{}")), "order-1", "wechat");
        game.startTrading(channel.activity, new JSONObject().put("action", "chargeState").put("index", 4)
                .put("params", new JSONObject()), "order-1", "wechat");
        assertEquals("4 ok", ChannelGame.await(() -> answers.stream().filter(a -> a.startsWith("4 ")).findFirst().orElse(null)));

        game.sendKuaiEvent("PURCHASE"); // no params from the game: nothing to report, and no crash
        game.sendKuaiEvent("next_day_stay");
        assertTrue(TurboAgent.EVENTS.contains("key_path next_day_stay"));
        game.sendGDTEvent("REGISTER", new JSONObject());
        assertTrue(GDTAction.EVENTS.stream().anyMatch(e -> e.startsWith("REGISTER")));
        game.sendOCPCEvent("CUSTOM_game", new JSONObject().put("stage", 2));
        assertTrue(BaiduAction.EVENTS.stream().anyMatch(e -> e.startsWith("CUSTOM_game {\"stage\":2}")));

        game.channelRegister(new JSONObject().put("role_id", "r31").put("role_name", "hero"));
        assertEquals("hero", ChannelGame.await(() -> ChannelRoutes.MESSAGES.stream().filter(m -> m.get("kind").getAsString()
                .equals("register") && m.get("role_id").getAsString().equals("r31")).findFirst().orElse(null))
                .get("role_name").getAsString());
    }
}
