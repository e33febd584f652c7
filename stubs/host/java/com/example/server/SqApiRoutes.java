package com.example.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cloud phone (CPC) API server that com.sq.api signs its JSON calls for (base url
 * {@code <server>/cpc_pro}): it checks the SIGN header against its one registered app and answers
 * {@code {code, message, data}}; the device codec record/get pair keeps what was recorded per device and model.
 * The client API ({@code /clientapi/cp/v1/...}) keeps the users' cloud phones (a phone the server is asked about is
 * the asking user's; an apply or a distribution assigns one) and the users registered by phone number; a phone's
 * stream address is this machine ({@link ZallevanRoutes#streamAddress}), tokens are derived from what the client
 * sent, the latest SDK fix is {@link HotFixRoutes}' and the log store, texts and announcement are the cloud app's.
 */
public final class SqApiRoutes {
    public static final String BASE_PATH = "/cpc_pro";
    public static final String APP_LICENSE_ID = "standin-app";
    public static final String APP_SECRET = "standin-secret";

    private static final Map<String, String> CODECS = new ConcurrentHashMap<>();
    private static final String V1 = BASE_PATH + "/clientapi/cp/v1/";
    /** The cloud phones by userPhoneId. */
    public static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    /** The registered users' ids by phone number. */
    public static final Map<String, String> USERS = new ConcurrentHashMap<>();
    private static final Map<Long, Device> TASKS = new ConcurrentHashMap<>();

    /** A cloud phone: its owner's access token, its device id, the package it streams, how often it was rebooted. */
    public static final class Device {
        public final String userPhoneId;
        public final String owner;
        public final String deviceId;
        public volatile String pkg = "";
        public volatile int reboots;

        Device(String userPhoneId, String owner) throws Exception {
            this.userPhoneId = userPhoneId;
            this.owner = owner;
            this.deviceId = "cpc-" + ZallevanRoutes.digest(userPhoneId).substring(0, 8);
        }

        JSONObject json() throws Exception {
            return new JSONObject().put("userPhoneId", userPhoneId).put("deviceId", deviceId).put("status", 1)
                    .put("pkg", pkg).put("reboots", reboots);
        }
    }

    private SqApiRoutes() {}

    public static void register(StandInServer s) {
        s.route(BASE_PATH + "/clientapi/cp/v1/user/device/record/category/coding", req -> {
            JsonObject body = signedBody(req);
            if (body == null) return unsigned();
            CODECS.put(text(body, "userDeviceId") + "/" + text(body, "category"), text(body, "coding"));
            return StandInServer.Reply.json("{\"code\":\"1\",\"message\":\"success\",\"data\":true}");
        });
        s.route(BASE_PATH + "/clientapi/cp/v1/user/device/get/category/coding", req -> {
            JsonObject body = signedBody(req);
            if (body == null) return unsigned();
            JsonObject data = new JsonObject();
            data.addProperty("coding", CODECS.getOrDefault(text(body, "userDeviceId") + "/" + text(body, "category"), ""));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "1");
            reply.addProperty("message", "success");
            reply.add("data", data);
            return StandInServer.Reply.json(reply.toString());
        });
        s.route(V1, req -> {
            JsonObject body = signedBody(req);
            return body == null ? unsigned() : client(s, req, new JSONObject(body.toString()), req.path.substring(V1.length()));
        });
    }

    private static Device device(JSONObject body) throws Exception {
        String phone = body.optString("userPhoneId", body.optString("userDeviceId"));
        return phone.isEmpty() ? null : DEVICES.computeIfAbsent(phone, p -> {
            try {
                return new Device(p, body.optString("accessToken"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static StandInServer.Reply client(StandInServer s, StandInServer.Request r, JSONObject body, String api) throws Exception {
        String token = body.optString("accessToken");
        switch (api) {
            case "sdk/config/init":
                return ZallevanRoutes.serviceCentre(s, r, "client/sdk/config/init");
            case "tenant/ready":
                return ZallevanRoutes.ok(new JSONObject().put("tenantId", body.optString("tenantId"))
                        .put("packName", body.optString("packName")).put("ready", !body.optString("tenantId").isEmpty()));
            case "i18n/language/config":
                return ZallevanRoutes.i18n();
            case "system/announcement": {
                // the cloud app's announcement, labelled as the CPC server labels it (2 closes the player, 5 warns)
                JSONObject notice = ZallevanRoutes.announcement;
                return ZallevanRoutes.ok(notice == null ? JSONObject.NULL
                        : new JSONObject(notice.toString()).put("labelType", notice.optInt("warnType") == 1 ? 2 : 5));
            }
            case "app/group/map":
                return ZallevanRoutes.serviceCentre(s, r, "get/install/black/list");
            case "log/upload/url":
                return ZallevanRoutes.serviceCentre(s, r, "client/get/log/upload/url");
            case "log/upload/record":
                return ZallevanRoutes.serviceCentre(s, r, "client/report/obs/save/log/record");
            case "open/sdk/fix/latest":
                return StandInServer.Reply.json(HotFixRoutes.latestFix(r.header("Host"), body.optString("sdkVersion", null),
                        body.optString("sdkFixVersionCode", null), body.optString("channel"), body.optString("userId")));
            case "client/token/renewal":
                return ZallevanRoutes.ok(new JSONObject().put("clientToken", "client-" + ZallevanRoutes.digest(token + r.header("APP_TIME"))));
            case "open/token/temp":
                return token.isEmpty() ? ZallevanRoutes.fail("40001", "no access token")
                        : ZallevanRoutes.ok(new JSONObject().put("tempToken", "temp-" + ZallevanRoutes.digest(token + body.optString("userPhoneId")))
                        .put("expireSeconds", 300));
            case "open/user/register": {
                String phone = body.optString("phoneNumber");
                if (phone.isEmpty()) return ZallevanRoutes.fail("40002", "no phone number");
                String userId = USERS.computeIfAbsent(phone, p -> body.optString("userId", "user-" + p.hashCode()));
                return ZallevanRoutes.ok(new JSONObject().put("userId", userId).put("phoneNumber", phone));
            }
            case "open/user/id/by/phone": {
                String userId = USERS.get(body.optString("phoneNumber"));
                return userId == null ? ZallevanRoutes.fail("40004", "no such user") : ZallevanRoutes.ok(new JSONObject().put("userId", userId));
            }
            case "open/device/list": {
                JSONArray list = new JSONArray();
                for (Device d : DEVICES.values()) if (d.owner.equals(token)) list.put(d.json());
                return ZallevanRoutes.ok(list);
            }
            case "user/device/screenshot":
                ZallevanRoutes.screenshotTo(s, body.optString("tempSignedUploadUrl"));
                return ZallevanRoutes.ok(new JSONObject().put("userDeviceIds", body.optJSONArray("userDeviceIds"))
                        .put("url", body.optString("tempSignedUploadUrl")));
            case "user/app/apply/result": {
                Device applied = TASKS.get(body.optLong("applyAppTaskId"));
                return applied == null ? ZallevanRoutes.fail("40005", "no such task")
                        : ZallevanRoutes.ok(new JSONObject().put("status", 2).put("deviceId", applied.deviceId).put("message", "ready"));
            }
            default:
                break;
        }
        Device device = device(body);
        if (device == null) return ZallevanRoutes.fail("40003", "no userPhoneId");
        switch (api) {
            case "user/device/apply":
            case "open/device/distribute":
                return ZallevanRoutes.ok("user/device/apply".equals(api) ? (Object) true : device.json());
            case "user/device/apply/result":
                return ZallevanRoutes.ok(new JSONObject().put("status", 2).put("deviceId", device.deviceId).put("message", "ready"));
            case "user/app/apply": {
                device.pkg = body.optString("pkgName");
                long task = Math.abs((long) (device.deviceId + device.pkg).hashCode()) + 1;
                TASKS.put(task, device);
                return ZallevanRoutes.ok(task);
            }
            case "user/device/status":
                return ZallevanRoutes.ok(new JSONObject().put("status", 1).put("deviceId", device.deviceId));
            case "user/device/info":
                return ZallevanRoutes.ok(new JSONObject().put("guajiModeStatus", 0).put("startFlowType", 0)
                        .put("startFlowBizType", TASKS.containsValue(device) ? 1 : 0).put("startFlowPkg", device.pkg));
            case "user/device/open/streaming": {
                device.pkg = body.optString("pkg");
                JSONObject address = ZallevanRoutes.streamAddress();
                return ZallevanRoutes.ok(new JSONObject().put("deviceId", device.deviceId).put("instanceId", body.optString("instanceId"))
                        .put("streamToken", "stream-" + ZallevanRoutes.digest(device.deviceId + device.pkg + token).substring(0, 12))
                        .put("memberId", body.optString("memberId", null)).put("external", address).put("internal", address));
            }
            case "user/device/profile/get":
                return ZallevanRoutes.ok(new JSONObject().put("content", new JSONObject().put("deviceId", device.deviceId)
                        .put("profiles", new JSONArray()).toString()));
            case "user/device/ip":
                return ZallevanRoutes.ok(new JSONObject().put("deviceId", device.deviceId).put("external", ZallevanRoutes.streamAddress()));
            case "user/device/reboot":
                device.reboots++;
                return ZallevanRoutes.ok(device.json());
            default:
                return new StandInServer.Reply(404, "text/plain", ("no cpc api " + api).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static StandInServer.Reply unsigned() {
        return new StandInServer.Reply(401, "application/json; charset=utf-8",
                "{\"code\":\"401\",\"message\":\"sign error\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The JSON body when its SIGN is HMAC-SHA256(secret, APP_TIME + APP_LICENSE_ID + secret + query), else null. */
    private static JsonObject signedBody(StandInServer.Request req) throws Exception {
        JsonElement body = JsonParser.parseString(req.bodyString().isEmpty() ? "{}" : req.bodyString());
        String time = req.header("APP_TIME");
        if (!APP_LICENSE_ID.equals(req.header("APP_LICENSE_ID")) || time == null || !body.isJsonObject()) return null;
        List<String> values = new ArrayList<>();
        collect(values, body);
        Collections.sort(values);
        StringBuilder query = new StringBuilder();
        for (String v : values) if (!v.isEmpty()) query.append(v).append('&');
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal((time + APP_LICENSE_ID + APP_SECRET + query).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
        return hex.toString().equals(req.header("SIGN")) ? body.getAsJsonObject() : null;
    }

    private static void collect(List<String> out, JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) collect(out, entry.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) collect(out, item);
        } else {
            out.add(encode(e.isJsonNull() ? "null" : e.getAsString()));
        }
    }

    /** Percent-encodes all but letters, digits and _-!.~'()* (upper-case hex, as Android's Uri.encode). */
    private static String encode(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "_-!.~'()*".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
