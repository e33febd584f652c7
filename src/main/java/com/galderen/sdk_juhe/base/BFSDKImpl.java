/*
 * Declares what a channel SDK implementation must provide to the aggregation layer. It covers
 * forwarding of application and activity lifecycle events, then login, logout, payment, exit and
 * role data reporting, and passing extra ids through. Every method returns void, so the outcomes
 * of login, payment and exit reach the caller only through the callback objects passed in.
 */
package com.galderen.sdk_juhe.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnExitCallback;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;

import java.util.HashMap;

public interface BFSDKImpl {

    //初始化
    void initApplication(Application application);

    void appAttachBaseContext(Context baseContext);

    void onCreate(Context activity);

    void onStart(Context activity);

    void onResume(Context activity);

    void onPause(Context activity);

    void onStop(Context activity);

    void onDestroy(Context activity);

    /**
     * Overloads the Application-taking initApplication above; since Application is a Context, an
     * argument whose static type is Application resolves to the first variant and any other
     * Context to this one.
     */
    void initApplication(Context activity);

    void onBackPressed(Context activity);

    void onKeyDown(Context activity, int keyCode, KeyEvent event);

    void onNewIntent(Context activity, Intent intent);

    void onRestart(Context activity);

    void onActivityResult(Context activity, int requestCode, int resultCode, Intent intent);

    void onRequestPermissionsResult(Context activity, int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Context activity, Configuration newConfig);

    //登录
    void login(Context activity, boolean showLogin, OnLoginCallback callback);

    //登出
    void logout(Context activity);

    //购买
    void pay(Context activity, PayParam payParam, OnPayCallback callback);

    //退出
    void exit(Context activity, OnExitCallback callback);

    //数据统计
    void updateGameRoleData(Context context, RoleInfo serverInfo);

    /**
     * 通知聚合层支付已取消
     */
    void onSDKToJuheNotityPayCancel();

    /**
     * 透传游戏中使用的各种id信息给聚合层
     */
    void onTransparentInter(HashMap<String, Object> params);
}
