package com.zallevan.client.request;

import com.zallevan.client.player.PlayerType;

/** The player's name for the current player request ({@link PlayerRequestFactory#getRequest()}). */
public final class StreamRequestManager {
    private StreamRequestManager() {
    }

    public static IRequestV2 getInstance() {
        return PlayerRequestFactory.getRequest();
    }

    public static void setPlayerType(PlayerType type) {
        RequestConfig.setPlayerType(type);
    }

    public static PlayerType getPlayerType() {
        return PlayerRequestFactory.getPlayerType();
    }
}
