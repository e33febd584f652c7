package com.sq.sdk.cloudgame.ui;

import com.sq.sdk.cloudgame.Utils;

/**
 * Shows a message of the player as a toast (posted to the main thread).
 */
public class ShowMessageRunnable implements Runnable {
    public final CloudPlayerActivity activity;
    public final String message;

    public ShowMessageRunnable(CloudPlayerActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Utils.showToast(activity, message);
    }
}
