package com.cylara.acsdk.player;

/** Told when the video decoder starts presenting frames or stops (buffering, reset). */
public interface PlayCallback {
    void onPlayStateChanged(boolean playing);
}
