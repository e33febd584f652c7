package app.net.request;

import static org.junit.Assert.assertEquals;

import app.net.util.AppConfig;
import app.net.util.RsaCipher;
import app.trade.endpoints.BaseEndpoint;
import com.example.server.MiteniaRoutes;
import com.example.server.StandInServer;
import com.hy.trading.base.network.bean.ResponseBean;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    private final StandInServer server = StandInServer.start();

    /** An endpoint of the trading SDK's kind, on the stand-in's echo path. */
    static class Echo extends BaseEndpoint {
        final String path;

        Echo(String path) {
            this.path = path;
        }

        @Override
        public String getBaseUrl() {
            return StandInServer.start().baseUrl() + "/app-net";
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    @Before
    public void pointAtStandIn() {
        RsaCipher.publicKey = MiteniaRoutes.publicKey();
        AppConfig.appVersion = "stand-in-app";
        AppConfig.deviceCode = "stand-in-app-key";
    }

    private static ResponseBean<JSONObject> send(Echo echo, String how) throws Exception {
        AtomicReference<ResponseBean<JSONObject>> result = new AtomicReference<>();
        echo.callback = new BaseRequest.Callback2<ResponseBean<JSONObject>>() {
            @Override
            public void onRequestSuccess(ResponseBean<JSONObject> bean) {
                result.set(bean);
            }

            @Override
            public void onRequestDefeat(ResponseBean bean) {
                result.set(bean);
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", "g1");
        if (how.equals("get")) echo.doGet(params);
        else echo.doPostJson(params);
        for (int i = 0; i < 500 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void signedRsaWrappedGetIsDecodedIntoTheCallbacksBean() throws Exception {
        ResponseBean<JSONObject> bean = send(new Echo("/echo"), "get");
        assertEquals(200, bean.getCode());
        assertEquals("g1", bean.getData().getString("gameId"));
        StandInServer.Request seen = server.requests().get(server.requests().size() - 1);
        assertEquals("GET", seen.method);
        assertEquals("stand-in-app", seen.header("X-AppId"));
        assertEquals("android", seen.header("device"));
    }

    @Test
    public void encryptedJsonPostReachesTheServer() throws Exception {
        ResponseBean<JSONObject> bean = send(new Echo("/echo"), "postJson");
        assertEquals("g1", bean.getData().getString("gameId"));
        assertEquals("POST", server.requests().get(server.requests().size() - 1).method);
    }

    @Test
    public void refusedSignHttpErrorsAndUndecodableBodiesGoToOnRequestDefeat() throws Exception {
        AppConfig.deviceCode = "another-key";
        assertEquals(401, send(new Echo("/echo"), "get").getCode());
        assertEquals(404, send(new Echo("/missing"), "get").getCode());
        Echo plainText = new Echo("/client_ip") {
            @Override
            public String getBaseUrl() {
                return StandInServer.start().baseUrl() + "/juhe/sdk";
            }
        };
        assertEquals(-2, send(plainText, "get").getCode());
    }
}
