package com.cylara.acsdk.adapter;

/** The engine's general config (section 0) as the host reads it. */
public final class AdapterConfig {
    private AdapterConfig() {
    }

    public static String getAppIdentifier() {
        return (String) AcsConfigEx.getConfig("appName");
    }
}
