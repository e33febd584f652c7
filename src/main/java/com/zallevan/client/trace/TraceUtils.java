package com.zallevan.client.trace;

import com.sq.api.core.HttpResponse;

import org.json.JSONObject;

/** Text of a request or an answer for a trace: url, headers, body, status, error. */
public final class TraceUtils {
    private TraceUtils() {
    }

    public static String buildErrorTrace(String url, String headers, String body) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url).put("headers", headers).put("body", body);
        } catch (Exception ignored) {
            // JSONObject.put with a non-null key does not throw
        }
        return json.toString();
    }

    public static String buildTraceInfo(HttpResponse response) {
        JSONObject json = new JSONObject();
        if (response == null) {
            return json.toString();
        }
        try {
            json.put("url", response.getUrl()).put("status", response.getStatusCode())
                    .put("headers", String.valueOf(response.getHeaders())).put("body", response.getBodyByteString());
        } catch (Exception ignored) {
            // JSONObject.put with a non-null key does not throw
        }
        return json.toString();
    }

    public static String getErrorInfo(HttpResponse response) {
        if (response == null) {
            return "";
        }
        return response.getError() != null ? String.valueOf(response.getError()) : buildTraceInfo(response);
    }
}
