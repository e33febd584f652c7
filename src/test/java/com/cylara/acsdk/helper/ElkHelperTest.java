package com.cylara.acsdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylara.acsdk.AcsSdk;
import com.example.engine.Engine;
import com.example.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElkHelperTest {
    @After
    public void tearDown() {
        ElkHelper.setProduct(null, null);
    }

    private StandInServer.Request awaitDoc(StandInServer server, String log) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (StandInServer.Request r : server.requests()) {
                if (r.path.startsWith("/pkfunes-portal/") && r.bodyString().contains(log)) {
                    return r;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no log document with " + log);
    }

    @Test
    public void aSessionsTraceGoesToTheLogIndexWhenItEnds() throws Exception {
        Engine.reset();
        AcsSdk.loadLibs(RuntimeEnvironment.getApplication(), null);
        AcsSdk.initWorkspace(RuntimeEnvironment.getApplication(), null);
        StandInServer server = StandInServer.start();
        ElkHelper.setProduct("game-a", server.baseUrl() + "/pkfunes-portal/");

        TraceLog.getInstance().start();
        TraceLog.getInstance().log("launch elk-1");
        TraceLog.getInstance().flush(-1000);

        StandInServer.Request r = awaitDoc(server, "launch elk-1");
        assertTrue(r.path, r.path.matches("/pkfunes-portal/product_cloudphone_\\d{8}/_doc"));
        JSONObject doc = new JSONObject(r.bodyString());
        assertEquals("game-a", doc.getString("product"));
        assertEquals(-1000, doc.getInt("result"));
    }
}
