/*
 * Sends log messages built from any number of arguments to Android's Log under one fixed tag, at
 * verbose, debug or error level, and drops every call while the static enabled flag is false.
 */
package com.sq.api.core.util;

import android.util.Log;

import java.util.Arrays;

public class LogUtil {

    public static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        LogUtil.enabled = enabled;
    }

    public static void v(Object... args) {
        if (!enabled) {
            return;
        }
        Log.v("API-MODULE", stringify(args));
    }

    public static void d(Object... args) {
        if (!enabled) {
            return;
        }
        Log.d("API-MODULE", stringify(args));
    }

    public static void e(Object... args) {
        if (!enabled) {
            return;
        }
        Log.e("API-MODULE", stringify(args));
    }

    public static String stackTraceToString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * Each argument is prefixed by a space, so stringify("a", 1) gives " a 1"; a Throwable instead
     * starts a new line followed by its full stack trace.
     */
    public static String stringify(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object obj : args) {
            if (obj == null) {
                sb.append(" null");
                continue;
            }
            if (obj instanceof Throwable) {
                sb.append("\n");
                sb.append(stackTraceToString((Throwable) obj));
            } else if (obj instanceof Object[]) {
                sb.append(" ");
                sb.append(Arrays.toString((Object[]) obj));
            } else if (obj.getClass().isArray()) {
                sb.append(" ");
                // A primitive array is wrapped in an Object[] so deepToString can print it, then
                // the outer brackets are cut off: int[]{1, 2} gives "[[1, 2]]" and appends "[1,
                // 2]".
                String deep = Arrays.deepToString(new Object[]{obj});
                sb.append(deep, 1, deep.length() - 1);
            } else {
                sb.append(" ");
                sb.append(obj);
            }
        }
        return sb.toString();
    }
}
