package com.zallevan.client.trace;

/** The name the profile events use for the operation tracer, {@link TraceReporter}. */
public final class EventTracer {
    private EventTracer() {
    }

    public static TraceReporter getInstance() {
        return TraceReporter.getInstance();
    }
}
