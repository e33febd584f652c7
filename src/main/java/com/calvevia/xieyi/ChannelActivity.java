package com.calvevia.xieyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.calvevia.sdk.R;

/**
 * 协议页：打开 url 参数所指的协议
 */
public class ChannelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_forum);
        findViewById(R.id.sh_forum_tv_tip).setVisibility(View.GONE);
        WebView webView = findViewById(R.id.forum_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
