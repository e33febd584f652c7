package com.sq.sdk.cloudgame.ui;

/**
 * The player's torch, made when a stream starts: the camera uplink's flash stays with the activity that shows it.
 */
public class TorchController {
    public final CloudPlayerActivity activity;

    public TorchController(CloudPlayerActivity activity) {
        this.activity = activity;
    }
}
