package com.cylara.acsdk.helper;

/** Whether engine error codes are turned into the client's messages (switched on for each launch). */
public final class ErrorTranslator {
    private static final ErrorTranslator INSTANCE = new ErrorTranslator();
    private volatile boolean enabled;

    public static ErrorTranslator getInstance() {
        return INSTANCE;
    }

    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
