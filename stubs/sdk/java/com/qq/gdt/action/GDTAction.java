package com.qq.gdt.action;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for Tencent GDT user actions (ad attribution, not served): a plain stand-in, called members only. It
 * sends nothing; each action after init is recorded in EVENTS as "action params".
 */
public class GDTAction {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static String setId;

    public static void init(Context context, String userActionSetId, String secretKey) {
        setId = userActionSetId;
    }

    public static void start() {
        logAction("START");
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        if (setId != null) EVENTS.add(action + " " + params);
    }
}
