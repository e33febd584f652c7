package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for ByteDance AppLog's game events (ad attribution SDK, not served): called members only, via AppLog. */
public class GameReportHelper {
    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency,
                                       boolean success, int amount) {
        event("purchase", "content_type", type, "content_name", name, "content_id", id, "payment_channel", channel,
                "currency", currency, "is_success", success, "currency_amount", amount);
    }

    public static void onEventRegister(String method, boolean success) {
        event("register", "method", method, "is_success", success);
    }

    private static void event(String name, Object... pairs) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) params.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AppLog.onEventV3(name, params);
    }
}
