package com.zallevan.client.trace.ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.server.StandInServer;
import com.example.server.ZallevanRoutes;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AliTracerTest {
    @Test
    public void aBehaviourLogReachesTheChannelsLogstoreWithItsFieldsAndTraceId() throws Exception {
        AliTracer.endpoint = StandInServer.start().baseUrl() + ZallevanRoutes.SLS_PATH;
        AliTracer tracer = new AliTracer();
        tracer.init(RuntimeEnvironment.getApplication(), "demochan", "trace-42");
        tracer.upload(new JSONObject().put("event", "launch").put("cost", 1200).put("ok", true));
        tracer.release(); // sends what it holds, then stops

        String logstore = "demochan_android_unionsdk_behavior_log";
        List<JSONObject> logs = null;
        for (int i = 0; i < 100 && logs == null; i++) {
            logs = ZallevanRoutes.SLS_LOGS.get(logstore);
            if (logs == null) Thread.sleep(50);
        }
        assertNotNull(logs);
        JSONObject log = logs.get(0);
        assertEquals("launch", log.getString("event"));
        assertEquals("1200", log.getString("cost"));
        assertEquals("demochan", log.getString("__topic__"));
        assertEquals("trace-42", log.getJSONObject("__tags__").getString("traceId"));
        assertEquals("sq-phone-sdk-log", log.getString("__project__"));
        assertTrue(new JSONObject(log.getString("original_data")).has("event"));
    }

    @Test
    public void nothingIsSentBeforeInit() {
        AliTracer tracer = new AliTracer();
        tracer.upload(new JSONObject()); // no producer: logged and dropped, no exception
        assertEquals(null, tracer.producer);
    }
}
