package com.zallevan.client.utils;

/** Joins a host and a path with single slashes (the scheme's {@code //} kept). */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        int scheme = url.indexOf("://");
        String head = scheme < 0 ? "" : url.substring(0, scheme + 3);
        String rest = scheme < 0 ? url : url.substring(scheme + 3);
        return head + rest.replaceAll("/{2,}", "/");
    }
}
