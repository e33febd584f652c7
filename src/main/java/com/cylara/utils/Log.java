package com.cylara.utils;

/**
 * The streaming engine's log: each line goes to android.util.Log and, once {@link BSLog#setup(BSLog.Writer)} has
 * named one, to BSLog's writer, when its priority reaches {@link BSLog#setLevel(int)}.
 */
public final class Log {
    private Log() {
    }

    public static void debug(String tag, String msg) {
        BSLog.print(android.util.Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String format, Object... args) {
        BSLog.print(android.util.Log.DEBUG, tag, String.format(format, args));
    }

    public static void info(String tag, String msg) {
        BSLog.print(android.util.Log.INFO, tag, msg);
    }

    public static void info(String tag, String format, Object... args) {
        BSLog.print(android.util.Log.INFO, tag, String.format(format, args));
    }

    public static void warn(String tag, String msg) {
        BSLog.print(android.util.Log.WARN, tag, msg);
    }

    public static void warn(String tag, String format, Object... args) {
        BSLog.print(android.util.Log.WARN, tag, String.format(format, args));
    }

    public static void error(String tag, String msg) {
        BSLog.print(android.util.Log.ERROR, tag, msg);
    }

    public static void error(String tag, String format, Object... args) {
        BSLog.print(android.util.Log.ERROR, tag, String.format(format, args));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
