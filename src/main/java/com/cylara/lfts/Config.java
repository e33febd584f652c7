package com.cylara.lfts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Settings of the file transfer: {@code brKbps}, the send rate in Kb/s (FileSender clamps it to 256..80000). */
public final class Config {
    private static final Map<String, Integer> VALUES = new ConcurrentHashMap<>();

    static {
        VALUES.put("brKbps", 80000);
    }

    private Config() {
    }

    public static int getInt(String key) {
        Integer value = VALUES.get(key);
        return value == null ? 0 : value;
    }

    public static void set(String key, int value) {
        VALUES.put(key, value);
    }
}
