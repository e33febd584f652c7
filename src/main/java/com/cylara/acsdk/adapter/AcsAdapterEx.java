package com.cylara.acsdk.adapter;

import com.cylara.acsdk.core.AcsConfig;

/** Session settings of the engine the cloud app client sets before a launch, written to the engine's config store. */
public final class AcsAdapterEx {
    private AcsAdapterEx() {
    }

    /** Input idle time (ms) after which the cloud phone ends the session. */
    public static void setIdleTimeout(int ms) {
        AcsConfig.nativeWriteInt(3, "idleTimeout", ms);
    }

    public static void setKeepAlive(int keepAlive) {
        AcsConfig.nativeWriteInt(3, "keepAlive", keepAlive);
    }

    public static void setReconnectCount(int count) {
        AcsConfig.nativeWriteInt(3, "reconnectCount", count);
    }

    public static void setSessionToken(String token) {
        AcsConfig.nativePutInfo("sessionToken", token);
    }
}
