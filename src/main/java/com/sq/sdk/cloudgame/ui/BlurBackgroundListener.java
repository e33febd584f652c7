package com.sq.sdk.cloudgame.ui;

import android.app.Activity;

/**
 * The player's name for {@link BlurScreenshotCallback}: the blurred stream behind the open menu.
 */
public class BlurBackgroundListener extends BlurScreenshotCallback {
    public BlurBackgroundListener(CloudPlayerActivity activity, Activity targetActivity) {
        super(activity, targetActivity);
    }
}
