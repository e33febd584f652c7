package com.example.server;

import com.galravex.lib.bean.Logstores;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the log service that com.galravex.lib's request stack uploads to (protobuf LogGroups, PutLogs signed
 * with temporary credentials). The service's address is {@code /sls/<project>.<endpoint>} on the stand-in server
 * (HttpConstant.statisticsUrlFormat). It checks Content-MD5 and the HMAC-SHA1 Authorization against the credentials
 * it issued, and keeps each accepted log as a map.
 */
public final class LibRoutes {
    public static final String PREFIX = "/sls/";
    /** access key id -> secret, for the credentials in force */
    private static final Map<String, String> SECRETS = new ConcurrentHashMap<>();
    /** every log accepted, oldest first: its contents plus "__logstore__" */
    public static final List<Map<String, String>> LOGS = Collections.synchronizedList(new ArrayList<>());

    private LibRoutes() {}

    public static void register(StandInServer server) {
        server.route(PREFIX, LibRoutes::putLogs);
    }

    /** New temporary credentials: {AccessKeyId, AccessKeySecret, SecurityToken}. */
    public static Map<String, String> issueCredentials() {
        Map<String, String> credentials = new LinkedHashMap<>();
        credentials.put("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        credentials.put("AccessKeySecret", UUID.randomUUID().toString());
        credentials.put("SecurityToken", UUID.randomUUID().toString());
        SECRETS.put(credentials.get("AccessKeyId"), credentials.get("AccessKeySecret"));
        return credentials;
    }

    /** Ends every credential issued so far (as their expiry would). */
    public static void expireCredentials() {
        SECRETS.clear();
    }

    private static StandInServer.Reply putLogs(StandInServer.Request request) throws Exception {
        // path: /sls/<host>/logstores/<logstore>/shards/lb
        String rest = request.path.substring(PREFIX.length());
        String resource = rest.substring(rest.indexOf('/'));
        String[] parts = resource.split("/");
        if (!"POST".equals(request.method) || parts.length < 3 || !"logstores".equals(parts[1])) {
            return error(404, "no such resource " + resource);
        }
        String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(request.body)).toString(16).toUpperCase();
        md5 = "0".repeat(32 - md5.length()) + md5;
        if (!md5.equals(request.header("Content-MD5"))) {
            return error(400, "Content-MD5 mismatch");
        }
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("LOG ") || !authorization.contains(":")) {
            return error(401, "no signature");
        }
        String keyId = authorization.substring(4, authorization.lastIndexOf(':'));
        String secret = SECRETS.get(keyId);
        if (secret == null) {
            return error(401, "credentials expired or unknown");
        }
        StringBuilder toSign = new StringBuilder("POST\n").append(md5).append('\n')
                .append("application/x-protobuf\n").append(request.header("Date")).append('\n');
        TreeMap<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, List<String>> header : request.headers.entrySet()) {
            String name = header.getKey().toLowerCase();
            if (name.startsWith("x-log-") || name.startsWith("x-acs-")) signed.put(name, header.getValue().get(0));
        }
        for (Map.Entry<String, String> header : signed.entrySet()) {
            toSign.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        toSign.append(resource);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
        if (!authorization.equals("LOG " + keyId + ":" + expected)) {
            return error(401, "signature mismatch");
        }
        Logstores.LogGroup group = Logstores.LogGroup.parseFrom(request.body);
        for (Logstores.Log log : group.getLogsList()) {
            Map<String, String> contents = new LinkedHashMap<>();
            contents.put("__logstore__", parts[2]);
            for (Logstores.LogContent content : log.getContentsList()) contents.put(content.getKey(), content.getValue());
            LOGS.add(contents);
        }
        return new StandInServer.Reply(200, "application/json", new byte[0]);
    }

    private static StandInServer.Reply error(int status, String message) {
        String json = "{\"code\":" + status + ",\"msg\":\"" + message + "\"}";
        return new StandInServer.Reply(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
