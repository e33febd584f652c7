package com.mitenia;

/**
 * 请求结果回调(主线程)
 */
public interface CallBack {

    void onResponse(Response response);

    void onFailure(int code, String msg, Throwable throwable);
}
