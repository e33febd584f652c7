package com.zallevan.client.request.cpc;

/** The log tag of the CPC stream request in use (its class's simple name). */
public final class StreamLog {
    public static String TAG = "CloudPhoneStreamRequest";

    private StreamLog() {
    }
}
