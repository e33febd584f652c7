package com.zallevan.client.request.cpc;

/** The launcher's entry to the CPC stream requests ({@link CpcStreamApi}). */
public final class CpcRequestManager {
    private static final CpcRequestManager INSTANCE = new CpcRequestManager();
    private volatile CpcStreamApi api;

    public static CpcRequestManager getInstance() {
        return INSTANCE;
    }

    public CpcStreamApi getApi() {
        if (api == null) {
            api = new CpcStreamApi();
        }
        return api;
    }
}
