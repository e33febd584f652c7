package com.galderen.sdk_juhe.callback;

/**
 * 退出回调(渠道退出时传入, 目前无渠道调用其方法)
 */
public interface OnExitCallback {
}
