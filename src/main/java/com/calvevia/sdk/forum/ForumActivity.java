/*
 * Shows the forum web page in a WebView and bridges it to the SDK's login state. onCreate inflates
 * the layout and calls initWebView, which configures the view, exposes a JavaScript object named
 * "faxingWebview", and loads the forum URL with the user's uid and token and the channel and app
 * identifiers appended as query parameters. The installed chrome client only stores the page's
 * pending file-upload callback in a field. onActivityResult later answers that callback with the
 * chosen file, or with no file, and then clears the field.
 */
package com.calvevia.sdk.forum;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvevia.sdk.R;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.manager.ChannelSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛模块Activity
 */
public class ForumActivity extends Activity {

    private final String URL = UrlHome.FORUM_PAGE;

    /**
     * Request codes that onActivityResult matches to pick which stored upload callback to answer:
     * 12 for the single-Uri callback, 13 for the Uri-array callback.
     */
    public static int FILECHOOSER_RESULTCODE = 12;
    public static int FILECHOOSER_RESULTCODE_5 = 13;

    private WebView webView;
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100){
                webView.evaluateJavascript("javascript:javaCall(" + getContent() +")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.i("Info","value:"+s);
                    }
                });
            }
        }
    };


    /**
     * Returns an empty string if any put throws JSONException, so the result is either the
     * complete JSON object text or nothing.
     */
    private String getContent(){
        JSONObject jsonObject = new JSONObject();
        String content = "";
        try {
            jsonObject.put("appid", Configurationer.getInstance().getGame_appid());
            jsonObject.put("channelid", Configurationer.getInstance().getChannel_id());
            jsonObject.put("sdkchannel",Configurationer.getInstance().getSdkchannel());
            jsonObject.put("uid",ChannelSdkManager.getInstance().getUserInfo().getUid());
            jsonObject.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
            jsonObject.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    private void initWebView() {
        webView.setWebViewClient(new JIuwanWebViewClient(this,webView));
        webView.setScrollContainer(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Page script can reach AndroidInterfaceWeb as window.faxingWebview, so calling
        // faxingWebview.webfinish() from the forum page closes this activity.
        webView.addJavascriptInterface(new AndroidInterfaceWeb(this), "faxingWebview");
        // Neither callback opens anything itself; each just keeps the WebView's callback so
        // onActivityResult can answer it once the chooser returns.
        webView.setWebChromeClient(new JiuwanChromeClient(this,new FXOpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg,
                                                String acceptType) {
                mUploadMessage = uploadMsg;
            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback,
                                                WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessageForAndroid5 = filePathCallback;
            }
        }));
        WebSettings webSettings = webView.getSettings();
        //可以执行JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Removes the searchBoxJavaBridge_ object that some older WebView versions register by
        // default, so page script cannot reach it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        //允许在webview打开相册
        webSettings.setAllowContentAccess(true);

        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);

        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        //开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);

        //设置网页不保存密码到本地文件
        webSettings.setSavePassword(false);

        //设置不保存网页内容到本地文件
        webSettings.setSaveFormData(false);

        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应内容大小，取消横向滚动条


        // Values are concatenated as-is without encoding, so uid 42 and token abc give
        // "?uid=42&token=abc&channel_id=…&app_id=…&sdkchannel=…"; a null value would appear as the
        // text "null".
        String parame = "?" + "uid" +"=" + ChannelSdkManager.getInstance().getUserInfo().getUid()
                + "&" + "token" + "=" + ChannelSdkManager.getInstance().getUserInfo().getToken()
                + "&" + "channel_id" + "=" + Configurationer.getInstance().getChannel_id()
                + "&" + "app_id" + "=" + Configurationer.getInstance().getGame_appid()
                + "&" + "sdkchannel" + "=" + Configurationer.getInstance().getSdkchannel();

        webView.loadUrl(URL + parame);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the single-Uri callback, a cancelled chooser or missing intent yields null, which
        // tells the page no file was picked.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            // Clearing the field makes each stored callback receive at most one answer and stops a
            // later result from reusing it.
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_5) {
            if (null == mUploadMessageForAndroid5) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            // The array callback gets an empty array rather than null when nothing was chosen, for
            // example after the user cancels.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_forum);
        // initWebView dereferences webView, so it must run after this lookup, and the layout must
        // contain forum_view.
        webView = (WebView) findViewById(R.id.forum_view);
        initWebView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1002 is handled, and only when the first requested permission was
        // denied.
        if (requestCode == 1002 && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.shouldShowRequestPermissionRationale(
                    ForumActivity.this, permissions[0]);
        }
    }

    public class AndroidInterfaceWeb {

        private Activity mActivity;

        public AndroidInterfaceWeb(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void webfinish() {
            mActivity.finish();
        }

    }
}
