package com.galvelin.sdk.sdk_inter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import com.example.server.GalvelinRoutes;
import com.example.server.JuheRoutes;
import com.example.server.StandInServer;
import com.galderen.sdk_juhe.BFSDKManager;
import com.galderen.sdk_juhe.base.GetDataImpl;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;
import com.galvelin.sdk.sdk_inter.callback.CloseWindowJavaScriptInterface;
import com.galvelin.sdk.sdk_inter.config.HttpUrlConstants;
import com.galvelin.sdk.sdk_inter.config.JuheGlobalData;
import com.galvelin.sdk.sdk_inter.tools.MResourceUtl;
import com.galvelin.sdk.sdk_inter.ui.JuheZFBH5_WebActivity;
import com.galvelin.sdk.sdk_inter.ui.SdkJuheLoginActivity;
import com.galvelin.sdk.sdk_inter.ui.SdkJuheLogoutActivity;
import com.galvelin.sdk.sdk_inter.ui.SdkJuheSdh5PayActivity;
import com.galvelin.sdk.sdk_inter.ui.SdkJuheWxWebActivity;
import com.quicksdk.Extend;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The juhe screens as BFSDKManager opens them: login and logout without a channel, H5 pay, role upload. */
@RunWith(RobolectricTestRunner.class)
public class JuheScreensTest {
    private Activity activity;
    private BFSDKManager juhe;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GetDataImpl.server = HttpUrlConstants.server = server.baseUrl();
        set(BFSDKManager.class, "instance", null);
        set(com.galderen.sdk_juhe.utils.StringUtil.class, "lastClickTime", -1000L);
        set(BFSDKManager.class, "mUserToken", "");
        BFSDKManager.SHARD_USERNAME = "";
        JuheGlobalData.juheloginAccount = "";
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

    /** The game packaged without a channel: BFSDKManager falls back to the juhe screens. */
    private void noChannel() throws Exception {
        set(BFSDKManager.class, "channelSdk", null);
        set(BFSDKManager.class, "mChannelName", "default");
        juhe.onCreate(activity);
    }

