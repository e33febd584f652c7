package com.zallevan.client.player;

/** The RTSA interface the server's config names ({@code rtsaInterface}: "RTSA" or "RTSA_v3"), from the player type in force. */
public final class RtsaHelper {
    private RtsaHelper() {
    }

    public static String getRtsaInterface() {
        return ConfigHelper.getPlayerTypeName();
    }
}
