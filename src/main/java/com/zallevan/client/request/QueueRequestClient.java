package com.zallevan.client.request;

import android.content.Context;

/** The queue's name for the current player request ({@link PlayerRequestFactory#getRequest()}), which holds the queue calls. */
public final class QueueRequestClient {
    private QueueRequestClient() {
    }

    public static IRequestV2 getInstance() {
        return PlayerRequestFactory.getRequest();
    }

    public static void prepare(Context context) {
        RequestManager.init(context);
    }
}
