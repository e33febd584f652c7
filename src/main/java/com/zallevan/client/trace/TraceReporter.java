package com.zallevan.client.trace;

import android.os.Bundle;

/** Traces one operation of the client (its name, a code, a message, details) to ELK as an {@link TraceType#API_REQ} or {@link TraceType#OTHER} trace. */
public class TraceReporter extends StreamSdkQ {
    private static final TraceReporter INSTANCE = new TraceReporter();

    public static TraceReporter getInstance() {
        return INSTANCE;
    }

    private void send(TraceType type, Bundle bundle, String op, long code, String message, String extra) {
        Bundle trace = new Bundle();
        if (bundle != null) {
            trace.putAll(bundle);
        }
        trace.putString("op", op);
        trace.putLong("code", code);
        if (message != null) {
            trace.putString("message", message);
        }
        if (extra != null) {
            trace.putString("extra", extra);
        }
        trace.putString("from", "streamsdk");
        StreamSdkQ(type, trace);
    }

    public void report(Bundle bundle, String message) {
        send(TraceType.OTHER, bundle, "report", 0, message, null);
    }

    public void report(Bundle bundle, String op, long code, String message) {
        send(TraceType.OTHER, bundle, op, code, message, null);
    }

    public void report(Bundle bundle, String op, int code, String message, String extra) {
        send(TraceType.OTHER, bundle, op, code, message, extra);
    }

    public void reportHttpError(Bundle bundle, int code, String message, String url, String detail) {
        send(TraceType.API_REQ, bundle, url, code, message, detail);
    }

    public void trace(Bundle bundle, String op, long code, String message) {
        send(TraceType.API_REQ, bundle, op, code, message, null);
    }

    public void trace(Bundle bundle, String op, long code, Object message, String extra) {
        send(TraceType.API_REQ, bundle, op, code, String.valueOf(message), extra);
    }
}
