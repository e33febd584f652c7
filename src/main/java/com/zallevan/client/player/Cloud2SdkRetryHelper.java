package com.zallevan.client.player;

import android.os.Bundle;

import com.cylara.acsdk.adapter.AcsPlayer;
import com.zallevan.client.launch.LaunchManager;
import com.zallevan.client.utils.Utils;

/** A cloud-to-SDK stream retries a network error once on its own; the second error of the same code goes to the host. */
public final class Cloud2SdkRetryHelper {
    private static final Cloud2SdkRetryHelper INSTANCE = new Cloud2SdkRetryHelper();
    private int lastCode;
    private int count;

    public static Cloud2SdkRetryHelper getInstance() {
        return INSTANCE;
    }

    public synchronized boolean shouldAutoRetry(int code, AcsPlayer.AcsArgs args) {
        Bundle bundle = LaunchManager.getInstance().getLaunchBundle();
        return bundle != null && Utils.isCloud2sdk(bundle) && !(code == lastCode && count > 0);
    }

    public synchronized void recordError(int code, AcsPlayer.AcsArgs args) {
        count = code == lastCode ? count + 1 : 1;
        lastCode = code;
    }

    public synchronized void reset() {
        lastCode = 0;
        count = 0;
    }
}
