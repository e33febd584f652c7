package com.sq.libhotfix.skin.entity;

/**
 * 动态添加的换肤项：视图属性名与其引用的资源 id
 */
public class SkinEntity {
    public String attrName;
    public int resId;

    public SkinEntity(String attrName, int resId) {
        this.attrName = attrName;
        this.resId = resId;
    }
}
