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

/**
 * Stand-in for the cloud phone (CPC) API server that com.sq.api signs its JSON calls for (base url
 * {@code <server>/cpc_pro}): it checks the SIGN header against its one registered app and answers
 * {@code {code, message, data}}; the device codec record/get pair keeps what was recorded per device and model.
 */
public final class SqApiRoutes {
    public static final String BASE_PATH = "/cpc_pro";
    public static final String APP_LICENSE_ID = "standin-app";
    public static final String APP_SECRET = "standin-secret";

    private static final Map<String, String> CODECS = new ConcurrentHashMap<>();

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
