package com.zallevan.client.request;

/** Whether shared devices open through the alternate streaming service (type 30) rather than the default (10). */
public final class StreamServiceConfig {
    private static volatile boolean alternate;

    private StreamServiceConfig() {
    }

    public static void setUseAlternateService(boolean use) {
        alternate = use;
    }

    public static boolean useAlternateService() {
        return alternate;
    }
}
