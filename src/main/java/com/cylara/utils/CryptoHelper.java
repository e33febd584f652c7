package com.cylara.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Signing and encrypting the screenshot socket's query values with the session's key. */
public final class CryptoHelper {
    private CryptoHelper() {
    }

    /** Hex MD5 of {@code k=v&...} in key order (empty values left out unless {@code withEmpty}), then the key; upper-case if asked. */
    public static String sign(Map<String, String> params, String key, boolean withEmpty, boolean upperCase) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null || (e.getValue().isEmpty() && !withEmpty)) {
                continue;
            }
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(key);
        try {
            String hex = HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8")));
            return upperCase ? hex.toUpperCase() : hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES (key: MD5 of {@code key}) of the value, Base64 without line breaks. */
    public static String encrypt(String key, String value) {
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
            return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
