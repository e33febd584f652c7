package com.galvelin.sdk.sdk_inter.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvelin.sdk.sdk_inter.tools.MResourceUtl;

import java.util.HashMap;
import java.util.Map;

public class SdkJuheWxWebActivity extends Activity {
    WebView webView;
    /**
     * False until the first onPostResume; any later resume finishes the activity.
     */
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int idByName = MResourceUtl.getIdByName(SdkJuheWxWebActivity.this.getApplication(), "layout", "bf_juhe_wx_pay");
        setContentView(idByName);
        int juhe_wv_pay_h5 = MResourceUtl.getIdByName(this.getApplication(),"id","juhe_wv_pay_h5");
        webView = (WebView) findViewById(juhe_wv_pay_h5);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        Bundle extras = getIntent().getExtras();

        // The launching intent must carry extras, from which "Referer" and "payurl" are read.
        String referer = extras.getString("Referer");
        String payurl = extras.getString("payurl");

        initdata(referer,payurl);

    }

    private void initdata(final String referer,String payInfoUrl) {

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", referer);
        webView.loadUrl(payInfoUrl, extraHeaders);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Any SSL certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                webView.setWebChromeClient(new android.webkit.WebChromeClient());
                String url;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl().toString();
                } else {
                    url = request.toString();
                }


                try {
                    if (url == null) return false;
                    // Returning true keeps the WebView from loading the weixin: URL itself; the
                    // system picks the app that handles it.
                    if (url.startsWith("weixin://wap/pay?")) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("https://wx.tenpay.com")) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", referer);
                        view.loadUrl(url, extraHeaders);

                        return true;
                    }
                } catch (Exception e) {
                    // Any exception, such as no app handling the weixin: intent, is swallowed and
                    // the navigation is treated as handled, so the page stays put.
                    return true;
                }
                // Other URLs load in this WebView without the Referer header.
                view.loadUrl(url);
                return true;

            }

        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        System.out.println("webview 跳转回时触发");
        // Trace: the first resume after creation finds shown false and sets it to true. Returning
        // from the external pay app resumes again, finds it true, and finishes.
        if (shown) finish();
        shown = true;

    }
}
