/*
 * Supplies a shared SSL socket factory and hostname verifier and installs both on an
 * HttpsURLConnection through apply. Each field is filled by init only while it is null, so a value
 * already in place survives a later init call.
 */
package com.sq.api.core.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SslHelper {

    public SSLSocketFactory sslSocketFactory;
    public HostnameVerifier hostnameVerifier;

    public SslHelper() {
        init();
    }

    /**
     * Holder's static field is created when Holder is first initialized, which the JVM does once,
     * on the first getInstance call.
     */
    public static final class Holder {
        public static final SslHelper INSTANCE = new SslHelper();

        public static SslHelper getInstance() {
            return INSTANCE;
        }
    }

    public static SslHelper getInstance() {
        return Holder.getInstance();
    }

    public void apply(HttpsURLConnection httpsUrlConnection) {
        httpsUrlConnection.setSSLSocketFactory(sslSocketFactory);
        httpsUrlConnection.setHostnameVerifier(hostnameVerifier);
    }

    public void init() {
        if (hostnameVerifier == null) {
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        }
        initSslSocketFactory();
    }

    private void initSslSocketFactory() {
        if (sslSocketFactory != null) {
            return;
        }
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null managers and a null random source select the platform defaults; if any step
            // throws, the stack trace is printed and the factory stays null.
            sslContext.init(null, null, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
