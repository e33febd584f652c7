package com.cylara.utils;

/** Text form of bytes for request signatures and config payloads: lower-case hex. */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static String encode(byte[] bytes) {
        return HexUtils.toHexString(bytes);
    }
}
