package com.zallevan.client.player;

import android.os.Bundle;

import com.zallevan.client.launch.LaunchCost;

/** The launch's statistics: the cost of the connected stage, once per launch. */
public final class PlayerLauncherSt {
    private static final PlayerLauncherSt INSTANCE = new PlayerLauncherSt();
    private boolean connected;

    public static PlayerLauncherSt getInstance() {
        return INSTANCE;
    }

    public synchronized void onConnected(Bundle bundle) {
        if (!connected && bundle != null) {
            connected = true;
            LaunchCost.traceCostInPartKey(bundle, "connected");
        }
    }

    public synchronized void reset() {
        connected = false;
    }
}
