package com.cylara.acsdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.cylara.acsdk.AcsSdk;
import com.example.engine.Engine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperManagerTest {
    @Test
    public void theSlotReportTellsTheEngineTheDeviceItsNetworkAddressesAndDecoders() throws Exception {
        Engine.reset();
        AcsSdk.loadLibs(RuntimeEnvironment.getApplication(), null);
        AcsSdk.initWorkspace(RuntimeEnvironment.getApplication(), null);
        com.cylara.acsdk.adapter.AcsAdapter.getInstance(); // a session's adapter, as StreamPlayer has when it reports

        HelperManager.report();

        JSONObject device = new JSONObject(Engine.info.get("userAgent"));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, device.getInt("API"));
        long end = System.currentTimeMillis() + 5000;
        while ((!Engine.info.containsKey("decoderCapabilities") || !Engine.config.containsKey(Engine.key(3, "externalAddr")))
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(Engine.info.containsKey("decoderCapabilities"));
        assertTrue(Engine.config.containsKey(Engine.key(3, "internalAddr")));
    }
}
