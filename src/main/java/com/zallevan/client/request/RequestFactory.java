package com.zallevan.client.request;

/** The utils' name for the current player request ({@link PlayerRequestFactory#getRequest()}). */
public final class RequestFactory {
    private RequestFactory() {
    }

    public static IRequestV2 getRequest() {
        return PlayerRequestFactory.getRequest();
    }
}
