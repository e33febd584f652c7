package com.zallevan.client.trace;

/** The name the launcher use for the operation tracer, {@link TraceReporter}. */
public final class ApiCallTracer {
    private ApiCallTracer() {
    }

    public static TraceReporter getInstance() {
        return TraceReporter.getInstance();
    }
}
