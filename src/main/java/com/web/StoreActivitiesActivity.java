/*
 * Hosts a web page in a WebView whose address comes from the launching intent. openStoreActivities
 * packs a base address and a map of query values into extras, and initData rebuilds them into one
 * address and loads it. A page's file-upload request is handled by the chrome client, which stores
 * the page's callback, asks for storage permissions through requestByGroupName, and on success
 * starts a picker; onActivityResult then hands the picked result back and clears the stored
 * callback. Permission replies reach onRequestPermissionsResult, which forwards them to whichever
 * listener was stored last in onPermissionsListener.
 */
package com.web;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreActivitiesActivity extends Activity {

    /**
     * Assigned in initView; initData and onKeyDown dereference it, so initView has to run first.
     */
    private WebView mWebview;
    /**
     * Pending single-Uri upload callback from the openFileChooser overloads; afterFileChooseGoing
     * answers it below Lollipop and then clears it.
     */
    private ValueCallback<Uri> mUploadCallbackForLowApi;
    /**
     * Pending upload callback from onShowFileChooser; the permission listener or
     * afterFileChooseGoing answers it with a value or null and then clears it.
     */
    private ValueCallback<Uri[]> mUploadCallbackForHighApi;
    /**
     * Shared by both upload paths and onRequestPermissionsResult; each new upload request replaces
     * it, so a permission reply is routed to the most recent listener.
     */
    private OnPermissionsListener onPermissionsListener;

    private final static int REQUEST_CODE_FILE_CHOOSER = 1;
    /**
     * onRequestPermissionsResult handles only replies carrying this code.
     */
    private final static int REQUEST_CODE_PERMSSION = 0x2100;
    /**
     * Only the entries that the manifest also declares are ever requested, as filtered by
     * isPermissionDeclared.
     */
    private static final String[] Group_Storage = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    WebViewClient webViewClient = new WebViewClient() {

        // Loads every requested URL in this same WebView and returns true, so links never leave
        // for another app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load whenever the certificate check fails, instead of
            // proceeding.
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }
    };

    private WebChromeClient myWebChromeClient = new WebChromeClient() {

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Stored before the permission check because a grant may only arrive later through
            // onRequestPermissionsResult.
            mUploadCallbackForHighApi = filePathCallback;

            onPermissionsListener = new OnPermissionsListener() {
                @Override
                public void onPermissionsDenied(String[] permissions, int[] grantResults, ArrayList<String> permissionsDenied) {
                    if (mUploadCallbackForHighApi != null) {
                        // Answering null ends the page's pending upload with no file chosen.
                        mUploadCallbackForHighApi.onReceiveValue(null);
                        mUploadCallbackForHighApi = null;
                    }
                }

                @Override
                public void onPermissionsForbidden(String[] permissions, int[] grantResults, ArrayList<String> permissionsForbidden) {
                    if (mUploadCallbackForHighApi != null) {
                        mUploadCallbackForHighApi.onReceiveValue(null);
                        mUploadCallbackForHighApi = null;
                    }
                }

                @Override
                public void onPermissionsOwned() {
                    // createIntent builds a picker from the page's accept types; CATEGORY_OPENABLE
                    // keeps results to content that can be opened as a stream.
                    Intent intent = fileChooserParams.createIntent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                    } catch (ActivityNotFoundException e) {
                        // With no app to take the intent, the stored callback is dropped without
                        // being called.
                        mUploadCallbackForHighApi = null;
                    }
                }

                @Override
                public void onPermissionsSucceed() {
                    // Same launch as onPermissionsOwned; this one runs after the user grants at
                    // the prompt rather than when nothing needed asking.
                    Intent intent = fileChooserParams.createIntent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
                    } catch (ActivityNotFoundException e) {
                        mUploadCallbackForHighApi = null;
                    }
                }
            };
            // Either calls onPermissionsOwned right away or shows the system prompt, whose answer
            // comes back through onRequestPermissionsResult.
            requestByGroupName(StoreActivitiesActivity.this, Group_Storage, REQUEST_CODE_PERMSSION, onPermissionsListener);

            // Returning true tells the WebView this client has taken charge of filePathCallback.
            return true;
        }

        // Both overloads ignore acceptType and capture and hand the callback to openFilerChooser.
        protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            openFilerChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            openFilerChooser(uploadMsg);
        }
    };

    /**
     * Same permission-then-picker flow for the single-Uri callback, but it opens a system chooser
     * over a generic content intent instead of one built from the page's accept types.
     */
    private void openFilerChooser(ValueCallback<Uri> uploadMsg) {
        mUploadCallbackForLowApi = uploadMsg;
        onPermissionsListener = new OnPermissionsListener() {
            @Override
            public void onPermissionsDenied(String[] permissions, int[] grantResults, ArrayList<String> permissionsDenied) {
            }

            @Override
            public void onPermissionsForbidden(String[] permissions, int[] grantResults, ArrayList<String> permissionsForbidden) {
            }

            @Override
            public void onPermissionsOwned() {
                startActivityForResult(Intent.createChooser(getFilerChooserIntent(), "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
            }

            @Override
            public void onPermissionsSucceed() {
                startActivityForResult(Intent.createChooser(getFilerChooserIntent(), "File Chooser"), REQUEST_CODE_FILE_CHOOSER);
            }
        };
        requestByGroupName(this, Group_Storage, REQUEST_CODE_PERMSSION, onPermissionsListener);
    }

    /**
     * Requests only those permissions from the group that the manifest declares and that are not
     * yet granted. Example: both storage permissions declared, READ already granted, so only WRITE
     * is requested under permssionCode. When nothing is left to ask, or below API 23,
     * onPermissionsOwned runs at once. A null group, no declared permissions, or no overlap
     * returns without calling the listener; exceptions are printed and swallowed.
     */
    public static void requestByGroupName(Activity context, String[] permission, int permssionCode, OnPermissionsListener permissionsListener) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permission == null) {
                    return;
                }
                String[] permissionList = getAppPermissionsList(context);
                ArrayList<String> requestPermissionList = new ArrayList<>();
                if (permissionList == null || permissionList.length == 0) {
                    return;
                }

                ArrayList<String> requstPermission = isPermissionDeclared(permissionList, permission);
                if (requstPermission == null) {
                    return;
                }
                for(int i = 0; i < requstPermission.size(); ++i){
                    if(ActivityCompat.checkSelfPermission(context, requstPermission.get(i)) != PackageManager.PERMISSION_GRANTED){
                        requestPermissionList.add(requstPermission.get(i));
                    }
                }

                if(requestPermissionList.size() > 0){
                    // The outcome arrives later in the activity's onRequestPermissionsResult, not
                    // here.
                    ActivityCompat.requestPermissions(context, requestPermissionList.toArray(new String[0]), permssionCode);
                }else{
                    if(permissionsListener != null){
                        permissionsListener.onPermissionsOwned();
                    }
                }
            } else if (permissionsListener != null) {
                permissionsListener.onPermissionsOwned();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        mWebview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);//允许使用js
        // 缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);
        // 初始加载时缩放到合适大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);
        //允许WebView访问文件数据
        webSettings.setAllowFileAccess(true);
        // Lets page scripts open new windows through window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载页面图片
        webSettings.setLoadsImagesAutomatically(true);
        //使用默认的字符编码.
        webSettings.setDefaultTextEncodingName("utf-8");
        //启用数据库存储
        webSettings.setDatabaseEnabled(true);

        // Clients and the bridge are attached here, before initData loads the first page.
        mWebview.setWebViewClient(webViewClient);
        mWebview.setWebChromeClient(myWebChromeClient);
        // Page scripts see MyCustomWebJsPlugin as the global object webJSBridge; only its
        // @JavascriptInterface methods are reachable.
        mWebview.addJavascriptInterface(new MyCustomWebJsPlugin(this), "webJSBridge");
    }

    /**
     * Generic content picker for the single-Uri path; no MIME type or page accept types are
     * applied.
     */
    private Intent getFilerChooserIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        return i;
    }

    /**
     * Returns the manifest's requested permissions, or null if the lookup throws;
     * requestedPermissions is itself null when none are declared.
     */
    public static String[] getAppPermissionsList(Context context) {
        try {
            return context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps each entry of requestList that also appears in sourcePermissionList, in requestList
     * order. Example: request {READ, WRITE} against source {INTERNET, READ} gives [READ]. Returns
     * null rather than an empty list on no match, a null requestList, or an exception such as a
     * null sourcePermissionList.
     */
    public static ArrayList<String> isPermissionDeclared(String[] sourcePermissionList, String[] requestList) {
        if (requestList != null) {
            try {
                ArrayList<String> result = new ArrayList<>();
                for (int i = 0; i < requestList.length; ++i) {
                    String permission = requestList[i];
                    for (int j = 0; j < sourcePermissionList.length; j++) {
                        if (permission.equals(sourcePermissionList[j])) {
                            result.add(permission);
                            break;
                        }
                    }
                }
                return result.size() == 0 ? null : result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancel is passed on as well, so parseResult yields null and the page's callback is
        // still answered and cleared.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
            afterFileChooseGoing(resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMSSION) {
            // requestStop is false, so a forbidden permission stops further listener calls for
            // this reply.
            onPermissionsResult(permissions, grantResults, onPermissionsListener, false);
        }
    }

    /**
     * Sorts each refused permission: if the system would still show a rationale it counts as
     * denied, otherwise as forbidden. Example: WRITE refused with rationale available gives
     * onPermissionsDenied with [WRITE]. onPermissionsSucceed fires only when nothing was refused,
     * which includes an empty permissions array. grantResults must be at least as long as
     * permissions.
     */
    public void onPermissionsResult(String[] permissions
            , int[] grantResults
            , OnPermissionsListener permissionsListener
            , boolean requestStop) {
        try {
            ArrayList<String> requestPermission = new ArrayList<>();
            ArrayList<String> deniedPermission = new ArrayList<>();
            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        requestPermission.add(permissions[i]);
                    } else {
                        deniedPermission.add(permissions[i]);
                    }
                }
            }
            if (deniedPermission.size() > 0) {
                if (permissionsListener != null) {
                    permissionsListener.onPermissionsForbidden(permissions, grantResults, deniedPermission);
                }
                // With requestStop false, any forbidden entry suppresses the denied callback even
                // if other permissions were merely denied.
                if (!requestStop) return;
            }
            if (requestPermission.size() > 0) {
                if (permissionsListener != null) {
                    permissionsListener.onPermissionsDenied(permissions, grantResults, requestPermission);
                }
            }
            if (deniedPermission.size() == 0 && requestPermission.size() == 0) {
                if (permissionsListener != null) {
                    permissionsListener.onPermissionsSucceed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the callback by API level, not by which path stored it: from Lollipop on only the
     * array callback is answered, with parseResult giving a Uri array or null; below that the
     * intent's data Uri, or null without an intent, goes to the single-Uri callback.
     */
    private void afterFileChooseGoing(int resultCode, Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mUploadCallbackForHighApi == null) {
                return;
            }
            mUploadCallbackForHighApi.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadCallbackForHighApi = null;
        } else {
            if (mUploadCallbackForLowApi == null) {
                return;
            }
            Uri result = intent == null ? null : intent.getData();
            mUploadCallbackForLowApi.onReceiveValue(result);
            mUploadCallbackForLowApi = null;
        }
    }

    /**
     * Rebuilds the address as the value extra, a question mark, then each map entry as key=value
     * joined by ampersands, in the map's iteration order. Example: value X with {a=1, b=2} gives
     * X?a=1&b=2. Without a BundleData extra the value string loads unchanged; with no extras
     * nothing loads.
     */
    public void initData() {

        Intent intent = getIntent();

        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            BundleData bundleData = (BundleData) bundle.getSerializable("BundleData");

            if (bundleData != null) {
                String value = getIntent().getStringExtra("value");
                Map<String, String> newsItems = bundleData.getNewsItems();
                StringBuilder sbStringBuilder = new StringBuilder();
                sbStringBuilder.append(value);
                sbStringBuilder.append("?");
                for (String key : newsItems.keySet()) {
                    sbStringBuilder.append(key);
                    sbStringBuilder.append("=");
                    sbStringBuilder.append(newsItems.get(key));
                    sbStringBuilder.append("&");
                }
                // Drops the ampersand the loop left last; an empty map adds none, so the address
                // ends in the question mark.
                if (sbStringBuilder.lastIndexOf("&") == (sbStringBuilder.length() - 1)) {
                    sbStringBuilder.deleteCharAt(sbStringBuilder.length() - 1);
                }

                mWebview.loadUrl(sbStringBuilder.toString());
                Log.d("StoreActivitiesActivity", sbStringBuilder.toString());
            } else {
                mWebview.loadUrl(getIntent().getStringExtra("value"));
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_activities);
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back walks the WebView history first and finishes the activity only when there is none;
        // every other key gets default handling.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Its methods are called from page script on a WebView background thread, not the UI thread.
     */
    public class MyCustomWebJsPlugin {

        Activity activity;

        public MyCustomWebJsPlugin(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void openUri(String msg) {
            // Any string the page passes is parsed and given to whatever app handles ACTION_VIEW
            // for it; failures such as no matching app are printed and swallowed.
            try {
                Uri uri = Uri.parse(msg);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                Log.d("StoreActivities22", msg);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Owned means nothing had to be asked, Succeed means every asked permission was granted,
     * Denied covers refusals that can still show a rationale, and Forbidden covers the rest.
     */
    public interface OnPermissionsListener{
        void onPermissionsOwned();
        void onPermissionsSucceed();
        void onPermissionsDenied(String[] permissions, int[] grantResults, ArrayList<String> permissionsDenied);
        void onPermissionsForbidden(String[] permissions, int[] grantResults, ArrayList<String> permissionsForbidden);
    }

    /**
     * env 0 selects the first base address and any other value the second; the six game and role
     * values reach initData as query parameters through the BundleData extra.
     */
    public static void openStoreActivities(Activity activity, int env, String game_id, String game_name, String channel_id, String role_id, String role_name, String server_id) {
        Map<String, String> map = new HashMap<>();
        map.put("game_id", game_id);
        map.put("game_name", game_name);
        map.put("channel_id", channel_id);
        map.put("role_id", role_id);
        map.put("role_name", role_name);
        map.put("server_id", server_id);

        BundleData bundleData = new BundleData();
        bundleData.setNewsItems(map);
        Bundle bundle = new Bundle();
        bundle.putString("value", env == 0 ? "https://store-a.example/index.html#/" : "https://store-b.example/index.html#/");
        bundle.putSerializable("BundleData", bundleData);
        Intent intent = new Intent(activity, StoreActivitiesActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
