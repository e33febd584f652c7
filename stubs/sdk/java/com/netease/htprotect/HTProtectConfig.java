package com.netease.htprotect;

/** Stand-in for NetEase Yidun HTProtect's init settings (anti-cheat SDK, not served by any registry). */
public class HTProtectConfig {
    String gameKey = "";
    int serverType;
    String channel = "";

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
