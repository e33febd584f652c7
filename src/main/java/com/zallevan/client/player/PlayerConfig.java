package com.zallevan.client.player;

import com.zallevan.client.config.SdkInitConfig;

/** The server's SDK config under the name the cache-clean rule reads it by. */
public final class PlayerConfig {
    public static final SdkInitConfig.ConfigItem config = SdkInitConfig.getConfigItem();

    private PlayerConfig() {
    }
}
