package com.zallevan.client.cache;

/** What a session left for the extension calls (the stream bundles by phone); cleared with the session. */
public final class CloudExtApi {
    private static final CloudExtApi INSTANCE = new CloudExtApi();

    public static CloudExtApi getInstance() {
        return INSTANCE;
    }

    public void clear() {
        StreamBundleCache.getInstance().clear();
    }
}
