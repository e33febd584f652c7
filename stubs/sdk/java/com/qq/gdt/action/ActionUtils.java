package com.qq.gdt.action;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Tencent GDT's typed actions (ad attribution SDK, not served): called members only, via GDTAction. */
public class ActionUtils {
    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean success) {
        GDTAction.logAction("PURCHASE", params("content_type", type, "name", name, "id", id, "num", num,
                "channel", channel, "currency", currency, "value", value, "success", success));
    }

    public static void onRegister(String method, boolean success) {
        GDTAction.logAction("REGISTER", params("method", method, "success", success));
    }

    public static void onCheckout(String type, String name, String id, int num, boolean virtual, String channel,
                                  String currency, boolean success) {
        GDTAction.logAction("COMPLETE_ORDER", params("content_type", type, "name", name, "id", id, "num", num,
                "virtual", virtual, "channel", channel, "currency", currency, "success", success));
    }

    public static void onCreateRole(String role) {
        GDTAction.logAction("CREATE_ROLE", params("role", role));
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.logAction("LOGIN", params("method", method, "success", success));
    }

    public static void onUpdateLevel(int level) {
        GDTAction.logAction("UPDATE_LEVEL", params("level", level));
    }

    private static JSONObject params(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
