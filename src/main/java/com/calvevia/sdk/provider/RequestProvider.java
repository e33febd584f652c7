package com.calvevia.sdk.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * 一类业务请求(登录、角色上报、实名上报...)
 */
public interface RequestProvider<T> {
    T getData();

    void setUrl(String url);

    void startRequest(Map<String, Object> params, Callback<T> callback);

    interface Callback<T> {
        void onComplete(T data);

        void onFiled(int code, String msg, HashMap<String, Object> map);
    }
}
