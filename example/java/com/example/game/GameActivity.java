package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import com.example.server.LibRoutes;
import com.example.server.StatisticsRoutes;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.statistics.SDKConfigure;
import com.galravex.statistics.StatisManager;
import com.galravex.statistics.bean.RoleStatisBean;
import com.galravex.statistics.listener.IInitCallback;
import com.galravex.yidun.SDKSecurityManager;
import com.example.server.StandInServer;
import com.galderen.sdk_juhe.BFSDKManager;
import com.galderen.sdk_juhe.base.GetDataImpl;
import com.galderen.sdk_juhe.bean.EnterServerBean;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;
import com.quicksdk.Extend;
import com.tellerel.sdk2.HttpClientFactory;
import com.tellerel.sdk2.SmsCodeHelper;

/** The host game's launcher Activity: makes the SDKs' activity-time calls in the order a game does. */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Steps.log("GameActivity.onCreate", getClass().getSimpleName());
        // statistics
        SDKConfigure.init(this, "10001", "stand-in-app-key", "1", new IInitCallback() {
            @Override
            public void initError(int code, String message) {
                Steps.log("SDKConfigure.init", "error " + code + " " + message);
            }

            @Override
            public void initSuccess() {
                Steps.log("SDKConfigure.init", "authenticated, device id " + DeviceInfoConstant.INSTANCE.getID());
                StatisManager.setLogin("player-1");
                RoleStatisBean role = new RoleStatisBean();
                role.setServer_id("7");
                role.setRole_id("role-1");
                role.setRole_name("Hero");
                role.setRole_level("3");
                role.setJob_id("1");
                StatisManager.enterGame(role);
                SDKSecurityManager.INSTANCE.initSecurity(GameActivity.this);
                SDKSecurityManager.INSTANCE.setRoleInfo("role-1", "Hero", "player-1", "7", "1", "1");
                Steps.log("StatisManager.setLogin/enterGame, SDKSecurityManager.setRoleInfo", "sent");
            }
        });
        Steps.whenSettled(() -> Steps.log("log service received", LibRoutes.LOGS.size() + " logs: "
                + LibRoutes.LOGS.stream().map(l -> l.get("event")).toList()
                + "; anti-cheat reports " + StatisticsRoutes.SECURITY_REPORTS.size()));
        // end statistics
        // cylara: a streaming session (connect, play, pause, stop) and input forwarding to the cloud phone
        final java.util.concurrent.CountDownLatch shown = new java.util.concurrent.CountDownLatch(1);
        final java.util.concurrent.CountDownLatch ended = new java.util.concurrent.CountDownLatch(1);
        com.cylara.acsdk.player.StreamPlayer player = new com.cylara.acsdk.player.StreamPlayer();
        com.cylara.acsdk.player.PlayerCallback callback = new com.cylara.acsdk.player.PlayerCallback() {
            @Override public void onInitialized() { Steps.log("cylara session onInitialized", "ok"); }
            @Override public void onFirstFrame() { Steps.log("cylara session onFirstFrame", "ok"); shown.countDown(); }
            @Override public void onOrientation(int orientation) { Steps.log("cylara session onOrientation", orientation); }
            @Override public void onSample(int category, com.cylara.acsdk.core.StreamSample sample) {
                Steps.log("cylara session onSample", "track " + category); }
            @Override public void onMessage(com.cylara.acsdk.player.PlayerMessage message) { }
            @Override public void onMtuApplied() { }
            @Override public void onError(int code, String msg) { Steps.log("cylara session onError", code + " " + msg); }
            @Override public void onTerminated() { Steps.log("cylara session onTerminated", "ok"); ended.countDown(); }
            @Override public void requestPermissions(com.cylara.acsdk.widget.PermissionCallback cb, String[] permissions) { }
        };
        Steps.log("cylara StreamPlayer.setup", player.setup(callback, null));
        Bundle launch = new Bundle();
        launch.putString("address", "127.0.0.1");
        launch.putString("ports", "[{\"localPort\":9001,\"publicPort\":30001}]");
        Steps.log("cylara StreamPlayer.launch", player.launch(launch));
        try {
            Steps.log("cylara first frame shown", shown.await(5, java.util.concurrent.TimeUnit.SECONDS));
            com.cylara.acsdk.adapter.AcsInputEx.sendKeyDownUp(android.view.KeyEvent.KEYCODE_BACK);
            com.cylara.acsdk.adapter.AcsInputEx.sendTextInput("hello");
            Steps.log("cylara AcsInputEx key and text", "sent");
            player.pause(true);
            player.stop();
            Steps.log("cylara StreamPlayer.stop", ended.await(5, java.util.concurrent.TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            Steps.log("cylara session", e);
        }
        player.playerThread.quitSafely();
        // juhe (the channel plugin com.privevia.sdk.BlankPlugin waits for com.calvevia: its calls go to BFSDKManager)
        GetDataImpl.server = StandInServer.start().baseUrl();
        HttpClientFactory.baseUrl = GetDataImpl.server + "/";
        Extend.getInstance().setExtrasConfig("bq_androidchannleid", "77"); // QuickSDK's packaging config
        final BFSDKManager juhe = BFSDKManager.getInstance(this);
        juhe.onCreate(this);
        Steps.log("juhe channel init", "quick channel initialised");
        juhe.login(this, true, new OnLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultParam param) {
                Steps.log("juhe login", param.username);
                RoleInfo role = new RoleInfo();
                role.serverId = "1";
                role.serverName = "S1";
                role.roleId = "r1";
                role.roleName = "hero";
                role.roleLevel = "1";
                role.roletype = "0";
                juhe.updateGameRoleData(GameActivity.this, role);
                Steps.log("juhe role upload", role.roleId + " created");
                PayParam pay = new PayParam();
                pay.money = "6";
                pay.serverid = role.serverId;
                pay.servername = role.serverName;
                pay.roleId = role.roleId;
                pay.roleName = role.roleName;
                pay.cp_order = "cp-1";
                pay.productName = "gems";
                juhe.pay(GameActivity.this, pay, new OnPayCallback() {
                    @Override
                    public void paySuccess(int code) {
                        Steps.log("juhe pay", "paid " + code);
                    }

                    @Override
                    public void payError(int code, String msg) {
                        Steps.log("juhe pay", "not paid " + code + " " + msg);
                    }
                });
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                Steps.log("juhe login", "failed " + code + " " + msg);
            }
        });
        juhe.controlEntranceByServerId(this, new EnterServerBean("S1", "1"),
                canEnter -> Steps.log("juhe server entry", canEnter));
        juhe.controlRegistByChannel(this, canRegist -> Steps.log("juhe registration", canRegist));
        SmsCodeHelper.loadCountryCodes(this, codes -> Steps.log("sms country codes", codes.size()));
        SmsCodeHelper.sendSmsCode(this, "13800000000", "+86", 1, token -> Steps.log("sms code sent", token));
        // juhe end
        // trading: the trading SDK as a game calls it (JHSdkFunction.startTrading joins it once the channel SDK is in)
        com.hy.trading.TradingSDKManager trading = com.hy.trading.TradingSDKManager.INSTANCE;
        Steps.AWAITING.incrementAndGet();
        trading.initSDK("stand-in-app", "stand-in-app-key", getPackageName(), this, "{\"app_ver\":\"1.0\",\"id\":\"game\"}",
                new TradingAnswer("trading initSDK", () -> trading.gameTokenLogin(7L, "game-token", "s1",
                new TradingAnswer("trading gameTokenLogin", () -> trading.getCommodityList(7L, 1, "", null, null, 1, 10, "", "", "", 1L, "",
                new TradingAnswer("trading getCommodityList", () -> trading.userMoneyBalance(
                new TradingAnswer("trading userMoneyBalance", () -> {
                    com.hy.trading.TradingSDKViewManager views = new com.hy.trading.TradingSDKViewManager();
                    views.showTradingView(this);
                    Steps.log("trading showTradingView", views.tradingViewIsShowing());
                }))))))));
        // cloudgame: the web store, as the channel SDK's openForum opens it
        com.web.WebShowManager.getInstance().openStoreActivities(this, "https://forum.example/game", "g1", "Game", "c1",
                "role-1", "Hero", "7");
        android.content.Intent storeIntent = org.robolectric.Shadows.shadowOf(this).getNextStartedActivity();
        com.web.StoreActivitiesActivity store = org.robolectric.Robolectric.buildActivity(
                com.web.StoreActivitiesActivity.class, storeIntent).setup().get();
        Steps.log("WebShowManager.openStoreActivities", org.robolectric.Shadows.shadowOf(
                (android.webkit.WebView) store.findViewById(com.web.R.id.webview)).getLastLoadedUrl());
        // end cloudgame
    }

    /** A trading SDK answer, logged; the next call follows a success. */
    private static final class TradingAnswer implements com.hy.trading.callback.InitCallback, com.hy.trading.user.callback.LoginCallback {
        private final String step;
        private final Runnable next;

        TradingAnswer(String step, Runnable next) {
            this.step = step;
            this.next = next;
        }

        @Override
        public void onError(Integer code, String msg) {
            Steps.log(step, "error " + code + " " + msg);
            Steps.AWAITING.decrementAndGet();
        }

        @Override
        public void onSuccess(String result) {
            Steps.log(step, result);
            try {
                next.run();
            } catch (RuntimeException e) {
                Steps.log(step, e);
                Steps.AWAITING.decrementAndGet();
                return;
            }
            if (step.equals("trading userMoneyBalance")) Steps.AWAITING.decrementAndGet();
        }

        @Override
        public void initSuccess(com.hy.trading.bean.AppParamDataBean bean) {
        }

        @Override
        public void loginSuccess(com.hy.trading.user.bean.LoginDataBean bean) {
        }
    }
}
