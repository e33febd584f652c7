package com.galvelin.sdk.sdk_inter.call;

import android.content.Context;
import android.content.Intent;

import com.galvelin.sdk.sdk_inter.callback.SdkCallbackListener;
import com.galvelin.sdk.sdk_inter.mvp.model.JuheUploadRoleBean;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;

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

    public void JuheSdkInit(Context context, Object config, SdkCallbackListener<String> listener) {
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

    public void JuheSdkUploadRole(Context context, JuheUploadRoleBean bean, SdkCallbackListener<String> listener) {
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
