/*
 * Builds API request error events and hands them to the inherited StreamSdkQ as TraceType.API_REQ,
 * through one lazily created shared instance. The caller's bundle is copied first, so the added
 * keys never land in it.
 */
package com.zallevan.client.trace;

import android.os.Bundle;

public class CloudAppTracerInternal extends StreamSdkQ {
    public CloudAppTracerInternal () {
    }

    public static volatile CloudAppTracerInternal INSTANCE;
    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static CloudAppTracerInternal getInstance() {
        if (INSTANCE == null) {
            synchronized (CloudAppTracerInternal.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CloudAppTracerInternal();
                }
            }
        }

        return INSTANCE;
    }

    public void reportRequestError(Bundle bundle, int code, String message, String method, String requestInfo) {
        Bundle bundle1 = new Bundle();
        bundle1.putAll(bundle);
        bundle1.putInt("code", code);
        bundle1.putString("message", message);
        bundle1.putString("method", method);
        bundle1.putString("request_info", requestInfo);
        bundle1.putString("from", "streamsdk");
        this.StreamSdkQ(TraceType.API_REQ, bundle1, 5 * 1000L);
    }
}
