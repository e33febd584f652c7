package com.cylara.acsdk;

import android.content.SharedPreferences;

import com.cylara.acsdk.widget.PlayerWidget;

/** The engine's preferences ({@link AcsSdk#getPreferences()}) and the settings a player widget hands in. */
public final class AcsConfig {
    private AcsConfig() {
    }

    public static SharedPreferences getPreferences() {
        return AcsSdk.getPreferences();
    }

    /** Stores a widget's settings ({@code key=value} strings) in the engine's info store. */
    public static void setup(PlayerWidget widget, String... args) {
        for (String arg : args) {
            int eq = arg == null ? -1 : arg.indexOf('=');
            if (eq > 0) {
                com.cylara.acsdk.core.AcsConfig.nativePutInfo(arg.substring(0, eq), arg.substring(eq + 1));
            }
        }
    }
}
