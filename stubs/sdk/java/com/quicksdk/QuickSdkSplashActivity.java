package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the QuickSDK channel SDK's splash screen (not served by any registry): shows the background colour
 * the subclass gives, then calls onSplashStop.
 */
public abstract class QuickSdkSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        view.post(this::onSplashStop);
    }

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();
}
