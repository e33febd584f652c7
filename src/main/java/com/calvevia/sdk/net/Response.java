package com.calvevia.sdk.net;

/**
 * 请求回调，在网络回调线程上执行
 */
public abstract class Response implements BaseRequestListener {
}
