package com.sq.libhotfix.skin.config;

/**
 * 皮肤配置
 */
public class SUnionSdkQQ {
    public static boolean SUnionSdkQQ = false;
}
