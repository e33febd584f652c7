package com.cylara.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.server.StandInServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private final StandInServer server = StandInServer.start();

    @After
    public void defaultClient() {
        HttpRequest.useAltClient = false;
    }

    private long count(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void postJsonReachesTheIndexWithTheCommonParams() throws Exception {
        String url = server.baseUrl() + "/pkfunes-portal/product_cloudphone_20260101/_doc";
        HttpRequest rsp = HttpRequest.postJson(url, null, new JSONObject().put("product", "p").put("result", 0));
        assertTrue(rsp.isSuccess());
        assertEquals("product_cloudphone_20260101", rsp.json.getString("_index"));
        StandInServer.Request seen = server.requests().get(server.requests().size() - 1);
        assertEquals("android", seen.query.get("os"));
        assertEquals(2, new JSONObject(seen.bodyString()).length());
    }

    @Test
    public void theHttpUrlConnectionClientGetsWithHeadersAndQuery() throws Exception {
        HttpRequest.configure(true, 0, 0);
        Map<String, String> params = new HashMap<>();
        params.put("objectPath", "a/b.txt");
        HttpResult rsp = HttpResult.request(server.baseUrl() + "/obs/info",
                Collections.singletonMap("ACCESS_TOKEN", "t"), params);
        assertTrue(rsp.isSuccessful());
        assertTrue(new JSONObject(rsp.body).getJSONObject("data").getString("signedUrl").endsWith("/obs/put/a/b.txt"));
    }

    @Test
    public void serverErrorsAreRetriedThreeTimesButRefusalsAreNot() {
        server.route("/cylara-test/down", r -> new StandInServer.Reply(503, "text/plain", new byte[0]));
        server.route("/cylara-test/refused", r -> StandInServer.Reply.json("{\"code\":\"0\"}"));
        String base = server.baseUrl() + "/cylara-test/";
        assertFalse(HttpRequest.runWithRetry(() -> HttpRequest.get(base + "down", null, null)).isSuccess());
        assertEquals(3, count("/cylara-test/down"));
        HttpRequest refused = HttpRequest.runWithRetry(() -> HttpRequest.get(base + "refused", null, null));
        assertTrue(refused.isHttpOk());
        assertFalse(refused.isSuccess());
        assertEquals(1, count("/cylara-test/refused"));
    }
}
