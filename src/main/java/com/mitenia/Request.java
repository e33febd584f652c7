/*
 * Builds an immutable-looking HTTP request through a fluent Builder that gathers method, URL,
 * query parameters, headers, tags, body and timeouts, and resolves the final HttpUrl in build(). A
 * built request is run against a URLHttpClient through execute or enqueue. Both go through
 * startCall, which stamps a fresh id from the client's atomic counter, fills unset timeouts from
 * the client and wraps the request in a RealCall. newBuilder copies the state back into a Builder
 * so a variant can be derived; header lists are copied, but the tags map and body object are
 * reused.
 */
package com.mitenia;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Request {
    public HttpUrl httpUrl;
    public int connectTimeOutMillis;
    public int readTimeOutMillis;
    public String method;
    public Map<String, List<String>> headers;
    public Map<Class<?>, Object> tags;
    public RequestBody requestBody;

    /**
     * Overwritten on every startCall, so running the same request twice gives it two different
     * ids.
     */
    protected long requestId;

    private Request(Builder builder) {
        this.httpUrl = builder.httpUrl;
        this.connectTimeOutMillis = builder.connectTimeOutMillis;
        this.readTimeOutMillis = builder.readTimeOutMillis;
        this.method = builder.method;
        this.headers = builder.headers;
        this.tags = builder.tags;
        this.requestBody = builder.requestBody;
        this.requestId = builder.requestId;
    }

    /**
     * Only values of zero or below are replaced. A request that never set a read timeout holds 0
     * and takes the client's value. Because this mutates the request itself, those values stay
     * after the first call.
     */
    private void setTimeOut(URLHttpClient httpClient) {
        if (this.connectTimeOutMillis <= 0) {
            this.connectTimeOutMillis = httpClient.connectTimeOutMillis;
        }
        if (this.readTimeOutMillis <= 0) {
            this.readTimeOutMillis = httpClient.readTimeOutMillis;
        }
    }

    /**
     * A null client throws before the id or timeouts are touched. In queue mode the result is
     * null, and the outcome reaches the callback instead.
     */
    private Response startCall(URLHttpClient httpClient, CallBack callback, boolean submitToQueue) {
        HttpUtil.checkThrowNullPointException(httpClient, "URLHttpClient is null");
        this.requestId = httpClient.requestIdAtomic.getAndIncrement();
        setTimeOut(httpClient);
        Call call = new RealCall(httpClient, this);
        Response response = null;
        if (submitToQueue) {
            call.enqueue(callback);
        } else {
            response = call.execute();
        }
        return response;
    }

    /**
     * The null return of startCall is discarded here; results arrive only through the callback.
     */
    protected void enqueue(URLHttpClient httpClient, final CallBack callback) {
        startCall(httpClient, callback, true);
    }

    protected Response execute(URLHttpClient httpClient) {
        return startCall(httpClient, null, false);
    }

    /**
     * Returns null both when no headers exist and when the key is absent. The lookup is an exact
     * HashMap key match, so it is case-sensitive.
     */
    protected List<String> getHeader(String key) {
        if (headers == null || headers.isEmpty()) {
            return null;
        }
        return headers.get(key);
    }

    /**
     * Returns the tag stored under Object.class, which is the key addTag(T) uses.
     */
    public Object getTag() {
        if (tags == null) {
            return null;
        }
        return tags.get(Object.class);
    }

    public Object getTag(Class<?> type) {
        if (type == null || tags == null) {
            return null;
        }
        return tags.get(type);
    }

    /**
     * url and urlParams are not copied. build() on the copy therefore keeps httpUrl unchanged
     * unless url() or get(Map) is called again.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.method = method;
        builder.httpUrl = httpUrl;
        builder.connectTimeOutMillis = connectTimeOutMillis;
        builder.readTimeOutMillis = readTimeOutMillis;
        if (headers != null) {
            builder.headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                List<String> values = entry.getValue();
                builder.headers.put(entry.getKey(), values == null ? null : new ArrayList<>(values));
            }
        }
        builder.tags = tags;
        builder.requestBody = requestBody;
        builder.requestId = requestId;
        return builder;
    }

    public static class Builder {
        private HttpUrl httpUrl;
        private int connectTimeOutMillis;
        private int readTimeOutMillis;
        private String method;
        private Map<String, List<String>> headers;
        private Map<Class<?>, Object> tags;
        private RequestBody requestBody;
        private long requestId;

        private String url;
        private Map<String, Object> urlParams;

        /**
         * Validation runs before the map is lazily created, so a rejected header leaves the
         * headers field untouched. isOverWrite is what separates setHeader from addHeader.
         */
        private void saveHeaderInfo(String name, String value, boolean isOverWrite) {
            if (HttpUtil.isEmpty(name)) {
                HttpUtil.throwNullPointException("Header key is null or empty");
            }
            HttpUtil.checkThrowNullPointException(value, "Header value is null");
            if (headers == null) {
                headers = new HashMap<>();
            }
            HttpUtil.saveHeader(headers, name, value, isOverWrite);
        }

        public Builder() {
            this.method = "GET";
        }

        public Builder addHeader(String key, String value) {
            saveHeaderInfo(key, value, false);
            return this;
        }

        public Builder addHeader(Map<String, String> headerMap) {
            if (headerMap != null && !headerMap.isEmpty()) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    addHeader(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /**
         * A null type or tag is silently ignored. A second tag for the same type replaces the
         * first.
         */
        public <T> Builder addTag(Class<? super T> type, T tag) {
            if (type != null && tag != null) {
                if (tags == null) {
                    tags = new HashMap<>();
                }
                tags.put(type, tag);
            }
            return this;
        }

        public <T> Builder addTag(T tag) {
            return addTag(Object.class, tag);
        }

        public Request build() {
            // The URL is rebuilt when there is no httpUrl yet, or when an explicit url or query
            // parameters were supplied.
            if (httpUrl == null || url != null || urlParams != null) {
                String base = url != null || httpUrl == null ? url : httpUrl.url.split("\\?")[0];
                httpUrl = HttpUrl.toHttpUrl(HttpUtil.appendUrlAndParams(base, urlParams));
            }
            return new Request(this);
        }

        public Builder connectTimeOut(int connectTimeOut, TimeUnit timeUnit) {
            // Stored in milliseconds. Leaving it at 0 means the client's default is applied at
            // call time.
            this.connectTimeOutMillis = HttpUtil.toMillis(connectTimeOut, timeUnit);
            return this;
        }

        public Builder connectTimeOut(int connectTimeOutMillis) {
            return connectTimeOut(connectTimeOutMillis, TimeUnit.MILLISECONDS);
        }

        public Builder get() {
            this.method = "GET";
            return this;
        }

        public Builder get(Map<String, Object> urlParams) {
            this.method = "GET";
            // The map is kept by reference and only read in build(), so changes made to it before
            // build() still affect the URL.
            this.urlParams = urlParams;
            return this;
        }

        public Builder post(RequestBody requestBody) {
            this.method = "POST";
            this.requestBody = requestBody;
            return this;
        }

        public Builder put(RequestBody requestBody) {
            this.method = "PUT";
            this.requestBody = requestBody;
            return this;
        }

        public Builder readTimeOut(int readTimeOut, TimeUnit timeUnit) {
            this.readTimeOutMillis = HttpUtil.toMillis(readTimeOut, timeUnit);
            return this;
        }

        public Builder readTimeOut(int readTimeOutMillis) {
            return readTimeOut(readTimeOutMillis, TimeUnit.MILLISECONDS);
        }

        /**
         * Removes every value under the key. An empty key or a missing map is a no-op.
         */
        public Builder removeHeader(String key) {
            if (headers != null && !headers.isEmpty() && !TextUtils.isEmpty(key)) {
                headers.remove(key);
            }
            return this;
        }

        public Builder setHeader(String key, String value) {
            saveHeaderInfo(key, value, true);
            return this;
        }

        public Builder setHeader(Map<String, String> headerMap) {
            if (headerMap != null && !headerMap.isEmpty()) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    setHeader(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /**
         * Takes precedence over any existing httpUrl when build() computes the base.
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
