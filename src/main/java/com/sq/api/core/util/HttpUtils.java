package com.sq.api.core.util;

import android.util.Log;

/**
 * Settings of the http clients: whether https is verified.
 */
public class HttpUtils {

    public static boolean verify = true;

    public static void setVerify(boolean verify) {
        HttpUtils.verify = verify;
    }

    public static boolean isVerify() {
        return verify;
    }

    public static void logWarn(String message) {
        if (LogUtil.enabled) {
            Log.w("API-MODULE", message);
        }
    }
}
