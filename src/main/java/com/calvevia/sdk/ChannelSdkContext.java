/*
 * Static bridge that the game's activities call from their own lifecycle, result and input
 * callbacks. Each call is forwarded to the plugin activity container, and the permission, resume
 * and pause callbacks also go to ThirdManager. The init methods run the channel splash only on the
 * first call per process, guarded by isInit, but they register the listener and the activity on
 * every call. onDestroy removes that listener again, so each init pairs with an onDestroy for the
 * same context.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.manager.ThirdManager;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;
import com.calvevia.sdk.wrapper.ChannelPluginActivityContainer;
import com.galravex.statistics.SDKConfigure;

public class ChannelSdkContext {

    public static void runOnMainThread(Runnable runnable) {
        // Posts to the main looper, so the runnable runs later even when called from the main
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void attachBaseContext(Context context) {
        ChannelPluginActivityContainer.getContainer().attachBaseContext(context);
    }

    /**
     * Synchronized on the class, so the isInit check and set happen together and two threads
     * cannot both start the splash.
     */
    public static synchronized void init(Context activity, ChannelSdkListener listener) {
        if (!isInit) {
            splashAction(activity);
            isInit = true;
        }
        ChannelListenerContainer.getInstance().addListener(activity, listener);
        ChannelPluginActivityContainer.getContainer().addPluginActivity(activity);
    }

    /**
     * Same as the two-argument init, except the first call passes finishListener to the plugin
     * splash.
     */
    public static synchronized void init(Context activity, ChannelSdkListener listener, OnSplashFinishListener finishListener) {
        if (!isInit) {
            splashAction(activity, finishListener);
            isInit = true;
        }
        ChannelListenerContainer.getInstance().addListener(activity, listener);
        ChannelPluginActivityContainer.getContainer().addPluginActivity(activity);
    }

    /**
     * Behaves exactly like init(Context, ChannelSdkListener).
     */
    public static synchronized void initMain(Context activity, ChannelSdkListener listener) {
        if (!isInit) {
            splashAction(activity);
            isInit = true;
        }
        ChannelListenerContainer.getInstance().addListener(activity, listener);
        ChannelPluginActivityContainer.getContainer().addPluginActivity(activity);
    }

    /**
     * Logs, then does nothing when no channel plugin has been created.
     */
    public static synchronized void splashAction(Context activity) {
        Logger.dev().i("is splash active");
        if (ChannelSdkManager.getPlugin() != null) {
            ChannelSdkManager.getPlugin().splashAction(activity);
        }
    }

    public static synchronized void splashAction(Context activity, OnSplashFinishListener finishListener) {
        ChannelSdkManager.getPlugin().splashAction(activity, finishListener);
    }

    public static void startActivity(Context context, Intent intent) {
        // Activity starts go through the container rather than straight to the context.
        ChannelPluginActivityContainer.getContainer().startActivity(context, intent);
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        ChannelPluginActivityContainer.getContainer().startActivity(context, intent, options);
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        ChannelPluginActivityContainer.getContainer().startActivityForResult(context, intent, requestCode);
    }

    public static void startActivityForResult(Context context, Intent intent, int resultCode, Bundle options) {
        ChannelPluginActivityContainer.getContainer().startActivityForResult(context, intent, resultCode, options);
    }


    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        // ThirdManager sees the permission result before the plugin container does.
        ThirdManager.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        ChannelPluginActivityContainer.getContainer().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ChannelPluginActivityContainer.getContainer().onActivityResult(context, requestCode, resultCode, data);
    }

    public static void onRestart(Context context) {
        ChannelPluginActivityContainer.getContainer().onRestart(context);
    }

    public static void onStop(Context context) {
        ChannelPluginActivityContainer.getContainer().onStop(context);
    }

    public static void onNewIntent(Context context, Intent intent) {
        ChannelPluginActivityContainer.getContainer().onNewIntent(context, intent);
    }

    public static void onResume(Context context) {
        ChannelPluginActivityContainer.getContainer().onResume(context);
        // The context must be an Activity, because it is cast before being passed to ThirdManager.
        ThirdManager.onResumeEvent((Activity) context);
    }

    public static void onStart(Context context) {
        ChannelPluginActivityContainer.getContainer().onStart(context);
    }

    public static void onPause(Context context) {
        ChannelPluginActivityContainer.getContainer().onPause(context);
        // The context is cast to Activity for ThirdManager here too, so a plain Context throws a
        // ClassCastException.
        ThirdManager.onPauseEvent((Activity) context);
    }

    public static void onWindowFocusChanged(Context context, boolean hasFocus) {
        ChannelPluginActivityContainer.getContainer().onWindowFocusChanged(context, hasFocus);
    }

    public static void onConfigurationChanged(Context context, Configuration newConfig) {
        ChannelPluginActivityContainer.getContainer().onConfigurationChanged(context, newConfig);
    }

    public static void onDestroy(Context context) {
        // Tears down in order: container destroy, then listener removal, then the statistics
        // module's onDestroy.
        ChannelPluginActivityContainer.getContainer().onDestroy(context);
        ChannelListenerContainer.getInstance().removeListener(context);
        SDKConfigure.onDestroy();
    }

    public static void onSaveInstanceState(Context context, Bundle outState) {
        ChannelPluginActivityContainer.getContainer().onSaveInstanceState(context, outState);
    }

    public static void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
        ChannelPluginActivityContainer.getContainer().onRestoreInstanceState(context, savedInstanceState);
    }

    public static boolean dispatchTouchEvent(Context context, MotionEvent event) {
        // Returns the container's result unchanged.
        return ChannelPluginActivityContainer.getContainer().dispatchTouchEvent(context, event);
    }

    public static boolean dispatchKeyEvent(Context context, KeyEvent event) {
        return ChannelPluginActivityContainer.getContainer().dispatchKeyEvent(context, event);
    }

    /**
     * False until the first init call and never reset, so the splash runs again only in a new
     * process.
     */
    private static boolean isInit;
    private static Context firstContext;
}
