package com.example.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the statistics SDK's server and the anti-cheat report service: {@code /sdk/appraisal} and
 * {@code /sdk/sts_token} check the x-996sdk MD5 signature with the app's key and answer the module switches with
 * log-service credentials (issued by LibRoutes); {@code /yidun/*} check the form's HMAC-SHA1 sign with the app's
 * sign key and answer which of the reported data look suspicious.
 */
public final class StatisticsRoutes {
    /** the apps this server knows: app id -> app key (x-996sdk signature) */
    public static final Map<String, String> APP_KEYS = Collections.singletonMap("10001", "stand-in-app-key");
    /** the channel package's sign key (sdk_info.txt sign_key) */
    public static final String SIGN_KEY = "stand-in-sign-key";
    public static final String LOGSTORE = "game_events";
    /** seconds between play-time reports */
    public static volatile int durationPeriod = 300;
    /** every anti-cheat report accepted, as its form */
    public static final List<Map<String, String>> SECURITY_REPORTS = Collections.synchronizedList(new ArrayList<>());

    private StatisticsRoutes() {}

    public static void register(StandInServer server) {
        server.route("/sdk/appraisal", request -> credentials(request, true));
        server.route("/sdk/sts_token", request -> credentials(request, false));
        server.route("/yidun/", StatisticsRoutes::security);
    }

    private static StandInServer.Reply credentials(StandInServer.Request request, boolean modules) throws Exception {
        String appId = request.header("x-996sdk-appid");
        String key = appId == null ? null : APP_KEYS.get(appId);
        if (key == null) return fail(40002, "unknown app " + appId);
        TreeMap<String, String> signed = new TreeMap<>();
        for (String name : new String[] {"x-996sdk-algo", "x-996sdk-appid", "x-996sdk-nonce", "x-996sdk-timestamp"}) {
            signed.put(name, request.header(name));
        }
        StringBuilder toSign = new StringBuilder(request.method).append('\n').append(request.path).append('\n');
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            toSign.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        toSign.append(request.bodyString()).append('\n').append("key=").append(key);
        if (!md5(toSign.toString()).equals(request.header("x-996sdk-sign"))) return fail(40001, "sign error");
        Map<String, String> c = LibRoutes.issueCredentials();
        String token = "{\"SecurityToken\":\"" + c.get("SecurityToken") + "\",\"AccessKeyId\":\"" + c.get("AccessKeyId")
                + "\",\"AccessKeySecret\":\"" + c.get("AccessKeySecret") + "\",\"Expiration\":\""
                + java.time.Instant.now().plusSeconds(3600) + "\",\"project\":\"stand-in\",\"logstore\":\"" + LOGSTORE
                + "\",\"endpoint\":\"log\"}";
        String data = modules
                ? "{\"login\":0,\"statistical\":1,\"duration_period\":" + durationPeriod + ",\"pay\":0,\"vip_level\":0,"
                        + "\"tripartite\":0,\"tracker\":0,\"nrmf\":0,\"crash\":0,\"sts_token\":" + token + "}"
                : token;
        return StandInServer.Reply.json("{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}");
    }

    private static StandInServer.Reply security(StandInServer.Request request) throws Exception {
        Map<String, String> form = StandInServer.parse(request.bodyString());
        String sign = form.remove("sign");
        String serialized = new TreeMap<>(form).toString().replace(", ", "&").replace("{", "").replace("}", "");
        if (sign == null || !sign.equals(hmacSha1(serialized, SIGN_KEY))) return fail(40001, "sign error");
        if (request.path.endsWith("/init_report")) {
            String sdkData = form.getOrDefault("sdkData", "");
            return StandInServer.Reply.json("{\"code\":200,\"msg\":\"ok\",\"data\":{\"configData\":\"" + md5(sdkData) + "\"}}");
        }
        SECURITY_REPORTS.add(form);
        List<String> suspicious = new ArrayList<>();
        if (form.getOrDefault("mrData", "").isEmpty()) suspicious.add("\"no_token\"");
        if ("true".equals(form.get("tsev"))) suspicious.add("\"touch_simulated\"");
        return StandInServer.Reply.json("{\"code\":200,\"msg\":\"ok\",\"data\":" + suspicious + "}");
    }

    private static StandInServer.Reply fail(int code, String msg) {
        return StandInServer.Reply.json("{\"code\":" + code + ",\"msg\":\"" + msg + "\"}");
    }

    private static String md5(String s) throws Exception {
        String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toString(16);
        return "0".repeat(32 - hex.length()) + hex;
    }

    private static String hmacSha1(String s, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
