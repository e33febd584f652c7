/*
 * Receives the screenshot from a BlurHelper request and, when one arrives, hands it to the player
 * activity's control panel, which shows it as a blurred floating background over the target
 * activity given at construction.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zallevan.client.widget.BlurHelper;
import com.sq.sdk.cloudgame.Log;

public class BlurScreenshotCallback implements BlurHelper.BlurScreenshotListener {

    public final CloudPlayerActivity activity;
    public final Activity targetActivity;

    public BlurScreenshotCallback(CloudPlayerActivity activity, Activity targetActivity) {
        this.activity = activity;
        this.targetActivity = targetActivity;
    }

    @Override
    public void onScreenshot(Bitmap screenshot) {
        Log.d(activity.tag, "showBlurBackgroundImage onScreenshot " + screenshot);
        // A null screenshot is only logged and nothing is shown.
        if (screenshot != null) {
            activity.controlPanel.showFloatBackgroundBlur(targetActivity, screenshot);
        }
    }
}
