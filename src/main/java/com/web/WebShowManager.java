/*
 * Provides one lazily created instance whose public openStoreActivities picks an environment from
 * the given url and launches StoreActivitiesActivity with the same value and BundleData extras
 * that activity's initData reads. The url is only inspected, never loaded.
 */
package com.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class WebShowManager {

    /**
     * The unlocked first check skips the lock once the instance exists; the second check inside
     * the lock stops two threads from both creating it.
     */
    public static WebShowManager getInstance() {
        if (instance == null) {
            synchronized (WebShowManager.class) {
                if (instance == null) {
                    instance = new WebShowManager();
                }
            }
        }
        return instance;
    }
    /**
     * 双重检查锁创建的懒加载单例实例
     */
    private volatile static WebShowManager instance;

    private WebShowManager() {

    }

    /**
     * Must build the same value and BundleData extras as StoreActivitiesActivity's static
     * launcher, since initData reads exactly those keys.
     */
    private void openStoreActivities(Activity activity, int env, 
                                     String game_id, String game_name,
                                     String channel_id, String role_id,
                                     String role_name, String server_id) {
        Map<String, String> map = new HashMap<>();
        map.put("game_id", game_id);
        map.put("game_name", game_name);
        map.put("channel_id", channel_id);
        map.put("role_id", role_id);
        map.put("role_name",role_name);
        map.put("server_id", server_id);

        BundleData bundleData = new BundleData();
        bundleData.setNewsItems(map);
        Bundle bundle = new Bundle();
        bundle.putString("value", env == 0 ? "https://store-a.example/index.html#/" : "https://store-b.example/index.html#/");
        bundle.putSerializable("BundleData", bundleData);
        Intent intent = new Intent(activity, StoreActivitiesActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void openStoreActivities(Activity activity,String url, 
                                    String game_id, String game_name,
                                    String channel_id, String role_id,
                                    String role_name, String server_id) {
        // A url containing the substring sh-game selects env 1, anything else env 0; a null url
        // throws NullPointerException here.
        if (url.contains("sh-game")) {
            openStoreActivities(activity, 1, game_id, game_name, channel_id, role_id, role_name, server_id);
        } else {
            openStoreActivities(activity, 0, game_id, game_name, channel_id, role_id, role_name, server_id);
        }
    }
}
