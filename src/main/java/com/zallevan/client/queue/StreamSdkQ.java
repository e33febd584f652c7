package com.zallevan.client.queue;

import android.os.Bundle;

import com.zallevan.client.api.CloudAppQueueListener;

/** The queue dialog's short names for the machine queue ({@link StreamQueue}): its listener and switching package. */
public final class StreamSdkQ {
    private static final StreamSdkQ INSTANCE = new StreamSdkQ();

    public static StreamSdkQ StreamSdkO() {
        return INSTANCE;
    }

    /** The queue listener. */
    public CloudAppQueueListener StreamSdkP() {
        return StreamQueue.getInstance().getQueueListener();
    }

    /** Switches the queue to the package in {@code args}. */
    public void StreamSdkY(Bundle args) {
        StreamQueue.getInstance().switchPackage(args);
    }
}
