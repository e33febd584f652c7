/*
 * Holds the single shared HttpClientManager through a holder class and hands out its current
 * client. Setting client to null makes getClient return the DefaultHttpClient again.
 */
package com.sq.api.core;

@SuppressWarnings("unused")
public class HttpClientManager {

    public final HttpClient defaultClient = new DefaultHttpClient();

    public HttpClient client = defaultClient;

    public HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        return Holder.getInstance();
    }

    public static final class Holder {
        public static final HttpClientManager INSTANCE = new HttpClientManager();

        public static HttpClientManager getInstance() {
            return INSTANCE;
        }
    }

    public synchronized HttpClient getClient() {
        return client == null ? defaultClient : client;

    }


}
