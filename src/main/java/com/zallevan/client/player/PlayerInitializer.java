package com.zallevan.client.player;

import android.os.Bundle;

/** Fetches the SDK's server config at init ({@link ConfigHelper#requestSdkInitConfig}). */
public final class PlayerInitializer {
    private PlayerInitializer() {
    }

    public static void init(Bundle bundle) {
        ConfigHelper.requestSdkInitConfig(bundle);
    }
}
