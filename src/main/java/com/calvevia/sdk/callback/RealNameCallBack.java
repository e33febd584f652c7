package com.calvevia.sdk.callback;

/**
 * 实名认证结果
 */
public interface RealNameCallBack {
    void onResult(int code, String msg);
}
