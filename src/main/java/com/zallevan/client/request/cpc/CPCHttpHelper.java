package com.zallevan.client.request.cpc;

/** The config helper's name for the CPC client ({@link CpcClient}). */
public final class CPCHttpHelper {
    private CPCHttpHelper() {
    }

    public static CpcClient getInstance() {
        return CpcClient.getInstance();
    }
}
