package sdk.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.server.CloudPhoneRoutes;
import com.example.server.MiteniaRoutes;
import com.example.server.StandInServer;
import com.galravex.cloudphone.base.network.AbsBaseRequest;
import com.galravex.cloudphone.bean.SDKLoginResultBean;
import com.galravex.cloudphone.bean.SDKOnlineTimeResultBean;
import com.galravex.cloudphone.util.CloudPhoneUrlConstant;
import com.galravex.cloudphone.util.EncryptUtils;
import com.galravex.lib.network.net.bean.ResponseBean;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import sdk.ui.util.CloudPhoneGlobals;

/** The cloud phone's account requests (what SDKCloudPhoneManager.init sends) against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class CloudPhoneAccountTest {
    private final StandInServer server = StandInServer.start();

    static class Answer<T> extends AbsBaseRequest.CallBack<T> {
        T data;
        ResponseBean<?> defeat;

        @Override
        public void onRequestSuccess(T source) {
            data = source;
        }

        @Override
        public void onRequestDefeat(ResponseBean defeatSource) {
            defeat = defeatSource;
        }

        Answer<T> await() throws InterruptedException {
            for (int i = 0; i < 1000 && data == null && defeat == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("no answer", data != null || defeat != null);
            return this;
        }
    }

    static class LoginAnswer extends Answer<ResponseBean<SDKLoginResultBean>> {
    }

    static class OnlineTimeAnswer extends Answer<ResponseBean<SDKOnlineTimeResultBean>> {
    }

    @Before
    public void pointAtStandIn() {
        CloudPhoneUrlConstant.cpBaseUrl = server.baseUrl() + CloudPhoneRoutes.PREFIX;
        EncryptUtils.publicKey = MiteniaRoutes.publicKey();
        CloudPhoneGlobals.appId = CloudPhoneRoutes.APP_ID;
        CloudPhoneGlobals.INSTANCE.setAppKey(CloudPhoneRoutes.APP_KEY);
        CloudPhoneGlobals.loginResultBean = null;
        CloudPhoneRoutes.openAfterMinutes = 0;
    }

    private static Map<String, Object> sdkLogin(String jwt) {
        Map<String, Object> params = new HashMap<>();
        params.put("channelJwt", jwt);
        params.put("gameId", "7");
        params.put("channelId", "9");
        params.put("channelType", 0);
        return params;
    }

    private SDKLoginResultBean login(String jwt) throws Exception {
        LoginAnswer answer = new LoginAnswer();
        AbsBaseRequest request = new LoginRequest();
        request.setCallBack(answer);
        request.sendPostRequest(sdkLogin(jwt));
        assertNull(String.valueOf(answer.await().defeat), answer.defeat);
        return answer.data.getData();
    }

    @Test
    public void sdkLoginSendsSignedWrappedParamsAndDecryptsTheAnswer() throws Exception {
        SDKLoginResultBean first = login("jwt-login");
        assertFalse(first.getToken().isEmpty());
        assertEquals("ff" + first.getUid(), first.getFireFoxCloudUid());
        assertEquals(Boolean.TRUE, first.isFirstLogin());
        assertEquals("com.example.game.cloud", first.getAppParams().getPackageName());
        assertFalse(first.getClientDTO().getClientSecretKey().isEmpty());
        SDKLoginResultBean again = login("jwt-login");
        assertEquals(first.getUid(), again.getUid());
        assertEquals(Boolean.FALSE, again.isFirstLogin());

        List<StandInServer.Request> sent = server.requests();
        StandInServer.Request last = sent.get(sent.size() - 1);
        assertEquals("/cloudphone/account/pb/api/app/user/v1/sdkLogin", last.path);
        assertEquals(CloudPhoneRoutes.APP_ID, last.header("x-Appid"));
        assertEquals("2.0.0", last.header("sdk-version"));
        String body = last.bodyString();
        assertTrue(body, body.startsWith("rsa_params="));
        assertFalse(body, body.contains("jwt-login"));
    }

    @Test
    public void outGameLoginPostsJsonAndTheServerRefusesABadSignOrJwt() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", "7");
        params.put("channelId", "9");
        params.put("channelType", 2);
        params.put("channelUserId", "player-2");
        params.put("packageName", "com.example.other");
        LoginAnswer answer = new LoginAnswer();
        AbsBaseRequest request = new OutGameLoginRequest();
        request.setCallBack(answer);
        request.sendPostJsonRequest(params);
        assertEquals("com.example.other", answer.await().data.getData().getAppParams().getPackageName());

        LoginAnswer noJwt = new LoginAnswer();
        request = new LoginRequest();
        request.setCallBack(noJwt);
        request.sendPostRequest(sdkLogin(""));
        assertEquals(401, noJwt.await().defeat.getCode());
        assertEquals("channelJwt invalid", noJwt.defeat.getMsg());

        CloudPhoneGlobals.INSTANCE.setAppKey("not-the-key");
        LoginAnswer badSign = new LoginAnswer();
        request = new LoginRequest();
        request.setCallBack(badSign);
        request.sendPostRequest(sdkLogin("jwt-login"));
        assertEquals("sign mismatch", badSign.await().defeat.getMsg());
    }

    @Test
    public void onlineTimeCheckCarriesTheLoginToken() throws Exception {
        CloudPhoneRoutes.openAfterMinutes = 5;
        Map<String, Object> params = new HashMap<>();
        params.put("onlineMinute", 3);
        OnlineTimeAnswer refused = new OnlineTimeAnswer();
        AbsBaseRequest request = new OnlineTimeCheckRequest();
        request.setCallBack(refused);
        request.sendGetRequest(new HashMap<>(params));
        assertEquals(403, refused.await().defeat.getCode());

        CloudPhoneGlobals.loginResultBean = login("jwt-online");
        OnlineTimeAnswer answer = new OnlineTimeAnswer();
        request = new OnlineTimeCheckRequest();
        request.setCallBack(answer);
        request.sendGetRequest(new HashMap<>(params));
        SDKOnlineTimeResultBean result = answer.await().data.getData();
        assertEquals(0, result.getOpen());
        assertEquals(Integer.valueOf(3), result.getOnlineMinute());
        assertEquals(Integer.valueOf(5), result.getShowIconNeedMinute());
    }

    @Test
    public void decryptResponseSourceRestoresTheDataKind() throws Exception {
        BaseCloudRequest request = new LoginRequest();
        String refused = "{\"code\":403,\"msg\":\"no\",\"data\":\"x\"}";
        assertEquals(refused, request.decryptResponseSource(refused));
        assertEquals("{\"code\":200,\"data\":\"true\"}", request.decryptResponseSource("{\"code\":200,\"data\":\"true\"}"));
        JSONObject quoted = new JSONObject(request.decryptResponseSource(sealed("\"abc\"")));
        assertEquals("abc", quoted.getString("data"));
        JSONObject list = new JSONObject(request.decryptResponseSource(sealed("[1,2]")));
        assertEquals(2, list.getJSONArray("data").length());
        JSONObject flag = new JSONObject(request.decryptResponseSource(sealed("false")));
        assertEquals(Boolean.FALSE, flag.get("data"));
        assertNotNull(new JSONObject(request.decryptResponseSource(sealed("{\"uid\":\"1\"}"))).getJSONObject("data"));
    }

    private static String sealed(String data) throws Exception {
        return new String(MiteniaRoutes.answer(data).body, StandardCharsets.UTF_8);
    }
}
