/*
 * Holds client-wide settings from its Builder (timeouts, interceptors, a logging switch and an
 * event listener factory), together with a main-thread Handler and a ConnectionPool created lazily
 * for asynchronous calls. enqueue and execute check the request and then pass it this client.
 * release shuts the pool down and drops the interceptors; a later enqueue creates a fresh pool,
 * but the interceptors stay gone.
 */
package com.mitenia;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class URLHttpClient {
    /**
     * Bound to the main looper, so asynchronous callbacks are delivered on the main thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected ConnectionPool connectionPool;
    protected int connectTimeOutMillis;
    protected int readTimeOutMillis;
    protected List<Interceptor> interceptors;

    protected EventListener.Factory eventListenerFactory;
    protected AtomicLong requestIdAtomic;

    private URLHttpClient(Builder builder) {
        this.connectTimeOutMillis = builder.connectTimeOutMillis;
        // Zero means unset and becomes 10 * 1000 = 10,000 ms, so an explicit zero also gets this
        // default.
        if (this.connectTimeOutMillis == 0) {
            this.connectTimeOutMillis = 10 * 1000;
        }
        this.readTimeOutMillis = builder.readTimeOutMillis;
        if (this.readTimeOutMillis == 0) {
            this.readTimeOutMillis = 10 * 1000;
        }
        // Set through the class rather than this instance, so the most recently built client's
        // setting applies to every client.
        HttpConstant.isOpenLog = builder.isOpenLog;
        // The builder's list object is kept, so clearing it in release also empties the builder's
        // list.
        this.interceptors = builder.interceptors;
        this.eventListenerFactory = builder.eventListenerFactory;
        requestIdAtomic = new AtomicLong();
    }

    public static class Builder {
        private int connectTimeOutMillis = 0;
        private int readTimeOutMillis = 0;
        private boolean isOpenLog = false;
        private List<Interceptor> interceptors;
        private EventListener.Factory eventListenerFactory;

        public Builder connectTimeOut(int connectTimeOut, TimeUnit timeUnit) {
            this.connectTimeOutMillis = HttpUtil.toMillis(connectTimeOut, timeUnit);
            return this;
        }

        /**
         * The plain-int overload treats its value as milliseconds and goes through the same
         * conversion.
         */
        public Builder connectTimeOut(int connectTimeOutMillis) {
            return connectTimeOut(connectTimeOutMillis, TimeUnit.MILLISECONDS);
        }

        public Builder addInterceptor(Interceptor interceptor) {
            HttpUtil.checkThrowNullPointException(interceptor, "Interceptor name is null");
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
            return this;
        }

        public Builder readTimeOut(int readTimeOut, TimeUnit timeUnit) {
            this.readTimeOutMillis = HttpUtil.toMillis(readTimeOut, timeUnit);
            return this;
        }

        public Builder readTimeOut(int readTimeOutMillis) {
            return readTimeOut(readTimeOutMillis, TimeUnit.MILLISECONDS);
        }

        public Builder openLog(boolean isOpenLog) {
            this.isOpenLog = isOpenLog;
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory eventListenerFactory) {
            this.eventListenerFactory = eventListenerFactory;
            return this;
        }

        public URLHttpClient build() {
            return new URLHttpClient(this);
        }
    }

    public void enqueue(Request request, CallBack callBack) {
        HttpUtil.checkThrowNullPointException(request, "Request is null");
        // Only asynchronous calls need the pool; execute runs on the caller's thread without it.
        if (connectionPool == null) {
            connectionPool = new ConnectionPool();
        }
        request.enqueue(this, callBack);
    }

    public Response execute(Request request) {
        HttpUtil.checkThrowNullPointException(request, "Request is null");
        return request.execute(this);
    }

    /**
     * After release, calls carry on with only the built-in interceptors, since RealCall skips a
     * null interceptor list.
     */
    public void release() {
        if (connectionPool != null) {
            connectionPool.shutDown();
            connectionPool = null;
        }
        if (interceptors != null) {
            interceptors.clear();
            interceptors = null;
        }
    }
}
