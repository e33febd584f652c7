package com.cylara.acsdk.helper;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.DeviceConfig;
import com.cylara.utils.Log;

/** Run once the engine is initialized: hands it this device's box id. */
public final class StartupHelper {
    private StartupHelper() {
    }

    public static void onInit() {
        String boxId = DeviceConfig.getBoxId();
        AcsConfigEx.setConfig("boxid", boxId);
        Log.info("StartupHelper", "boxid=" + boxId);
    }
}
