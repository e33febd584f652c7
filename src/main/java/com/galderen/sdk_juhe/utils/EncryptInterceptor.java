package com.galderen.sdk_juhe.utils;

import android.content.Context;

import com.galderen.sdk_juhe.bean.BaseBean;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 请求体: 表单参数为 bean 的各字段, JSON 请求体为 bean 的 JSON
 */
public class EncryptInterceptor {

    public Map<String, String> doEncrypt(Context context, BaseBean bean) {
        return bean.toTreeMap();
    }

    public byte[] encrypt(Context context, BaseBean bean) {
        return bean.toJson().getBytes(StandardCharsets.UTF_8);
    }
}
