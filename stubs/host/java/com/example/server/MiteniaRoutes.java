package com.example.server;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Cipher;
import org.json.JSONObject;

/**
 * Stand-in for the servers behind the HTTP/JSON libraries (com.mitenia, app.net): an echo endpoint that answers what
 * it received, and the trading servers' wire protocol that app.net speaks (parameters signed with the app key and
 * RSA-wrapped as {@code rsa_params}; answers {"code","msg","data"} with {@code data} encrypted by the server's private
 * key). The key pair is this stand-in's own; {@link #publicKey()} is what a setting hands the client.
 */
public final class MiteniaRoutes {
    /** The app keys this server knows, by app id (the header X-AppId). */
    public static final Map<String, String> APP_KEYS = new TreeMap<>();
    private static final KeyPair KEYS;

    static {
        APP_KEYS.put("stand-in-app", "stand-in-app-key");
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KEYS = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private MiteniaRoutes() {}

    public static void register(StandInServer s) {
        s.route("/echo", MiteniaRoutes::echo);
        s.route("/app-net/echo", r -> answer(params(r)));
    }

    /** The server's public key, base64 of its X.509 encoding. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    /** Method, path, query, headers and body as received; status from the query parameter {@code status}. */
    static StandInServer.Reply echo(StandInServer.Request r) throws Exception {
        JSONObject headers = new JSONObject();
        for (Map.Entry<String, List<String>> e : r.headers.entrySet()) headers.put(e.getKey().toLowerCase(), String.join(",", e.getValue()));
        JSONObject json = new JSONObject().put("method", r.method).put("path", r.path).put("query", new JSONObject(r.query))
                .put("headers", headers).put("body", r.bodyString());
        String status = r.query.get("status");
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        return new StandInServer.Reply(status == null ? 200 : Integer.parseInt(status), "application/json", body);
    }

    /**
     * The decrypted parameters of an app.net request (rsa_params from the query, form or JSON body), their sign
     * checked with the key of the app named by X-AppId; null when the sign does not match.
     */
    public static JSONObject params(StandInServer.Request r) throws Exception {
        String wrapped = r.param("rsa_params");
        if (wrapped == null) wrapped = new JSONObject(r.bodyString()).getString("rsa_params");
        JSONObject params = new JSONObject(new String(rsa(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(wrapped), 128), StandardCharsets.UTF_8));
        TreeMap<String, String> sorted = new TreeMap<>();
        for (java.util.Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // arrays are left out of the sign (RequestSigner.buildSource)
            if (!key.equals("sign") && !(params.get(key) instanceof org.json.JSONArray)) sorted.put(key, String.valueOf(params.get(key)));
        }
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) source.append(source.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        String key = APP_KEYS.get(r.header("X-AppId"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest((source + key).getBytes(StandardCharsets.UTF_8));
        if (key == null || !String.format("%032x", new BigInteger(1, md5)).equals(params.optString("sign"))) return null;
        params.remove("sign");
        return params;
    }

    /** {"code":200,"data":<data encrypted with the private key>}, or code 401 when data is null (sign refused). */
    public static StandInServer.Reply answer(Object data) throws Exception {
        if (data == null) return StandInServer.Reply.json(new JSONObject().put("code", 401).put("msg", "sign mismatch").toString());
        byte[] plain = String.valueOf(data).getBytes(StandardCharsets.UTF_8);
        String sealed = Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, plain, 117));
        return StandInServer.Reply.json(new JSONObject().put("code", 200).put("msg", "ok").put("data", sealed).toString());
    }

    static byte[] rsa(int mode, byte[] input, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, KEYS.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < input.length; off += block) out.write(cipher.doFinal(input, off, Math.min(block, input.length - off)));
        return out.toByteArray();
    }
}
