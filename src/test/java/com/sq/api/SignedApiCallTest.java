package com.sq.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import com.example.server.SqApiRoutes;
import com.example.server.StandInServer;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.ResponseCallback;
import com.sq.api.core.util.JsonUtils;
import com.sq.api.sign.TokenSigner;
import com.sq.api.util.BundleUtils;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A signed JSON call to the cloud phone API, as the CPC requests make it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignedApiCallTest {
    static final String RECORD = "/clientapi/cp/v1/user/device/record/category/coding";
    static final String GET = "/clientapi/cp/v1/user/device/get/category/coding";

    static class Codec {
        String coding;
    }

    private ApiConfig register(String key, String baseUrl, String secret) {
        ApiConfig config = new ApiConfig.Builder(key).setBaseUrl(baseUrl).setAppId(SqApiRoutes.APP_LICENSE_ID)
                .setToken("user-token").setVersion("1.0").setDeviceId("phone-1").setSessionId("client-token")
                .setSigner(new TokenSigner(new HashSet<>(Arrays.asList("consumerapi/free/v1/tnCpUser/getInitData"))))
                .build();
        config.setSecret(secret);
        ApiManager.init(RuntimeEnvironment.getApplication(), true).addService(config);
        return ApiManager.getInstance().getConfig(key);
    }

    private static HttpResponse enqueue(ApiConfig config, String path, String body) throws InterruptedException {
        AtomicReference<HttpResponse> answer = new AtomicReference<>();
        AsyncHttpRequest.enqueue(config, path, body, (ResponseCallback) answer::set);
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    @Test
    public void signsSendsAndHandsTheParsedResultToTheCallback() throws Exception {
        StandInServer server = StandInServer.start();
        ApiConfig config = register("cpc", server.baseUrl() + SqApiRoutes.BASE_PATH, SqApiRoutes.APP_SECRET);
        Bundle bundle = new Bundle();
        bundle.putString("category", "Pixel 8");
        bundle.putString("coding", "2");
        bundle.putString("userDeviceId", "42");

        HttpResponse recorded = new HttpRequest.Builder().path(RECORD).body(BundleUtils.toJsonString(bundle)).build()
                .execute(config);
        assertEquals(200, recorded.getStatusCode());
        HttpResult<Boolean> ok = JsonUtils.fromJson(recorded.getBodyByteString(),
                JsonUtils.parameterize(HttpResult.class, Boolean.class));
        assertTrue(ok.isSuccess());
        assertEquals(Boolean.TRUE, ok.getData());
        List<StandInServer.Request> sent = server.requests();
        StandInServer.Request last = sent.get(sent.size() - 1);
        assertEquals("application/json;charset=utf-8", last.header("Content-Type"));
        assertEquals("user-token", last.header("SERVER_TOKEN"));
        assertEquals("client-token", last.header("CLIENT_TOKEN"));

        bundle.remove("coding");
        HttpResponse got = enqueue(config, GET, BundleUtils.toJsonString(bundle));
        assertNotNull("callback not called", got);
        HttpResult<Codec> result = JsonUtils.fromJson(got.getBodyByteString(),
                JsonUtils.parameterize(HttpResult.class, Codec.class));
        assertEquals("1", result.getCode());
        assertEquals("2", result.getData().coding);
    }

    @Test
    public void emptyBodyIsSignedWithATimestampAndAWrongSecretIsRefused() throws Exception {
        StandInServer server = StandInServer.start();
        ApiConfig config = register("cpc-empty", server.baseUrl() + SqApiRoutes.BASE_PATH, SqApiRoutes.APP_SECRET);
        HttpResponse response = new HttpRequest.Builder().path(GET).build().execute(config);
        assertEquals(200, response.getStatusCode());
        List<StandInServer.Request> sent = server.requests();
        assertTrue(sent.get(sent.size() - 1).bodyString().startsWith("{\"t\":"));

        ApiConfig wrong = register("cpc-wrong", server.baseUrl() + SqApiRoutes.BASE_PATH, "not-the-secret");
        HttpResponse refused = new HttpRequest.Builder().path(GET).body("{\"userDeviceId\":\"42\"}").build().execute(wrong);
        assertEquals(401, refused.getStatusCode());
        HttpResult<Object> result = JsonUtils.fromJson(refused.getBodyByteString(),
                JsonUtils.parameterize(HttpResult.class, Object.class));
        assertEquals(401, result.getCodeInt());
    }

    @Test
    public void unreachableServerAnswersStatusMinusOneWithTheError() {
        ApiConfig config = register("cpc-down", "http://127.0.0.1:1/cpc_pro", SqApiRoutes.APP_SECRET);
        HttpResponse response = new HttpRequest.Builder().path(GET).body("{}").build().execute(config);
        assertEquals(-1, response.getStatusCode());
        assertNotNull(response.getError());
    }
}
