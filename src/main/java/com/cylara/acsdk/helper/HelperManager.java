package com.cylara.acsdk.helper;

import android.os.Build;

import com.cylara.acsdk.adapter.PlayerAdapter;
import com.cylara.utils.Log;

import org.json.JSONObject;

/** The session's helpers: trace log per launch, device report to the cloud phone once the slot is granted. */
public final class HelperManager {
    private HelperManager() {
    }

    public static void init() {
        Log.info("HelperManager", "init");
    }

    public static void start() {
        TraceLog.getInstance().start();
    }

    public static void report() {
        try {
            PlayerAdapter.getInstance().sendJson(new JSONObject().put("action", "deviceInfo")
                    .put("model", Build.MODEL).put("manufacturer", Build.MANUFACTURER)
                    .put("API", Build.VERSION.SDK_INT));
        } catch (Exception e) {
            Log.error("HelperManager", e.toString());
        }
    }
}
