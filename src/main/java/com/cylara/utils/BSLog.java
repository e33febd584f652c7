package com.cylara.utils;

/**
 * Where {@link Log} lines go: the priority threshold ({@code setLevel}, android.util.Log priorities) and, after
 * {@code setup(writer)}, a writer that keeps the lines (a log file). {@code setup()} keeps android.util.Log only.
 */
public final class BSLog {
    /** Receives each line that passes the level. */
    public interface Writer {
        void write(int priority, String tag, String msg);
    }

    public static volatile int level = android.util.Log.VERBOSE;
    public static volatile Writer writer;

    private BSLog() {
    }

    public static void setup() {
        writer = null;
    }

    public static void setup(Writer w) {
        writer = w;
    }

    public static void setLevel(int priority) {
        level = priority;
    }

    static void print(int priority, String tag, String msg) {
        if (priority < level) return;
        android.util.Log.println(priority, tag, String.valueOf(msg));
        Writer w = writer;
        if (w != null) w.write(priority, tag, msg);
    }
}
