package com.galravex.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import com.example.server.CloudPhoneRoutes;
import com.example.server.LibRoutes;
import com.example.server.StandInServer;
import com.galravex.cloudphone.callback.CloudPhoneInitCallback;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.CloudSdkSuper;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import sdk.ui.util.CloudPhoneGlobals;

/**
 * The cloud phone as a game drives it (the game's Application has pointed it at the stand-in and called
 * initInApplication): init (backend login, online time, the cloud game SDK's init), the H5 windows and their bridge,
 * a stream started from the bridge with its menu, screenshots, shutdown.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKCloudPhoneManagerTest {
    private final String server = StandInServer.start().baseUrl();
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void init(String jwt, int channelType) {
        SDKCloudPhoneManager.INSTANCE.init(game, "u1", jwt, "9", channelType, new CloudPhoneInitCallback() {
            @Override public void initError(int code, String msg) { answers.add("error " + code + " " + msg); }
            @Override public void payment(String payment) { answers.add("payment " + payment); }
        });
    }

    private void initAndAwait(String jwt) throws InterruptedException {
        init(jwt, 0);
        await(() -> SDKCloudPhoneManager.INSTANCE.getInitSuccess$game_sdks());
    }

    private long requests(String path) {
        return StandInServer.start().requests().stream().filter(r -> r.path.contains(path)).count();
    }

    private static Object bridge(WebView web) {
        return shadowOf(web).getJavascriptInterface("UserCloudPhoneJS");
    }

    private static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(bridge, args);
        }
        throw new NoSuchMethodException(name);
    }

    private static WebView shownWeb(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id);
    }

    @After
    public void shutDown() {
        SDKCloudPhoneManager.INSTANCE.finishCloudSDK(game);
        SDKCloudPhoneManager.INSTANCE.setInitSuccess$game_sdks(false);
        CloudPhoneRoutes.openAfterMinutes = 0;
    }

    @Test
    public void initLogsInChecksOnlineTimeAndInitsTheCloudSdk() throws Exception {
        SDKCloudPhoneManager.INSTANCE.initInApplication(RuntimeEnvironment.getApplication());
        assertTrue(CloudSdkSuper.isInitOnAppCreate);
        initAndAwait("jwt-1");
        assertEquals(List.of(), answers);
        assertTrue(SDKCloudPhoneManager.INSTANCE.getInitSuccess$game_sdks());
        assertTrue(((CloudSdk) CloudSdk.getInstance()).isInited());
        assertEquals("com.example.game.cloud", CloudPhoneGlobals.INSTANCE.getPkgName());
        assertEquals("ff" + CloudPhoneGlobals.loginResultBean.getUid(), CloudPhoneGlobals.loginResultBean.getFireFoxCloudUid());
        await(() -> LibRoutes.LOGS.stream().anyMatch(l -> String.valueOf(l.get("event")).contains("\"user_login\"")));
    }

    @Test
    public void loginByChannelUserOrRefused() throws Exception {
        init(null, 2);
        await(() -> SDKCloudPhoneManager.INSTANCE.getInitSuccess$game_sdks());
        assertTrue(SDKCloudPhoneManager.INSTANCE.getInitSuccess$game_sdks());
        assertEquals(game.getPackageName(), CloudPhoneGlobals.INSTANCE.getPkgName());
        SDKCloudPhoneManager.INSTANCE.finishCloudSDK(game);
        init("", 0);
        await(() -> !answers.isEmpty());
        assertEquals(List.of("error 401 channelJwt invalid"), answers);
        assertFalse(SDKCloudPhoneManager.INSTANCE.getInitSuccess$game_sdks());
    }

    @Test
    public void onlineTimeShortOfTheNeedWaitsOnTheTimerOrStaysClosed() throws Exception {
        CloudPhoneRoutes.openAfterMinutes = 5;
        init("jwt-2", 0);
        await(() -> SDKCloudPhoneManager.INSTANCE.getOnlineTimeTimer$game_sdks() != null);
        assertFalse(SDKCloudPhoneManager.INSTANCE.getInitSuccess$game_sdks());
        assertNotNull(SDKCloudPhoneManager.INSTANCE.getOnlineTimeTimer$game_sdks());
        new SDKCloudPhoneManagerStartOnlineTimeTimerClosure2(game, CloudPhoneGlobals.loginResultBean).run();
        await(() -> SDKCloudPhoneManager.INSTANCE.getInitSuccess$game_sdks());
        assertNull(SDKCloudPhoneManager.INSTANCE.getOnlineTimeTimer$game_sdks());
        assertEquals(5, game.getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE).getInt("KEY_SDK_ONLINE_TIME", 0));
        SDKCloudPhoneManager.INSTANCE.finishCloudSDK(game);

        CloudPhoneRoutes.openAfterMinutes = -1;
        long checks = requests("onlineTimeCheck");
        init("jwt-2", 0);
        await(() -> requests("onlineTimeCheck") > checks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(SDKCloudPhoneManager.INSTANCE.getInitSuccess$game_sdks());
        assertNull(SDKCloudPhoneManager.INSTANCE.getOnlineTimeTimer$game_sdks());
    }

    @Test
    public void theThreeH5WindowsLoadTheirPagesWithTheBridge() throws Exception {
        SDKCloudPhoneManager.INSTANCE.showUserCloudPhoneWindow();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        initAndAwait("jwt-3");
        SDKCloudPhoneManager.INSTANCE.showUserCloudPhoneWindow();
        WebView phones = shownWeb(R.id.userCloudPhoneWeb);
        assertEquals(server + "/cloudphone/h5/phones", shadowOf(phones).getLastLoadedUrl());
        JSONObject user = new JSONObject((String) call(bridge(phones), "getUserInfo"));
        assertEquals(CloudPhoneGlobals.loginResultBean.getUid(), user.getString("uid"));
        assertEquals("cloudphone-app", new JSONObject((String) call(bridge(phones), "getGameConfigParams")).getString("appId"));
        SDKCloudPhoneManager.INSTANCE.showUserCenterWindow();
        WebView centre = shownWeb(R.id.userCenterWeb);
        assertEquals(server + "/cloudphone/h5/center", shadowOf(centre).getLastLoadedUrl());
        assertNotNull(bridge(centre));
        SDKCloudPhoneManager.INSTANCE.showUserCustomerWindow();
        WebView customer = shownWeb(R.id.userCustomerWeb);
        assertEquals("https://h5pay.cloudphone.example/chat", shadowOf(customer).getLastLoadedUrl());
        assertNotNull(bridge(customer));
        call(bridge(phones), "showPortraitFullPop", server + "/cloudphone/h5/full");
        assertEquals(server + "/cloudphone/h5/full", shadowOf(shownWeb(R.id.portraitFullWeb)).getLastLoadedUrl());
    }

    @Test
    public void theBridgeStartsAStreamWhoseMenuRebootsStopsAndCopies() throws Exception {
        initAndAwait("jwt-4");
        SDKCloudPhoneManager.INSTANCE.showUserCloudPhoneWindow();
        Object bridge = bridge(shownWeb(R.id.userCloudPhoneWeb));
        call(bridge, "startCloudPhone", "ff1", "phone-9", 1, "inst-9", "My phone", "dev-9", 3L, server, "tok-9", "key-9");
        Intent player = shadowOf(game).getNextStartedActivity();
        assertEquals(CloudPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("tok-9", player.getStringExtra("accessToken"));
        assertEquals("phone-9", player.getStringExtra("userPhoneId"));
        assertEquals("com.example.game.cloud", ((CloudSdk) CloudSdk.getInstance()).getStartConfig().getPkgName());
        assertNotNull(((CloudSdk) CloudSdk.getInstance()).getStartConfig().getLoadingUIConfig().startLoadingView);

        Activity menuHost = Robolectric.buildActivity(Activity.class).setup().get();
        ICloudSdkListener menu = ((CloudSdk) CloudSdk.getInstance()).getStartConfig().getListener();
        View reboot = new View(menuHost);
        reboot.setId(R.id.restartLayout);
        assertTrue(menu.onMenuClick(menuHost, reboot));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.okTv).performClick();
        await(() -> requests("reboot") > 0);

        View copy = new View(menuHost);
        copy.setId(R.id.cpCopyIc);
        assertTrue(menu.onMenuClick(menuHost, copy));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("My phone", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Thread.sleep(600); // past the click guard (500 ms between menu clicks)
        View back = new View(menuHost);
        back.setId(R.id.backGameLayout);
        assertTrue(menu.onMenuClick(menuHost, back));
        ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();
        assertTrue(menuHost.isFinishing());
        await(() -> LibRoutes.LOGS.stream().anyMatch(l -> String.valueOf(l.get("event")).contains("hook_click_client")));

        menu.onPayment(menuHost, "{\"amount\":6}");
        assertEquals(List.of("payment {\"amount\":6}"), answers);
    }

    @Test
    public void screenshotsEventsAndPostsFromThePageThenShutdownReleasesAll() throws Exception {
        initAndAwait("jwt-5");
        SDKCloudPhoneManager.INSTANCE.showUserCloudPhoneWindow();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Object bridge = bridge(shownWeb(R.id.userCloudPhoneWeb));
        call(bridge, "notifyScreenshots", "phone-5", server + "/shots/phone-5.jpg", "tok-5", "key-5", "ff5");
        await(() -> StandInServer.start().requests().stream().anyMatch(r -> r.path.endsWith("screenshot")
                && r.bodyString().contains("phone-5")));

        // events before the statistics server has authenticated the app are dropped (StatisConstant.setOnEvent)
        await(() -> {
            com.galravex.lib.bean.InitParameter statistics = com.galravex.lib.GMSDKUtil.INSTANCE
                    .getInitParameter(com.galravex.cloudphone.SDKCloudPhoneManagerStatisticsAppIdClosure2.appId);
            return statistics != null && statistics.isAuthSuc();
        });
        call(bridge, "eventDataReport", "cp_page_open", "{\"page\":\"phones\"}");
        await(() -> LibRoutes.LOGS.stream().anyMatch(l -> String.valueOf(l.get("event")).contains("cp_page_open")));
        SDKCloudPhoneManager.INSTANCE.sendPostRequest(server + CloudPhoneRoutes.PREFIX, "/account/h5/report", "{\"page\":\"phones\"}");
        await(() -> StandInServer.start().requests().stream().anyMatch(r -> r.path.endsWith("/account/h5/report")
                && r.bodyString().contains("rsa_params") && "cloudphone-app".equals(r.header("x-Appid"))));

        SDKCloudPhoneManager.INSTANCE.finishCloudSDK(game);
        assertFalse(pop.isShowing());
        assertFalse(SDKCloudPhoneManager.INSTANCE.getInitSuccess$game_sdks());
        assertFalse(((CloudSdk) CloudSdk.getInstance()).isInited());
    }
}
