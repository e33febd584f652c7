package com.zallevan.client.player;

import com.zallevan.client.config.SdkInitConfig;

/** The server's SDK config ({@link SdkInitConfig#getConfigItem()}) and the player type the host asked for. */
public final class PlayerSettings {
    public static final SdkInitConfig.ConfigItem configItem = SdkInitConfig.getConfigItem();
    public static final SdkInitConfig.ConfigItem current = configItem;
    public static PlayerType userSpecifyPlayerType;

    private PlayerSettings() {
    }
}
