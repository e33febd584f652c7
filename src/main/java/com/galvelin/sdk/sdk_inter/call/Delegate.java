package com.galvelin.sdk.sdk_inter.call;

import com.galvelin.sdk.sdk_inter.callback.SdkCallbackListener;

/**
 * 聚合界面把结果交回调用方的监听
 */
public class Delegate {
    public static SdkCallbackListener<String> listener;
}
