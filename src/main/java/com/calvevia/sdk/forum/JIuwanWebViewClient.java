package com.calvevia.sdk.forum;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 论坛网页在本WebView中打开
 */
public class JIuwanWebViewClient extends WebViewClient {
    private final Activity activity;
    private final WebView webView;

    public JIuwanWebViewClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
