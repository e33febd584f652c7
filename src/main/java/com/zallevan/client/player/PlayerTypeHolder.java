package com.zallevan.client.player;

/** The player type the server's config names ({@link ConfigHelper} sets it) and the one the host asks for. */
public final class PlayerTypeHolder {
    public static PlayerType serverPlayerType;

    private PlayerTypeHolder() {
    }

    public static void setPlayerType(PlayerType type) {
        ConfigHelper.setUserPlayerType(type);
    }

    public static void reset() {
        serverPlayerType = null;
        ConfigHelper.reset();
    }
}
