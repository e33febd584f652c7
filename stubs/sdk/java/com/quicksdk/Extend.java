package com.quicksdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QuickSDK channel SDK (not served by any registry): called members only. The extras config that
 * QuickSDK's packaging tool writes; here the host sets it.
 */
public class Extend {
    private static final Extend INSTANCE = new Extend();
    private final Map<String, String> extras = new HashMap<>();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public void setExtrasConfig(String key, String value) {
        extras.put(key, value);
    }

    public String getExtrasConfig(String key) {
        return extras.get(key);
    }
}
