/*
 * Joins a base URL and a path so that one slash separates them, and passes absolute http or https
 * URIs through unchanged.
 */
package com.sq.api.util;

import com.sq.api.core.util.LogUtil;

public class UrlUtil {

    public static String join(String baseUrl, String uri) {
        return joinUrl(baseUrl, uri);
    }

    public static String joinUrl(String baseUrl, String uri) {
        // A null base is logged and the uri is returned as it is, so the result can itself be
        // null.
        if (baseUrl == null) {
            LogUtil.e("UrlUtil", "baseUrl is null");
            return uri;
        }
        if (uri == null) {
            return baseUrl;
        }
        if (uri.startsWith("https://") || uri.startsWith("http://")) {
            return uri;
        }


        // For example "a.com/" with "/x" gives "a.com/x", and "a.com" with "x" also gives
        // "a.com/x".
        if (baseUrl.endsWith("/")) {
            if (uri.startsWith("/")) {
                return baseUrl + uri.substring(1);
            }
            return baseUrl + uri;
        }
        if (uri.startsWith("/")) {
            return baseUrl + uri;
        }
        return baseUrl + "/" + uri;
    }
}
