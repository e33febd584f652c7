package com.cylara.https;

import java.util.Map;

/** The status and body of a GET made through {@link HttpRequest}. */
public final class HttpResult {
    public final int code;
    public final String body;

    public HttpResult(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /** GETs {@code url} with {@code headers} and the query {@code params}. */
    public static HttpResult request(String url, Map<String, String> headers, Map<String, String> params) {
        HttpRequest request = HttpRequest.get(url, headers, params);
        return new HttpResult(request.statusCode, request.response);
    }

    public boolean isSuccessful() {
        return code == 200 && body != null;
    }
}
