package com.cylara.acsdk.adapter;

import android.os.Bundle;

import com.cylara.acsdk.PerfConfig;
import com.cylara.acsdk.core.MediaInfo;

/** The settings the player hands to the selected engine adapter, over {@link AcsSettings}. */
public final class AdapterSettings {
    private AdapterSettings() {
    }

    public static void setDevType(String devType) {
        AcsSettings.setDevType(devType);
    }

    public static void setSockType(int category, int sockType) {
        AcsSettings.setSockType(category, sockType);
    }

    /** Applies the launch bundle's perf switches, codec and ids. */
    public static void configure(Bundle bundle) {
        PerfConfig.applyBundle(bundle);
        AcsSettings.applyBundle(bundle);
    }

    /** Packs the peer's display rotation into the format's orientation word ({@code qmax}). */
    public static int applyFormat(MediaInfo format) {
        return AcsSettings.packOrientation(format);
    }

    public static int getFrameAspect() {
        return AcsSettings.getFrameAspect();
    }
}
