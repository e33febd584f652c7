/*
 * Lets pluggable code receive a host Android Activity's lifecycle, intent, result, input and
 * permission callbacks. The host Activity is fixed at construction and exposed through
 * getActivity(). createIPluginActivity reads a class name from the channel configuration, builds
 * that class by reflection through its one-argument Activity constructor, and returns it. When no
 * name is configured or construction fails, it returns a shared no-op default instead. Callbacks
 * with bodies here do nothing, or return false for input events, so subclasses override only what
 * they need.
 */
package com.calvevia.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.log.Logger;

import java.lang.reflect.Constructor;

public abstract class IPluginActivity {

    /**
     * Host activity supplied at construction; it is never reassigned, so each instance stays bound
     * to one activity.
     */
    Activity mActivity;

    public IPluginActivity(Activity activity){
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public abstract void onCreate();

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void attachBaseContext(Context newBase) {
    }

    public abstract void onNewIntent(Intent intent);

    public abstract void onRestart();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void startActivity(Intent intent);

    public abstract void startActivity(Intent intent, Bundle options);

    public abstract void startActivityForResult(Intent intent, int requestCode, Bundle options);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract void finish();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The base returns false for every touch event; subclasses override to react to input.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Fallback in which every hook does nothing, either as an empty body or by calling the equally
     * empty base method.
     */
    static class DefaultPluginActivity extends IPluginActivity {
        public DefaultPluginActivity(Activity activity) {
            super(activity);
        }

        private static DefaultPluginActivity sDefaultPluginActivity;

        /**
         * Lazily created singleton: the activity passed on the first call is kept, and later calls
         * return that same instance whatever activity they pass.
         */
        public static  DefaultPluginActivity getInstance(Activity activity) {
            if (sDefaultPluginActivity == null) {
                sDefaultPluginActivity = new DefaultPluginActivity(activity);
            }
            return sDefaultPluginActivity;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            super.onRestoreInstanceState(savedInstanceState);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }

        @Override
        public void attachBaseContext(Context newBase) {
            super.attachBaseContext(newBase);
        }

        @Override
        public void onNewIntent(Intent intent) {

        }

        @Override
        public void onRestart() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void startActivity(Intent intent) {

        }

        @Override
        public void startActivity(Intent intent, Bundle options) {

        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {

        }

        @Override
        public void finish() {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The context is cast to Activity on every path, including the fallbacks, so callers must pass
     * an Activity or a ClassCastException escapes.
     */
    public static IPluginActivity createIPluginActivity(Context context) {
        String pluginName = Configurationer.getChannelConf().getPluginactivity();
        // A null or empty configured name means no plugin, so the shared default is returned
        // without any reflection.
        if (pluginName == null || pluginName.equals("")) {
            return DefaultPluginActivity.getInstance((Activity) context);
        }
        try {
            Class<?> clazz = Class.forName(pluginName);
            // getConstructor finds only a public constructor whose single parameter type is
            // exactly Activity; a plugin lacking one throws here and takes the fallback below.
            Constructor<?> constructor = clazz.getConstructor(Activity.class);
            IPluginActivity pluginActivity = (IPluginActivity) constructor.newInstance((Activity)context);
            if (pluginActivity == null) {
                return DefaultPluginActivity.getInstance((Activity)context);
            }
            return pluginActivity;
        } catch (Exception e) {
            Logger.dev().e("IPlugin Activity init failed name:" + pluginName);
            e.printStackTrace();
            return DefaultPluginActivity.getInstance((Activity)context);
        }
    }

}
