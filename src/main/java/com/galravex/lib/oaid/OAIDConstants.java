package com.galravex.lib.oaid;

/** OAID 获取结果 */
public class OAIDConstants {
    /** 获取到的 OAID，未获取到为空 */
    public static String OAID = "";
    /** 获取 OAID 所用的方式（OaidVar） */
    public static String OAID_VERSION = "";
    /** 设备是否支持 OAID */
    public static boolean isSupportOaid = false;
}
