package com.kwai.monitor.log;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Kuaishou TurboAgent (ad attribution, not served): a plain stand-in, called members only. It sends
 * nothing; each event after init is recorded in EVENTS as "name value".
 */
public class TurboAgent {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        record("init", turboConfig.appId + " " + turboConfig.appName + " " + turboConfig.appChannel);
    }

    public static void onAppActive() {
        record("app_active", "");
    }

    public static void onOrderPayed(double amount) {
        record("order_payed", amount);
    }

    public static void onRegister() {
        record("register", "");
    }

    public static void onPay(double amount) {
        record("pay", amount);
    }

    public static void onGameCreateRole(String roleName) {
        record("create_role", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        record("upgrade_role", level);
    }

    public static void reportKeyPathOptimization(String event) {
        record("key_path", event);
    }

    public static void onPagePause(Activity activity) {
        record("page_pause", activity.getClass().getSimpleName());
    }

    public static void onPageResume(Activity activity) {
        record("page_resume", activity.getClass().getSimpleName());
    }

    private static void record(String event, Object value) {
        if (config != null) EVENTS.add(event + " " + value);
    }
}
