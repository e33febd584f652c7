/*
 * Exposes two JavaScript-callable methods to a WebView page: one closes the hosting activity, and
 * the other finishes every activity recorded in CancellationManager.list and then ends the
 * process.
 */
package com.calvevia.sdk.cancellation;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class AndroidInterfaceWeb {

    private Activity activity;

    public AndroidInterfaceWeb(Activity activity){
        this.activity = activity;
    }

    /**
     * 关闭webview
     */
    @JavascriptInterface
    public void webFinish() {
        activity.finish();
    }


    /**
     * 账号注销
     */
    @JavascriptInterface
    public void logoutSuccess() {
        for (Activity ac : CancellationManager.list){
            if (ac != null)
                ac.finish();
        }
        // Runs after the loop, so every listed activity has been asked to finish before the
        // process exits.
        System.exit(0);
    }

}
