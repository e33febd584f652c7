package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for the QuickSDK channel SDK (not served by any registry): called members only. init answers the init
 * notifier (success when a product code and key are given); the privacy dialog is taken as agreed; the lifecycle
 * calls have nothing to do.
 */
public class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    private boolean initialized;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
    }

    public void init(Activity activity, String productCode, String productKey) {
        initialized = !TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey);
        if (QuickSDK.getInstance().initNotifier == null) return;
        if (initialized) {
            QuickSDK.getInstance().initNotifier.onSuccess();
        } else {
            QuickSDK.getInstance().initNotifier.onFailed("-1", "product code or key missing");
        }
    }

    boolean isInitialized() {
        return initialized;
    }

    public void showPrivace(Activity activity, BaseCallBack callBack) {
        callBack.onSuccess();
    }

    public void exit(Activity activity) {
        if (QuickSDK.getInstance().exitNotifier != null) QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
