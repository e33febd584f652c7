package com.zallevan.client.request;

import android.os.Bundle;

/** Keeps the launch bundle in the current player request, where its calls read token, session and box. */
public final class RequestEnvironment {
    private RequestEnvironment() {
    }

    public static void save(Bundle bundle) {
        if (bundle != null) {
            PlayerRequestFactory.getRequest().putBundle(bundle);
        }
    }
}
