package com.zallevan.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Each cloud phone the user opened (its userPhoneId): address, port and box id, kept in preferences for screenshots and uploads. */
public final class SpUtils {
    private static final String PREFS = "streamsdk_user_phone_info";
    private static SharedPreferences prefs;

    private SpUtils() {
    }

    public static synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Forgets every device (the session ended). */
    public static synchronized void exit() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    public static synchronized void addUserPhoneInfo(String userPhoneId, String ip, int port, String deviceId) {
        if (prefs == null || userPhoneId == null) {
            return;
        }
        try {
            JSONObject info = new JSONObject().put("ip", ip).put("port", port).put("deviceId", deviceId);
            prefs.edit().putString(userPhoneId, info.toString()).apply();
        } catch (Exception ignored) {
            // JSONObject.put with non-null keys does not throw
        }
    }

    private static JSONObject get(String userPhoneId) {
        if (prefs == null || userPhoneId == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(prefs.getString(userPhoneId, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String getIP(String userPhoneId) {
        return get(userPhoneId).optString("ip");
    }

    public static String getPort(String userPhoneId) {
        JSONObject info = get(userPhoneId);
        return info.has("port") ? String.valueOf(info.optInt("port")) : "";
    }

    public static String getBoxId(String userPhoneId) {
        return get(userPhoneId).optString("deviceId");
    }

    public static boolean isExistUserId(String userPhoneId) {
        return prefs != null && userPhoneId != null && prefs.contains(userPhoneId);
    }

    /** Every known device: userPhoneId to userPhoneId. */
    public static synchronized Map<String, String> getUserPhoneInfoMap() {
        Map<String, String> map = new HashMap<>();
        if (prefs != null) {
            for (String id : prefs.getAll().keySet()) {
                map.put(id, id);
            }
        }
        return map;
    }
}
