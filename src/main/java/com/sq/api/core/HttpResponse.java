package com.sq.api.core;

import java.util.List;
import java.util.Map;

/**
 * 网络响应: status -1 until the server answered; the error when the request failed.
 */
public class HttpResponse extends HttpMessage {

    public int statusCode;
    public transient Throwable error;

    public HttpResponse(int statusCode, String url, Map<String, List<String>> headers, HttpBody<?> body) {
        super(url, headers, body);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }
}
