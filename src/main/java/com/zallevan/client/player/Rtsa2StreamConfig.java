package com.zallevan.client.player;

/** The client's name for the RTSA-to-stream fallback settings, {@link Rtsa2StreamHelper}. */
public final class Rtsa2StreamConfig {
    private Rtsa2StreamConfig() {
    }

    public static Rtsa2StreamHelper getInstance() {
        return Rtsa2StreamHelper.getInstance();
    }
}
