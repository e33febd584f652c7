/*
 * Acts as the single entry point between the game and a channel SDK plugin. The plugin is picked
 * at runtime from an asset properties file and created by reflection. Most lifecycle calls are
 * passed on only when that plugin loaded. Login and pay go through the plugin first and are then
 * checked against the aggregation server with AsyncTask POSTs; with no plugin they fall back to
 * JuheSdkManager. Static fields hold the app, game and channel ids read from manifest meta-data,
 * plus the token and username from the last successful login, and these feed the pay, logout and
 * periodic token-check requests. getInstance must run first, because its constructor loads the
 * plugin, starts the ten-minute token check and reads the ids.
 */
package com.galderen.sdk_juhe;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.galderen.sdk_juhe.base.BFSDKImpl;
import com.galderen.sdk_juhe.base.GetDataImpl;
import com.galderen.sdk_juhe.bean.CommonBean;
import com.galderen.sdk_juhe.bean.EnterServerBean;
import com.galderen.sdk_juhe.bean.LoginBean;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayBean;
import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.PayResultParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnCtrlRegistCallback;
import com.galderen.sdk_juhe.callback.OnEnterServerCallback;
import com.galderen.sdk_juhe.callback.OnExitCallback;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;
import com.galderen.sdk_juhe.utils.AppUtils;
import com.galderen.sdk_juhe.utils.GsonUtils;
import com.galderen.sdk_juhe.utils.LoggerUtils;
import com.galderen.sdk_juhe.utils.StringUtil;
import com.galderen.sdk_juhe.utils.Util;
import com.galvelin.sdk.sdk_inter.call.JuheSdkManager;
import com.galvelin.sdk.sdk_inter.callback.SdkCallbackListener;
import com.galvelin.sdk.sdk_inter.mvp.model.JuheUploadRoleBean;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.tools.DialogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合SDK管理类
 */

public class BFSDKManager implements BFSDKImpl {

    /**
     * Channel name read from bfsdk_config.properties, or "default" when the file cannot be opened
     * or has no channel key. It builds the plugin class path, is sent as prefix in login and pay
     * beans, and logout compares it to pick the re-login branch.
     */
    private static String mChannelName;
    /**
     * Lazily created by getInstance; only the context of the first call is used, and later
     * contexts are ignored.
     */
    private static BFSDKManager instance = null;
    /**
     * Plugin instance, left null when its class cannot be found or instantiated. Null switches
     * login, logout, onCreate and pay to the JuheSdkManager path and turns the other forwarded
     * lifecycle calls into no-ops.
     */
    private static BFSDKImpl channelSdk = null;
    /**
     * Set from the extparam of a successfully parsed login result; logout does not reset it.
     */
    public static String SHARD_EXTPARAM = "";
    /**
     * Username from the last successful login, sent as account in the token check, logout and pay
     * requests. logout posts juhe_logout only while this is non-empty, then clears it.
     */
    public static String SHARD_USERNAME = "";
    /**
     * Listener of the most recent pay call. Every pay result below, and
     * onSDKToJuheNotityPayCancel, report through this field rather than the listener argument, so
     * a later pay call redirects the results of an earlier one that is still running.
     */
    private OnPayCallback mPayListener;
    /**
     * Empty means no aggregation login; the periodic check sends no request while it is empty.
     */
    private static String mUserToken = "";
    /**
     * mAppId, mGameId and mChannelId stay 0 until getAppID runs, and Bundle.getInt also yields 0
     * for a missing meta-data key.
     */
    private static int mAppId = 0;
    private static int mGameId = 0;
    private static int mChannelId = 0;
    /**
     * Null when BF_AGENT is absent from the meta-data.
     */
    private static String mAgent;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Created in checkToken on the thread that builds the singleton, so that thread needs a
     * Looper; onDestroy clears its pending callbacks.
     */
    Handler handler;

