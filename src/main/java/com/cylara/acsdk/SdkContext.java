package com.cylara.acsdk;

import android.content.SharedPreferences;

/** The SDK's session-wide state the player UI reads: its preferences, silent mode and display options. */
public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    public static class DisplayOptions {
        /** Whether a TextureView gets the frame's display matrix (renderer feature 102). */
        public boolean transformEnabled;
    }

    private final DisplayOptions displayOptions = new DisplayOptions();
    /** A silent session shows no progress bar. */
    public boolean silentMode;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public static SharedPreferences getPreferences() {
        return StreamSdk.getPrefs();
    }

    public boolean isSilentMode() {
        return silentMode;
    }

    public DisplayOptions getDisplayOptions() {
        return displayOptions;
    }
}
