package com.cylara.acsdk.media;

/** Handles one value (the extend channel's action handlers take the message's JSON). */
public interface StreamSdkR<T> {
    void StreamSdkQ(T value);
}
