/*
 * Shows a portrait WebView with the account cancellation page, passing the player's uid, role,
 * level, server, game id, channel and pass-through extend value as query parameters. The values
 * come from the launching intent's extras. The activity adds itself to CancellationManager.list so
 * that the page's logoutSuccess call through the logoutWebview bridge can finish it along with the
 * others. The order in onCreate matters, because initData must fill the fields before initWebView
 * builds the URL.
 */
package com.calvevia.sdk.cancellation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.calvevia.sdk.R;
import com.calvevia.sdk.config.Configurationer;

public class CancellationActivity extends Activity {
	
	/**
	 * Base page address; initWebView appends the query string to it. Because the field is public
	 * and static, it can be replaced before the activity starts.
	 */
	public static String url = "https://cdn.portal.example/cancellation/index.html";
	
	private WebView webView;
    private ImageView iv_close;

	private String uid;
    private String role_name;
    private String level;
    private String server_id;
    private String server_name;
    private String extend; //CP透传参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sh_forum);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must be looked up before initWebView, which configures and loads this view.
        webView = findViewById(R.id.forum_view);
        initData();
		initWebView();
        initEvent();
	}

    private void initData() {
        // Registered so that AndroidInterfaceWeb.logoutSuccess can finish this activity.
        CancellationManager.list.add(this);
        // getStringExtra returns null for an absent extra, and string concatenation later turns
        // that into the text "null" in the URL.
        uid = getIntent().getStringExtra("uid");
        role_name = getIntent().getStringExtra("role_name");
        level = getIntent().getStringExtra("level");
        server_id = getIntent().getStringExtra("server_id");
        server_name = getIntent().getStringExtra("server_name");
        extend = getIntent().getStringExtra("extend");
    }

    private void initEvent() {
    }
	
    private void initWebView() {
        webView.setScrollContainer(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The page reaches these methods as logoutWebview.webFinish() and
        // logoutWebview.logoutSuccess(). The bridge is added before loadUrl so it is available
        // when the page loads.
        webView.addJavascriptInterface(new AndroidInterfaceWeb(this),
                "logoutWebview");
        // Defers to the default WebViewClient, which returns false, so links open inside this
        // WebView instead of an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);// 设置可以操作localstorage
        settings.setAppCacheEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        // 将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Values are joined as is, without URL encoding. For example, uid "42" and role_name "Ann"
        // give index.html?uid=42&role_name=Ann&level=... followed by the remaining parameters.
        String u = url + "?uid=" + uid + "&role_name=" + role_name + "&level=" + level
                + "&server_id=" + server_id + "&server_name=" + server_name
                + "&game_id=" + Configurationer.getInstance().getGame_appid()
                + "&channel=" + Configurationer.getInstance().getSdkchannel()
                + "&extend=" + extend;
        webView.loadUrl(u);
    }
}
