package com.zallevan.client.player;

import android.os.SystemClock;

/** When the player's current launch began (the first frame's cost is measured from it). */
public final class LaunchMonitor {
    private static final LaunchMonitor INSTANCE = new LaunchMonitor();
    private volatile long startTime;

    public static LaunchMonitor getInstance() {
        return INSTANCE;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }
}