    private static <T> T await(Supplier<T> what) throws InterruptedException {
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

    /** Shows the screen that {@code from} started last. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends android.view.View> T view(Activity screen, String id) {
        return screen.findViewById(MResourceUtl.getIdByName(screen, "id", id));
    }

    private Object loginOnScreen(String account, String password) throws InterruptedException {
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
        SdkJuheLoginActivity screen = open(activity, SdkJuheLoginActivity.class);
        ((EditText) view(screen, "juhe_loginusername")).setText(account);
        ((EditText) view(screen, "juhe_loginpassword")).setText(password);
        view(screen, "mvpjuhelogin").performClick();
        return await(result::get);
    }

    private LoginResultParam channelLogin() throws InterruptedException {
        AtomicReference<LoginResultParam> result = new AtomicReference<>();
        juhe.login(activity, true, new OnLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultParam param) {
                result.set(param);
            }

            @Override
            public void onLoginFailure(int code, String msg) {
            }
        });
        return await(result::get);
    }

    @Test
    public void withoutAChannelTheLoginScreenSignsInAndRemembersTheAccount() throws Exception {
        noChannel();
        LoginResultParam param = (LoginResultParam) loginOnScreen("player01", "secret01");
        assertEquals("player01", param.username);
        assertFalse(param.token.isEmpty());
        assertEquals("player01", BFSDKManager.SHARD_USERNAME);
        StandInServer.Request req = lastRequest("/juhe/sdk/juhe_login");
        assertEquals("2001", req.param("gameid"));
        assertEquals("1001", req.param("appid"));
        SharedPreferences remembered = activity.getSharedPreferences("juhe_rememberLogin", Context.MODE_PRIVATE);
        assertEquals("secret01", remembered.getString("juhepassword", ""));

        juhe.login(activity, true, null);
        SdkJuheLoginActivity again = open(activity, SdkJuheLoginActivity.class);
        assertEquals("player01", ((EditText) view(again, "juhe_loginusername")).getText().toString());
        view(again, "mvpjuhelogin").performClick();
        assertEquals("当前已登录!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoginScreenRefusesAWrongPasswordOrAShortAccount() throws Exception {
        noChannel();
        GalvelinRoutes.PASSWORDS.put("player02", "right-pass");
        activity.getSharedPreferences("juhe_rememberLogin", Context.MODE_PRIVATE).edit()
                .putString("juhepassword", "wrong-pass").commit();
        assertEquals("0:密码错误", loginOnScreen("player02", "wrong-pass"));
        assertEquals("", activity.getSharedPreferences("juhe_rememberLogin", Context.MODE_PRIVATE)
                .getString("juhepassword", ""));
        assertEquals("", JuheGlobalData.juheloginAccount);

        int before = server.requests().size();
        juhe.login(activity, true, null);
        SdkJuheLoginActivity screen = open(activity, SdkJuheLoginActivity.class);
        ((EditText) view(screen, "juhe_loginusername")).setText("abc");
        ((EditText) view(screen, "juhe_loginpassword")).setText("secret01");
        view(screen, "mvpjuhelogin").performClick();
        assertEquals("帐号/密码长度格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requests().size());
    }

    @Test
    public void theLogoutScreenEndsTheJuheSession() throws Exception {
        noChannel();
        juhe.logout(activity);
        SdkJuheLogoutActivity nobody = open(activity, SdkJuheLogoutActivity.class);
        view(nobody, "mvpjuhelogout").performClick();
        assertEquals("当前无账号登录", ShadowToast.getTextOfLatestToast());

        loginOnScreen("player03", "secret03");
        juhe.logout(activity);
        SdkJuheLogoutActivity screen = open(activity, SdkJuheLogoutActivity.class);
        view(screen, "mvpjuhelogout").performClick();
        assertEquals(Boolean.TRUE, await(() -> ShadowToast.showedToast("退出成功") ? true : null));
        assertEquals("player03", lastRequest("/juhe/sdk/juhe_logout").param("account"));
        assertEquals("", JuheGlobalData.juheloginAccount);
        assertTrue(screen.isFinishing());
    }

    /** Pays through the channel path while the juhe server sends the recharge to the juhe H5 pay (code 3). */
    private SdkJuheSdh5PayActivity payScreen(AtomicReference<String> result) throws Exception {
        PayParam p = new PayParam();
        p.money = "6";
        p.serverid = "s1";
        p.servername = "S1";
        p.roleId = "r1";
        p.roleName = "hero";
        p.attach = "cp-extra";
        p.cp_order = "cp-1";
        p.productName = "gems";
        p.productDesc = "60 gems";
        JuheRoutes.rechargeThroughJuhe("2001", true);
        try {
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
            assertNotNull(await(() -> shadowOf(activity).peekNextStartedActivity()));
        } finally {
            JuheRoutes.rechargeThroughJuhe("2001", false);
        }
        return open(activity, SdkJuheSdh5PayActivity.class);
    }

    private void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    @Test
    public void h5PayWithWeChatOpensThePayPageWhichHandsWalletLinksToTheirApps() throws Exception {
        LoginResultParam login = channelLogin();
        AtomicReference<String> result = new AtomicReference<>();
        SdkJuheSdh5PayActivity pay = payScreen(result);
        view(pay, "juhe_rbwechatpay").performClick();
        view(pay, "juhe_pay").performClick();
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        view(pay, "juhe_pay").performClick();
        assertNotNull(await(() -> shadowOf(pay).peekNextStartedActivity()));
        StandInServer.Request order = lastRequest("/juhe/sdk/juhe_sdh5_wxpay");
        assertEquals(login.token, order.param("token"));
        assertEquals(login.username, order.param("juheaccount"));
        assertEquals("60 gems", order.param("productDesc"));
        assertEquals("paid 1", result.get()); // the screen reports the WeChat order as paid once it is placed

        JuheZFBH5_WebActivity page = open(pay, JuheZFBH5_WebActivity.class);
        WebView web = view(page, "wv_content");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith(server.baseUrl() + "/juhe/sdk/h5pay?order=H52001-"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());
        ((CloseWindowJavaScriptInterface) shadowOf(web).getJavascriptInterface("ttw_w")).closeWindow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void h5PayWithAlipayHandsThePayCodeToAlipay() throws Exception {
        channelLogin();
        SdkJuheSdh5PayActivity pay = payScreen(new AtomicReference<>());
        view(pay, "juhe_pay").performClick();
        assertEquals("您还未安装支付宝", ShadowToast.getTextOfLatestToast());

        install("com.eg.android.AlipayGphone");
        view(pay, "juhe_pay").performClick();
        Intent alipay = await(() -> shadowOf(pay).peekNextStartedActivity());
        assertNotNull(alipay);
        String payCode = server.baseUrl() + "/juhe/sdk/h5pay?order=H52001-";
        assertTrue(alipay.getDataString(), alipay.getDataString().startsWith(
                "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(payCode, "UTF-8")));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void roleUploadSignsTheRoleForTheJuheAccountUnlessItIsALevelUp() throws Exception {
        LoginResultParam login = channelLogin();
        RoleInfo role = new RoleInfo();
        role.serverId = "1";
        role.serverName = "S1";
        role.roleId = "up-1";
        role.roleName = "hero";
        role.roleLevel = "12";
        role.vipLevel = "2";
        role.roletype = "2";
        juhe.updateGameRoleData(activity, role);
        role.roleId = "new-1";
        role.roletype = "0";
        juhe.updateGameRoleData(activity, role);
        Map<String, String> uploaded = await(() -> GalvelinRoutes.ROLES.get("new-1"));
        assertNotNull(uploaded);
        assertEquals(login.username, uploaded.get("juheaccount"));
        assertEquals("12", uploaded.get("rolelevel"));
        assertEquals("2001", uploaded.get("gameid"));
        assertNull(GalvelinRoutes.ROLES.get("up-1"));
    }

    @Test
    public void theWeChatPayPageStaysOpenUntilThePlayerComesBack() {
        Intent intent = new Intent(activity, SdkJuheWxWebActivity.class)
                .putExtra("Referer", "https://game.example").putExtra("payurl", server.baseUrl() + "/juhe/sdk/h5pay?order=w1");
        org.robolectric.android.controller.ActivityController<SdkJuheWxWebActivity> page =
                Robolectric.buildActivity(SdkJuheWxWebActivity.class, intent).setup();
        WebView web = page.get().findViewById(MResourceUtl.getIdByName(activity, "id", "juhe_wv_pay_h5"));
        assertEquals(server.baseUrl() + "/juhe/sdk/h5pay?order=w1", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://game.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertFalse(page.get().isFinishing());
        page.pause().stop().restart().start().resume().postResume();
        assertTrue(page.get().isFinishing());
    }
}
