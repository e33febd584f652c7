package com.zallevan.client.player;

/** The name the launcher, queue and activity use for the player service, {@link AcsPlayerService}. */
public final class StreamPlayerManager {
    private StreamPlayerManager() {
    }

    public static AcsPlayerService getInstance() {
        return AcsPlayerService.getInstance();
    }
}
