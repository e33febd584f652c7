package com.baidu.mobads.action;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for Baidu OCPC actions (ad attribution, not served; its MSA OAID native library is not here either): a
 * plain stand-in, called members only. It sends nothing; each action after init is recorded in EVENTS.
 */
public class BaiduAction {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static int appId;
    private static int privacyStatus;

    public static void setPrintLog(boolean print) {
    }

    public static void init(Context context, int userActionSetId, String appSecretKey) {
        appId = userActionSetId;
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (appId != 0) EVENTS.add("permissions " + requestCode);
    }

    public static void logAction(String action, JSONObject params) {
        if (appId != 0) EVENTS.add(action + " " + params + " privacy " + privacyStatus);
    }
}
