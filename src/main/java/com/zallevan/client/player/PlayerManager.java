package com.zallevan.client.player;

/** The name the client facade and utils use for the player service, {@link AcsPlayerService}. */
public final class PlayerManager {
    private PlayerManager() {
    }

    public static AcsPlayerService getInstance() {
        return AcsPlayerService.getInstance();
    }
}
