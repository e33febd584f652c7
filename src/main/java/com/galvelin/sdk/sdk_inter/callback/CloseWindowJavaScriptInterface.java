package com.galvelin.sdk.sdk_inter.callback;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 支付页面的 JS 接口 (ttw_w): 页面调用 closeWindow() 关闭所在界面
 */
public class CloseWindowJavaScriptInterface {
    public Activity ctx;

    @JavascriptInterface
    public void closeWindow() {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ctx.finish();
            }
        });
    }
}
