package com.zallevan.client.request.cpc.openapi;

import com.sq.api.core.HttpResponse;

import org.json.JSONObject;

/** The open API's answer as the client's {@code {code, message, data}} text ({@code data} unwrapped from {@code result} if there). */
public final class OpenApiResponseParser {
    private OpenApiResponseParser() {
    }

    public static String parse(HttpResponse response) {
        String body = response == null ? null : response.getBodyByteString();
        if (body == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(body);
            if (!json.has("data") && json.has("result")) {
                json.put("data", json.get("result"));
            }
            return json.toString();
        } catch (Exception e) {
            return body;
        }
    }
}
