package com.zallevan.client.launch;

import android.os.Bundle;

/** Completes a stream bundle for the engine: ports sorted and the cached port maps applied. */
public final class LaunchBundles {
    private LaunchBundles() {
    }

    public static void prepare(Bundle bundle) {
        PortsHelper.applyCachedPortmaps(bundle);
    }
}
