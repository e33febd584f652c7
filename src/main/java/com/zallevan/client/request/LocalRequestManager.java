package com.zallevan.client.request;

/** The player's name for the current player request ({@link PlayerRequestFactory#getRequest()}). */
public final class LocalRequestManager {
    private LocalRequestManager() {
    }

    public static IRequestV2 getInstance() {
        return PlayerRequestFactory.getRequest();
    }

}
