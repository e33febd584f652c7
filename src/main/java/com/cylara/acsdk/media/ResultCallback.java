package com.cylara.acsdk.media;

/** Receives the answer of an asynchronous request. */
public interface ResultCallback<T> {
    void onResult(T result);
}
