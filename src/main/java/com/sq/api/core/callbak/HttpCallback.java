package com.sq.api.core.callbak;

import com.sq.api.core.HttpResponse;

/**
 * The answer of an asynchronous request, on the main thread.
 */
public interface HttpCallback {
    void onResponse(HttpResponse httpResponse);
}
