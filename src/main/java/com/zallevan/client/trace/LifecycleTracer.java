package com.zallevan.client.trace;

/** The name the init and fini use for the operation tracer, {@link TraceReporter}. */
public final class LifecycleTracer {
    private LifecycleTracer() {
    }

    public static TraceReporter getInstance() {
        return TraceReporter.getInstance();
    }
}
