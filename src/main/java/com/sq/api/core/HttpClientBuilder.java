package com.sq.api.core;

import com.sq.api.core.util.HttpUtils;

/**
 * Builds a {@link DefaultHttpClient} with the https verification set by {@link HttpUtils#setVerify}.
 */
public class HttpClientBuilder {

    public boolean verify = HttpUtils.isVerify();

    public static HttpClientBuilder newBuilder() {
        return new HttpClientBuilder();
    }

    public HttpClient build() {
        DefaultHttpClient client = new DefaultHttpClient();
        client.verify = verify;
        return client;
    }
}
