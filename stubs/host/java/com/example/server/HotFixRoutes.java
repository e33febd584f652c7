package com.example.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the hot-fix server: the latest-fix-version query ({@code HttpResult<LastFixBean>}, code "1") and the
 * patch package download. The package for fix version code N is a zip computed from N (its patchConfig.json names
 * that fix version), and the query answers its real MD5 and URL on this server.
 */
public final class HotFixRoutes {
    private HotFixRoutes() {}

    public static void register(StandInServer s) {
        s.route("/hotfix/latestFixVersion", r -> StandInServer.Reply.json(latestFix(r.header("Host"), r.param("sdkVersion"),
                r.param("sdkFixVersionCode"), r.param("channel"), r.param("userId"))));
        s.route("/hotfix/patch/", r -> {
            String[] parts = r.path.substring("/hotfix/patch/".length()).split("/");
            return StandInServer.Reply.bytes(patch(parts[0], Long.parseLong(parts[1].replace(".zip", ""))));
        });
    }

    /** The fix after {@code fixCode} for {@code sdkVersion} (by default 1.0.24, fix 0), as {@code HttpResult<LastFixBean>}. */
    static String latestFix(String host, String sdkVersion, String fixCode, String channel, String userId) throws Exception {
        sdkVersion = sdkVersion == null ? "1.0.24" : sdkVersion;
        long code = fixCode == null ? 0 : Long.parseLong(fixCode);
        long next = code + 1;
        String url = "http://" + host + "/hotfix/patch/" + sdkVersion + "/" + next + ".zip";
        String data = "{\"channel\":\"" + channel + "\",\"fkExtBizFileConfigId\":" + next
                + ",\"isGlobalPushFlag\":true,\"isRollbackFixVersion\":false,\"newSdkFixVersion\":\"" + sdkVersion + "." + next
                + "\",\"newSdkFixVersionCode\":" + next + ",\"packageMd5\":\"" + md5(patch(sdkVersion, next))
                + "\",\"packageUrl\":\"" + url + "\",\"remark\":\"fix " + next + "\",\"sdkVersion\":\"" + sdkVersion
                + "\",\"sdkVersionCode\":1024,\"tenantId\":1,\"userId\":\"" + userId + "\"}";
        return "{\"code\":\"1\",\"message\":\"success\",\"msgCode\":0,\"data\":" + data + "}";
    }

    static byte[] patch(String sdkVersion, long fixCode) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("patchConfig.json");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("{\"sdkVersion\":\"" + sdkVersion + "\",\"sdkVersionCode\":1024,\"sdkFixVersion\":\"" + sdkVersion
                    + "." + fixCode + "\",\"sdkFixVersionCode\":" + fixCode
                    + ",\"sdkFixJniLibs\":[],\"sdkFixJar\":\"libUnionCloud_patch_dex.jar\",\"sdkSkinActivityList\":[]}")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
