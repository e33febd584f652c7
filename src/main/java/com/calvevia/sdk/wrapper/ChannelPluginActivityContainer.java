package com.calvevia.sdk.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvevia.sdk.plugin.IPluginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个游戏Activity对应的渠道插件Activity(配置 pluginactivity)，转发其生命周期与事件
 */
public class ChannelPluginActivityContainer {
    private static ChannelPluginActivityContainer sContainer;
    private final Map<Context, IPluginActivity> pluginActivities = new HashMap<>();

    public static synchronized ChannelPluginActivityContainer getContainer() {
        if (sContainer == null) {
            sContainer = new ChannelPluginActivityContainer();
        }
        return sContainer;
    }

    public synchronized void addPluginActivity(Context context) {
        if (!pluginActivities.containsKey(context)) {
            IPluginActivity pluginActivity = IPluginActivity.createIPluginActivity(context);
            pluginActivities.put(context, pluginActivity);
            pluginActivity.onCreate();
        }
    }

    private synchronized IPluginActivity get(Context context) {
        return pluginActivities.get(context);
    }

    public void attachBaseContext(Context context) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.attachBaseContext(context);
    }

    public void startActivity(Context context, Intent intent) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.startActivity(intent);
    }

    public void startActivity(Context context, Intent intent, Bundle options) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.startActivity(intent, options);
    }

    public void startActivityForResult(Context context, Intent intent, int requestCode) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Context context, Intent intent, int requestCode, Bundle options) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.startActivityForResult(intent, requestCode, options);
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.onActivityResult(requestCode, resultCode, data);
    }

    public void onRestart(Context context) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.onRestart();
    }

    public void onStop(Context context) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.onStop();
    }

    public void onNewIntent(Context context, Intent intent) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.onNewIntent(intent);
    }

    public void onResume(Context context) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.onResume();
    }

    public void onStart(Context context) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.onStart();
    }

    public void onPause(Context context) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.onPause();
    }

    public void onWindowFocusChanged(Context context, boolean hasFocus) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.onWindowFocusChanged(hasFocus);
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.onConfigurationChanged(newConfig);
    }

    public void onDestroy(Context context) {
        IPluginActivity pluginActivity;
        synchronized (this) {
            pluginActivity = pluginActivities.remove(context);
        }
        if (pluginActivity != null) pluginActivity.onDestroy();
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
        IPluginActivity pluginActivity = get(context);
        if (pluginActivity != null) pluginActivity.onRestoreInstanceState(savedInstanceState);
    }

    public boolean dispatchTouchEvent(Context context, MotionEvent event) {
        IPluginActivity pluginActivity = get(context);
        return pluginActivity != null && pluginActivity.dispatchTouchEvent(event);
    }

    public boolean dispatchKeyEvent(Context context, KeyEvent event) {
        IPluginActivity pluginActivity = get(context);
        return pluginActivity != null && pluginActivity.dispatchKeyEvent(event);
    }
}
