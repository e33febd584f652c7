package com.example.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cloud phone's account server (com.galravex.cloudphone, {@code CloudPhoneUrlConstant.cpBaseUrl},
 * pointed at {@code <server>/cloudphone}): the SDK login ({@code sdkLogin} with the channel's JWT, {@code outGameLogin}
 * with the channel's user id) and the online-time check. Requests speak MiteniaRoutes' wire protocol (parameters
 * signed with the app key of the header x-Appid and RSA-wrapped as {@code rsa_params}; answers with {@code data}
 * sealed by the stand-in's private key, whose public key the client gets through {@code EncryptUtils.publicKey}).
 * Users and sessions are kept in memory.
 */
public final class CloudPhoneRoutes {
    public static final String PREFIX = "/cloudphone";
    /** the stand-in game's cloud phone app (assets/xqhy_cloudPhone_sdk.json) */
    public static final String APP_ID = "cloudphone-app";
    public static final String APP_KEY = "cloudphone-app-key";
    /** the package each game runs on the cloud phone, by game id */
    public static final Map<String, String> GAME_PACKAGES = new ConcurrentHashMap<>(Map.of("7", "com.example.game.cloud"));
    /** online minutes a user needs before the cloud phone opens; -1 closes it for everyone */
    public static volatile int openAfterMinutes = 0;
    static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    static final Map<String, JSONObject> SESSIONS = new ConcurrentHashMap<>();

    private CloudPhoneRoutes() {}

    public static void register(StandInServer s) {
        MiteniaRoutes.APP_KEYS.put(APP_ID, APP_KEY);
        s.route(PREFIX + "/account/", CloudPhoneRoutes::account);
    }

    private static StandInServer.Reply account(StandInServer.Request r) throws Exception {
        JSONObject p = MiteniaRoutes.params(r);
        if (p == null) return MiteniaRoutes.answer(null);
        switch (r.path.substring(PREFIX.length())) {
            case "/account/pb/api/app/user/v1/sdkLogin":
                if (p.optString("channelJwt").isEmpty()) return refuse(401, "channelJwt invalid");
                return login(p, p.getString("channelId") + ":" + p.getString("channelJwt"), GAME_PACKAGES.get(p.optString("gameId")));
            case "/account/pb/api/app/user/v1/outGameLogin":
                if (p.optString("channelUserId").isEmpty()) return refuse(401, "channelUserId invalid");
                return login(p, p.getString("channelId") + ":" + p.getString("channelUserId"), p.optString("packageName"));
            case "/account/df/api/app/user/v1/onlineTimeCheck": {
                if (SESSIONS.get(String.valueOf(r.header("X-token"))) == null) return refuse(403, "请先登录");
                int online = p.optInt("onlineMinute");
                int open = openAfterMinutes < 0 ? -1 : online >= openAfterMinutes ? 1 : 0;
                return MiteniaRoutes.answer(new JSONObject().put("open", open).put("onlineMinute", online)
                        .put("showIconNeedMinute", Math.max(openAfterMinutes, 0)));
            }
            default:
                return refuse(404, "no endpoint " + r.path);
        }
    }

    private static StandInServer.Reply login(JSONObject p, String account, String packageName) throws Exception {
        if (packageName == null || packageName.isEmpty()) return refuse(400, "unknown game " + p.optString("gameId"));
        boolean first = !USERS.containsKey(account);
        if (first) USERS.put(account, new JSONObject().put("uid", String.valueOf(100000 + USERS.size()))
                .put("username", "cp_" + account.replace(':', '_')));
        JSONObject user = USERS.get(account);
        String token = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(token, user);
        JSONObject client = new JSONObject().put("expiredTimes", "7200").put("clientToken", UUID.randomUUID().toString())
                .put("clientSecretKey", UUID.randomUUID().toString());
        return MiteniaRoutes.answer(new JSONObject().put("token", token).put("uid", user.getString("uid"))
                .put("username", user.getString("username")).put("mobile", "").put("isGrayEnv", false)
                .put("fireFoxCloudUid", "ff" + user.getString("uid")).put("ageStatus", 0).put("isFirstLogin", first)
                .put("clientDTO", client).put("appParams", new JSONObject().put("open", 0).put("packageName", packageName))
                .put("moduleList", new JSONArray()).put("sdkIcon", ""));
    }

    private static StandInServer.Reply refuse(int code, String msg) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("code", code).put("msg", msg).toString());
    }
}
