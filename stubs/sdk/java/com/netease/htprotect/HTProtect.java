package com.netease.htprotect;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for NetEase Yidun HTProtect, the anti-cheat SDK (not served by any registry): a plain stand-in, called
 * members only. It protects nothing: init succeeds (code 200), the token is a fresh id for the business id, and the
 * role, touch and ioctl calls are recorded.
 */
public final class HTProtect {
    /** init result */
    public interface InitCallback {
        void onResult(int code, String msg);
    }

    /** getTokenAsync result */
    public interface TokenCallback {
        void onResult(AntiCheatResult result);
    }

    /** a token request's answer */
    public static final class AntiCheatResult {
        public final int code;
        public final String token;

        AntiCheatResult(int code, String token) {
            this.code = code;
            this.token = token;
        }
    }

    static String productId;
    static String roleId;
    static boolean touchRegistered;
    static String configData;

    private HTProtect() {}

    public static void init(Context context, String productId, InitCallback callback, HTProtectConfig config) {
        HTProtect.productId = productId;
        callback.onResult(200, "init ok");
    }

    public static void getTokenAsync(int timeoutMillis, String businessId, TokenCallback callback) {
        if (productId == null) {
            callback.onResult(new AntiCheatResult(-1, ""));
            return;
        }
        callback.onResult(new AntiCheatResult(200, businessId + ":" + UUID.randomUUID()));
    }

    public static int setRoleInfo(String businessId, String roleId, String roleName, String roleAccount,
                                  String roleServer, int serverId, String gameJson) {
        HTProtect.roleId = roleId;
        return 0;
    }

    public static void registerTouchEvent(int gamePlayerId, int sceneId) {
        touchRegistered = true;
    }

    public static void unregisterTouchEvent() {
        touchRegistered = false;
    }

    public static void logOut() {
        roleId = null;
    }

    public static String ioctl(int request, String data) {
        configData = data;
        return "";
    }
}
