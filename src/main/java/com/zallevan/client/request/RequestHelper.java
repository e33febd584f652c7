package com.zallevan.client.request;

import android.os.Bundle;

import com.zallevan.client.api.IRequestListener;

/** The config helper's name for the SDK init-config call ({@link CloudRequests#initConfig}). */
public final class RequestHelper {
    private RequestHelper() {
    }

    public static void requestSdkConfigInit(Bundle bundle, IRequestListener listener) {
        CloudRequests.initConfig(bundle, listener);
    }
}
