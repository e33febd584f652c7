package com.cylara.acsdk;

import android.content.SharedPreferences;

/** The player's own settings: launch options and the permission checks of the session. */
public final class AcsSettings {
    private static final AcsSettings INSTANCE = new AcsSettings();
    private final StreamOptions.Options options = new StreamOptions.Options();

    public static AcsSettings getInstance() {
        return INSTANCE;
    }

    public StreamOptions.Options getOptions() {
        return options;
    }

    /** True when the uplink (camera preview) pipeline takes the view instead of the playback pipeline. */
    public boolean isNewPipeline() {
        return options.newPipeline;
    }

    /** Whether the device permissions of the session (location) are all granted. */
    public boolean checkPermissionsAll() {
        return checkPermissions(StreamSdk.getPermissions());
    }

    public static boolean checkPermissions(String[] permissions) {
        return StreamSdk.hasPermissions(permissions);
    }

    public static SharedPreferences getPrefs() {
        return StreamSdk.getPrefs();
    }
}
