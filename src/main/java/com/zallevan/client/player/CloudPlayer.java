package com.zallevan.client.player;

/** The name the launcher, queue and activity use for the player service, {@link AcsPlayerService}. */
public final class CloudPlayer {
    private CloudPlayer() {
    }

    public static AcsPlayerService getInstance() {
        return AcsPlayerService.getInstance();
    }
}
