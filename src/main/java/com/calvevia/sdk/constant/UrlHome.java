package com.calvevia.sdk.constant;

/**
 * SDK服务器地址。HOST 与 BACKUP_HOST 是设置：setHost 指向所用的服务器(主地址与备用地址)
 */
public class UrlHome {
    public static String HOST = "https://sdk-api.calvevia.example";
    public static String BACKUP_HOST = "https://sdk-api-backup.calvevia.example";
    /** 论坛页地址(设置) */
    public static String FORUM_PAGE = "http://10.40.2.47:8082";

    public static String INIT_URL;
    public static String INIT_URL_ALTERNATIVE;
    public static String ACTIVE_REPORT;
    public static String LOGIN_URL;
    public static String LOGIN_URL_ALTERNATIVE;
    public static String ORDER_URL;
    public static String UPLOAD_URL;
    public static String UPLOAD_REAL_NAME;
    public static String REGISTER_URL;
    public static String REAL_INFORMATION_UEL;
    public static String FORUM;
    public static String ANNOUNCEMENT;
    public static String BUG_REPORT;

    static {
        setHost(HOST, BACKUP_HOST);
    }

    public static void setHost(String host, String backupHost) {
        HOST = host;
        BACKUP_HOST = backupHost;
        INIT_URL = host + "/channel/api/init";
        INIT_URL_ALTERNATIVE = backupHost + "/channel/api/init";
        ACTIVE_REPORT = host + "/channel/api/active";
        LOGIN_URL = host + "/channel/api/login";
        LOGIN_URL_ALTERNATIVE = backupHost + "/channel/api/login";
        ORDER_URL = host + "/channel/api/order";
        UPLOAD_URL = host + "/channel/api/role";
        UPLOAD_REAL_NAME = host + "/channel/api/realname";
        REGISTER_URL = host + "/channel/api/message/register";
        REAL_INFORMATION_UEL = host + "/channel/api/message/realinfo";
        FORUM = host + "/channel/bbs/message";
        ANNOUNCEMENT = host + "/channel/announcement";
        BUG_REPORT = host + "/channel/logstores/sdk-crash/track";
    }
}
