/*
 * Keeps network and configuration values as public static fields with no methods: base and reserve
 * URLs, statistics, voice and apm endpoints, third-party channel ids and keys, privacy page links
 * and various flags. No field is final, so any code may overwrite them at runtime, and readers see
 * whatever was last written. Only the starting values are set here.
 */
package com.galravex.lib.network.net;

/**
 * HTTP请求的地址
 */

public class HttpConstant {

    /**
     * 阿里云安全拦截，基本的请求地址
     */
    public static String Ali_SECURITY = "https://security.vendor.example";

    public static boolean LAUNCH_MODEL = false;

    //广点通第三方统计参数
    public static String SDK_GDT_ID = "";
    public static String SDK_GDT_KEY = "";
    public static String SDK_SHARE_LIST = "";

    /**
     * These three start as "0" rather than empty.
     */
    public static String SDK_PROMOTE_INFO = "0";
    public static String SDK_PROMOTE_KS = "0";
    public static String SDK_PROMOTE_ID = "0";


    /**
     * The URL fields without an initializer are null until assigned. Concatenating one of them
     * into a string yields "null".
     */
    public static String baseURL;
    public static String baseURL_tripartite;
    public static String baseURL_pay;
    public static String baseURL_union_pay;
    public static String baseURL_push;

    public static String reserveBaseURL;
    public static String reserveBasePayURL;
    public static String reserveBaseAppraisalURL;
    public static String reserveBaseSecurityURL;
    public static String reserveBaseVoiceURL;
    public static String reserveBaseUnionPayURL;

    public static String appraisalUrl;
    public static String statisticsUrl;
    /** 日志服务地址，由鉴权返回的 project、endpoint 组成 */
    public static String statisticsUrlFormat = "https://%s.%s";
    /**
     * Like statisticsUrl, this field and the two below it start as null.
     */
    public static String statisticsBackUpUrl;
    public static String voiceUrl;
    public static String apmUrl;

    public static String SDK_APPID = "";
    public static String SDK_AGREEMENT_TIME = "";
    public static String SDK_DOMAIN = "0";
    public static String SDK_USER_PRIVACY = "";
    public static String SDK_RESIGN_PRIVACY = "";
    public static String SDK_CHILDREN_PRIVACY = "";
    /**
     * As an int with no initializer, SWITCH starts at 0.
     */
    public static int SWITCH;
    public static String SDK_PARAMS_SIGN = "";
    public static String SDK_READ_IMEI = "";
    public static String IMEI = "";
    public static String SDK_CHANNEL_ID = "";
    public static String SDK_SHA1Key = "";
    public static String SDK_PACK_NAME = "";
    /**
     * Defaults to "1", while most other SDK_ strings start empty.
     */
    public static String SDK_IS_BAG = "1";

    public static String SDK_GAME_ID = "";
    public static String SDK_KS_NAME = "";
    public static String SDK_KS_CHANNEL = "";
    public static String SDK_KS_KEY = "";
    public static String SDK_JL_CHANNEL = "";
    public static String SDK_JL_KEY = "";
    public static String SDK_RY_CHANNEL = "";
    public static String SDK_UM_CHANNEL = "";
    public static String SDK_RY_KEY = "";
    public static String SDK_UM_KEY = "";
    public static String YIDUN_KEY = "";
    public static String SDK_AD_CHANNEL = "";
    public static String JAVA_VERSION = "v1";
    public static String SDK_TRIPARTITE = "";
    /**
     * These five hold fixed lowercase names, while SDK_TRIPARTITE starts empty.
     */
    public static String GAT_TRIPARTITE = "guangdiantong";
    public static String MONITOR_TRIPARTITE = "kuaishou";
    public static String TIKTOK_TRIPARTITE = "juliang";
    public static String TRACKING_TRIPARTITE = "reyun";
    public static String UMENG_TRIPARTITE = "umeng";

    public static String protocol = "";

    /**
     * Each privacy link carries game_id=2 in its query string.
     */
    public static String children_privacy = "https://privacy.vendor.example/children.html?game_id=2";//儿童
    public static String user_privacy = "https://privacy.vendor.example/Privacy.html?game_id=2";//用户隐私
    public static String user_resign_privacy = "https://privacy.vendor.example/register.html?game_id=2";//用户登记
    public static String third_list_privacy = "https://privacy.vendor.example/tripartite.html?game_id=2";//第三方SDK使用

    /**
     * Starts empty, like most of the SDK_ strings.
     */
    public static String INVOICE_H5_URL = "";

}
