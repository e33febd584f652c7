package com.calvevia.sdk.callback;

/**
 * 订单请求结果
 */
public interface OrederReturnCallBack {
    void onSuccess(int code, String msg, String data);

    void onFail(int code, String msg);
}
