package com.calvevia.sdk;

import java.util.HashMap;

/**
 * 游戏接收SDK结果(登录、支付、登出、初始化...)的监听
 */
public interface ChannelSdkListener {
    void onResult(int code, String msg, HashMap<String, Object> data);
}
