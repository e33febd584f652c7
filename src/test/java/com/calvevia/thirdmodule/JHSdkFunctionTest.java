package com.calvevia.thirdmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.baidu.mobads.action.BaiduAction;
import com.calvevia.sdk.ChannelGame;
import com.calvevia.sdk.ChannelSdkContext;
import com.calvevia.thirdmodule.trading.TradingCallBack;
import com.galravex.rtc.RTCRoomManager;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The outside modules the channel SDK joins: ad attribution, the trading bridge, voice chat. */
@RunWith(RobolectricTestRunner.class)
public class JHSdkFunctionTest {

    @Test
    public void aNewUserIsRegisteredWithEveryAdSdkAndPagesAreTracked() throws Exception {
        ChannelGame game = ChannelGame.start();
        assertEquals("0 login success", game.login("77_newcomer-" + System.nanoTime()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertTrue(ChannelGame.await(() -> TurboAgent.EVENTS.contains("register ") ? true : null));
        assertTrue(GDTAction.EVENTS.stream().anyMatch(e -> e.startsWith("REGISTER")));
        assertTrue(AppLog.EVENTS.stream().anyMatch(e -> e.startsWith("register {\"method\":\"juhe\"")));
        assertTrue(BaiduAction.EVENTS.stream().anyMatch(e -> e.startsWith("REGISTER {\"uid\"")));
        ChannelSdkContext.onResume(game.activity);
        ChannelSdkContext.onPause(game.activity);
        assertTrue(TurboAgent.EVENTS.contains("page_resume Activity"));
        assertTrue(TurboAgent.EVENTS.contains("page_pause Activity"));
        assertTrue(GDTAction.EVENTS.contains("START_APP null"));
    }

    @Test
    public void tradingAnswersEachActionWithItsIndex() throws Exception {
        ChannelGame game = ChannelGame.start();
        List<String> answers = new CopyOnWriteArrayList<>();
        JHSdkFunction.getInstance().setTradingListener(new TradingCallBack() {
            @Override
            public void failCallBack(int code, String msg, int index) {
                answers.add(index + " fail " + code);
            }

            @Override
            public void successCallBack(String result, int index) {
                answers.add(index + " ok");
            }

            @Override
            public void successNewCallBack(String json, String index) {
                answers.add(index + " " + json);
            }
        });
        JSONObject init = new JSONObject().put("action", "initSDK").put("index", 1).put("params", new JSONObject()
                .put("appid", "stand-in-app").put("secret", "stand-in-app-key").put("exJsonStr", "{\"app_ver\":\"1.0\"}"));
        JHSdkFunction.getInstance().startTrading(game.activity, init, "ad-1", "juhe", "3");
        assertEquals("1 fail -1", answers.get(0));
        JSONObject state = new JSONObject().put("action", "chargeState").put("index", 2).put("params", new JSONObject());
        JHSdkFunction.getInstance().startTrading(game.activity, state, "ad-1", "juhe", "3");
        assertEquals("2 ok", ChannelGame.await(() -> answers.stream().filter(a -> a.startsWith("2 ")).findFirst().orElse(null)));
    }

    @Test
    public void voiceChatFollowsTheGuildTeamAndRole() throws Exception {
        ChannelGame game = ChannelGame.start();
        JHSdkFunction voice = JHSdkFunction.getInstance();
        int[] refreshed = {0};
        voice.initRtcListen(type -> refreshed[0] = type);
        voice.initRTCSDK(game.activity, new JSONObject().put("enterType", 1).put("GameInfo", new JSONObject()
                .put("gameId", 7).put("gameName", "Game").put("gameServer", "S1").put("headImg", "")
                .put("roleId", 11).put("serverId", "1").put("teamId", 5).put("teamRoleId", "")
                .put("uniqueId", "u-11").put("userId", "42").put("userName", "hero")));
        assertEquals(11, RTCRoomManager.gameInfo.roleId);
        voice.teamOperate(new JSONObject().put("operatorType", 1).put("uniqueId", "u-11").put("userId", "42").put("roleId", 11));
        assertEquals(2, refreshed[0]);
        voice.changeGuild(new JSONObject().put("operatorType", "1").put("uniqueId", "u-11").put("userId", "42").put("guildId", "g1"));
        assertEquals(1, refreshed[0]);
        voice.uploadRoleInfo(new JSONObject().put("roleId", 12).put("userName", "hero2").put("serverId", "2")
                .put("uniqueId", "u-12").put("userId", "42"));
        assertEquals("hero2", RTCRoomManager.gameInfo.userName);
        voice.voicePause();
        assertTrue(RTCRoomManager.paused);
        voice.voiceResume(game.activity);
        assertFalse(RTCRoomManager.paused);
        voice.exitGameScene();
        assertNull(RTCRoomManager.gameInfo);
    }
}
