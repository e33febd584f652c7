package com.zallevan.client.trace;

/** The request layer's name for the request text of a trace ({@link TraceUtils#buildErrorTrace}). */
public final class CloudAppTracer {
    private CloudAppTracer() {
    }

    public static String buildRequestInfo(String url, String headers, String body) {
        return TraceUtils.buildErrorTrace(url, headers, body);
    }
}
