package com.example.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the juhe (aggregation) server that com.galderen's BFSDKManager and the quick channel call (form
 * posts under /juhe, answers of one JSON line), and for com.tellerel's SMS service (/sms). Logins open a session
 * whose token the token check, logout and order calls must bring; orders echo their amount. Pay answers unpaid
 * unless a test calls answerPaid(true); closed servers, games and recharge are set by a test as well.
 */
public final class JuheRoutes {
    public static final String SMS_SIGN_KEY = "YOUR_SIGN_KEY";

    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Set<String> CLOSED_SERVERS = ConcurrentHashMap.newKeySet();
    private static final Set<String> CLOSED_REGISTRATION = ConcurrentHashMap.newKeySet();
    private static final Set<String> CLOSED_RECHARGE = ConcurrentHashMap.newKeySet();
    private static final Set<String> JUHE_RECHARGE = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger ORDERS = new AtomicInteger();
    private static volatile boolean paid;

    private JuheRoutes() {}

    /** For a test only: whether pay answers paid. */
    public static void answerPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void closeServer(String serverId) {
        CLOSED_SERVERS.add(serverId);
    }

    public static void closeRegistration(String gameId) {
        CLOSED_REGISTRATION.add(gameId);
    }

    public static void closeRecharge(String gameId) {
        CLOSED_RECHARGE.add(gameId);
    }

    /** Sends this game's recharge to the juhe H5 pay (code 3) instead of the channel's. */
    public static void rechargeThroughJuhe(String gameId, boolean on) {
        if (on) JUHE_RECHARGE.add(gameId); else JUHE_RECHARGE.remove(gameId);
    }

    public static void register(StandInServer s) {
        s.route("/juhe/juhe_quicksdk_checktoken", req -> {
            boolean ok = !empty(req.param("uid")) && !empty(req.param("token"));
            return reply(ok ? "1" : "0", ok ? "ok" : "token error", null);
        });
        s.route("/juhe/juhe_login_new", req -> {
            String user = req.param("username");
            if (empty(user) || !positive(req.param("gameid"))) {
                return reply(0, "参数错误", null);
            }
            String account = req.param("prefix") + "___" + user;
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String token = md5(account + time + ORDERS.incrementAndGet());
            SESSIONS.put(token, account);
            JsonObject data = new JsonObject();
            data.addProperty("username", account);
            data.addProperty("logintime", time);
            data.addProperty("sign", md5(account + time));
            data.addProperty("token", token);
            data.addProperty("extparam", "");
            return reply(1, "登录成功", data);
        });
        s.route("/juhe/juhe_CheckToken", req -> {
            boolean ok = session(req);
            return reply(ok ? 1 : 0, ok ? "ok" : "token invalid", null);
        });
        s.route("/juhe/juhe_logout", req -> {
            boolean ok = session(req) && SESSIONS.remove(req.param("token")) != null;
            return reply(ok ? 1 : 0, ok ? "ok" : "token invalid", null);
        });
        s.route("/juhe/juhe_pay_new", req -> {
            if (!session(req)) return reply(0, "token invalid", null);
            if (CLOSED_RECHARGE.contains(req.param("gameid"))) return reply(2, "充值已关闭", null);
            if (JUHE_RECHARGE.contains(req.param("gameid"))) return reply(3, "转聚合充值", null);
            JsonObject data = new JsonObject();
            data.addProperty("username", req.param("account"));
            data.addProperty("orderid", "JH" + req.param("gameid") + "-" + ORDERS.incrementAndGet());
            data.addProperty("amount", req.param("amount"));
            return reply(1, "ok", data);
        });
        s.route("/juhe/sdk/fake_pay", req -> new StandInServer.Reply(200, "text/plain; charset=utf-8",
                (paid ? "success" : "unpaid").getBytes(StandardCharsets.UTF_8)));
        s.route("/juhe/juhe_controlEnter", req -> CLOSED_SERVERS.contains(req.param("serverid"))
                ? reply(1, req.param("servername") + " 维护中", null) : reply(0, "ok", null));
        s.route("/juhe/juhe_ctrlRegist", req -> CLOSED_REGISTRATION.contains(req.param("gameid"))
                ? reply(1, "暂停注册", null) : reply(0, "ok", null));
        s.route("/sms/country_num", req -> {
            JsonArray list = new JsonArray();
            for (String[] c : new String[][] {{"中国大陆", "+86"}, {"中国香港", "+852"}, {"中国台湾", "+886"}}) {
                JsonObject item = new JsonObject();
                item.addProperty("name", c[0]);
                item.addProperty("code", c[1]);
                list.add(item);
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", 1);
            o.addProperty("message", "ok");
            o.add("data", list);
            return StandInServer.Reply.json(o.toString());
        });
        s.route("/sms/send", req -> {
            String phone = req.param("phone");
            String sign = md5(phone + req.param("scene") + req.param("time") + SMS_SIGN_KEY);
            if (empty(phone) || !sign.equals(req.param("sign"))) return reply(0, "签名错误", null);
            JsonObject o = new JsonObject();
            o.addProperty("code", 1);
            o.addProperty("message", "ok");
            o.addProperty("data", md5(req.param("c_code") + phone + req.param("time")).substring(0, 16));
            return StandInServer.Reply.json(o.toString());
        });
    }

    private static boolean session(StandInServer.Request req) {
        String account = SESSIONS.get(String.valueOf(req.param("token")));
        return account != null && account.equals(req.param("account"));
    }

    private static StandInServer.Reply reply(Object code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        if (code instanceof Integer) o.addProperty("code", (Integer) code); else o.addProperty("code", (String) code);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        if (data != null) o.add("data", data);
        return StandInServer.Reply.json(o.toString());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean positive(String s) {
        try {
            return Integer.parseInt(s) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
