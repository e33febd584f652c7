/*
 * Defines the contract a channel SDK adapter implements: application and activity initialisation,
 * login and login-state queries, role upload, payment, account switching, exit, teardown and
 * splash handling. Optional features such as logout, real-name checks, jumps and custom service
 * have default bodies, so adapters override them only when the channel supports them. Results are
 * read back through the getter methods as JSON objects or maps.
 */
package com.calvevia.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.OnChannelCallBack;
import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface PluginProtocol {
    void initApplication(Context context);

    void initActivity(Context context);

    default void initActivity(Context context, Bundle savedInstanceState) {

    }

    void login(Context context);

    /**
     * The default ignores the login type and calls the single-argument login.
     */
    default void login(Context context, int type) {
        login(context);
    }

    /**
     * 判断SDK当前是否登陆
     * 如果SDK有使用本地或自有账号系统请也在这里返回。
     */
    boolean isLogined();

    default void loginDataCallback(JSONObject mJObj) {
    }

     void uploadRole(Map info);

     void pay(JSONObject info) throws JSONException;

    void accountSwitch(Context context);

     void onExit(ExitListener listener);

     void onDestory(Context context);

    void splashAction(Context context);

    /**
     * The default calls the listener at once, so the caller continues as though the splash had
     * ended; the listener must not be null.
     */
    default void splashAction(Context context, OnSplashFinishListener listener) {
        listener.onAction();
    }

    JSONObject getLoginData();

    JSONObject getPayData();

    /**
     * The default reports code 0 with an empty message straight away; backResult must not be null.
     */
    default void verifyRealName(final RealNameCallBack backResult) {
        backResult.onResult(0, "");
    }

    // SDK存在账号登出问题时，在该SDK中重写并返回true
    default boolean isSupportLogout() {
        return false;
    }

    // SDK存在账号登出问题时，在该SDK中重写实现登出操作
    default void logout() {
    }

    /**
     * cp使用自有账号登录，请重写这个接口为true
     */
    default boolean isSupportLogoutCallback() {
        return false;
    }

    /**
     * cp使用自有账号登录，登录成功后请调用该函数发送登录回调
     */
    default void ownLogined(JSONObject mJObj) {
    }

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> geyPayResult();

    /**
     * 判断是否需要进入休闲平台
     */
    default boolean isNeedJump() {
        return false;
    }

    /**
     * 如果是进入休闲平台，则选择跳转休闲平台方法
     */
    default void jumpLeisureSubject() {
    }

    default void startCustomService() {
    }

    default void channelCallback(OnChannelCallBack mCallBack) {
    }

    default void passPayInfo(Map pay) {
    }

    /**
     * The default returns null, so callers must handle a missing identity map.
     */
    default Map<String, Object> getIdentityInfo() {
        return null;
    }

    HashMap<String, Object> getLoginExt();

    HashMap<String, Object> getPayExt();

}
