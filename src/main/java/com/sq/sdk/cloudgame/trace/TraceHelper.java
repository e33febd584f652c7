package com.sq.sdk.cloudgame.trace;

import android.os.Bundle;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.trace.TraceType;

/**
 * The SDK's trace logs, sent through the cloud app client's log service.
 */
public class TraceHelper {

    public static boolean traceLog(TraceType type, String classify, int code, String message, String userId, Bundle bundle) {
        return CloudAppClient.tracerElk(type, classify, code, message, userId, bundle);
    }
}
