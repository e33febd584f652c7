/*
 * Finishes the activity's state once a launch has succeeded. It opens the float button and, if no
 * quality level is stored for this phone yet, saves the level set in the float UI config as the
 * default. It then sets the loaded flag, closes the loading UI, sets the launched flag and
 * notifies the listener with `onLaunchSuccess` and code 0.
 */
package com.sq.sdk.cloudgame.ui;

import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.ICloudSdkApi;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.StartConfig;

public class CloudPlayerActivity$LaunchCallback$LoadFinishedRunnable implements Runnable {
    public final CloudPlayerActivity$LaunchCallback launchCallback;

    public CloudPlayerActivity$LaunchCallback$LoadFinishedRunnable(CloudPlayerActivity$LaunchCallback launchCallback2) {
        this.launchCallback = launchCallback2;
    }

    @Override
	public void run() {
        Log.d(this.launchCallback.activity.TAG, "cb onSuccess finish loading");
        CloudPlayerActivity.openFloatButton(this.launchCallback.activity, true);
        // The start config is read from the SDK singleton, not from the activity; if it or its
        // float UI config is missing, the level-seeding step is skipped.
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (!(startConfig == null || startConfig.getFloatUIConfig() == null)) {
            ICloudSdkApi.QualityLevel qualityLevel2 = startConfig.getFloatUIConfig().qualityLevelCfg;
            Log.i(this.launchCallback.activity.TAG, "readFloatUIProfileLevelConfig level " + qualityLevel2);
            // The stored selection is keyed by the user phone id; -1 is the value the check below
            // treats as "nothing stored".
            int cloudPhoneProfileSelState = SpConst.getCloudPhoneProfileSelState(this.launchCallback.activity.getApplicationContext(), startConfig.getUserPhoneId());
            StringBuilder sb = new StringBuilder();
            sb.append("readFloatUIProfileLevelConfig historyLevel");
            sb.append(cloudPhoneProfileSelState);
            Log.i(this.launchCallback.activity.TAG, sb.toString());
            // No stored selection yet: persist the configured default level
            if (cloudPhoneProfileSelState == -1 && qualityLevel2 != null) {
                // The level is stored by its enum ordinal, so reordering the quality level
                // constants would change what already stored values mean.
                SpConst.putCloudPhoneProfileSelState(this.launchCallback.activity.getApplicationContext(), startConfig.getUserPhoneId(), qualityLevel2.ordinal());
                if (this.launchCallback.activity.controlPanel != null) {
                    // The control panel may not exist yet, so it is checked; the stored value is
                    // kept even without it.
                    this.launchCallback.activity.controlPanel.selectProfileInDefault();
                }
            }
        }
        CloudPlayerActivity.setLoadFinished(this.launchCallback.activity, true);
        Log.i(this.launchCallback.activity.TAG, "FirstLaunchProcessId " + CloudPlayerActivity.sCounter);
        this.launchCallback.activity.closeLoadingUI();
        CloudPlayerActivity.setLaunched(this.launchCallback.activity, true);
        CloudPlayerActivity cloudPlayerActivity = this.launchCallback.activity;
        // The listener is notified last, after the loaded and launched flags are set and the
        // loading UI is closed.
        cloudPlayerActivity.notifyListener("onLaunchSuccess", 0, "start success", null);
    }
}
