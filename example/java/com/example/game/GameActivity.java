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
            @Override public void requestPermissions(com.cylara.acsdk.widget.PermissionCallback cb, String[] permissions) {
                org.robolectric.Shadows.shadowOf(getApplication()).grantPermissions(permissions); // the user allows
                Steps.log("cylara permissions granted", String.join(",", permissions));
                cb.onGranted(permissions);
            }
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
            // the cloud phone's app opens its microphone and camera: the engine asks the client for them
            com.example.engine.ShadowAcsPlayer.requestMedia(1, "{\"data\":{\"sampleRate\":16000,\"channels\":1}}");
            com.example.engine.ShadowAcsPlayer.requestMedia(2, "{\"data\":{\"width\":320,\"height\":240}}");
            Steps.waitFor(() -> player.secondaryMedia.filters.videoFilters.peekFirst() instanceof com.cylara.acsdk.media.record.CameraRecorder
                    && !((com.cylara.acsdk.media.record.CameraRecorder) player.secondaryMedia.filters.videoFilters.getFirst()).freeInputBuffers.isEmpty());
            com.cylara.acsdk.media.record.CameraRecorder camera =
                    (com.cylara.acsdk.media.record.CameraRecorder) player.secondaryMedia.filters.videoFilters.getFirst();
            org.robolectric.Shadows.shadowOf(camera.camera).invokePreviewCallback( // a frame from the device's camera
                    new byte[camera.previewWidth * camera.previewHeight * 3 / 2]);
            Steps.waitFor(() -> com.example.engine.Engine.sent.stream().anyMatch(s -> s.startsWith("stream:1,"))
                    && com.example.engine.Engine.sent.stream().anyMatch(s -> s.startsWith("stream:2,")));
            Steps.log("cylara microphone and camera uplink, the engine received", com.example.engine.Engine.sent.stream()
                    .map(s -> s.split(",\\[")[0]).filter(s -> s.matches("(microphone|camera|stream):.*")).distinct().toList());
            player.pause(true);
            player.stop();
            Steps.log("cylara StreamPlayer.stop", ended.await(5, java.util.concurrent.TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            Steps.log("cylara session", e);
        }
        player.playerThread.quitSafely();
        // cylara player UI: a session shown in PlayerFragment (the cloud app's player screen) and clipboard sync
        android.widget.FrameLayout playerBox = new android.widget.FrameLayout(this);
        playerBox.setId(com.galravex.cloudphone.R.id.fragment_player);
        addContentView(playerBox, new android.view.ViewGroup.LayoutParams(-1, -1));
        final com.cylara.acsdk.widget.PlayerFragment fragment = new com.cylara.acsdk.widget.PlayerFragment();
        getFragmentManager().beginTransaction().add(com.galravex.cloudphone.R.id.fragment_player, fragment).commitNow();
        final com.cylara.acsdk.player.StreamPlayer shownPlayer = new com.cylara.acsdk.player.StreamPlayer();
        fragment.bindPlayer(shownPlayer);
        shownPlayer.setup(null, null);
        Steps.log("cylara PlayerFragment session launch", shownPlayer.launch(launch));
        final com.ixdevia.client.playerextra.PlayerExtra extra = new com.ixdevia.client.playerextra.PlayerExtra(this,
                new com.ixdevia.client.playerextra.PlayerExtra.Callback() {
                    @Override
                    public void onMessage(org.json.JSONObject command) {
                        Steps.log("cylara PlayerExtra clipboard to the cloud phone", command);
                    }
                });
        ((android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText(null, "copied in the game"));
        Steps.whenSettled(() -> {
            Steps.log("cylara PlayerFragment plays into its video view",
                    shownPlayer.isPlaying() && shownPlayer.boundView == fragment.getVideoView());
            Steps.log("cylara FilterManager video chain for the view",
                    shownPlayer.primaryMedia.filters.describeFilters(2));
            fragment.getView().findViewById(com.galravex.cloudphone.R.id.btnHome).performClick();
            Steps.log("cylara PlayerFragment Home button", "sent");
            try {
                extra.setData(new org.json.JSONObject().put("type", "onRemoteClipChanged").put("part", "1/1")
                        .put("message", "copied in the cloud"));
            } catch (org.json.JSONException e) {
                Steps.log("cylara PlayerExtra", e);
            }
            Steps.log("cylara PlayerExtra clipboard from the cloud phone", ((android.content.ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
            shownPlayer.stop();
            shownPlayer.playerThread.quitSafely();
        });
        // end cylara player UI
        // juhe (its channel init, login, role and pay go through the channel plugin com.privevia.sdk.BlankPlugin: see calvevia)
        GetDataImpl.server = StandInServer.start().baseUrl();
        HttpClientFactory.baseUrl = GetDataImpl.server + "/";
        Extend.getInstance().setExtrasConfig("bq_androidchannleid", "77"); // QuickSDK's packaging config
        final BFSDKManager juhe = BFSDKManager.getInstance(this);
        juhe.controlEntranceByServerId(this, new EnterServerBean("S1", "1"),
                canEnter -> Steps.log("juhe server entry", canEnter));
        juhe.controlRegistByChannel(this, canRegist -> Steps.log("juhe registration", canRegist));
        SmsCodeHelper.loadCountryCodes(this, codes -> Steps.log("sms country codes", codes.size()));
        SmsCodeHelper.sendSmsCode(this, "13800000000", "+86", 1, token -> Steps.log("sms code sent", token));
        // juhe end
        // galvelin: the juhe screens that BFSDKManager opens when the game is packaged without a channel (this one
        // has the quick channel, so the start calls them as BFSDKManager does); the quick channel's role uploads reach
        // the juhe server through JuheSdkManager too
        com.galvelin.sdk.sdk_inter.config.HttpUrlConstants.server = GetDataImpl.server;
        final com.galvelin.sdk.sdk_inter.call.JuheSdkManager screens = com.galvelin.sdk.sdk_inter.call.JuheSdkManager.getInstance();
        screens.JuheSdkInit(this, new Object(), (code, r) -> Steps.log("galvelin JuheSdkInit", code + " " + r
                + ", game " + com.galvelin.sdk.sdk_inter.config.ConfigInfo.GameId));
        Steps.AWAITING.incrementAndGet();
        screens.JuheSdkLogin(this, (code, response) -> {
            Steps.log("galvelin login screen", code + " " + response);
            if (code != 1) {
                Steps.AWAITING.decrementAndGet();
                return;
            }
            com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean order = new com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean();
            try {
                org.json.JSONObject session = new org.json.JSONObject(response).getJSONObject("data");
                order.setToken(session.getString("token"));
                order.setJuheaccount(session.getString("username"));
            } catch (org.json.JSONException e) {
                Steps.log("galvelin login screen", e);
            }
            order.setAppid(1001);
            order.setGameid(2001);
            order.setAmount("6");
            order.setServerid("1");
            order.setRoleid("r1");
            order.setRolename("hero");
            order.setProductName("gems");
            final Activity[] pay = new Activity[1];
            screens.JuheSdkPay(this, order, (c, r) -> {
                Steps.log("galvelin H5 pay screen", c + " " + r);
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    android.content.Intent page = org.robolectric.Shadows.shadowOf(pay[0]).peekNextStartedActivity();
                    Steps.log("galvelin H5 pay page", page == null ? null : page.getStringExtra("url"));
                    screens.JuheSdkLogout(this, (c2, r2) -> {
                        Steps.log("galvelin logout screen", c2 + " " + r2);
                        Steps.AWAITING.decrementAndGet();
                    });
                    tap(show(com.galvelin.sdk.sdk_inter.ui.SdkJuheLogoutActivity.class), "mvpjuhelogout");
                });
            });
            // the player's phone has WeChat; the player picks it and pays
            android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
            weChat.packageName = "com.tencent.mm";
            org.robolectric.Shadows.shadowOf(getPackageManager()).installPackage(weChat);
            pay[0] = show(com.galvelin.sdk.sdk_inter.ui.SdkJuheSdh5PayActivity.class);
            tap(pay[0], "juhe_rbwechatpay");
            tap(pay[0], "juhe_pay");
        });
        Activity login = show(com.galvelin.sdk.sdk_inter.ui.SdkJuheLoginActivity.class);
        ((android.widget.EditText) login.findViewById(id("juhe_loginusername"))).setText("player01");
        ((android.widget.EditText) login.findViewById(id("juhe_loginpassword"))).setText("secret01");
        tap(login, "mvpjuhelogin");
        Steps.whenSettled(() -> Steps.log("galvelin roles on the juhe server", com.example.server.GalvelinRoutes.ROLES.keySet()));
        // end galvelin
        // calvevia: the channel SDK as a game's main Activity drives it; each result reaches the game's listener
        com.calvevia.sdk.ChannelSdkContext.init(this, (code, msg, data) -> onChannelResult(code, msg));
        try { // what initMainActivity sets before its integrity check
            java.lang.reflect.Field main = com.calvevia.sdk.ChannelSdk.class.getDeclaredField("mainActivity");
            main.setAccessible(true);
            main.set(com.calvevia.sdk.ChannelSdk.getInstance(), this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.calvevia.sdk.event.ActiveEventHandler.reportActive(this);
        com.calvevia.sdk.event.InitEvent.getInitData(this);
        Steps.log("ChannelSdk.initMainActivity integrity check (InitEvent.initSdk)", com.calvevia.sdk.event.InitEvent.initSdk(this)
                ? "game data abnormal: a game ends here (the check stays in force); the start goes on behind it" : "passed");
        Steps.AWAITING.incrementAndGet();
        // the game shows its own screen first (the statistics block's init of the same app settles meanwhile)
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
            com.calvevia.sdk.manager.ChannelSdkManager.getInstance().setTopContext(this);
            com.calvevia.sdk.manager.ChannelSdkManager.getPlugin().initActivity(this);
        }, 2000);
        Steps.whenSettled(() -> Steps.log("calvevia server received", "roles " + com.example.server.ChannelRoutes.ROLES.size()
                + ", ad events: ByteDance " + com.bytedance.applog.AppLog.EVENTS + ", Kuaishou " + com.kwai.monitor.log.TurboAgent.EVENTS
                + ", GDT " + com.qq.gdt.action.GDTAction.EVENTS.size() + ", Baidu " + com.baidu.mobads.action.BaiduAction.EVENTS.size()));
        // end calvevia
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
        // zallevan: the cloud app client (init with the server's config, a stream start, device calls)
        CloudAppSteps.run(this);
        // end zallevan
        // cloudphone: the cloud phone SDK as a game drives it once the game's screen has settled: init, its H5 windows, a
        // stream with its menu, a screenshot, shutdown (before the cloud game block re-inits the cloud game SDK)
        Steps.whenSettled(() -> CloudPhoneSteps.run(this));
        // end cloudphone
        // calvevia GameFunction: the game facade once the player is in (store page, voice chat, trading, ad events, reports)
        Steps.whenSettled(() -> GameFunctionSteps.run(this));
        // end calvevia GameFunction
        // cloudgame: the cloud game SDK (init with its domain on the stand-in, start, join link), once the client's
        // own calls have settled (its init re-configures the client)
        Steps.whenSettled(() -> CloudGameSteps.run(this));
        // end cloudgame
    }

    // galvelin: the player's part on the juhe screens (the next screen this activity started, shown; a view tapped)
    private Activity show(Class<? extends Activity> screen) {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(this).getNextStartedActivity();
        while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
            intent = org.robolectric.Shadows.shadowOf(this).getNextStartedActivity();
        }
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    private int id(String name) {
        return com.galvelin.sdk.sdk_inter.tools.MResourceUtl.getIdByName(this, "id", name);
    }

    private void tap(Activity screen, String view) {
        screen.findViewById(id(view)).performClick();
    }
    // end galvelin
    // calvevia: the game's answers to the channel SDK's results (init, login, pay, logout)
    private boolean channelLoginStarted;
    private boolean channelExitAsked;

    private void onChannelResult(int code, String msg) {
        Steps.log("channel result", code + " " + msg);
        if ((code == 15 || code == 16) && !channelLoginStarted) {
            channelLoginStarted = true;
            com.calvevia.sdk.SdkFunction.login(this);
        } else if (code == 0) {
            Steps.log("SdkFunction.getLoginData", com.calvevia.sdk.SdkFunction.getLoginData());
            com.calvevia.sdk.SdkFunction.uploadCustomEvent("channel_stage", new java.util.HashMap<>(java.util.Map.of("stage", "1")));
            com.calvevia.sdk.SdkFunction.realNameVerify((state, text) -> Steps.log("SdkFunction.realNameVerify", state + " " + text));
            runOnUiThread(() -> { // the forum page for the logged-in player
                com.calvevia.sdk.SdkFunction.openForum(this);
                Steps.log("SdkFunction.openForum", org.robolectric.Shadows.shadowOf((android.webkit.WebView) show(
                        com.calvevia.sdk.forum.ForumActivity.class).findViewById(com.calvevia.sdk.R.id.forum_view)).getLastLoadedUrl());
            });
            java.util.Map<String, Object> role = new java.util.HashMap<>();
            role.put("type", "create");
            role.put("role_id", "r1");
            role.put("role_name", "hero");
            role.put("level", "1");
            role.put("server_id", "1");
            role.put("server_name", "S1");
            com.calvevia.sdk.SdkFunction.uploadRole(role);
            Steps.log("SdkFunction.uploadRole", "create r1");
            java.util.Map<String, Object> pay = new java.util.HashMap<>(role);
            pay.put("product_id", "p1");
            pay.put("product_name", "gems");
            pay.put("amount", "6");
            pay.put("extend", "cp-1");
            com.calvevia.sdk.SdkFunction.pay(pay);
        } else if (code == 1 || code == 998 || code == 999) {
            Steps.AWAITING.decrementAndGet();
        } else if (code == 3 || code == 4 || code == 5 || code == 6 || code == 11) {
            com.calvevia.sdk.SdkFunction.logout();
        } else if (code == 7 && !channelExitAsked) {
            channelExitAsked = true;
            com.calvevia.sdk.SdkFunction.exit(() -> Steps.log("SdkFunction.exit", "confirmed"));
            android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            Steps.log("SdkFunction.exit", dialog != null && dialog.isShowing() ? "the channel's exit dialog is shown" : "no dialog");
            Steps.AWAITING.decrementAndGet();
        }
    }
    // end calvevia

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
