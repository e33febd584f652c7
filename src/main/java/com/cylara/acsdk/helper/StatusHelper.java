package com.cylara.acsdk.helper;

import com.cylara.utils.Log;

/** The cloud phone's status line (engine status 33) and its status value. */
public final class StatusHelper {
    private static final StatusHelper INSTANCE = new StatusHelper();
    public volatile String message;
    public volatile int value;

    public static StatusHelper getInstance() {
        return INSTANCE;
    }

    public void handleMessage(String msg) {
        message = msg;
        TraceLog.getInstance().log("status: " + msg);
    }

    public void handleValue(int v) {
        value = v;
        Log.info("StatusHelper", "value=" + v);
    }
}
