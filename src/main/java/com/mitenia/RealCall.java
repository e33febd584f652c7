/*
 * Runs one Request through an interceptor chain, either on the calling thread in execute or on the
 * client's connection pool in enqueue, and reports start, end and failure to an EventListener that
 * the client's factory may create for this call. The chain is the client's own interceptors
 * followed by BridgeInterceptor, HttpLoggingInterceptor and CallServerInterceptor, in that order.
 * An IOException from the chain is stored on a fresh Response instead of being thrown. Success or
 * failure is then decided from the response code through HttpUtil. Asynchronous results are posted
 * to the client's main-thread handler.
 */
package com.mitenia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class RealCall extends Call {
    private final URLHttpClient httpClient;
    private final Request request;
    private EventListener eventListener;

    protected RealCall(URLHttpClient httpClient, Request request) {
        this.httpClient = httpClient;
        this.request = request;
        EventListener.Factory eventListenerFactory = this.httpClient.eventListenerFactory;
        if (eventListenerFactory != null) {
            eventListener = eventListenerFactory.create(this);
        }
    }

    private void callEndOrFailed(Response response) {
        if (eventListener == null) {
            return;
        }
        // A caught IOException leaves a fresh Response whose code is whatever Response defaults
        // to, and that code decides between callEnd and callFailed.
        if (HttpUtil.isSucceedRequestWithCode(response.code)) {
            eventListener.callEnd(this);
        } else {
            eventListener.callFailed(this, response.throwable);
        }
    }

    private void callStart() {
        if (eventListener != null) {
            eventListener.callStart(this);
        }
    }

    private Response getResponseWithInterceptorChain() throws IOException {
        // A new list per call keeps the built-in interceptors out of the client's own list.
        List<Interceptor> interceptors = new ArrayList<>();
        List<Interceptor> interceptorList = httpClient.interceptors;
        if (interceptorList != null) {
            interceptors.addAll(interceptorList);
        }
        interceptors.add(new BridgeInterceptor());
        interceptors.add(new HttpLoggingInterceptor());
        interceptors.add(new CallServerInterceptor());
        RealInterceptorChain realInterceptorChain = new RealInterceptorChain(this, request, interceptors, 0);
        return realInterceptorChain.proceed(request);
    }

    private void mainThreadCallBack(final URLHttpClient httpClient, final Response response, final CallBack callBack) {
        if (callBack == null) {
            return;
        }
        // The client's handler is bound to the main looper, so both callback methods run on the
        // main thread.
        httpClient.handler.post(() -> {
            if (HttpUtil.isSucceedRequestWithCode(response.code)) {
                callBack.onResponse(response);
            } else {
                callBack.onFailure(response.code, response.responseMessage, response.throwable);
            }
        });
    }

    @Override
    protected void enqueue(final CallBack callBack) {
        callStart();
        // The pool is created by URLHttpClient.enqueue before it hands off to the request;
        // listener events fire on the pool thread before the callback is posted.
        httpClient.connectionPool.execute(() -> {
            Response response = new Response();
            try {
                response = getResponseWithInterceptorChain();
            } catch (IOException e) {
                e.printStackTrace();
                response.throwable = e;
            }
            callEndOrFailed(response);
            mainThreadCallBack(httpClient, response, callBack);
        });
    }

    @Override
    protected Response execute() {
        callStart();
        Response response = new Response();
        try {
            response = getResponseWithInterceptorChain();
        } catch (IOException e) {
            e.printStackTrace();
            response.throwable = e;
        }
        callEndOrFailed(response);
        return response;
    }

    @Override
    public EventListener getEventListener() {
        return eventListener;
    }

    @Override
    public Request getRequest() {
        return request;
    }
}
