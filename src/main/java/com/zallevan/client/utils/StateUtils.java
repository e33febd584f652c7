package com.zallevan.client.utils;

/** Resets the player state ({@code Utils.getState}) when a session ends. */
public final class StateUtils {
    private StateUtils() {
    }

    public static void reset() {
        Utils.resetState();
    }
}
