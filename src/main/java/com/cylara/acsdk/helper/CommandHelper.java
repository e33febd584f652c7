package com.cylara.acsdk.helper;

import com.cylara.acsdk.adapter.AcsAdapter;

import org.json.JSONObject;

/** Commands to the cloud phone over the stream's control channel ({@link AcsAdapter#sendJson}). */
public final class CommandHelper {
    private CommandHelper() {
    }

    public static void sendJson(JSONObject command) {
        AcsAdapter.instance().sendJson(command);
    }

    public static void send(String command) {
        try {
            sendJson(new JSONObject(command));
        } catch (Exception e) {
            com.cylara.utils.Log.error("CommandHelper", "not JSON: " + e);
        }
    }
}
