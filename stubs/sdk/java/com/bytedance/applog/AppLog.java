package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for ByteDance AppLog ("Juliang"/Ocean Engine ad attribution, not served): a plain stand-in, called members
 * only. It sends nothing; each event after init is recorded in EVENTS as "name params".
 */
public class AppLog {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    static InitConfig config;

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
        record("init", initConfig.appId + " " + initConfig.channel);
    }

    public static void onEventV3(String event, JSONObject params) {
        record(event, String.valueOf(params));
    }

    static void record(String event, String params) {
        if (config == null) return;
        EVENTS.add(event + " " + params);
        if (config.logger != null) config.logger.log(event + " " + params, null);
    }
}
