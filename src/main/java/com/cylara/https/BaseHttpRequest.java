package com.cylara.https;

import java.util.Map;

/** A request made on a plain connection: what is sent, what came back. {@link HttpUrlRequest} makes it. */
public abstract class BaseHttpRequest {
    public static boolean debugEnabled;
    public static int bufferSize = 64 * 1024;

    public final boolean verbose;
    public String url;
    public Map<String, String> headers;
    public String body;
    public String connectionId = "";
    public String description;
    public int responseCode;
    public String responseBody;

    protected BaseHttpRequest(boolean verbose, String url) {
        this.verbose = verbose;
        this.url = url;
        this.description = url;
    }

    public abstract BaseHttpRequest get(int timeout);

    public abstract BaseHttpRequest post(int timeout);

    @Override
    public String toString() {
        return description;
    }
}
