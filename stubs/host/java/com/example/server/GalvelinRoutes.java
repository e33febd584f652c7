package com.example.server;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the juhe server's own-account endpoints that com.galvelin's screens call (/juhe/sdk, signed form
 * posts): login (an unknown account is registered with its password), logout, role upload, the client's address,
 * and H5 orders (WeChat pay page, Alipay pay code) whose page reports them unpaid. Sessions are JuheRoutes' own, so
 * a juhe login of either kind is known to both.
 */
public final class GalvelinRoutes {
    public static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    /** Uploaded roles by role id: the form the client sent. */
    public static final Map<String, Map<String, String>> ROLES = new ConcurrentHashMap<>();
    private static final AtomicInteger ORDERS = new AtomicInteger();

    private GalvelinRoutes() {}

    public static void register(StandInServer s) {
        s.route("/juhe/sdk/juhe_login", req -> signed(req, p -> {
            String account = p.get("account"), password = p.get("password");
            if (empty(account) || empty(password)) return reply(0, "帐号或密码为空", null);
            if (!password.equals(PASSWORDS.computeIfAbsent(account, a -> password))) return reply(0, "密码错误", null);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String token = JuheRoutes.md5(account + time + ORDERS.incrementAndGet());
            JuheRoutes.SESSIONS.put(token, account);
            JsonObject data = new JsonObject();
            data.addProperty("username", account);
            data.addProperty("logintime", time);
            data.addProperty("sign", JuheRoutes.md5(account + time));
            data.addProperty("token", token);
            data.addProperty("extparam", "");
            return reply(1, "登录成功", data);
        }));
        s.route("/juhe/sdk/juhe_logout", req -> signed(req, p ->
                JuheRoutes.SESSIONS.values().removeIf(a -> a.equals(p.get("account")))
                        ? reply(1, "登出成功", null) : reply(0, "未登录", null)));
        s.route("/juhe/sdk/juhe_uploadrole", req -> signed(req, p -> {
            if (empty(p.get("roleid"))) return reply(0, "角色为空", null);
            ROLES.put(p.get("roleid"), p);
            return reply(1, "ok", null);
        }));
        s.route("/juhe/sdk/client_ip", req -> new StandInServer.Reply(200, "text/plain", "127.0.0.1".getBytes()));
        s.route("/juhe/sdk/juhe_sdh5_", req -> signed(req, p -> {
            String account = JuheRoutes.SESSIONS.get(String.valueOf(p.get("token")));
            if (account == null || !account.equals(p.get("juheaccount"))) return reply(0, "token invalid", null);
            if (!(Double.parseDouble(p.getOrDefault("amount", "0")) > 0)) return reply(0, "金额错误", null);
            boolean wechat = req.path.endsWith("wxpay");
            String order = "H5" + p.get("gameid") + "-" + ORDERS.incrementAndGet();
            String page = "http://" + req.header("Host") + "/juhe/sdk/h5pay?order=" + order;
            JsonObject data = new JsonObject();
            data.addProperty("order_id", order);
            data.addProperty(wechat ? "pay_url" : "payCode", page);
            data.addProperty("channel_id", wechat ? "wx" : "alipay");
            return reply(1, "ok", data);
        }));
        s.route("/juhe/sdk/h5pay", req -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body>" + req.param("order") + " unpaid</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private interface Answer {
        StandInServer.Reply answer(Map<String, String> params) throws Exception;
    }

    /** Checks the form's sign (md5 of its sorted fields and signtime), then answers. */
    private static StandInServer.Reply signed(StandInServer.Request req, Answer answer) throws Exception {
        Map<String, String> params = new TreeMap<>(StandInServer.parse(req.bodyString()));
        String sign = params.remove("sign"), time = params.remove("signtime");
        StringBuilder sb = new StringBuilder();
        params.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        if (sign == null || !sign.equals(JuheRoutes.md5(sb + time))) return reply(0, "签名错误", null);
        return answer.answer(params);
    }

    private static StandInServer.Reply reply(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return StandInServer.Reply.json(o.toString());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
