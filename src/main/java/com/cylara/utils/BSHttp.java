package com.cylara.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/** TLS settings shared by the engine's http clients. */
public final class BSHttp {
    public static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    private BSHttp() {
    }
}
