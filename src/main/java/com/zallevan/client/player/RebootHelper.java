package com.zallevan.client.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;

import org.json.JSONObject;

/** Tracks a cloud phone's reboot: screenshots of a rebooting package are held back until its first frame, then the screenshot socket reconnects. */
public final class RebootHelper {
    private static final RebootHelper INSTANCE = new RebootHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private int screenshotIntervalMs;
    private String rebootingPkg;

    public static RebootHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int screenshotIntervalMs) {
        this.context = context;
        this.screenshotIntervalMs = screenshotIntervalMs;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        rebootingPkg = null;
    }

    public boolean isRebooting(String pkg) {
        return pkg != null && pkg.equals(rebootingPkg);
    }

    /** A reboot answered {@code {"code":"1"}}: the package is rebooting until its first frame. */
    public void onRebootResult(Bundle bundle, String result) {
        try {
            if (bundle != null && result != null && "1".equals(new JSONObject(result).optString("code"))) {
                rebootingPkg = bundle.getString("pkgName");
            }
        } catch (Exception ignored) {
            rebootingPkg = null;
        }
    }

    public void onFirstFrame(Bundle bundle) {
        if (rebootingPkg != null && bundle != null) {
            rebootingPkg = null;
            connectScreenshotAfterRestart(bundle);
        }
    }

    /** Reconnects the screenshot socket of the device in {@code args} ({@code screenshotJson}) after its app restarted. */
    public void connectScreenshotAfterRestart(Bundle args) {
        final String json = args == null ? null : args.getString("screenshotJson");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        handler.postDelayed(() -> {
            try {
                CloudAppClient.connectDevices(new JSONObject(json), Math.max(1, screenshotIntervalMs / 1000));
            } catch (Exception ignored) {
                // a malformed device list: nothing to reconnect
            }
        }, 1000);
    }
}
