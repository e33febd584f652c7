package com.cylara.acsdk.helper;

import com.cylara.utils.Log;

/** The session's helpers: trace log per launch, device report to the cloud phone once the slot is granted. */
public final class HelperManager {
    private HelperManager() {
    }

    public static void init() {
        Log.info("HelperManager", "init");
    }

    public static void start() {
        TraceLog.getInstance().start();
    }

    /** Tells the engine the device, its network and addresses, its decoders and cameras. */
    public static void report() {
        PlayerHelper.reportNetworkStatus();
        PlayerHelper.reportIpAddresses();
        PlayerHelper.reportDecoderCapabilities();
        PlayerHelper.saveCameraJson();
    }
}
