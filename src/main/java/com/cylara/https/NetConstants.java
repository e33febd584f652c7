package com.cylara.https;

/** Addresses that mean "no usable address". */
public final class NetConstants {
    public static final String DEFAULT_IP = "0.0.0.0";
    public static final String LOCAL_IP = "127.0.0.1";

    private NetConstants() {
    }
}
