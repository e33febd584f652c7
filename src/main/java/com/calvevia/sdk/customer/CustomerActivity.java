/*
 * Shows a customer-service web page in a WebView, or a tip text while no usable link is known.
 * onCreate binds the views and reads the visitor id, role name and JSON extras from the launching
 * intent. initEvent then checks the link held by the CustomerManager singleton. It either loads
 * the link at once, or requests init data and waits for a tap on the tip to retry. initWebView
 * appends the visitor fields and a Base64 form of the JSON to the link before loading it.
 */
package com.calvevia.sdk.customer;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvevia.sdk.R;
import com.calvevia.sdk.event.InitEvent;

public class CustomerActivity extends Activity {

    private TextView textView;
    private String url;
    private String jsonStr;
    private String role_name;
    private String uid;
    private WebView webView;

    private void initData() {
        uid = getIntent().getStringExtra("uid");
        role_name = getIntent().getStringExtra("role_name");
        jsonStr = getIntent().getStringExtra("jsonStr");

        // The link comes from the shared singleton, so the page only loads without a retry if
        // setUrl ran before this activity started.
        url = CustomerManager.getInstance().getUrl();
        initEvent();
    }

    private void initEvent() {
        // A link of ten characters or fewer counts as unusable, the same as an empty one.
        if (TextUtils.isEmpty(url) || !(url.length() > 10)) {
            textView.setVisibility(View.VISIBLE);
            // 重新请求初始化数据以获取客服链接
            InitEvent.getInitData(CustomerActivity.this);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The 300 ms delay gives the init request time to store a new link before it
                    // is read again. If the link is still unusable, another request is sent and
                    // the user can tap again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            url = CustomerManager.getInstance().getUrl();
                            if (!TextUtils.isEmpty(url) && url.length() > 10) {
                                textView.setVisibility(View.GONE);
                                initWebView();
                            } else {
                                InitEvent.getInitData(CustomerActivity.this);
                            }
                        }
                    }, 300);
                }
            });
        } else {
            textView.setVisibility(View.GONE);
            initWebView();
        }
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.forum_view);
        textView = (TextView) findViewById(R.id.sh_forum_tv_tip);
    }

    private void initWebView() {
        webView.setScrollContainer(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);//不保存密码
        webSettings.setSaveFormData(false);//不保存自动填充数据
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 适配内容大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Concatenating with "" turns a null field into the text "null" instead of throwing.
        String Url = url + "";
        String visitor_id = uid + "";
        String visitor_name = role_name + "";
        // NO_WRAP keeps the Base64 on one line, and Uri.encode escapes '+', '/' and '=' so the
        // value survives as a query parameter.
        String extra = Uri.encode(Base64.encodeToString(jsonStr.getBytes(), Base64.NO_WRAP));

        // Fields are joined with '&', so the stored link is expected to already carry a query
        // string.
        String url = Url + "&visitor_id=" + visitor_id + "&visitor_name=" + visitor_name + "&extra=" + extra;
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_forum);
        // Views must be bound first because initData goes straight on to initEvent, which uses the
        // tip view and the WebView.
        initView();
        initData();
    }
}
