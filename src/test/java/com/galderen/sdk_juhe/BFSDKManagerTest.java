package com.galderen.sdk_juhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.example.server.JuheRoutes;
import com.example.server.StandInServer;
import com.galderen.sdk_juhe.base.GetDataImpl;
import com.galderen.sdk_juhe.bean.EnterServerBean;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.User;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The aggregation SDK's jobs through BFSDKManager, with the quick channel of bfsdk_config.properties. */
@RunWith(RobolectricTestRunner.class)
public class BFSDKManagerTest {
    private Activity activity;
    private BFSDKManager juhe;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GetDataImpl.server = com.galvelin.sdk.sdk_inter.config.HttpUrlConstants.server = server.baseUrl();
        set(BFSDKManager.class, "instance", null);
        set(com.galderen.sdk_juhe.utils.StringUtil.class, "lastClickTime", -1000L);
        set(BFSDKManager.class, "mUserToken", "");
        BFSDKManager.SHARD_USERNAME = "";
        Extend.getInstance().setExtrasConfig("bq_androidchannleid", "77");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        juhe = BFSDKManager.getInstance(activity);
        juhe.onCreate(activity);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    private static void set(Class<?> owner, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static <T> T await(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null) return value;
            Thread.sleep(10);
        }
        return null;
    }

    private StandInServer.Request lastRequest(String path) {
        List<StandInServer.Request> all = server.requests();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).path.equals(path)) return all.get(i);
        return null;
    }

    private LoginResultParam login() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        juhe.login(activity, true, new OnLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultParam param) {
                result.set(param);
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                result.set(code + ":" + msg);
            }
        });
        Object r = await(result::get);
        return r instanceof LoginResultParam ? (LoginResultParam) r : null;
    }

    private String pay(String money) throws InterruptedException {
        PayParam p = new PayParam();
        p.money = money;
        p.serverid = "s1";
        p.servername = "S1";
        p.roleId = "r1";
        p.roleName = "hero";
        p.roleLevel = "3";
        p.attach = "cp-extra";
        p.cp_order = "cp-1";
        p.productName = "gems";
        p.productDesc = "gems";
        AtomicReference<String> result = new AtomicReference<>();
        juhe.pay(activity, p, new OnPayCallback() {
            @Override
            public void paySuccess(int code) {
                result.set("paid " + code);
            }

            @Override
            public void payError(int code, String msg) {
                result.set("error " + code + " " + msg);
            }
        });
        return await(result::get);
    }

    @Test
    public void channelInitBroadcastsThatTheChannelIsReady() {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent init = null;
        for (Intent i : sent) if ("permission.dialog".equals(i.getAction())) init = i;
        assertNotNull(init);
        assertEquals("1", init.getStringExtra("content"));
    }

    @Test
    public void loginPassesTheChannelCheckAndTheJuheSecondCheck() throws Exception {
        LoginResultParam param = login();
        assertNotNull(param);
        String channelAccount = activity.getSharedPreferences("juhe", Context.MODE_PRIVATE).getString("channelAccount", "");
        assertTrue(channelAccount.startsWith("77_qk"));
        assertEquals("channel_bq_quick___" + channelAccount, param.username);
        assertFalse(param.token.isEmpty());
        StandInServer.Request req = lastRequest("/juhe/juhe_login_new");
        assertEquals(channelAccount, req.param("username"));
        assertEquals("2001", req.param("gameid"));
    }

    @Test
    public void aFailedChannelLoginReachesTheCaller() throws Exception {
        User.getInstance().failNextLogin("denied");
        AtomicReference<String> result = new AtomicReference<>();
        juhe.login(activity, true, new OnLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultParam param) {
                result.set("success");
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                result.set(code + ":" + msg);
            }
        });
        assertEquals("0:denied", await(result::get));
    }

    @Test
    public void logoutSendsTheSessionTokenAndAnnouncesTheAccountChange() throws Exception {
        LoginResultParam param = login();
        juhe.logout(activity);
        StandInServer.Request req = await(() -> lastRequest("/juhe/juhe_logout"));
        assertNotNull(req);
        assertEquals(param.token, req.param("token"));
        assertEquals(param.username, req.param("account"));
        boolean announced = false;
        for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            announced |= "com.galderen.sdk_channel.BFSDKChangeAccount".equals(i.getAction());
        }
        assertTrue(announced);
    }

    @Test
    public void payOrdersOnTheJuheServerThenPaysThroughTheChannel() throws Exception {
        login();
        try {
            assertEquals("error 0 unpaid", pay("6,00"));
            String extras = Payment.getInstance().lastOrder.extrasParams;
            assertTrue(extras, extras.matches("r1@JH2001-\\d+@android"));
            assertEquals(600.0, Payment.getInstance().lastOrder.amount, 0);

            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            Payment.getInstance().answerPaid(true);
            assertEquals("paid 1", pay("6"));
        } finally {
            Payment.getInstance().answerPaid(false);
        }
    }

    @Test
    public void aSecondPayWithinASecondIsRefused() throws Exception {
        login();
        pay("6");
        PayParam p = new PayParam();
        p.money = "6";
        juhe.pay(activity, p, null);
        assertEquals("请勿连续点击!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAChannelPayGoesToFakePayAndLoginToTheJuheScreen() throws Exception {
        set(BFSDKManager.class, "channelSdk", null);
        set(BFSDKManager.class, "mChannelName", "default");
        try {
            assertEquals("error 0 unpaid", pay("6"));
            StandInServer.Request req = lastRequest("/juhe/sdk/fake_pay");
            assertEquals("default", req.param("prefix"));
            assertEquals("2001", req.param("gameid"));
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            JuheRoutes.answerPaid(true);
            assertEquals("paid 1", pay("6"));

            juhe.login(activity, true, null);
            Intent screen = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.galvelin.sdk.sdk_inter.ui.SdkJuheLoginActivity", screen.getComponent().getClassName());
        } finally {
            JuheRoutes.answerPaid(false);
        }
    }

    @Test
    public void roleUploadTellsTheChannelWhetherTheRoleIsNew() {
        RoleInfo role = new RoleInfo();
        role.serverId = "1";
        role.serverName = "S1";
        role.roleId = "r9";
        role.roleName = "hero";
        role.roleLevel = "12";
        role.vipLevel = "2";
        role.roletype = "0";
        juhe.updateGameRoleData(activity, role);
        assertEquals("r9", User.getInstance().lastRole.gameRoleID);
        assertTrue(User.getInstance().lastRoleCreated);
        role.roletype = "2";
        juhe.updateGameRoleData(activity, role);
        assertFalse(User.getInstance().lastRoleCreated);
        assertEquals("12", User.getInstance().lastRole.gameUserLevel);
    }

    @Test
    public void exitAndBackKeyAskBeforeLeaving() {
        juhe.exit(activity, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        juhe.onBackPressed(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theTokenIsCheckedEveryTenMinutesOnceLoggedIn() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertNull(lastRequest("/juhe/juhe_CheckToken"));
        LoginResultParam param = login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        StandInServer.Request req = await(() -> lastRequest("/juhe/juhe_CheckToken"));
        assertNotNull(req);
        assertEquals(param.token, req.param("token"));
    }

    @Test
    public void serverEntryAndRegistrationGates() throws Exception {
        JuheRoutes.closeServer("s9");
        AtomicReference<Boolean> open = new AtomicReference<>();
        juhe.controlEntranceByServerId(activity, new EnterServerBean("S1", "s1"), open::set);
        assertEquals(Boolean.TRUE, await(open::get));
        AtomicReference<Boolean> closed = new AtomicReference<>();
        juhe.controlEntranceByServerId(activity, new EnterServerBean("S9", "s9"), closed::set);
        assertEquals(Boolean.FALSE, await(closed::get));
        assertEquals("S9 维护中", ShadowToast.getTextOfLatestToast());

        AtomicReference<Boolean> regist = new AtomicReference<>();
        juhe.controlRegistByChannel(activity, regist::set);
        assertEquals(Boolean.TRUE, await(regist::get));
        JuheRoutes.closeRegistration("2001");
        AtomicReference<Boolean> refused = new AtomicReference<>();
        juhe.controlRegistByChannel(activity, refused::set);
        assertEquals(Boolean.FALSE, await(refused::get));
    }
}
