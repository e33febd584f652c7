package com.zallevan.client.player;

import com.cylara.acsdk.core.AcsConfig;

/** The engine's extra-info record ({@code ex_info}): written at stop, reset at start. */
public final class ExInfoRecorder {
    private ExInfoRecorder() {
    }

    public static void record() {
        AcsConfig.nativePutInfo("ex_info_recorded", String.valueOf(System.currentTimeMillis()));
    }

    public static void reset(int code, int reason) {
        AcsConfig.nativePutInfo("ex_info", code + "," + reason);
    }
}
