package com.sq.libhotfix.skin.entity;

/**
 * 换肤属性工厂
 */
public class SUnionSdkQQ {
    /**
     * 支持换肤的属性名
     */
    public static boolean SUnionSdkQQ(String attrName) {
        return "text".equals(attrName) || "textColor".equals(attrName)
                || "background".equals(attrName) || "src".equals(attrName);
    }

    /**
     * 创建换肤属性，不支持的属性返回 null
     */
    public static SUnionSdkUU SUnionSdkQQ(String attrName, int resId, String entryName, String typeName) {
        if (!SUnionSdkQQ(attrName)) {
            return null;
        }
        return new SUnionSdkUU(attrName, resId, entryName, typeName);
    }
}
