package com.zallevan.client.request;

/** The player service's name for the current player request ({@link PlayerRequestFactory#getRequest()}). */
public final class PlayerRequestManager {
    private PlayerRequestManager() {
    }

    public static IRequestV2 getPlayerRequest() {
        return PlayerRequestFactory.getRequest();
    }
}
