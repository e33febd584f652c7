package com.galravex.cloudphone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 云手机H5页面的WebView: 开启JS (页面通过 UserCloudPhoneJS 与SDK交互) 与DOM存储, 记录展示它的Activity
 */
public class CloudPhoneWebView extends WebView {
    private Context mContext;

    public CloudPhoneWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public CloudPhoneWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public Context getMContext() {
        return mContext;
    }

    public void setMContext(Context context) {
        mContext = context;
    }
}
