package com.galvelin.sdk.sdk_inter.call;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galvelin.sdk.sdk_inter.callback.SdkCallbackListener;
import com.galvelin.sdk.sdk_inter.config.ConfigInfo;
import com.galvelin.sdk.sdk_inter.config.HttpUrlConstants;
import com.galvelin.sdk.sdk_inter.mvp.model.JuheUploadRoleBean;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.tools.HttpRequestUtil;
import com.galvelin.sdk.sdk_inter.tools.MD5Sign;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 无渠道时的聚合SDK入口: 打开聚合登录、登出、支付界面, 结果经 Delegate.listener 回调
 */
public class JuheSdkManager {
    private static JuheSdkManager instance;
    public String mUserName;

    public static synchronized JuheSdkManager getInstance() {
        if (instance == null) {
            instance = new JuheSdkManager();
        }
        return instance;
    }

    /**
     * 读入游戏在聚合服务器上的编号 (meta-data BF_GAMEID / BF_APPID)
     */
    public void JuheSdkInit(Context context, Object config, SdkCallbackListener<String> listener) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                ConfigInfo.GameId = meta.getInt("BF_GAMEID");
                ConfigInfo.AppId = meta.getInt("BF_APPID");
            }
            listener.callback(1, "init success");
        } catch (PackageManager.NameNotFoundException e) {
            listener.callback(0, "init failure");
        }
    }

    public void JuheSdkLogin(Context context, SdkCallbackListener<String> listener) {
        open(context, "SdkJuheLoginActivity", listener, null);
    }

    public void JuheSdkLogout(Context context, SdkCallbackListener<String> listener) {
        open(context, "SdkJuheLogoutActivity", listener, null);
    }

    public void JuheSdkPay(Context context, MVPJuhePayBean payBean, SdkCallbackListener<String> listener) {
        open(context, "SdkJuheSdh5PayActivity", listener, payBean);
    }

    /**
     * 角色信息签名后上报聚合服务器, 回调服务器的 code 与应答
     */
    public void JuheSdkUploadRole(Context context, JuheUploadRoleBean bean, final SdkCallbackListener<String> listener) {
        Map<String, String> map = new TreeMap<>();
        JsonObject fields = new Gson().toJsonTree(bean).getAsJsonObject();
        fields.remove("sign");
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            map.put(e.getKey(), e.getValue().getAsString());
        }
        String time = System.currentTimeMillis() + "";
        bean.setSign(MD5Sign.md5Decode32(map, time));
        map.put("sign", bean.getSign());
        map.put("signtime", time);
        HttpRequestUtil.okPostFormRequest(HttpUrlConstants.getJuheUploadRoleUrl(), map, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestFailure(String url, IOException e) {
                listener.callback(-1, String.valueOf(e));
            }

            @Override
            public void requestSuccess(String responseBody) throws Exception {
                listener.callback(new JSONObject(responseBody).optInt("code"), responseBody);
            }

            @Override
            public void requestNoConnect(String url, String errorMsg) {
                listener.callback(-1, errorMsg);
            }
        });
    }

    private void open(Context context, String screen, SdkCallbackListener<String> listener, MVPJuhePayBean payBean) {
        Delegate.listener = listener;
        Intent intent = new Intent().setClassName(context, "com.galvelin.sdk.sdk_inter.ui." + screen);
        if (payBean != null) {
            intent.putExtra("payBean", payBean);
        }
        context.startActivity(intent);
    }
}
