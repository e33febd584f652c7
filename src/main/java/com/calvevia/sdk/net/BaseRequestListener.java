package com.calvevia.sdk.net;

/**
 * 请求结果监听
 */
public interface BaseRequestListener {
    /**
     * 服务器返回成功
     *
     * @param code 返回状态码
     * @param msg  返回信息
     * @param data 返回内容
     */
    void onSuccess(int code, String msg, String data);

    /**
     * 请求失败：网络错误、HTTP错误或服务器返回非0状态
     */
    void onFailure(int code, String msg);
}
