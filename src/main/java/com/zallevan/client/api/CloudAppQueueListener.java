package com.zallevan.client.api;

import android.os.Bundle;

/** What the host hears while a start waits in the machine queue. */
public interface CloudAppQueueListener {
    void onJoinQueue(Bundle bundle);

    void onQueuing(Bundle bundle, int queueIndex);

    void onQueueTurn(Bundle bundle, boolean isFirst, boolean immediately);

    void onPlaying();

    void onQuitQueue(Bundle bundle);

    void onSwitchQueue(Bundle bundle);

    void onFailure(int code, String message);
}
