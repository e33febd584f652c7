/*
 * Lazily creates one shared Logger on the first call to debug, dev or rel, opening both LogBase
 * channels at that moment; later calls return the same instance.
 */
package com.calvevia.sdk.log;

/**
 * SDK的日志工具，提供debug级别和dev级别两个日志通道
 */
public class Logger {

    private static boolean isDebug;

    private static Logger sLogger;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    private LogBase devLogger;

    private LogBase debugLogger;


    public Logger() {
        devLogger = new LogBase();
        debugLogger = new LogBase();
    }

    public static LogBase debug() {
        return rel().debugLogger;
    }

    public static LogBase dev() {
        return rel().devLogger;
    }

    public static Logger rel() {
        if (sLogger == null) {
            sLogger = new Logger();
            sLogger.devLogger.open();
            sLogger.debugLogger.open();
        }
        return sLogger;
    }
}
