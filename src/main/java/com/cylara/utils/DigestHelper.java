package com.cylara.utils;

import java.security.MessageDigest;

/** Keyed digest of a value: hex SHA-256 of the key followed by the value. */
public final class DigestHelper {
    private DigestHelper() {
    }

    public static String digest(String key, String value) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update((key == null ? "" : key).getBytes("UTF-8"));
            return HexUtils.toHexString(sha.digest((value == null ? "" : value).getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
