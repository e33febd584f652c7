package com.zallevan.client.trace;

/** Where traces go: the ELK host ({@link ElkConfig}); its one instance is handed to the engine's channel helper. */
public final class TraceConfig {
    private static final TraceConfig INSTANCE = new TraceConfig();

    private TraceConfig() {
    }

    public static TraceConfig get() {
        return INSTANCE;
    }

    public static String getTraceHost() {
        return ElkConfig.getDomainName();
    }
}
