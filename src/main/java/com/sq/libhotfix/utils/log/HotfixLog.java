/*
 * Filters varargs log calls and writes each accepted call as one line to Android's log. log()
 * drops a call when args is null, logging is disabled, no sink is set, or the priority is below
 * mMinLevel. It then picks a tag and hands off to processAndLog, which joins the args into one
 * message for Log.println.
 */
package com.sq.libhotfix.utils.log;

import android.util.Log;

import java.util.Arrays;

/**
 * 日志系统
 */
public class HotfixLog {

    public static class Holder {
        public static final HotfixLog INSTANCE = new HotfixLog();
    }

    public HotfixLog() {
        // Logging starts disabled, so nothing prints until mEnabled is set true.
        mEnabled = false;
        mTag = null;

        mSink = new DefaultSink();
        mMinLevel = Log.DEBUG;
    }

    public static class DefaultSink implements LogSink {

    }

    public LogSink mSink;
    public boolean mEnabled;
    public int mMinLevel;
    public String mTag;

    /**
     * 日志输出
     *
     * @param priority 输出级别
     * @param args     日志信息
     */
    public void log(int priority, Object... args) {
        if (args == null) {
            return;
        }

        if (!mEnabled) {
            return;
        }

        LogSink sink = mSink;
        if (sink == null) {
            return;
        }
        // With the default of Log.DEBUG, VERBOSE calls are dropped.
        if (priority < mMinLevel) {
            return;
        }

        String tag = mTag;
        if (tag == null) {
            // With two or more args, args[0] becomes the tag and is still printed, e.g.
            // log(Log.INFO, "Net", "ok") gives tag "Net" and message " Net ok".
            tag = args.length > 1 ? args[0] + "" : "cp-sqHotfix";
        }

        processAndLog(sink, priority, tag, args);
    }

    private void processAndLog(LogSink sink, int level, String tag, Object[] args) {
        StringBuilder sb = new StringBuilder();

        for (Object item : args) {
            if (item == null) {
                sb.append(" null");
            } else {
                Class<?> type = item.getClass();
                // Throwables start a new line and print their full stack trace.
                if (item instanceof Throwable) {
                    sb.append("\n");
                    sb.append(Log.getStackTraceString((Throwable) item));
                } else if (item instanceof Object[]) {
                    sb.append(" ").append(Arrays.toString((Object[]) item));
                } else if (type.isArray()) {
                    // Wrapping lets deepToString format primitive arrays, e.g. int[]{1,2} gives
                    // "[[1, 2]]", and trimming the outer brackets leaves "[1, 2]".
                    String s = Arrays.deepToString(new Object[]{item});
                    sb.append(" ").append(s, 1, s.length() - 1);
                } else {
                    sb.append(" ").append(item);
                }
            }
        }

        Log.println(level, tag, sb.toString());
    }
}
