package com.galvelin.sdk.sdk_inter.mvp.Imp;

import android.content.Context;

import com.galvelin.sdk.sdk_inter.call.JuheSdkManager;
import com.galvelin.sdk.sdk_inter.config.HttpUrlConstants;
import com.galvelin.sdk.sdk_inter.config.JuheGlobalData;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuheLoginBean;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuheLoginView;
import com.galvelin.sdk.sdk_inter.tools.HttpRequestUtil;
import com.galvelin.sdk.sdk_inter.tools.LoggerUtils;
import com.galvelin.sdk.sdk_inter.tools.MD5Sign;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 聚合帐号登录: 成功时把服务器的整段应答交给界面 (聚合SDK从中解析 token 等)
 */
public class JuheLoginPresenterImp {
    private MVPJuheLoginView mvpJuheLoginView;

    public void attachView(MVPJuheLoginView view) {
        mvpJuheLoginView = view;
    }

    public void detachView() {
        mvpJuheLoginView = null;
    }

    public void login(MVPJuheLoginBean bean, Context context) {
        Map<String, String> map = new TreeMap<>();
        map.put("account", bean.getAccount());
        map.put("password", bean.getPassWord());
        map.put("gameid", String.valueOf(bean.getGameid()));
        map.put("appid", String.valueOf(bean.getAppid()));
        String time = System.currentTimeMillis() + "";
        map.put("sign", MD5Sign.md5Decode32(map, time));
        map.put("signtime", time);

        HttpRequestUtil.okPostFormRequest(HttpUrlConstants.getJuheLoginUrl(), map, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestFailure(String url, IOException e) {
                if (mvpJuheLoginView != null) mvpJuheLoginView.loginFailed("-1", "啊哦~服务器去月球了");
            }

            @Override
            public void requestSuccess(String responseBody) throws Exception {
                LoggerUtils.i("login", "responseBody:" + responseBody);
                JSONObject jo = new JSONObject(responseBody);
                if (mvpJuheLoginView == null) return;
                if (jo.optInt("code") == 1) {
                    String username = jo.getJSONObject("data").getString("username");
                    JuheGlobalData.juheloginAccount = username;
                    JuheSdkManager.getInstance().mUserName = username;
                    mvpJuheLoginView.loginSuccess("login", responseBody);
                } else {
                    mvpJuheLoginView.loginFailed(jo.optString("code"), responseBody);
                }
            }

            @Override
            public void requestNoConnect(String url, String errorMsg) {
                if (mvpJuheLoginView != null) mvpJuheLoginView.loginFailed("-1", "请检查网络链接");
            }
        });
    }
}
