/*
 * Holds the process-wide connection settings in static fields that init fills in once and the
 * request code reads through getters. The active environment selects one of three base URLs by its
 * ordinal position, and init can replace those URLs before registering the API service with
 * ApiManager.
 */
package com.zallevan.client.request.cpc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sq.api.ApiManager;

/**
 * Cloud phone: Configuring connection parameters for HTTP requests
 */
public class HttpConfig {
    // appId
    public static String appId = "YOUR_APP_ID";
    public static String clientKey;
    public static String accountId;
    public static String sessionKey;
    public static String tenantId;
    public static boolean debugMode;
    public static CloudEnv env;
    /**
     * Indexed by CloudEnv ordinal: NEWTEST is 0, YYX is 1 and SQC is 2, so the enum order and this
     * array order must stay the same.
     */
    public static String[] baseUrls = new String[]{
            // newTest
            "https://test.api.example/cpc_pro",
            // YYX
            "https://prod.api.example/cpc_pro",
            // sqc
            "https://cluster.api.example/cpc_pro"
    };
    public static String cloudRegion;

    public static CloudEnv getEnv() {
        return env;
    }

    public static String getClientKey() {
        return clientKey;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Each constant carries a short value that only appears in the init log line. Selecting the
     * base URL relies on the constant's position, not on this value.
     */
    public enum  CloudEnv {
        NEWTEST("local"),
        YYX("pro"),
        SQC("pro_cluster");

        public String value;
        CloudEnv(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static void init(Context context, CloudEnv env, String[] apiUrls,
              String appId, String appSecret, String clientKey, String sessionKey, String tenantId, boolean debugMode, String cloudRegion, String accountId) {
        if (null != apiUrls && apiUrls.length == baseUrls.length) {
            for (int i = 0, size = apiUrls.length; i < size; i++) {
                if (!TextUtils.isEmpty(apiUrls[i])) {
                    baseUrls[i] = apiUrls[i];
                }
            }
        }
        HttpConfig.env = env;
        HttpConfig.appId = appId;
        HttpConfig.clientKey = clientKey;
        HttpConfig.cloudRegion = cloudRegion;
        HttpConfig.accountId = accountId;
        HttpConfig.debugMode = debugMode;
        HttpConfig.sessionKey = sessionKey;
        HttpConfig.tenantId = tenantId;

        // Runs after the static fields are assigned, so the service set up here can read them. The
        // session key is logged only as "***" or empty.
        ApiManager.init(context.getApplicationContext(), debugMode).addService(CpcApi.config(appSecret));
        Log.i("HttpConfig", " http initConfig " + cloudRegion + ", " + debugMode + ", " + (TextUtils.isEmpty(sessionKey) ? "" : "***") + ", " + env.getValue());
    }

    /**
     * Overwrites the tenant id that getTenantId returns and that requestTenantReady sends.
     */
    public static void setMemberId(String tenantId) {
        HttpConfig.tenantId = tenantId;
    }

    /**
     * Throws if init has not set env, because env.ordinal() is called on a null reference.
     */
    public static String getBaseUrl() {
        return baseUrls[env.ordinal()];
    }

    public static String getTenantId() {
        return tenantId;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static String getCloudRegion() {
        return cloudRegion;
    }

    public static String getAccountId() {
        return accountId;
    }
}
