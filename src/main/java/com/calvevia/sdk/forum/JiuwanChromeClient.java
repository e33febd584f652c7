package com.calvevia.sdk.forum;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 论坛网页的文件选择：交出回调，打开系统选择器(结果回到 ForumActivity.onActivityResult)
 */
public class JiuwanChromeClient extends WebChromeClient {
    private final Activity activity;
    private final FXOpenFileChooserCallBack callBack;

    public JiuwanChromeClient(Activity activity, FXOpenFileChooserCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    // Android 5.0 以下
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        callBack.openFileChooserCallBack(uploadMsg, acceptType);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        activity.startActivityForResult(Intent.createChooser(intent, null), ForumActivity.FILECHOOSER_RESULTCODE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        callBack.showFileChooserCallBack(filePathCallback, fileChooserParams);
        activity.startActivityForResult(Intent.createChooser(fileChooserParams.createIntent(), null),
                ForumActivity.FILECHOOSER_RESULTCODE_5);
        return true;
    }
}
