/*
 * Extends HttpMessage with an HTTP method string and an arbitrary tag. DefaultHttpClient passes
 * the method to setRequestMethod. The no-argument constructor leaves the method, URL, headers and
 * body all null.
 */
package com.sq.api.core;

import java.util.List;
import java.util.Map;

/**
 * 网络请求类
 */
public class HttpRequest extends HttpMessage implements Request {

    public String method;
    public Object tag;

    public HttpRequest() {
        this(null, null, null, null);
    }

    public HttpRequest(String method, String url, Map<String, List<String>> headers, HttpBody<?> body) {
        super(url, headers, body);
        this.method = method;
    }


    public String getMethod() {
        return method;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }


    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Returns the fixed text "http" and leaves out the URL, headers and body that
     * HttpMessage.toString includes.
     */
    @Override
    public String toString() {
        return "http";
    }
}
