package com.zallevan.client.api;

/** Answer of a cloud app server call: the response body, or what went wrong. */
public interface IRequestListener {
    void onSuccess(String result);

    void onError(String result);

    default void onProgress(String uploadModel, float progress) {
    }
}
