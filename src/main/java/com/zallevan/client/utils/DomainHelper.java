package com.zallevan.client.utils;

import com.zallevan.client.api.CloudAppEnv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The host actually used for a configured API host ({@code access_url_*}): the configured one unless the host app switched it. */
public final class DomainHelper {
    private static final Map<String, String> AVAILABLE = new ConcurrentHashMap<>();

    private DomainHelper() {
    }

    /** Requests to {@code configured} go to {@code available} instead. */
    public static void setAvailableDomain(String configured, String available) {
        AVAILABLE.put(configured, available);
    }

    public static String getAvailableDomain(CloudAppEnv env, String configured) {
        String available = configured == null ? null : AVAILABLE.get(configured);
        return available != null ? available : configured;
    }
}
