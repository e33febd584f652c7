package com.sq.base.pub;

/**
 * The cloud game's log, to logcat; {@link #setEnable} turns it off.
 */
public class Log {

    public static boolean enabled = true;

    public static void setEnable(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        i(tag, msg);
    }
}
