package com.zallevan.client.player;

/** The client's name for the errors-before-cache-clean rule, {@link CacheHelper}. */
public final class ErrorRetryPolicy {
    private ErrorRetryPolicy() {
    }

    public static CacheHelper getInstance() {
        return CacheHelper.getInstance();
    }
}
