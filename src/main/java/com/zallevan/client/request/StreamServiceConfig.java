package com.zallevan.client.request;

/** Whether shared devices open through the alternate streaming service (type 30); nothing selects it: the default (10). */
public final class StreamServiceConfig {
    private StreamServiceConfig() {
    }

    public static boolean useAlternateService() {
        return false;
    }
}
