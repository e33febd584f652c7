package com.zallevan.client.trace;

import android.os.Bundle;

public class ApiRequestTrace extends StreamSdkQ {
    public ApiRequestTrace () {
    }

    public static volatile ApiRequestTrace INSTANCE;
    public static ApiRequestTrace getInstance() {
        if (INSTANCE == null) {
            synchronized (ApiRequestTrace.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ApiRequestTrace();
                }
            }
        }

        return INSTANCE;
    }

    public void report(Bundle bundle, int code, String message, String method, String requestInfo) {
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
