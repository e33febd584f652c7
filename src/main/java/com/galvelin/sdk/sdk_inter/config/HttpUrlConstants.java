package com.galvelin.sdk.sdk_inter.config;

/**
 * 聚合服务器接口地址
 */
public class HttpUrlConstants {
    /** 聚合服务器 scheme://host:port */
    public static String server = "https://api.sdk.example";

    public static String getJuheLoginUrl() {
        return server + "/juhe/sdk/juhe_login";
    }

    public static String getJuheLogoutUrl() {
        return server + "/juhe/sdk/juhe_logout";
    }

    public static String getJuheUploadRoleUrl() {
        return server + "/juhe/sdk/juhe_uploadrole";
    }

    public static String getNetIpUrl() {
        return server + "/juhe/sdk/client_ip";
    }

    public static String getJuheWxPayUrl() {
        return server + "/juhe/sdk/juhe_wxpay";
    }

    public static String getJuheAliPayUrl() {
        return server + "/juhe/sdk/juhe_alipay";
    }

    public static String getJuheSDWxPayUrl() {
        return server + "/juhe/sdk/juhe_sd_wxpay";
    }

    public static String getJuheSDAliPayUrl() {
        return server + "/juhe/sdk/juhe_sd_alipay";
    }

    public static String getJuheSDh5WxPayUrl() {
        return server + "/juhe/sdk/juhe_sdh5_wxpay";
    }

    public static String getJuheSDh5AliPayUrl() {
        return server + "/juhe/sdk/juhe_sdh5_alipay";
    }
}
