/*
 * Posts a signed login form to the configured URL and turns the reply into session state and a
 * result map for the caller. startRequest adds the plugin's login data to the params and hands off
 * to login. login shows a loading indicator and builds a POST request from the sorted, signed
 * params and the sorted device info, then runs it through RequestManager. On success the reply's
 * "data" object goes to the plugin, its uid and token are stored on the shared UserInfo, and the
 * subclass's setResultMap fills the map that getData returns. Failures go to the callback's
 * onFiled with a code.
 */
package com.calvevia.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.ChannelSdkContext;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.manager.ThirdManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.utils.CharUtils;
import com.galravex.statistics.StatisManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginRequest implements RequestProvider<Map<String, Object>> {
    /**
     * Stays null until setUrl is called; login sends to whatever this holds at that moment, so
     * setUrl must come before startRequest.
     */
    private String url;

    /**
     * Owned by this instance: setResultMap fills it, onComplete receives it and getData returns
     * it, so the same object is reused across logins rather than replaced.
     */
    private Map<String, Object> map = new HashMap<String, Object>();

    private void login(Map<String, Object> params, final RequestProvider.Callback<Map<String, Object>> callback) {
        // Each exit from both response handlers ends in hideLoading, which balances this call.
        LoginManager.showLoading();
        final RequestBase<String> requestMsg = new RequestBase<String>();
        requestMsg.setClientInfo(CharUtils.getSortString(StatisManager.printDeviceInfo()));
        requestMsg.setParams(Utils.sign(CharUtils.getSortString(params)));
        Logger.dev().i(Utils.sign(CharUtils.getSortString(params)));
        requestMsg.setMethod("POST");
        requestMsg.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        requestMsg.setUrlString(url);
        requestMsg.setTimeOut(5000);
        final Response response = new Response() {

            @Override
            public void onSuccess(int status, String headers, String json) {
                //访问成功
                try {
                    Logger.dev().i(json);
                    // Everything below reads the nested "data" object; a body that is not JSON or
                    // has no "data" raises JSONException, which becomes code 1001.
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                    // The plugin sees the raw data object before the uid and token check, so it is
                    // notified even when that check then fails.
                    ChannelSdkManager.getPlugin().ownLogined(jsonObject);
                    // get throws JSONException when uid or token is absent, which also ends in the
                    // 1001 branch rather than the 1002 one.
                    String uid = String.valueOf(jsonObject.get("uid"));
                    String token = String.valueOf(jsonObject.get("token"));
                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                        ChannelSdkManager.getInstance().getUserInfo().uid(uid).token(token).url(String.valueOf(jsonObject.opt("url")));

                        //发送注册事件
                        if (jsonObject.optInt("is_register") == 1) {
                            ThirdManager.sendRegisterEvent();
                        }

                        setResultMap(map, jsonObject);
                        callback.onComplete(map);
                    } else {
                        callback.onFiled(1002, "uid and token has null value", null);
                    }
                } catch (JSONException e) {
                    callback.onFiled(1001, "login data fromat error", null);
                    e.printStackTrace();
                }
                // Reached after both the success branch and the catch, since the catch does not
                // rethrow.
                LoginManager.hideLoading();

            }

            @Override
            public void onFailure(int status, final String message) {
                //访问失败
                if (status == 500 || status == 99995) {
                    try {
                        Thread.sleep(LoginManager.getWaittingTime() * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Toasts are posted to the main thread and skipped when no main activity is
                    // set.
                    if (ChannelSdk.getInstance().getMainActivity() != null) {
                        ChannelSdkContext.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChannelSdk.getInstance().getMainActivity(), "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                // Every failure status reaches the callback, before the 155001/155003 toast is
                // queued.
                callback.onFiled(status, message, null);

                // For these two codes the server's own message is shown to the user.
                if (status == 155001 || status == 155003) {
                    if (ChannelSdk.getInstance().getMainActivity() != null) {
                        ChannelSdkContext.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChannelSdk.getInstance().getMainActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                LoginManager.hideLoading();
            }
        };
        RequestManager.getInstance().excute(new HttpClient(), requestMsg, response);
    }

    @Override
    public Map<String, Object> getData() {
        return map;
    }

    @Override
    public void startRequest(Map<String, Object> params, Callback<Map<String, Object>> callback) {
        // Changes the caller's map: the plugin's login data is added under "data" before login
        // signs the params, so it becomes part of the signed payload.
        params.put("data", ChannelSdkManager.getPlugin().getLoginData().toString());
        login(params, callback);
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Subclasses copy what they need from the reply's data object into map; a JSONException thrown
     * here becomes failure code 1001.
     */
    abstract void setResultMap(Map<String, Object> map, JSONObject jsonObject) throws JSONException;

}
