package com.zallevan.client.launch;

import android.os.Bundle;

/** The name the player helpers, caches and uploads use for the launcher, {@link PlayerLauncher}. */
public final class LaunchManager {
    private LaunchManager() {
    }

    public static PlayerLauncher getInstance() {
        return PlayerLauncher.getInstance();
    }

    /** The stream bundle a CPC open-streaming answer made becomes the launch bundle. */
    public static void pushLaunchInfo(Bundle bundle) {
        PlayerLauncher.getInstance().setLaunchBundle(bundle);
    }
}