    /**
     * The plugin is loaded before anything else so that channelSdk is set before any forwarded
     * call. The ids are read last; the first token check fires only ten minutes later, so that
     * order does not matter to it.
     */
    private BFSDKManager(Context context) {
        initPlugin(context);
        checkToken();
        getAppID(context);
    }
    // 定时调用服务器检查token接口
    private void checkToken() {
        handler = new Handler();
        // First run after 1000 * 60 * 10 = 600000 ms, ten minutes after the singleton is built.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("mUserToken:  " + (TextUtils.isEmpty(mUserToken) ? "empty" : "set"));
                // The next run is queued before the empty-token return, so the loop keeps going
                // while logged out. Example: a tick at 10 minutes with no token sends nothing and
                // the next tick comes at 20 minutes.
                handler.postDelayed(this, 1000 * 60 * 10);
                if (TextUtils.isEmpty(mUserToken)) return;
                // The POST runs on a background thread. The response is only logged and changes no
                // state here.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        Map<String, String> params = new HashMap<>();
                        params.put("token", mUserToken);
                        params.put("account",SHARD_USERNAME);
                        String url = "https://api.sdk.example/juhe/juhe_CheckToken";
                        return GetDataImpl.getInstance().sendPostURL(url, params);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        LoggerUtils.i("checkToken:  "+result);
                    }
                }.execute();
            }
        }, 1000 * 60 * 10);
    }
    /**
     * Reads the four ids from the application's manifest meta-data. It runs from the constructor
     * and again from onCreate, so each onCreate refreshes them.
     */
    private void getAppID(Context context) {
        ApplicationInfo appInfo;
        PackageManager pm = context.getPackageManager();
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // metaData is null when the app declares none; the fields then keep their earlier
            // values.
            if (null != bundle) {
                mAppId = bundle.getInt("BF_APPID");
                mGameId = bundle.getInt("BF_GAMEID");
                mAgent = bundle.getString("BF_AGENT");
                mChannelId = bundle.getInt("BF_CHANNEL_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * synchronized makes simultaneous first calls build only one instance.
     */
    public synchronized static BFSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new BFSDKManager(context);
        }
        return instance;
    }

    /**
     * 初始化插件
     * @param context context
     */
    private void initPlugin(Context context) {
        LoggerUtils.i("SDK Plugin: initialize...");

        try {
            Properties properties = new Properties();
            // If the asset cannot be opened, the IOException falls through to the "default"
            // channel below.
            properties.load(context.getAssets().open("bfsdk_config.properties"));
            mChannelName = properties.getProperty("channel", "default");
            System.out.println(" mChannelName = " + mChannelName);
        } catch (IOException e) {
            e.printStackTrace();
            LoggerUtils.e("NOT FOUND Plugin setting");
            mChannelName = "default";
        }

        String classPath;// 渠道类全路径
        if ("default".equals(mChannelName)) {
            classPath = "com.galderen.sdk_channel.default.BFSDK";
        } else {
            // Example: channel=channel_8787 gives com.galderen.sdk_channel.channel_8787.BFSDK. For
            // "default" both branches yield the same path.
            classPath = "com.galderen.sdk_channel." + mChannelName + ".BFSDK";
        }
        LoggerUtils.i("SDK Plugin: " + classPath);

        // Needs an accessible no-argument constructor. The three caught exceptions only log and
        // leave channelSdk null. A found class that is not a BFSDKImpl raises ClassCastException,
        // which is not caught here.
        try {
            Class<?> cls = Class.forName(classPath);
            channelSdk = (BFSDKImpl) cls.newInstance();
        } catch (ClassNotFoundException e) {
            LoggerUtils.e("SDK Plugin: ClassNotFoundException");
        } catch (InstantiationException e) {
            LoggerUtils.e("SDK Plugin: InstantiationException");
        } catch (IllegalAccessException e) {
            LoggerUtils.e("SDK Plugin: IllegalAccessException");
        }

        LoggerUtils.i("SDK Plugin: initialize... DONE! ");
    }


    /**
     * Like the other one-line lifecycle methods, this only forwards to the plugin and does nothing
     * when none loaded.
     */
    @Override
    public void appAttachBaseContext(Context base) {
        if (channelSdk != null) channelSdk.appAttachBaseContext(base);
    }


    /**
     * 以渠道为单位 的游戏区服 控制器 是否允许登录
     *
     * @param context  context
     * @param bean    请求入参
     * @param listener 回调函数
     */
    public void controlEntranceByServerId(final Context context, final EnterServerBean bean, final OnEnterServerCallback listener) {
        // Asks the server whether entry to a given server id is allowed. Code 1 means blocked and
        // gives canEnterServer(false) plus a toast of msg; every other code gives
        // canEnterServer(true).
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Map<String, String> params = new HashMap<>();
                params.put("gameid", mGameId + "");
                params.put("appid", mAppId + "");
                params.put("servername", bean.getServername());
                params.put("serverid", bean.getServerid());
                String url = "https://api.sdk.example/juhe/juhe_controlEnter";
                return GetDataImpl.getInstance().sendPostURL(url, params);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A null or empty response calls no listener method at all, so the caller gets no
                // answer.
                if (result != null && !TextUtils.isEmpty(result)) {
                    CommonBean entity = GsonUtils.GsonToBean(result, CommonBean.class);
                    int code = entity.getCode();
                    String msg = entity.getMsg();
                    // Example: {"code":1,"msg":"..."} blocks entry, while {"code":0} or any other
                    // code allows it.
                    if (code == 1) {
                        listener.canEnterServer(false);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        listener.canEnterServer(true);
                        LoggerUtils.i(msg);
                    }
                }
            }
        }.execute();
    }
    /**
     * 以渠道为单位 是否允许注册
     *
     * @param context   context
     * @param listener 回调函数
     */
    public void controlRegistByChannel(final Context context, final OnCtrlRegistCallback listener) {
        // Same request and decision pattern as controlEntranceByServerId, but without server
        // fields. Code 1 forbids registration, any other code allows it, and an empty response
        // gives no callback.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Map<String, String> params = new HashMap<>();
                params.put("gameid", mGameId + "");
                params.put("appid", mAppId + "");
                String url = "https://api.sdk.example/juhe/juhe_ctrlRegist";
                return GetDataImpl.getInstance().sendPostURL(url, params);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null && !TextUtils.isEmpty(result)) {
                    CommonBean entity = GsonUtils.GsonToBean(result, CommonBean.class);
                    int code = entity.getCode();
                    String msg = entity.getMsg();
                    if (code == 1) {
                        listener.controlRegist(false);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        listener.controlRegist(true);
                        LoggerUtils.i(msg);
                    }
                }
            }
        }.execute();
    }

    /**
     * With no plugin loaded, the exit callback is never called.
     */
    @Override
    public void exit(Context context, OnExitCallback callback) {
        if (channelSdk != null) channelSdk.exit(context, callback);
    }

    @Override
    public void initApplication(Application context) {
        if (channelSdk != null) channelSdk.initApplication(context);
    }

    @Override
    public void initApplication(Context context) {
        if(channelSdk != null) channelSdk.initApplication(context);
    }

    /**
     * Plugin path: the channel login succeeds, the channel credentials are posted to
     * juhe_login_new, and only a server code of 1 stores the session and reports success. The
     * fallback path uses JuheSdkManager login instead.
     */
    @Override
    public void login(final Context context, boolean isLogoutCall, final OnLoginCallback listener) {
        final Context mContext = context;
        if (channelSdk != null) {
            channelSdk.login(context, isLogoutCall, new OnLoginCallback() {
                @Override
                public void onLoginSuccess(final LoginResultParam param) {
                    // Combines the manifest ids, channel name and agent with the channel username
                    // and token for the server check.
                    final LoginBean bean = new LoginBean();
                    bean.appid = mAppId;
                    bean.channelid = mChannelId;
                    bean.gameid = mGameId;
                    bean.imeil = Util.getDeviceId(context);
                    bean.prefix = mChannelName;
                    bean.agent = mAgent;
                    bean.username = param.username;
                    bean.token = param.token;
                    // The server call runs off the main thread; onPostExecute runs on the main
                    // thread, so the listener and the plugin notification run there.
                    new AsyncTask<String, String, String>() {

                        @Override
                        protected String doInBackground(String... strings) {
                            String result = GetDataImpl.getInstance().sendPostRequest(mContext, "https://api.sdk.example/juhe/juhe_login_new", bean);
                            return result;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            try {
                                // Empty or null server output is reported as failure -999.
                                if (TextUtils.isEmpty(s)) {
                                    listener.onLoginFailure(-999, "服务器返回值为空");
                                    return;
                                }
                                JSONObject jo = new JSONObject(s);
                                int code = 0;
                                // A missing or JSON-null code becomes -1 and takes the failure
                                // branch. A non-numeric code makes optInt return 0, which also
                                // fails.
                                if (jo.isNull("code")) {
                                    code = -1;
                                } else {
                                    code = jo.optInt("code");
                                }

                                if (code == 1) {
                                    LoginResultParam bfLoginResult = GetDataImpl.getInstance().parseLoginResult(s);
                                    if (bfLoginResult != null) {
                                        // Session fields are stored before the listener runs, so
                                        // code in onLoginSuccess can already read them.
                                        mUserToken = bfLoginResult.token;
                                        SHARD_USERNAME = bfLoginResult.username;
                                        SHARD_EXTPARAM = bfLoginResult.extparam;
                                        JuheSdkManager.getInstance().mUserName = bfLoginResult.username;
                                        listener.onLoginSuccess(bfLoginResult);
                                        HashMap<String, Object> vaule = new HashMap<>();
                                        vaule.put("event","loginSuccess");
                                        vaule.put("juheAccount",bfLoginResult.username);
                                        // Tells the plugin about the aggregation account through
                                        // onTransparentInter with event loginSuccess.
                                        channelSdk.onTransparentInter(vaule);
                                        LoggerUtils.e("聚合登录成功");
                                    } else {
                                        listener.onLoginFailure(-999, "解析异常");
                                    }
                                } else {
                                    // Any code other than 1 passes the server code and msg
                                    // straight to the listener; msg is "" when absent.
                                    String message = jo.optString("msg");
                                    listener.onLoginFailure(code, message);
                                }
                            } catch (JSONException e) {
                                listener.onLoginFailure(-999, "服务端返回值异常");
                                e.printStackTrace();
                            }
                        }
                    }.execute();
                }

                @Override
                public void onLoginFailure(int errorcode, String errorMassage) {
                    listener.onLoginFailure(errorcode, errorMassage);
                }
            });

        } else {
            LoggerUtils.e("渠道统一sdk接口管理为null,跳转聚合sdk登录");
            // No plugin loaded: login goes through JuheSdkManager, and its response is handled by
            // callback code.
            JuheSdkManager.getInstance().JuheSdkLogin(context, new SdkCallbackListener<String>() {
                @Override
                public void callback(int code, String response) {
                    System.out.println("juheSdkcode = " + code + "    juhesdk response = " + response);
                    // An empty response is checked before the code, so even code 1 with no body is
                    // reported as failure -999.
                    if (TextUtils.isEmpty(response)) {
                        listener.onLoginFailure(-999, "服务器返回值为空");
                        return;
                    }

                    // Code 2 is a server error, 0 a failure with msg taken from the JSON, and 1 a
                    // success. Any other code reaches no case and the listener is never called.
                    switch (code) {
                        case 2:
                            listener.onLoginFailure(-999, "服务端返回错误");
                            break;
                        case 0:
                            LoggerUtils.i("login callBack FAILURE  data : " + response);
                            try {
                                JSONObject jo = new JSONObject(response);
                                listener.onLoginFailure(code, jo.getString("msg"));
                            } catch (JSONException e) {
                                listener.onLoginFailure(code, "服务端返回值异常");
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            LoggerUtils.i("login callBack SUCCESS data : " + response);
                            try {
                                // On success this path stores the token, username and extparam,
                                // but skips the JuheSdkManager username and the plugin
                                // notification that the plugin path performs.
                                LoginResultParam bfLoginResult = GetDataImpl.getInstance().parseLoginResult(response);
                                if (bfLoginResult != null) {
                                    mUserToken = bfLoginResult.token;
                                    SHARD_USERNAME = bfLoginResult.username;
                                    SHARD_EXTPARAM = bfLoginResult.extparam;
                                    listener.onLoginSuccess(bfLoginResult);
                                } else {
                                    listener.onLoginFailure(-999, "解析异常");
                                }
                            } catch (JSONException e) {
                                listener.onLoginFailure(-999, "服务端返回值异常");
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });

        }
    }


    /**
     * For channel_8787 the plugin login is run again and the new channel account is silently
     * re-verified with the server. For other channels the plugin's logout is used. Then the server
     * is told about the logout, and the session fields are cleared.
     */
    @Override
    public void logout(final Context context) {
        if (channelSdk != null) {
            if (mChannelName.equalsIgnoreCase("channel_8787")) {
                // Failures of this re-login are ignored. Its result arrives asynchronously,
                // usually after the fields are cleared at the end of logout, so a successful
                // re-login sets the token and username again.
                channelSdk.login(context, false, new OnLoginCallback() {
                    @Override
                    public void onLoginSuccess(final LoginResultParam loginResultParam) {
                        // Unlike login, channelid and token are not set on this bean.
                        final LoginBean loginBean = new LoginBean();
                        loginBean.appid = mAppId;
                        loginBean.gameid = mGameId;
                        loginBean.imeil = Util.getDeviceId(context);
                        loginBean.prefix = mChannelName;
                        loginBean.agent = mAgent;
                        loginBean.username = loginResultParam.username;

                        new AsyncTask<String, String, String>() {
                            @Override
                            protected String doInBackground(String... strings) {
                                return GetDataImpl.getInstance().sendPostRequest(context, "https://api.sdk.example/juhe/juhe_login_new", loginBean);
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                try {
                                    // Empty output, a non-1 code or a parse failure leaves the
                                    // session cleared and reports nothing.
                                    if (TextUtils.isEmpty(s)) return;
                                    JSONObject jo = new JSONObject(s);
                                    int code = 0;
                                    if (jo.isNull("code")) {
                                        code = -1;
                                    } else {
                                        code = jo.optInt("code");
                                    }
                                    if (code == 1) {
                                        LoginResultParam bfLoginResult = GetDataImpl.getInstance().parseLoginResult(s);
                                        if (bfLoginResult != null) {
                                            mUserToken = bfLoginResult.token;
                                            SHARD_USERNAME = bfLoginResult.username;
                                            SHARD_EXTPARAM = bfLoginResult.extparam;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onLoginFailure(int errorcode, String errorMessage) {

                    }
                });
            } else {
                channelSdk.logout(context);
            }
            if (!TextUtils.isEmpty(SHARD_USERNAME)) {
                // The token and account are copied now because the fields are cleared at the end
                // of this method, before the background task reads them.
                final String token = mUserToken, account = SHARD_USERNAME;
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected String doInBackground(Void... voids) {
                        Map<String, String> params = new HashMap<>();
                        params.put("token", token);
                        params.put("account", account);
                        String url = "https://api.sdk.example/juhe/juhe_logout";
                        return GetDataImpl.getInstance().sendPostURL(url, params);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        System.out.println("controlEntranceByServerId = " + result);
                    }
                }.execute();
            }
        } else {
            // No plugin loaded: JuheSdkManager handles logout, and the result is shown as a toast
            // only. Code 1 counts as success.
            JuheSdkManager.getInstance().JuheSdkLogout(context, new SdkCallbackListener<String>() {
                @Override
                public void callback(int code, String response) {
                    if (code == 1) {
                        Toast.makeText(context, "退出成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "退出失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
        //退出当前登录账号后清空 token和username
        mUserToken = "";
        // SHARD_EXTPARAM is left unchanged.
        SHARD_USERNAME = "";
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (channelSdk != null) channelSdk.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Context context) {
        if (channelSdk != null) channelSdk.onBackPressed(context);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        if (channelSdk != null) channelSdk.onConfigurationChanged(context, newConfig);
    }

    /**
     * Refreshes the manifest ids before starting the plugin, or before starting JuheSdkManager
     * when no plugin loaded. The init callback there ignores its result.
     */
    @Override
    public void onCreate(Context context) {
        getAppID(context);
        if (channelSdk != null) {
            channelSdk.onCreate(context);
        } else {
            JuheSdkManager.getInstance().JuheSdkInit(context, new Object(), new SdkCallbackListener<String>() {
                @Override
                public void callback(final int code, final String response) {
                }
            });
        }
    }

    /**
     * Kept empty here; login calls the plugin's version of this method, not this one.
     */
    @Override
    public void onTransparentInter(HashMap<String, Object> objectHashMap) {
    }

    /**
     * Also stops the periodic token check; handler is set in the constructor, so it is non-null
     * once the instance exists.
     */
    @Override
    public void onDestroy(Context context) {
        if (channelSdk != null) channelSdk.onDestroy(context);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onKeyDown(Context context, int keyCode, KeyEvent event) {
        if (channelSdk != null) channelSdk.onKeyDown(context, keyCode, event);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        if (channelSdk != null) channelSdk.onNewIntent(context, intent);
    }

    @Override
    public void onPause(Context context) {
        if (channelSdk != null) channelSdk.onPause(context);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (channelSdk != null)
            channelSdk.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Context context) {
        if (channelSdk != null) channelSdk.onRestart(context);
    }

    @Override
    public void onResume(Context context) {
        if (channelSdk != null) channelSdk.onResume(context);
    }

    /**
     * Lets the plugin report a cancelled payment as payError(0, ...) to the latest pay listener;
     * nothing happens if pay was never called.
     */
    @Override
    public void onSDKToJuheNotityPayCancel() {
        if(mPayListener!=null) mPayListener.payError(0,"SDK取消支付");
    }

    @Override
    public void onStart(Context context) {
        if (channelSdk != null) channelSdk.onStart(context);
    }

    @Override
    public void onStop(Context context) {
        if (channelSdk != null) channelSdk.onStop(context);
    }

    /**
     * SDK支付 重复点击限制
     *
     * @param context  context
     * @param payParam 支付入参
     * @param listener 回调
     */
    @Override
    public void pay(final Context context, final PayParam payParam, final OnPayCallback listener) {
        //添加支付时的时间 控制
        if (StringUtil.isFastClick()) {
            // StringUtil.isFastClick decides the throttle. A throttled call neither stores the
            // listener nor calls it.
            Toast.makeText(context, "请勿连续点击!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before any request, because every result path below reports through this field.
        mPayListener = listener;
        // Strips thousands separators, for example "1,000.00" becomes "1000.00", before the amount
        // is sent.
        payParam.money = payParam.money.replace(",", "");
        // No plugin loaded: the order goes straight to the server, and the response text decides
        // the result.
        if (channelSdk == null) {//跳转到聚合sdk支付
            LoggerUtils.e("渠道统一sdk接口管理为null,跳转聚合sdk支付");
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    PayBean payBean = new PayBean();
                    payBean.appid = mAppId;
                    payBean.channelid = mChannelId;
                    payBean.gameid = mGameId;
                    payBean.token = mUserToken;
                    payBean.imeil = Util.getDeviceId(context);
                    payBean.prefix = mChannelName;
                    payBean.amount = payParam.money;
                    payBean.serverid = payParam.serverid;
                    payBean.roleid = payParam.roleId;
                    payBean.attach = payParam.attach;
                    payBean.rolename = payParam.roleName;
                    payBean.cp_order = payParam.cp_order;
                    payBean.servername = payParam.servername;
                    payBean.agent = mAgent;
                    payBean.system = "android";
                    payBean.packagename = AppUtils.getPackageName(context) + "*" + AppUtils.getVersionName(context);
                    payBean.account = SHARD_USERNAME;
                    // The request carries the same bean fields as the plugin path below but goes
                    // to a different endpoint.
                    return GetDataImpl.getInstance().sendPostRequest(context, "https://api.sdk.example/juhe/sdk/fake_pay", payBean);
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        // No dialog is shown on this path. The dismiss call is wrapped in try so a
                        // dismiss error cannot stop the result from being reported.
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (TextUtils.isEmpty(result)) {
                            LoggerUtils.e("聚合支付预订单信息返回为空");
                            mPayListener.payError(-999, "服务器返回值为空");
                            return;
                        }
                        LoggerUtils.e("聚合支付返回结果:" + result);
                        // Only the exact plain text "success" counts as paid and reports
                        // paySuccess(1). Any other text is passed to payError with code 0.
                        if ("success".equals(result)) {
                            mPayListener.paySuccess(1);
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            mPayListener.payError(0, result);
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        mPayListener.payError(-999, "服务端返回值异常");
                        e.printStackTrace();
                    }
                }
            }.execute();
        } else {
            // Loading dialog shown for the pre-order request and dismissed in onPostExecute.
            DialogUtil.showDialog(context, "正在努力的加载...");
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    PayBean payBean = new PayBean();
                    payBean.appid = mAppId;
                    payBean.channelid = mChannelId;
                    payBean.gameid = mGameId;
                    payBean.token = mUserToken;
                    payBean.imeil = Util.getDeviceId(context);
                    payBean.prefix = mChannelName;
                    payBean.amount = payParam.money;
                    payBean.serverid = payParam.serverid;
                    payBean.roleid = payParam.roleId;
                    payBean.attach = payParam.attach;
                    payBean.rolename = payParam.roleName;
                    payBean.cp_order = payParam.cp_order;
                    payBean.servername = payParam.servername;
                    payBean.agent = mAgent;
                    payBean.system = "android";
                    payBean.packagename = AppUtils.getPackageName(context) + "*" + AppUtils.getVersionName(context);
                    payBean.account = SHARD_USERNAME;
                    // Creates the order on the server first; the reply decides whether the channel
                    // SDK, JuheSdkManager or neither takes the payment.
                    return GetDataImpl.getInstance().sendPostRequest(context, "https://api.sdk.example/juhe/juhe_pay_new", payBean);
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (TextUtils.isEmpty(result)) {
                            LoggerUtils.e("聚合支付预订单信息返回为空");
                            mPayListener.payError(-999, "服务器返回值为空");
                            return;
                        }
                        JSONObject jo = new JSONObject(result);
                        int code = 0;
                        LoggerUtils.e("聚合支付返回结果:" + result);
                        // A missing or JSON-null code becomes -1 and ends in the final else
                        // branch, which reports msg.
                        if (jo.isNull("code")) {
                            code = -1;
                        } else {
                            code = jo.optInt("code");
                        }
                        // Code 1 continues in the channel SDK, 2 means channel top-up is closed,
                        // and 3 redirects to JuheSdkManager pay. Any other code reports the server
                        // msg as the error.
                        if (code == 1) {
                            PayResultParam payResultParam = GetDataImpl.getInstance().parsePayResult(result);
                            if (payResultParam != null) {
                                payParam.gameid = mGameId;
                                // The plugin receives the server's order id in attach and the
                                // server's amount in place of the caller's. Example: a caller
                                // amount of "6" with a server amount of "6.00" passes "6.00" on.
                                payParam.attach = payResultParam.orderId;
                                payParam.money = payResultParam.amount;
                                LoggerUtils.e("附加参数:" + payParam.attach);
                                // From here the plugin reports success or failure directly to
                                // mPayListener.
                                channelSdk.pay(context, payParam, mPayListener);
                            } else {
                                mPayListener.payError(-999, "解析异常");
                            }
                        } else if (code == 2) {
                            LoggerUtils.e("当前渠道充值已关闭");
                            Toast.makeText(context, "当前渠道充值已关闭", Toast.LENGTH_SHORT).show();
                            mPayListener.payError(code, jo.optString("msg"));
                        } else if (code == 3) {//聚合sdk支付 转向
                            LoggerUtils.e("当前渠道充值已关闭,跳转聚合sdk充值");

                            // Built from the caller's payParam. attach is still the caller's value
                            // here, since only code 1 replaces it.
                            MVPJuhePayBean payBean = new MVPJuhePayBean();
                            payBean.setAppid(mAppId);
                            payBean.setGameid(mGameId);
                            payBean.setToken(mUserToken);
                            payBean.setImeil(Util.getDeviceId(context));
                            payBean.setPrefix(mChannelName);

                            payBean.setAmount(payParam.money);
                            payBean.setServerid(payParam.serverid);
                            payBean.setServername(payParam.servername);
                            payBean.setRoleid(payParam.roleId);
                            payBean.setAttach(payParam.attach);
                            payBean.setRolename(payParam.roleName);
                            payBean.setCp_order(payParam.cp_order);
                            payBean.setAgent(mAgent);
                            payBean.setSystem("android");
                            payBean.setPackagename(AppUtils.getPackageName(context) + "*" + AppUtils.getVersionName(context));
                            payBean.setProductName(payParam.productName);
                            payBean.setProductDesc(payParam.productDesc);
                            payBean.setJuheaccount(SHARD_USERNAME);
                            JuheSdkManager.getInstance().JuheSdkPay(context, payBean, new SdkCallbackListener<String>() {
                                @Override
                                public void callback(int code, String response) {
                                    // Code 1 reports paySuccess(1); every other code is passed on
                                    // to payError together with the raw response.
                                    if (code == 1) {
                                        mPayListener.paySuccess(code);
                                    } else {
                                        mPayListener.payError(code, response);
                                    }
                                }
                            });
                        } else {
                            mPayListener.payError(code, jo.optString("msg"));
                        }
                    } catch (Exception e) {
                        mPayListener.payError(-999, "服务端返回值异常");
                        e.printStackTrace();
                    }
                }
            }.execute();
        }
    }


    @Override
    public void updateGameRoleData(Context context, RoleInfo info) {
        // Roles whose roletype is "2" are not uploaded to JuheSdkManager; a null roletype is
        // uploaded. The plugin below is given every role regardless.
        if (!"2".equals(info.roletype)){
            try {
                // channelAccount is read from the private "juhe" preferences and defaults to "".
                SharedPreferences sp = context.getSharedPreferences("juhe", Context.MODE_PRIVATE);
                String channelAccount = sp.getString("channelAccount", "");
                JuheUploadRoleBean bean = new JuheUploadRoleBean();
                bean.setChannelaccount(channelAccount);
                bean.setGameid(mGameId);
                bean.setJuheaccount(JuheSdkManager.getInstance().mUserName);
                bean.setRoleid(info.roleId);
                // roleLevel and, below, serverId must be decimal integer strings. Example:
                // serverId "s1" throws NumberFormatException; it is caught here, so the upload is
                // skipped but the plugin still gets the data.
                bean.setRolelevel(Integer.valueOf(info.roleLevel));
                bean.setRolename(info.roleName);
                bean.setRolename2("");
                bean.setVipLevel(info.vipLevel);
                bean.setServerid(Integer.valueOf(info.serverId));
                bean.setServername(info.serverName);
                // The upload result is only logged.
                JuheSdkManager.getInstance().JuheSdkUploadRole(context, bean, new SdkCallbackListener<String>() {
                    @Override
                    public void callback(int code, String response) {
                        LoggerUtils.e("上传角色回调: code = "+code);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (channelSdk != null) {
            LoggerUtils.e("游戏上报聚合角色信息=" + "gameid=" + info.gameid + "gamename=" + info.gamename + "ip=" + info.ip + "serverId=" + info.serverId + "serverName=" + info.serverName
                    + "roleId=" + info.roleId + "roleBalance=" + info.roleBalance + "roleLevel=" + info.roleLevel + "roleName=" + info.roleName + "roleCreateTime=" + info.roleCreateTime + "roletype="
                    + info.roletype + "packageinfo=" + info.packageinfo + "vipLevel=" + info.vipLevel + "machineid=" + info.machineid + "roleAttr" + info.roleAttr);

            // Only the plugin receives the full RoleInfo; when no plugin loaded, the upload above
            // is the only report.
            channelSdk.updateGameRoleData(context, info);
        }
    }

}
