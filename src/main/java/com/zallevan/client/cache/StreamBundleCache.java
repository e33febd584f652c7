package com.zallevan.client.cache;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The last stream bundle (address, ports, sessions) the server gave for each cloud phone, for this process. */
public final class StreamBundleCache {
    private static final StreamBundleCache INSTANCE = new StreamBundleCache();
    private final Map<String, Bundle> bundles = new ConcurrentHashMap<>();

    public static StreamBundleCache getInstance() {
        return INSTANCE;
    }

    public void put(String userPhoneId, Bundle bundle) {
        bundles.put(userPhoneId, new Bundle(bundle));
    }

    public Bundle getParams(String userPhoneId) {
        return userPhoneId == null ? null : bundles.get(userPhoneId);
    }

    public void clear() {
        bundles.clear();
    }
}
