/*
 * Keeps the player's picture-in-picture window in step with how the device is held: each sensor
 * reading is sorted as portrait or landscape, and the aspect ratio is set to 9:16 or 16:9. It acts
 * only on API 26+, while the activity is in picture-in-picture mode and is neither finishing nor
 * destroyed.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Build;
import android.util.Rational;
import android.view.OrientationEventListener;

/**
 * describe:在画中画的横竖屏监听
 */
public class PipOrientationListener extends OrientationEventListener {

    public final CloudPlayerActivity activity;

    public PipOrientationListener(CloudPlayerActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        //1 portrait， 2 landscape
        int portrait = 1;
        int currentScreenOrientation = portrait;
        // Only readings within 45 degrees of 0 count as portrait. For example, 90 and 270 give
        // landscape, and so does 180, so an upside-down device also gets 16:9.
        if (orientation > 45 && orientation < 315) {
            currentScreenOrientation = portrait + 1;
        }

        try {
            if (Build.VERSION.SDK_INT >= 26) {
                if (!activity.isInPictureInPictureMode()) {
                    return;
                }
                int w = currentScreenOrientation != 2 ? 9 : 16;
                int h = currentScreenOrientation != 2 ? 16 : 9;
                PictureInPictureParams build = new PictureInPictureParams.Builder().setAspectRatio(new Rational(w, h)).build();
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    activity.setPictureInPictureParams(build);
                }
            }
        } catch (Exception e) {
            //noinspection CallToPrintStackTrace
            e.printStackTrace();
        }
    }
}
