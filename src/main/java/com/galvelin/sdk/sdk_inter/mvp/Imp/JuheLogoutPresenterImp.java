package com.galvelin.sdk.sdk_inter.mvp.Imp;

import android.content.Context;

import com.galvelin.sdk.sdk_inter.config.HttpUrlConstants;
import com.galvelin.sdk.sdk_inter.config.JuheGlobalData;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuheLogoutView;
import com.galvelin.sdk.sdk_inter.tools.HttpRequestUtil;
import com.galvelin.sdk.sdk_inter.tools.LoggerUtils;
import com.galvelin.sdk.sdk_inter.tools.MD5Sign;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 聚合帐号登出: 服务器结束该帐号的会话后清除已登录帐号
 */
public class JuheLogoutPresenterImp {
    private MVPJuheLogoutView mvpJuheLogoutView;

    public void attachView(MVPJuheLogoutView view) {
        mvpJuheLogoutView = view;
    }

    public void detachView() {
        mvpJuheLogoutView = null;
    }

    public void logout(final String account, Context context) {
        Map<String, String> map = new TreeMap<>();
        map.put("account", account);
        String time = System.currentTimeMillis() + "";
        map.put("sign", MD5Sign.md5Decode32(map, time));
        map.put("signtime", time);

        HttpRequestUtil.okPostFormRequest(HttpUrlConstants.getJuheLogoutUrl(), map, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestFailure(String url, IOException e) {
                if (mvpJuheLogoutView != null) mvpJuheLogoutView.logoutFailed("-1", "啊哦~服务器去月球了");
            }

            @Override
            public void requestSuccess(String responseBody) throws Exception {
                LoggerUtils.i("logout", "responseBody:" + responseBody);
                JSONObject jo = new JSONObject(responseBody);
                if (jo.optInt("code") == 1) {
                    JuheGlobalData.juheloginAccount = "";
                    if (mvpJuheLogoutView != null) mvpJuheLogoutView.logoutSuccess("logout", account);
                } else if (mvpJuheLogoutView != null) {
                    mvpJuheLogoutView.logoutFailed(jo.optString("code"), jo.optString("msg"));
                }
            }

            @Override
            public void requestNoConnect(String url, String errorMsg) {
                if (mvpJuheLogoutView != null) mvpJuheLogoutView.logoutFailed("-1", "请检查网络链接");
            }
        });
    }
}
