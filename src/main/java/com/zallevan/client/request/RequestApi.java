package com.zallevan.client.request;

import android.os.Bundle;

import com.zallevan.client.api.IRequestListener;

/** The launcher's name for the keeping-time call ({@link CloudRequests#setAFKTime}). */
public final class RequestApi {
    private RequestApi() {
    }

    public static void setHangUpTime(Bundle bundle, IRequestListener listener) {
        CloudRequests.setAFKTime(bundle, listener);
    }
}
