package com.example.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Cipher;

/**
 * Stand-in for the channel SDK's own server (com.calvevia: init, activation, user login, orders, role and real-name
 * reports, the RSA channel messages, forum counts) and its log store (crash and connection reports), under
 * /channel. Requests are signed with the channel app key (md5 of the sorted parameters + key); answers are
 * {"status":0,"data":...} or a non-zero status with "msg". A login maps the channel account to a user, whose
 * token the order and forum calls must bring. The RSA messages are decrypted with this stand-in's own key pair,
 * whose public key {@link #publicKey()} a setting hands the client.
 */
public final class ChannelRoutes {
    public static final String APP_KEY = "stand-in-channel-key";
    /** Roles, real-name and channel messages received, and the log store's entries, newest last. */
    public static final List<JsonObject> ROLES = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> REAL_NAMES = new CopyOnWriteArrayList<>();
    public static final List<JsonObject> MESSAGES = new CopyOnWriteArrayList<>();
    public static final List<String> LOGS = new CopyOnWriteArrayList<>();
    /** Unread forum notices per user, set by a test. */
    public static final Map<String, Integer> NOTICES = new ConcurrentHashMap<>();
    /** Signed activation reports received. */
    public static final AtomicInteger ACTIVATIONS = new AtomicInteger();

    private static final Map<String, String> USERS = new ConcurrentHashMap<>(); // channel account -> uid
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>(); // token -> uid
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final KeyPair KEYS;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KEYS = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private ChannelRoutes() {}

    public static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    public static void register(StandInServer s) {
        s.route("/channel/api/init", req -> {
            Map<String, String> p = signed(req);
            if (p == null) return status(10001, "sign error");
            JsonObject data = new JsonObject();
            String base = "http://" + req.header("Host");
            data.addProperty("customer_link", base + "/channel/customer?game_appid=" + p.get("game_appid"));
            data.addProperty("cancel_link", base + "/channel/cancellation/index.html");
            data.addProperty("open_yidun", 1);
            return ok(data);
        });
        s.route("/channel/api/active", req -> {
            if (signed(req) == null) return status(10001, "sign error");
            ACTIVATIONS.incrementAndGet();
            return ok(new JsonObject());
        });
        s.route("/channel/api/login", req -> {
            Map<String, String> p = signed(req);
            if (p == null) return status(10001, "sign error");
            JsonObject channel = JsonParser.parseString(p.getOrDefault("data", "{}")).getAsJsonObject();
            String account = channel.has("uid") && !channel.get("uid").isJsonNull() ? channel.get("uid").getAsString() : "";
            if (account.isEmpty() || !channel.has("token") || channel.get("token").isJsonNull()) {
                return status(142001, "channel login data missing");
            }
            boolean fresh = !USERS.containsKey(p.get("game_appid") + "/" + account);
            String uid = USERS.computeIfAbsent(p.get("game_appid") + "/" + account,
                    k -> String.valueOf(100000 + COUNTER.incrementAndGet()));
            String token = JuheRoutes.md5(uid + System.nanoTime());
            TOKENS.put(token, uid);
            JsonObject data = new JsonObject();
            data.addProperty("uid", uid);
            data.addProperty("token", token);
            data.addProperty("is_register", fresh ? 1 : 0);
            data.addProperty("url", "http://" + req.header("Host") + "/channel/h5game?uid=" + uid + "&token=" + token);
            return ok(data);
        });
        s.route("/channel/api/order", req -> {
            Map<String, String> p = signed(req);
            if (p == null) return status(10001, "sign error");
            if (!p.getOrDefault("uid", "").equals(TOKENS.get(p.getOrDefault("token", "")))) {
                return status(143001, "not logged in");
            }
            if (!p.getOrDefault("amount", "").matches("\\d+(\\.\\d+)?")) return status(143002, "amount error");
            JsonObject data = new JsonObject();
            data.addProperty("order", "CO" + p.get("game_appid") + "-" + COUNTER.incrementAndGet());
            data.addProperty("amount", p.get("amount"));
            return ok(data);
        });
        s.route("/channel/api/role", req -> {
            Map<String, String> p = signed(req);
            if (p == null) return status(10001, "sign error");
            if (!p.containsKey("role_id") || !p.containsKey("type")) return status(144001, "role data missing");
            JsonObject role = new JsonObject();
            p.forEach(role::addProperty);
            ROLES.add(role);
            return ok(new JsonObject());
        });
        s.route("/channel/api/realname", req -> {
            Map<String, String> p = signed(req);
            if (p == null) return status(10001, "sign error");
            REAL_NAMES.add(p);
            return ok(new JsonObject());
        });
        StandInServer.Handler message = req -> {
            byte[] sealed = Base64.getDecoder().decode(req.query.getOrDefault("message", ""));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int i = 0; i < sealed.length; i += 128) plain.write(cipher.doFinal(sealed, i, Math.min(128, sealed.length - i)));
            JsonObject json = JsonParser.parseString(plain.toString(StandardCharsets.UTF_8)).getAsJsonObject();
            json.addProperty("kind", req.path.substring(req.path.lastIndexOf('/') + 1));
            MESSAGES.add(json);
            return ok(new JsonObject());
        };
        s.route("/channel/api/message/", message);
        s.route("/channel/bbs/message", req -> {
            Map<String, String> p = params(req);
            String sign = p.remove("sign");
            if (sign == null || !sign.equals(JuheRoutes.md5(JuheRoutes.md5(sorted(p)) + APP_KEY))) {
                return status(10001, "sign error");
            }
            String uid = TOKENS.get(p.getOrDefault("token", ""));
            if (uid == null || !uid.equals(p.get("uid"))) return status(145001, "not logged in");
            int notices = NOTICES.getOrDefault(uid, 0);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 0);
            JsonObject counts = new JsonObject();
            counts.addProperty("total", notices);
            counts.addProperty("upvote_num", 0);
            counts.addProperty("follow_num", 0);
            counts.addProperty("notice_num", notices);
            counts.addProperty("token", p.get("token"));
            answer.add("data", counts);
            return StandInServer.Reply.json(answer.toString());
        });
        s.route("/channel/logstores/", req -> {
            LOGS.add(req.path + " " + (req.body.length > 0 ? req.bodyString() : req.query.toString()));
            return new StandInServer.Reply(200, "text/plain", new byte[0]);
        });
    }

    /** The request's parameters (query, or form body), or null when their signature does not hold. */
    private static Map<String, String> signed(StandInServer.Request req) throws Exception {
        Map<String, String> p = params(req);
        String sign = p.remove("sign");
        return sign != null && sign.equals(JuheRoutes.md5(sorted(p) + APP_KEY)) ? p : null;
    }

    private static Map<String, String> params(StandInServer.Request req) {
        Map<String, String> p = new ConcurrentHashMap<>(req.query);
        if ("POST".equals(req.method)) p.putAll(StandInServer.parse(req.bodyString()));
        return p;
    }

    private static String sorted(Map<String, String> p) {
        List<String> pairs = new ArrayList<>();
        p.forEach((k, v) -> pairs.add(k + "=" + v));
        pairs.sort(null);
        return String.join("&", pairs);
    }

    private static StandInServer.Reply ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return StandInServer.Reply.json(answer.toString());
    }

    private static StandInServer.Reply status(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return StandInServer.Reply.json(answer.toString());
    }
}
