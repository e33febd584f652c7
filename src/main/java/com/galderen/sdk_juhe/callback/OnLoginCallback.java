package com.galderen.sdk_juhe.callback;

import com.galderen.sdk_juhe.bean.LoginResultParam;

public interface OnLoginCallback {
    void onLoginSuccess(LoginResultParam param);

    void onLoginFailure(int code, String msg);
}
