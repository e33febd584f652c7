package com.galvelin.sdk.sdk_inter.config;

/**
 * 聚合界面共用的数据: 已登录的聚合帐号, 本机外网IP
 */
public class JuheGlobalData {
    public static String juheloginAccount = "";
    public static String ipAddress = "";
}
