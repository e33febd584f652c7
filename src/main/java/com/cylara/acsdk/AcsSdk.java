package com.cylara.acsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.JniNative;
import com.cylara.utils.ContextHolder;

import java.io.File;

/** The streaming engine's entry as the host calls it: library loading, workspace, preferences, launch options. */
public final class AcsSdk {
    private static final AcsSdk INSTANCE = new AcsSdk();

    public static class Config {
        /** The device-type priority the host forces; below 0 when it leaves the choice to the engine. */
        public int priority = -1;
    }

    private final Config config = new Config();
    private boolean touchDisabled;

    public static AcsSdk getInstance() {
        return INSTANCE;
    }

    /** Loads the engine's native libraries, from {@code workspace} when it holds a packed provision file. */
    public static void loadLibs(Context context, File workspace) {
        ContextHolder.init(context);
        JniNative.load(context, workspace);
    }

    public static void initWorkspace(Context context, File root) {
        ContextHolder.init(context);
        StreamSdk.init(context, root);
    }

    public static void initTestWorkspace(Context context, File root, boolean test) {
        ContextHolder.init(context);
        StreamSdk.initNative(context, root, test);
    }

    public static SharedPreferences getPreferences() {
        return StreamSdk.getPrefs();
    }

    public static void setProductVersion(String version) {
        AcsConfigEx.nativePutInfo("productVersion", version);
    }

    public Config getConfig() {
        return config;
    }

    public void setLaunchDelayed(int ms) {
        AcsSettings.getInstance().getOptions().launchDelay = ms;
    }

    public boolean isTouchDisabled() {
        return touchDisabled;
    }

    public void setTouchDisabled(boolean disabled) {
        touchDisabled = disabled;
    }
}
