package com.zallevan.client.trace;

/** The name the player and internal client use for the operation tracer, {@link TraceReporter}. */
public final class ApiTracer {
    private ApiTracer() {
    }

    public static TraceReporter getInstance() {
        return TraceReporter.getInstance();
    }
}
