package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.calvevia.GameFunction;
import com.calvevia.thirdmodule.trading.TradingCallBack;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/** The channel SDK's game facade GameFunction, as a game calls it once the player is in. */
final class GameFunctionSteps {
    private GameFunctionSteps() {
    }

    static void run(Activity game) {
        GameFunction function = GameFunction.getInstance();
        try {
            function.openForum(game, "role-1", "Hero", "vip", "S7");
            Intent store = shadowOf(game).getNextStartedActivity();
            Steps.log("GameFunction.openForum", store.getComponent().getShortClassName() + " "
                    + ((com.web.BundleData) store.getSerializableExtra("BundleData")).getNewsItems());

            function.initYuyin(game, new JSONObject().put("enterType", 1).put("GameInfo", new JSONObject().put("gameId", 1001)
                    .put("gameName", "Game").put("gameServer", "S7").put("headImg", "").put("roleId", 1).put("serverId", "7")
                    .put("teamId", 0).put("teamRoleId", "").put("uniqueId", "u-1").put("userId", "player-1").put("userName", "Hero")));
            function.onPause();
            function.onResume(game);
            function.uploadRoleInfo(new JSONObject().put("roleId", 1).put("userName", "Hero").put("serverId", "7")
                    .put("uniqueId", "u-1").put("userId", "player-1"));
            function.teamOperate(new JSONObject().put("operatorType", 1).put("uniqueId", "u-1").put("userId", "player-1").put("roleId", 1));
            Steps.log("GameFunction voice chat (initYuyin, onPause, onResume, uploadRoleInfo, teamOperate)",
                    com.galravex.rtc.RTCRoomManager.CALLS);
            function.exitGameScene();

            List<String> answers = new CopyOnWriteArrayList<>();
            function.setTradingListener(new TradingCallBack() {
                @Override public void failCallBack(int code, String msg, int index) { answers.add(index + " fail " + code + " " + msg); }
                @Override public void successCallBack(String result, int index) { answers.add(index + " " + result); }
                @Override public void successNewCallBack(String json, String index) { answers.add(index + " " + json); }
            });
            function.startTrading(game, new JSONObject().put("action", "initSDK").put("index", 1).put("params", new JSONObject()
                    .put("appid", "stand-in-app").put("secret", "stand-in-app-key").put("exJsonStr", "{}")), "order-1", "wechat");
            function.startTrading(game, new JSONObject().put("action", "chargeState").put("index", 2)
                    .put("params", new JSONObject()), "order-1", "wechat");
            CloudPhoneSteps.waitFor(() -> answers.stream().anyMatch(a -> a.startsWith("2 ")));
            Steps.log("GameFunction.startTrading (initSDK, chargeState)", answers);

            function.sendKuaiEvent("next_day_stay");
            function.sendGDTEvent("REGISTER", new JSONObject());
            function.sendOCPCEvent("CUSTOM_stage", new JSONObject().put("stage", 2));
            Steps.log("GameFunction ad events", "Kuaishou " + com.kwai.monitor.log.TurboAgent.EVENTS.contains("key_path next_day_stay")
                    + ", GDT " + com.qq.gdt.action.GDTAction.EVENTS.stream().anyMatch(e -> e.startsWith("REGISTER"))
                    + ", Baidu " + com.baidu.mobads.action.BaiduAction.EVENTS.stream().anyMatch(e -> e.startsWith("CUSTOM_stage")));

            function.channelRegister(new JSONObject().put("role_id", "role-1").put("role_name", "Hero"));
            function.channelRealInformation(new JSONObject().put("role_id", "role-1").put("id_card", "hidden"));
            CloudPhoneSteps.waitFor(() -> com.example.server.ChannelRoutes.MESSAGES.size() >= 2);
            Steps.log("GameFunction.channelRegister/channelRealInformation", "channel server messages "
                    + com.example.server.ChannelRoutes.MESSAGES.size());
        } catch (JSONException e) {
            Steps.log("GameFunction", e);
        }
    }
}
