package com.cylara.acsdk.player;

/** Follows the uplink (camera, microphone) tracks of a {@link StreamPlayer} session. */
public interface PlayerObserver {
    void onMediaRequested(int category);

    void onStateChanged(int category);
}
