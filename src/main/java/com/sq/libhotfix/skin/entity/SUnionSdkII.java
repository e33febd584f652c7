package com.sq.libhotfix.skin.entity;

import android.view.View;

import java.util.List;

/**
 * 换肤视图：视图与其需要换肤的属性
 */
public class SUnionSdkII {
    public View SUnionSdkQQ_3;
    public List<SUnionSdkUU> SUnionSdkWW;

    /**
     * 按当前皮肤重新设置各属性
     */
    public void SUnionSdkQQ() {
        if (SUnionSdkQQ_3 == null || SUnionSdkWW == null) {
            return;
        }
        for (SUnionSdkUU attr : SUnionSdkWW) {
            if (attr != null) {
                attr.SUnionSdkQQ(SUnionSdkQQ_3);
            }
        }
    }
}
