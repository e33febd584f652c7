package com.zallevan.client.request.cpc;

/** The cloud phone (CPC) back end's API and open API ({@link CpcApi}). */
public final class CpcClient {
    private static final CpcClient INSTANCE = new CpcClient();
    private final CpcApi api = new CpcApi();

    public static CpcClient getInstance() {
        return INSTANCE;
    }

    public CpcApi getApi() {
        return api;
    }

    public CpcApi getOpenApi() {
        return api;
    }
}
