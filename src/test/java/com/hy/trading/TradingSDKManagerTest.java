package com.hy.trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import app.net.util.AppConfig;
import app.net.util.Endpoints;
import app.net.util.RsaCipher;
import app.net.util.SessionHolder;
import com.example.server.MiteniaRoutes;
import com.example.server.StandInServer;
import com.example.server.TradingRoutes;
import com.hy.trading.bean.AppParamDataBean;
import com.hy.trading.callback.InitCallback;
import com.hy.trading.callback.SendSmsCallback;
import com.hy.trading.user.bean.LoginDataBean;
import com.hy.trading.user.bean.UserDataBean;
import com.hy.trading.user.callback.CheckAuthenticationCallback;
import com.hy.trading.user.callback.LoginCallback;
import com.hy.trading.user.callback.LoginOutCallback;
import com.hy.trading.user.callback.UserAuthenticationCallback;
import com.hy.trading.user.callback.UserInfoCallback;
import java.io.File;
import java.io.FileOutputStream;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TradingSDKManagerTest {
    private static final TradingSDKManager SDK = TradingSDKManager.INSTANCE;
    private final StandInServer server = StandInServer.start();

    /** One answer of any of the SDK's callbacks. */
    static class Answer implements InitCallback, SendSmsCallback, LoginCallback, LoginOutCallback, CheckAuthenticationCallback,
            UserAuthenticationCallback, UserInfoCallback {
        Integer code;
        String result;
        AppParamDataBean params;

        @Override public void onError(Integer code, String msg) { this.code = code; this.result = msg; }
        @Override public void onSuccess(String result) { this.code = 0; this.result = result; }
        @Override public void initSuccess(AppParamDataBean bean) { params = bean; }
        @Override public void loginSuccess(LoginDataBean bean) { }
        @Override public void loginOutSuccess(boolean isSuccess) { }
        @Override public void checkSuccess(boolean isSuccess) { }
        @Override public void authenticationSuccess(boolean isSuccess) { }
        @Override public void userInfoSuccess(UserDataBean bean) { }

        Answer await() throws InterruptedException {
            for (int i = 0; i < 1000 && code == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertNotNull("no answer", code);
            return this;
        }

        JSONObject data() throws Exception {
            assertEquals(result, Integer.valueOf(0), code);
            return new JSONObject(result);
        }
    }

    @Before
    public void pointAtStandIn() {
        Endpoints.server = server.baseUrl();
        RsaCipher.publicKey = MiteniaRoutes.publicKey();
        AppConfig.appVersion = "stand-in-app";
        AppConfig.deviceCode = "stand-in-app-key";
        AppConfig.channelCode = "com.example.game";
        SessionHolder.token = "";
    }

    private static String login(String gameToken) throws Exception {
        Answer a = new Answer();
        SDK.gameTokenLogin(7L, gameToken, "s1", a);
        return a.await().data().getJSONObject("data").getString("uid");
    }

    @Test
    public void initFetchesAppParamsOnce() throws Exception {
        SDK.setMInitState(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer a = new Answer();
        SDK.initSDK("stand-in-app", "stand-in-app-key", "com.example.game", activity, "{\"app_ver\":\"1.0\",\"id\":\"ad\"}", a);
        a.await();
        assertEquals("stand-in-app", a.params.getAppid());
        assertEquals(2, SDK.getMInitState());
        Answer again = new Answer();
        SDK.initSDK("stand-in-app", "stand-in-app-key", "com.example.game", activity, "{}", again);
        assertEquals(Integer.valueOf(2), again.code);
    }

    @Test
    public void initRefusedByTheServerCanBeRetried() throws Exception {
        SDK.setMInitState(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer a = new Answer();
        SDK.initSDK("stand-in-app", "wrong-key", "com.example.game", activity, "{}", a);
        assertEquals(Integer.valueOf(401), a.await().code);
        assertEquals(0, SDK.getMInitState());
    }

    @Test
    public void gameTokenLoginOpensASessionThatUserInfoAndLogoutUse() throws Exception {
        String uid = login("token-a");
        assertFalse(SessionHolder.token.isEmpty());
        assertEquals(Boolean.FALSE, SessionHolder.grayEnable);
        Answer info = new Answer();
        SDK.getUserInfo(info);
        assertEquals(Long.parseLong(uid), info.await().data().getJSONObject("data").getLong("id"));
        Answer out = new Answer();
        SDK.loginOut(out);
        assertTrue(out.await().data().getBoolean("data"));
        assertEquals("", SessionHolder.token);
        Answer after = new Answer();
        SDK.getUserInfo(after);
        assertEquals(Integer.valueOf(403), after.await().code);
    }

    @Test
    public void sdkLoginSendsTheSecretSealed() throws Exception {
        Answer a = new Answer();
        SDK.gameSDKLogin(7L, "secret-of-player", a);
        String uid = a.await().data().getJSONObject("data").getString("uid");
        Answer b = new Answer();
        SDK.gameSDKLogin1_2(7L, "secret-of-player", b);
        assertEquals(uid, b.await().data().getJSONObject("data").getString("uid"));
    }

    @Test
    public void phoneLoginNeedsTheSmsCode() throws Exception {
        Answer sms = new Answer();
        SDK.sendSmsForPhoneLogin("13800000001", sms);
        sms.await().data();
        Answer wrong = new Answer();
        SDK.gamePhoneLoginWithGameToken(7L, "13800000001", "x", "gt", "s1", wrong);
        assertEquals(Integer.valueOf(400), wrong.await().code);
        Answer right = new Answer();
        SDK.gamePhoneLoginWithGameToken(7L, "13800000001", TradingRoutes.smsCode("13800000001"), "gt", "s1", right);
        assertEquals("13800000001", right.await().data().getJSONObject("data").getString("mobile"));
    }

    @Test
    public void idCardRealNameChangesTheStatus() throws Exception {
        login("token-real-name");
        Answer before = new Answer();
        SDK.checkAuthentication(before);
        assertFalse(before.await().data().getBoolean("data"));
        File front = jpeg("front"), behind = jpeg("behind");
        Answer auth = new Answer();
        SDK.userAuthentication(behind.getPath(), front.getPath(), auth);
        assertEquals(1, auth.await().data().getJSONObject("data").getInt("auth_status"));
        Answer after = new Answer();
        SDK.checkAuthentication(after);
        assertTrue(after.await().data().getBoolean("data"));
    }

    @Test
    public void coinSoldBoughtPaidConfirmedAndWithdrawn() throws Exception {
        String seller = login("token-seller");
        Answer sell = new Answer();
        SDK.gameCurrencyGrounding(7L, 1, 3L, "S3", null, null, "12.5", "r1", "seller", 0, 10L, null, 500L, 1L, sell);
        long commodityId = sell.await().data().getLong("data");
        login("token-buyer");
        Answer list = new Answer();
        SDK.getCommodityList(7L, 1, "", null, null, 1, 10, "", "", "", 3L, "", list);
        assertEquals(commodityId, list.await().data().getJSONObject("data").getJSONArray("list").getJSONObject(0).getLong("commodityId"));
        Answer place = new Answer();
        SDK.placeOrder(commodityId, 7L, "r2", "buyer", "10", "S3", 3L, place);
        JSONObject order = place.await().data().getJSONObject("data");
        Answer pay = new Answer();
        SDK.payOrder(order.getString("bizNo"), "12.5", pay);
        assertFalse(pay.await().data().getJSONObject("data").getBoolean("paid"));
        Answer unpaid = new Answer();
        SDK.itemConfirm(order.getString("operationCode"), order.getInt("orderId"), unpaid);
        assertEquals(Integer.valueOf(400), unpaid.await().code);
        TradingRoutes.markPaid(order.getString("bizNo"));
        Answer confirm = new Answer();
        SDK.itemConfirm(order.getString("operationCode"), order.getInt("orderId"), confirm);
        confirm.await().data();
        assertEquals(seller, login("token-seller"));
        Answer balance = new Answer();
        SDK.userMoneyBalance(balance);
        assertEquals(1250, balance.await().data().getJSONObject("data").getLong("balance"));
        Answer withdraw = new Answer();
        SDK.extractApplyFor("player@example.com", "android", 1000L, 7L, 3L, withdraw);
        long applyId = withdraw.await().data().getLong("data");
        Answer tooMuch = new Answer();
        SDK.extractApplyFor("player@example.com", "android", 1000L, 7L, 3L, tooMuch);
        assertEquals(Integer.valueOf(400), tooMuch.await().code);
        Answer cancel = new Answer();
        SDK.cancelExtractApplyFor(applyId, cancel);
        cancel.await().data();
        Answer after = new Answer();
        SDK.userMoneyBalance(after);
        assertEquals(1250, after.await().data().getJSONObject("data").getLong("balance"));
    }

    @Test
    public void listingImageIsPutToItsSignedUrl() throws Exception {
        login("token-upload");
        Answer upload = new Answer();
        SDK.uploadFile("equip", "r9", jpeg("equip").getPath(), upload);
        String url = upload.await().result;
        assertEquals(url, Integer.valueOf(0), upload.code);
        assertNotNull(TradingRoutes.stored(java.net.URI.create(url).getPath()));
    }

    private static File jpeg(String name) throws Exception {
        File file = File.createTempFile(name, ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
