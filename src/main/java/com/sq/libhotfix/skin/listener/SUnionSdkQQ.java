package com.sq.libhotfix.skin.listener;

import android.content.res.Resources;

/**
 * 皮肤包加载结果监听
 */
public interface SUnionSdkQQ {
    /**
     * 皮肤包加载成功
     */
    void SUnionSdkQQ(Resources resources);

    /**
     * 皮肤包加载失败
     */
    void SUnionSdkQQ(String errMsg);
}
