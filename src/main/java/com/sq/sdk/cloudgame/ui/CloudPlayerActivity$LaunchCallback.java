package com.sq.sdk.cloudgame.ui;

/**
 * The player's launch callback under its other revision's name ({@link PlayerSdkCallback}), with the activity its
 * runnables ({@code $LoadFinishedRunnable}, {@code $LaunchErrorRunnable}, {@code $MasterStateUpdater}) work on.
 */
public class CloudPlayerActivity$LaunchCallback extends PlayerSdkCallback {
    public final CloudPlayerActivity activity;

    public CloudPlayerActivity$LaunchCallback(CloudPlayerActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /** An error the user may retry (reopen) rather than leave: {@link PlayerSdkCallback#isSpecialErrorCode}. */
    public static boolean isRecoverable(CloudPlayerActivity$LaunchCallback callback, int code, String message) {
        return isSpecialErrorCode(callback, code, message);
    }
}
