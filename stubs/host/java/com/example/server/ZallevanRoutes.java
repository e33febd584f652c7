package com.example.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cloud app client's servers: the Aliyun SLS log service's web tracking endpoint
 * ({@code /aliyun-sls/<project>/logstores/<logstore>/track}, logs kept by logstore in {@link #SLS_LOGS}); the cloud
 * app API ({@code /fastcloud-api/}, {@code /fastcloud-pool-api/}, also under a project's id, {@code /<projectId>/...}: auth token, queue, start, backup state, open streaming,
 * decoder, codec, profile, device management, screenshots (put at a callback URL on this server), reboot, backups and the backup archive ({@code /backup/}); the service centre ({@code /sc-api/}: SDK config,
 * announcement, license check, log upload URL and record, room rights, install black list, config info); the i18n
 * texts ({@code /i18n/}); the ELK trace index ({@code /elk/}, traces kept in {@link #TRACES}); the object store a log
 * is PUT to ({@code /obs-log/}, kept in {@link #OBJECTS}). Tokens are derived from what the client sent; a device's
 * stream address is this machine, its file channel and screenshot socket the device socket of {@link CylaraRoutes}
 * at aport + 1; the stream's session ids come from the package and the user.
 */
public final class ZallevanRoutes {
    public static final String SLS_PATH = "/aliyun-sls";
    public static final Map<String, List<JSONObject>> SLS_LOGS = new ConcurrentHashMap<>();
    public static final List<JSONObject> TRACES = new CopyOnWriteArrayList<>();
    public static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    /** The announcement the next start shows ({@code id, warnType, title, content}); none when null. */
    public static volatile JSONObject announcement;
    /** The member (tenant) the client named in its SDK config and announcement requests; start and join answer it. */
    private static volatile String member;

    private ZallevanRoutes() {
    }

    public static void register(StandInServer s) {
        s.route(SLS_PATH + "/", r -> {
            String[] parts = r.path.substring(SLS_PATH.length() + 1).split("/");
            if (!"POST".equals(r.method) || parts.length != 4 || !"logstores".equals(parts[1]) || !"track".equals(parts[3])
                    || r.header("x-log-accesskeyid") == null) {
                return new StandInServer.Reply(400, "application/json", "{\"errorCode\":\"InvalidRequest\"}".getBytes());
            }
            JSONObject group = new JSONObject(r.bodyString());
            JSONArray logs = group.getJSONArray("__logs__");
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.getJSONObject(i).put("__topic__", group.optString("__topic__"))
                        .put("__tags__", group.optJSONObject("__tags__")).put("__project__", parts[0]);
                SLS_LOGS.computeIfAbsent(parts[2], k -> new CopyOnWriteArrayList<>()).add(log);
            }
            return StandInServer.Reply.json("{}");
        });
        s.route("/fastcloud-api/", r -> api(s, r, api(r.path, "/fastcloud-api/")));
        s.route("/fastcloud-pool-api/", r -> api(s, r, api(r.path, "/fastcloud-pool-api/")));
        s.route("/sc-api/", r -> serviceCentre(s, r, r.path.substring("/sc-api/".length())));
        s.route("/i18n/", r -> i18n());
        // a project's APIs and texts under its id (/<projectId>/fastcloud-api/...), whatever id the client's settings hold
        s.route("/", r -> {
            String rest = r.path.indexOf('/', 1) < 0 ? "" : r.path.substring(r.path.indexOf('/', 1));
            for (String prefix : new String[]{"/fastcloud-api/", "/fastcloud-pool-api/"}) {
                if (rest.startsWith(prefix)) return api(s, r, api(rest, prefix));
            }
            return rest.startsWith("/i18n/") ? i18n() : new StandInServer.Reply(404, "text/plain", ("no endpoint " + r.path).getBytes());
        });
        s.route("/elk/", r -> {
            TRACES.add(new JSONObject(r.bodyString()).put("_index", r.path.substring("/elk/".length())));
            return StandInServer.Reply.json("{\"result\":\"created\"}");
        });
        s.route("/backup/", r -> {
            // the app's backed-up files: its data and the engine's local state (which a restore leaves out)
            java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                out.putNextEntry(new java.util.zip.ZipEntry("files/save.dat"));
                out.write(("saved by " + r.path).getBytes(StandardCharsets.UTF_8));
                out.putNextEntry(new java.util.zip.ZipEntry("data/local/state.bin"));
                out.write(new byte[]{1, 2, 3});
            }
            return StandInServer.Reply.bytes(zip.toByteArray());
        });
        s.route("/obs-log/", r -> {
            if (!"PUT".equals(r.method)) return new StandInServer.Reply(405, "text/plain", new byte[0]);
            OBJECTS.put(r.path.substring("/obs-log/".length()), r.body);
            return new StandInServer.Reply(200, "text/plain", new byte[0]);
        });
    }

    static StandInServer.Reply i18n() throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("server", new JSONObject().put("5021102", "server said no"))
                .put("client", new JSONObject().put("streamsdk_ui_connect_fail", "could not connect")).toString());
    }

    /** The API path with the client-token and RTSA variants' prefixes taken off. */
    static String api(String path, String prefix) {
        String api = path.substring(prefix.length());
        for (String variant : new String[]{"client/token/rtsa/", "client/token/", "rtsa/", "client/"}) {
            if (api.startsWith(variant)) return api.substring(variant.length());
        }
        return api;
    }

    static StandInServer.Reply ok(Object data) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("code", "1").put("message", "ok").put("data", data).toString());
    }

    static StandInServer.Reply fail(String code, String message) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("code", code).put("message", message).toString());
    }

    private static String param(StandInServer.Request r, String name) throws Exception {
        String v = r.param(name);
        if (v == null && r.body.length > 0 && r.bodyString().startsWith("{")) {
            v = new JSONObject(r.bodyString()).optString(name, null);
        }
        return v == null ? "" : v;
    }

    static String digest(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A device's stream address: this machine, its file channel and screenshot socket on aport + 1 (the device socket). */
    public static JSONObject streamAddress() throws Exception {
        String lfts = CylaraRoutes.lfts();
        int aport = Integer.parseInt(lfts.substring(lfts.lastIndexOf(':') + 1)) - 1;
        return new JSONObject().put("address", "127.0.0.1").put("aport", aport).put("atype", 0);
    }

    /** The device puts its screen at {@code url} when that is this server's object store. */
    static void screenshotTo(StandInServer s, String url) {
        String store = s.baseUrl() + "/obs-log/";
        if (url.startsWith(store)) OBJECTS.put(url.substring(store.length()), CylaraRoutes.LftsPhone.PNG);
    }

    private static StandInServer.Reply api(StandInServer s, StandInServer.Request r, String api) throws Exception {
        String token = r.header("ACCESS_TOKEN");
        if (token == null || token.isEmpty()) {
            return new StandInServer.Reply(401, "application/json", "{\"code\":\"-401\",\"message\":\"no token\"}".getBytes());
        }
        String phone = r.header("phone_id");
        switch (api) {
            case "auth/token":
            case "get/token":
                return ok(new JSONObject().put("rtcAccessToken", "rtc-" + digest(token + r.header("uuid")))
                        .put("rtcSecretKey", digest("secret" + token).substring(0, 16)));
            case "start":
            case "join": {
                String pkg = param(r, "pkg");
                String room = "join".equals(api) ? param(r, "roomSession") : "room-" + digest(pkg + phone).substring(0, 12);
                // the device's file channel and screenshot socket listen on aport + 1: the stand-in phone's device socket
                JSONObject address = streamAddress();
                return ok(new JSONObject().put("roomSession", room).put("roomPlayerSession", "player-" + digest(room + token).substring(0, 12))
                        .put("jobStatus", 0).put("memberId", member).put("deviceId", "box-" + digest(phone).substring(0, 8))
                        .put("buildDevice", "standin").put("external", address).put("internal", address));
            }
            case "join/queue":
            case "queue/get":
                // a free machine: the caller's turn at once
                return ok(new JSONObject().put("queueIndex", 0).put("queueToken", "queue-" + digest(param(r, "pkg") + phone).substring(0, 12))
                        .put("optimalType", "0"));
            case "queue/token/check":
                return ok(param(r, "queueToken").startsWith("queue-"));
            case "queue/quit":
            case "queue/refuse":
                return ok(true);
            case "batchStorage":
                return param(r, "roomSession").isEmpty() ? fail("10001", "no room session") : ok(true);
            case "download/backup/files":
                return ok(s.baseUrl() + "/backup/" + param(r, "pkg") + ".zip");
            case "state/query":
                return ok("true");
            case "open/streaming":
                return param(r, "roomSession").isEmpty() ? fail("10001", "no room session") : ok(true);
            case "device/check/support/dec/optimization":
                return ok(new JSONObject().put("supported", true).put("mediaType", param(r, "hardware")));
            case "last/profile/codec":
                return ok(new JSONObject().put("coding", ""));
            case "get/profile":
                return ok(new JSONObject().put("content", new JSONObject().put("category", param(r, "category"))
                        .put("profiles", new JSONArray()).toString()));
            case "record/codec":
            case "grant/ctrl":
            case "countermand/ctrl":
            case "acquire/ctr":
            case "ctrl/audit":
            case "kick/user":
            case "kick/all/users":
            case "renewal/token":
                return ok(true);
            case "screenshot": {
                // the device puts its screen at the callback URL, when that is this server's object store
                screenshotTo(s, param(r, "url"));
                return ok(new JSONObject().put("api", api).put("userPhoneId", param(r, "userPhoneId")).put("url", param(r, "url")));
            }
            case "get/user/phone/ip": // the device's screenshot socket listens on aport + 1
                return ok(new JSONObject().put("deviceId", "box-" + digest(param(r, "userPhoneId")).substring(0, 8))
                        .put("external", streamAddress()));
            case "device/list":
                return ok(new JSONArray().put(new JSONObject().put("userPhoneId", phone).put("status", 1)));
            case "device/distribute":
            case "device/freeze":
            case "device/recycle":
            case "device/renewal":
            case "reboot":
            case "restart":
            case "root":
            case "device/set/afk/time":
                return ok(new JSONObject().put("api", api).put("userPhoneId", param(r, "userPhoneId").isEmpty() ? phone : param(r, "userPhoneId")));
            default:
                return new StandInServer.Reply(404, "text/plain", ("no api " + api).getBytes());
        }
    }

    static StandInServer.Reply serviceCentre(StandInServer s, StandInServer.Request r, String api) throws Exception {
        if (!param(r, "tenantId").isEmpty()) member = param(r, "tenantId");
        if (api.startsWith("config/info/")) {
            return ok(new JSONArray().put(new JSONObject().put("code", "LANGUAGE_PACKAGE_UPDATETIME").put("value", "1")));
        }
        switch (api) {
            case "client/sdk/config/init":
                return ok(new JSONObject().put("fkTenantId", Long.parseLong(param(r, "tenantId").isEmpty() ? "0" : param(r, "tenantId")))
                        .put("channel", "").put("rtsaInterface", "RTSA").put("errMaxTimesClearCache", 3)
                        .put("httpTimeout", 5000).put("httpReadTimeout", 5000).put("languageVersion", "1"));
            case "get/alert/message":
                return ok(announcement == null ? JSONObject.NULL : announcement);
            case "check/token/reconnect":
            case "rtsa/check/token/reconnect":
                return ok(new JSONObject().put("result", !param(r, "token").isEmpty()).put("type", 0).put("msg", ""));
            case "client/get/log/upload/url": {
                String key = "logs/" + digest(param(r, "packName") + System.nanoTime()).substring(0, 12) + "." + param(r, "fileSuffixName");
                return ok(new JSONObject().put("objectKey", key).put("signedUrl", s.baseUrl() + "/obs-log/" + key)
                        .put("headers", new JSONObject().put("Content-Type", "application/octet-stream")));
            }
            case "client/report/obs/save/log/record":
                return OBJECTS.containsKey(param(r, "filePath")) ? ok(true) : fail("40004", "no such object");
            case "room/right/grant":
            case "room/right/refresh":
                return ok(new JSONObject().put("rights", param(r, "rights")).put("visitorUid", param(r, "visitorUid")));
            case "get/install/black/list":
                return ok(new JSONArray().put(new JSONObject().put("pkgName", "com.example.forbidden")));
            case "capture/screenshot":
                return ok(new JSONObject().put("taskId", digest(param(r, "userPhoneId")).substring(0, 8)));
            case "get/room/screenshot/url":
                return ok(new JSONObject().put("status", 50).put("url", s.baseUrl() + "/obs-log/shot.png"));
            case "get/switch":
                return ok(false);
            default:
                return new StandInServer.Reply(404, "text/plain", ("no sc api " + api).getBytes());
        }
    }
}
