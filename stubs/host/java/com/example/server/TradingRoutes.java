package com.example.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import javax.crypto.Cipher;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the trading SDK's servers (com.hy.trading): the user centre ({@code /user}), the exchange
 * ({@code /exchange}), withdrawals ({@code /extract}), pay ({@code /pay}) and the object store that signed upload
 * URLs point at ({@code /trading-store}). Requests speak MiteniaRoutes' wire protocol (signed, RSA-wrapped
 * parameters; answers with {@code data} sealed by the stand-in's private key). It keeps users, SMS codes, goods,
 * orders, wallets and withdrawals in memory. Pay is a billing stand-in: orders stay unpaid unless a test calls
 * {@link #markPaid}.
 */
public final class TradingRoutes {
    static final Map<String, JSONObject> SESSIONS = new ConcurrentHashMap<>();
    static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    static final Map<Long, JSONObject> GOODS = new ConcurrentHashMap<>();
    static final Map<Long, JSONObject> ORDERS = new ConcurrentHashMap<>();
    static final Map<Long, JSONObject> EXTRACTS = new ConcurrentHashMap<>();
    static final Map<String, byte[]> STORE = new ConcurrentHashMap<>();
    static final List<JSONObject> EVENTS = new ArrayList<>();
    static final AtomicLong IDS = new AtomicLong(1000);
    private static final String STORE_SECRET = Long.toHexString(System.nanoTime());

    private TradingRoutes() {}

    public static void register(StandInServer s) {
        s.route("/user/", r -> serve(r, TradingRoutes::user));
        s.route("/exchange/", r -> serve(r, TradingRoutes::exchange));
        s.route("/extract/", r -> serve(r, TradingRoutes::extract));
        s.route("/pay/", r -> serve(r, TradingRoutes::pay));
        s.route("/trading-store/", TradingRoutes::store);
    }

    /** The SMS code last sent to a phone (what the player reads on the phone). */
    public static String smsCode(String phone) {
        return SMS.get(phone);
    }

    /** The pay service's notice that an order was paid (only a test calls it). */
    public static void markPaid(String bizNo) throws Exception {
        for (JSONObject order : ORDERS.values()) if (order.optString("bizNo").equals(bizNo)) order.put("status", 1);
    }

    /** The bytes stored at a signed URL's path, or null. */
    public static byte[] stored(String path) {
        return STORE.get(path);
    }

    interface Api {
        Object handle(String path, JSONObject p, JSONObject user, StandInServer.Request r) throws Exception;
    }

    static final class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static StandInServer.Reply serve(StandInServer.Request r, Api api) throws Exception {
        boolean signedJson = r.path.contains("/identification");
        JSONObject p = signedJson ? signedBody(r) : MiteniaRoutes.params(r);
        if (p == null) return MiteniaRoutes.answer(null);
        JSONObject user = SESSIONS.get(String.valueOf(r.header("X-ToKen")));
        if (!r.path.contains("/pb/") && user == null) return refuse(403, "请先登录");
        try {
            Object data = api.handle(r.path.substring(r.path.indexOf("/api/")), p, user, r);
            // the signed-JSON calls (BaseRequest, not BaseEndpoint) are answered in the clear
            if (signedJson) return StandInServer.Reply.json(new JSONObject().put("code", 200).put("msg", "ok").put("data", data).toString());
            return MiteniaRoutes.answer(data);
        } catch (Refused e) {
            return refuse(e.code, e.getMessage());
        }
    }

    private static StandInServer.Reply refuse(int code, String msg) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("code", code).put("msg", msg).toString());
    }

    private static void check(boolean ok, String msg) throws Refused {
        if (!ok) throw new Refused(400, msg);
    }

    /** postSigned: plain JSON parameters with their sign (not RSA-wrapped). */
    private static JSONObject signedBody(StandInServer.Request r) throws Exception {
        JSONObject p = new JSONObject(r.bodyString());
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Iterator<String> keys = p.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("sign")) sorted.put(key, String.valueOf(p.get(key)));
        }
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) source.append(source.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        String key = MiteniaRoutes.APP_KEYS.get(r.header("X-AppId"));
        return key != null && md5(source + key).equals(p.optString("sign")) ? p : null;
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    private static JSONObject login(String account, String mobile) throws Exception {
        JSONObject user = USERS.get(account);
        if (user == null) USERS.put(account, user = new JSONObject().put("uid", String.valueOf(IDS.incrementAndGet()))
                .put("username", account).put("nickName", "player" + IDS.get()).put("mobile", "").put("balance", 0)
                .put("realName", false).put("isFirstLogin", true));
        if (mobile != null) user.put("mobile", mobile);
        String token = md5(account + System.nanoTime());
        SESSIONS.put(token, user);
        JSONObject data = new JSONObject().put("token", token).put("uid", user.getString("uid")).put("username", account)
                .put("nickName", user.getString("nickName")).put("mobile", user.getString("mobile"))
                .put("bindPhone", user.getString("mobile").isEmpty() ? 0 : 1).put("ageStatus", user.getBoolean("realName") ? 1 : 0)
                .put("isFirstLogin", user.getBoolean("isFirstLogin"));
        user.put("isFirstLogin", false);
        return data;
    }

    private static void checkSms(JSONObject p, String type) throws Exception {
        String code = SMS.get(type + ":" + p.optString("phone"));
        check(code != null && code.equals(p.optString("code")), "验证码错误");
        SMS.remove(type + ":" + p.optString("phone"));
    }

    private static Object user(String path, JSONObject p, JSONObject user, StandInServer.Request r) throws Exception {
        switch (path.replace("/v1.2/", "/v1/")) {
            case "/api/user/v1/appParam":
                check(p.has("deviceType"), "deviceType missing");
                return new JSONObject().put("appid", r.header("X-AppId")).put("openExchange", 1).put("switch", 1)
                        .put("gameTokenGeneratorUrl", StandInServer.start().baseUrl() + "/user/gameToken");
            case "/api/user/v1/sdkLogin": {
                String secret = decrypt(p.optString("secretText"));
                check(!secret.isEmpty(), "secretText invalid");
                return login(p.get("gameId") + ":" + secret, null);
            }
            case "/api/user/v1/gameTokenLogin":
                check(!p.optString("gameToken").isEmpty() && p.has("serverId"), "gameToken invalid");
                return login(p.get("gameId") + ":" + p.getString("gameToken"), null);
            case "/api/user/v1/phoneLogin":
                checkSms(p, "phoneLogin");
                return login("phone:" + p.getString("phone"), p.getString("phone"));
            case "/api/user/v1/sendSms": {
                check(p.optString("phone").matches("1\\d{10}"), "手机号格式错误");
                String code = String.format("%06d", (int) (Math.random() * 1_000_000));
                SMS.put(p.getString("smsType") + ":" + p.getString("phone"), code);
                SMS.put(p.getString("phone"), code);
                return new JSONObject().put("phone", p.getString("phone")).put("expire", 300);
            }
            case "/api/user/v1/isGrayEnv":
                return false;
            case "/api/user/v1/userInfo":
                return new JSONObject().put("id", Long.parseLong(user.getString("uid"))).put("account", user.getString("username"))
                        .put("nickname", user.getString("nickName")).put("phone", user.getString("mobile"))
                        .put("age_status", user.getBoolean("realName") ? 1 : 0).put("balance", user.getLong("balance"));
            case "/api/user/v1/loginOut":
                check(user.getString("uid").equals(p.optString("uid")), "uid mismatch");
                SESSIONS.remove(r.header("X-ToKen"));
                return true;
            case "/api/user/v1/checkAuthentication":
                return user.getBoolean("realName");
            case "/api/user/v1/identification":
                for (String side : new String[] {"idCardFront", "idCardBehind"}) {
                    byte[] image = Base64.getDecoder().decode(p.optString(side));
                    check(image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8, side + " is not a JPEG");
                }
                user.put("realName", true);
                return new JSONObject().put("age_status", 1).put("auth_status", 1);
            case "/api/user/v1/bindPhone":
                checkSms(p, "verifyCode");
                user.put("mobile", p.getString("phone"));
                return true;
            case "/api/user/v1/checkBindPhone":
                return !user.getString("mobile").isEmpty();
            case "/api/user/v1/userFeedbackTypeList":
                return new JSONArray().put(new JSONObject().put("id", 1).put("name", "交易问题")).put(new JSONObject().put("id", 2).put("name", "其他"));
            case "/api/user/v1/feedback":
                check(!p.optString("text").isEmpty() && p.has("feedBackTypeId"), "反馈内容为空");
                EVENTS.add(new JSONObject().put("feedback", p.getString("text")).put("uid", user.getString("uid")));
                return true;
            case "/api/user/v1/faqList": {
                JSONArray list = new JSONArray();
                for (String q : new String[] {"如何出售角色", "如何提现", "如何取回商品"}) {
                    if (q.contains(p.optString("keyword"))) list.put(new JSONObject().put("question", q));
                }
                return list;
            }
            default:
                throw new Refused(404, "no api " + path);
        }
    }

    private static JSONObject goods(JSONObject p, JSONObject user, int type) throws Exception {
        check(new java.math.BigDecimal(p.optString("price", "0")).signum() > 0, "价格错误");
        long id = IDS.incrementAndGet();
        JSONObject g = new JSONObject(p.toString()).put("commodityId", id).put("type", type).put("status", 1)
                .put("uid", user.getString("uid"));
        GOODS.put(id, g);
        return g;
    }

    private static JSONObject mine(JSONObject p, JSONObject user) throws Exception {
        JSONObject g = GOODS.get(p.optLong("commodityId"));
        check(g != null && g.getString("uid").equals(user.getString("uid")), "商品不存在");
        return g;
    }

    private static JSONObject page(List<JSONObject> items, int page, int size) throws Exception {
        JSONArray list = new JSONArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(items.size(), from + size); i++) list.put(items.get(i));
        return new JSONObject().put("total", items.size()).put("page", page).put("list", list);
    }

    interface Filter {
        boolean test(JSONObject o) throws Exception;
    }

    private static List<JSONObject> select(Map<Long, JSONObject> map, Filter filter) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : new TreeMap<>(map).values()) if (filter.test(o)) out.add(o);
        return out;
    }

    private static Object exchange(String path, JSONObject p, JSONObject user, StandInServer.Request r) throws Exception {
        String uid = user == null ? "" : user.getString("uid");
        switch (path.replace("/api/exchange/v1/", "").replace("/api/h5sdk/exchange/v1/", "")) {
            case "/api/eventTracking/v1/doTrack": {
                JSONObject event = new JSONObject(p.getString("eventJson"));
                check(event.has("event") && event.has("device"), "eventJson invalid");
                synchronized (EVENTS) {
                    EVENTS.add(event);
                }
                return true;
            }
            case "checkUser":
                return p.optLong("gameAccount") > 0;
            case "commodityList":
                return page(select(GOODS, g -> g.getInt("status") == 1 && g.optLong("gameId") == p.optLong("gameId")
                        && g.getInt("type") == p.optInt("type") && g.optLong("serverId") == p.optLong("serverId")), p.optInt("page", 1), p.optInt("pagenum", 10));
            case "commodityInfo": {
                JSONObject g = GOODS.get(p.optLong("commodityId"));
                check(g != null, "商品不存在");
                return g;
            }
            case "marqueeList": {
                JSONArray list = new JSONArray();
                for (JSONObject o : select(ORDERS, o -> o.getInt("status") == 3)) list.put("订单 " + o.get("orderId") + " 已成交");
                return list;
            }
            case "serverPage": {
                TreeMap<Long, JSONObject> servers = new TreeMap<>();
                for (JSONObject g : GOODS.values()) {
                    if (g.optString("serverName").contains(p.optString("serverName"))) {
                        servers.put(g.optLong("serverId"), new JSONObject().put("serverId", g.optLong("serverId")).put("serverName", g.optString("serverName")));
                    }
                }
                return page(new ArrayList<>(servers.values()), p.optInt("pageNum", 1), p.optInt("pageSize", 10));
            }
            case "game/gameCommodityCount":
                return select(GOODS, g -> g.getInt("status") == 1 && g.optLong("gameId") == p.optLong("gameId")).size();
            case "orderPlace": {
                JSONObject g = GOODS.get(p.optLong("commodityId"));
                check(g != null && g.getInt("status") == 1, "商品已下架");
                check(!g.getString("uid").equals(uid), "不能购买自己的商品");
                long id = IDS.incrementAndGet();
                JSONObject order = new JSONObject().put("orderId", id).put("bizNo", "B" + id).put("commodityId", g.getLong("commodityId"))
                        .put("price", g.getString("price")).put("buyer", uid).put("seller", g.getString("uid")).put("status", 0)
                        .put("operationCode", md5("op" + id).substring(0, 8)).put("roleId", p.getString("roleId"));
                g.put("status", 2);
                ORDERS.put(id, order);
                return order;
            }
            case "orderStatus": {
                JSONObject o = ORDERS.get(p.optLong("orderId"));
                check(o != null && o.getString("buyer").equals(uid), "订单不存在");
                return new JSONObject().put("orderId", o.getLong("orderId")).put("status", o.getInt("status"));
            }
            case "cancelOrder": {
                JSONObject o = ORDERS.get(p.optLong("orderId"));
                check(o != null && o.getString("buyer").equals(uid) && o.getInt("status") == 0, "订单不可取消");
                o.put("status", -1);
                GOODS.get(o.getLong("commodityId")).put("status", 1);
                return true;
            }
            case "itemConfirm":
            case "itemReject": {
                JSONObject o = ORDERS.get(p.optLong("orderId"));
                check(o != null && o.getString("operationCode").equals(p.optString("operationCode")) && o.getInt("status") == 1, "订单不可操作");
                boolean confirm = path.endsWith("itemConfirm");
                o.put("status", confirm ? 3 : 4);
                GOODS.get(o.getLong("commodityId")).put("status", confirm ? 3 : 1);
                String to = confirm ? o.getString("seller") : o.getString("buyer");
                for (JSONObject u : USERS.values()) {
                    if (u.getString("uid").equals(to)) u.put("balance", u.getLong("balance") + new java.math.BigDecimal(o.getString("price")).movePointRight(2).longValue());
                }
                return true;
            }
            case "getFinishBuyOrderList":
                return page(select(ORDERS, o -> o.getString("buyer").equals(uid) && o.getInt("status") == 3), p.optInt("page", 1), p.optInt("pagenum", 10));
            case "targetCommodity":
            case "myCommodity":
                return page(select(GOODS, g -> g.getString("uid").equals(uid) && (!p.has("type") || g.getInt("status") == p.getInt("type"))),
                        p.optInt("page", 1), p.optInt("pageNum", 10));
            case "coinType":
                return new JSONArray().put(new JSONObject().put("coinId", 1).put("name", "金币")).put(new JSONObject().put("coinId", 2).put("name", "元宝"));
            case "sellConfig":
                return new JSONObject().put("minPrice", "1").put("maxPrice", "50000").put("feeRate", "0.05").put("maxOnShelf", 10);
            case "roleInfo":
                check(!p.optString("roleName").isEmpty(), "角色不存在");
                return new JSONObject().put("roleId", md5(p.get("gameId") + ":" + p.get("serverId") + ":" + p.getString("roleName")).substring(0, 12))
                        .put("roleName", p.getString("roleName")).put("serverId", p.get("serverId"));
            case "publishCoin":
                check(p.optLong("coinNum") > 0, "数量错误");
                return goods(p, user, 1).getLong("commodityId");
            case "publishAccountCheck":
                return new java.math.BigDecimal(p.optString("price", "0")).compareTo(new java.math.BigDecimal("50000")) <= 0
                        && new java.math.BigDecimal(p.optString("price", "0")).signum() > 0;
            case "publishAccount": {
                JSONArray equip = p.optJSONArray("equipImages");
                check(equip != null && equip.length() > 0, "缺少截图");
                for (int i = 0; i < equip.length(); i++) check(STORE.containsKey(java.net.URI.create(equip.getString(i)).getPath()), "截图未上传");
                return goods(p, user, 2).getLong("commodityId");
            }
            case "onShelfLimit":
                return select(GOODS, g -> g.getString("uid").equals(uid) && g.getInt("status") == 1).size() < 10;
            case "onShelf":
            case "downShelf": {
                JSONObject g = mine(p, user);
                check(g.getInt("status") == (path.endsWith("onShelf") ? 0 : 1), "商品状态不符");
                g.put("status", path.endsWith("onShelf") ? 1 : 0);
                return true;
            }
            case "modifyPrice":
                check(p.optInt("price") > 0, "价格错误");
                mine(p, user).put("price", String.valueOf(p.getInt("price")));
                return true;
            case "delCommodity":
            case "takeBack": {
                JSONObject g = mine(p, user);
                check(g.getInt("status") <= 1, "商品交易中");
                GOODS.remove(g.getLong("commodityId"));
                return true;
            }
            case "takeBackRole": {
                List<JSONObject> roles = select(GOODS, g -> g.getString("uid").equals(uid) && g.optString("roleId").equals(p.optString("roleId")) && g.getInt("type") == 2);
                check(!roles.isEmpty(), "角色不存在");
                for (JSONObject g : roles) GOODS.remove(g.getLong("commodityId"));
                return true;
            }
            case "checkConsignmentSwitch":
                return user.optBoolean("consign:" + p.opt("gameId") + ":" + p.opt("serverId"));
            case "closeConsignmentSwitch":
                user.put("consign:" + p.opt("gameId") + ":" + p.opt("serverId"), false);
                return true;
            case "verifyCode":
                p.put("phone", user.getString("mobile"));
                checkSms(p, "verifyCode");
                user.put("consign:" + p.opt("gameId") + ":" + p.opt("serverId"), true);
                return true;
            case "getTradeId":
                return "T" + uid;
            case "userBalance":
                return new JSONObject().put("balance", user.getLong("balance"));
            case "generatePreSignedUrl": {
                String object = "/trading-store/" + uid + "/" + p.optString("roleId") + "/" + p.optString("imageType") + "-" + IDS.incrementAndGet() + ".jpg";
                return new JSONObject().put("url", StandInServer.start().baseUrl() + object + "?signature=" + md5(object + STORE_SECRET));
            }
            default:
                throw new Refused(404, "no api " + path);
        }
    }

    private static Object extract(String path, JSONObject p, JSONObject user, StandInServer.Request r) throws Exception {
        String uid = user.getString("uid");
        switch (path.replace("/api/extractApply/v1/", "")) {
            case "config":
                return new JSONObject().put("minMoney", 100).put("maxMoney", 500000).put("feeRate", "0");
            case "save": {
                long money = p.optLong("money");
                check(money >= 100 && money <= user.getLong("balance"), "余额不足");
                check(!p.optString("alipayAccount").isEmpty(), "账号为空");
                user.put("balance", user.getLong("balance") - money).put("alipayAccount", p.getString("alipayAccount"));
                long id = IDS.incrementAndGet();
                EXTRACTS.put(id, new JSONObject().put("id", id).put("uid", uid).put("money", money).put("status", 0)
                        .put("alipayAccount", p.getString("alipayAccount")));
                return id;
            }
            case "page":
                return page(select(EXTRACTS, e -> e.getString("uid").equals(uid)), p.optInt("pageNum", 1), p.optInt("pageSize", 10));
            case "detail":
            case "cancel": {
                JSONObject e = EXTRACTS.get(p.has("id") ? p.optLong("id") : p.optLong("extractApplyId"));
                check(e != null && e.getString("uid").equals(uid), "记录不存在");
                if (path.endsWith("detail")) return e;
                check(e.getInt("status") == 0, "不可取消");
                e.put("status", -1);
                user.put("balance", user.getLong("balance") + e.getLong("money"));
                return true;
            }
            case "redPoint":
                return !select(EXTRACTS, e -> e.getString("uid").equals(uid) && e.getInt("status") != 0).isEmpty();
            case "userInfo":
                return new JSONObject().put("uid", uid).put("alipayAccount", user.optString("alipayAccount"));
            default:
                throw new Refused(404, "no api " + path);
        }
    }

    /** Pay (a billing stand-in): a cashier URL for the order, which stays unpaid. */
    private static Object pay(String path, JSONObject p, JSONObject user, StandInServer.Request r) throws Exception {
        check(path.equals("/api/pay/v1/wap/alipay"), "no api " + path);
        JSONObject order = null;
        for (JSONObject o : ORDERS.values()) if (o.getString("bizNo").equals(p.optString("bizNo"))) order = o;
        check(order != null && order.getString("buyer").equals(user.getString("uid")) && order.getInt("status") == 0, "订单不存在");
        check(order.getString("price").equals(p.optString("price")), "金额不符");
        return new JSONObject().put("bizNo", order.getString("bizNo")).put("paid", false)
                .put("payUrl", StandInServer.start().baseUrl() + "/pay/cashier?bizNo=" + order.getString("bizNo"));
    }

    /** The object store: PUT to a signed URL stores the bytes. */
    private static StandInServer.Reply store(StandInServer.Request r) throws Exception {
        if (!md5(r.path + STORE_SECRET).equals(r.query.get("signature"))) return new StandInServer.Reply(403, "text/plain", new byte[0]);
        if (r.method.equals("PUT")) {
            STORE.put(r.path, r.body);
            return new StandInServer.Reply(200, "text/plain", new byte[0]);
        }
        byte[] body = STORE.get(r.path);
        return body == null ? new StandInServer.Reply(404, "text/plain", new byte[0]) : StandInServer.Reply.bytes(body);
    }

    private static String decrypt(String sealed) {
        try {
            return new String(MiteniaRoutes.rsa(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(sealed), 128), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
