package com.sq.sdk.cloudgame;

import android.os.Bundle;

import com.zallevan.client.api.IRequestListener;

/**
 * Answer of the device address request made before an SDK screenshot: with the address recorded, the screenshot
 * is requested; without it, the host hears that it failed.
 */
public class PhoneIpScreenshotListener implements IRequestListener {
    public final ScreenshotManager manager;
    public final Bundle params;
    public final ICloudSdkListener listener;

    public PhoneIpScreenshotListener(ScreenshotManager manager, Bundle params, ICloudSdkListener listener) {
        this.manager = manager;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        manager.requestScreenshot(params, listener);
    }

    @Override
    public void onError(String result) {
        Log.d("ScreenshotHelper", "requestUserPhoneIp onError " + result);
        manager.respScreenshotFailed(listener);
    }
}
