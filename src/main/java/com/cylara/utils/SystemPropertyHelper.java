package com.cylara.utils;

/** Reads Android system properties (android.os.SystemProperties, a hidden API). */
public final class SystemPropertyHelper {
    private SystemPropertyHelper() {
    }

    /** The property's value, or "" when unset or unreadable. */
    public static String get(String key) {
        try {
            String value = ReflectHelper.invokeStatic(ReflectHelper.findClass("android.os.SystemProperties"), "get", key, "");
            return value == null ? "" : value;
        } catch (Throwable e) {
            Log.error("SystemPropertyHelper", e.toString());
            return "";
        }
    }
}
