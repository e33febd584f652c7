package com.galderen.sdk_juhe.callback;

public interface OnPayCallback {
    void paySuccess(int code);

    void payError(int code, String msg);
}
