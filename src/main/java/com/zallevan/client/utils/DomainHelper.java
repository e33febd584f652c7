package com.zallevan.client.utils;

import com.zallevan.client.api.CloudAppEnv;

/** The API host of an environment: the configured one ({@code access_url_<env>}), which a host app may replace at run time. */
public final class DomainHelper {
    private static volatile String override;

    private DomainHelper() {
    }

    public static void setAvailableDomain(String domain) {
        override = domain;
    }

    public static String getAvailableDomain(CloudAppEnv env, String url) {
        return override != null && !override.isEmpty() ? override : url;
    }
}
