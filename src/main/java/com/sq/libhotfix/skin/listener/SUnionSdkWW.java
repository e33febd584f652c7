package com.sq.libhotfix.skin.listener;

/**
 * 皮肤变更观察者
 */
public interface SUnionSdkWW {
    /**
     * 皮肤已变更，重新应用皮肤资源
     */
    void SUnionSdkQQ();
}
