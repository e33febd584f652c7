package com.sq.sdk.cloudgame;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sq.base.ActivityHelper;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;
import com.zallevan.client.api.CloudAppClient;

/**
 * A device switch, off the main thread: waits (at most {@link #MAX_WAIT_MS} from the switch's start) for the
 * previous device's player to close, lets go of the devices' connections, then opens the new device's player.
 */
public class LaunchHelper$SwitchPhoneTask implements Runnable {
    public static final long MAX_WAIT_MS = 3000;

    public final long threadsBegin;
    public final Context context;
    public final Bundle extras;
    public final StartConfig startConfig;
    public final String screenshotDir;
    public final String method;

    public LaunchHelper$SwitchPhoneTask(long threadsBegin, Context context, Bundle extras, StartConfig startConfig,
                                        String screenshotDir, String method) {
        this.threadsBegin = threadsBegin;
        this.context = context;
        this.extras = extras;
        this.startConfig = startConfig;
        this.screenshotDir = screenshotDir;
        this.method = method;
    }

    @Override
    public void run() {
        while (ActivityHelper.isActivityExist(CloudPlayerActivity.class)
                && System.currentTimeMillis() - threadsBegin < MAX_WAIT_MS) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        Log.i("LaunchHelper", "switch device after " + (System.currentTimeMillis() - threadsBegin) + " ms");
        CloudAppClient.disconnectDevices();
        new Handler(Looper.getMainLooper()).post(() -> LaunchHelper.startCloudPlayerActivityAndTask(
                context, extras, startConfig, screenshotDir, method));
    }
}
