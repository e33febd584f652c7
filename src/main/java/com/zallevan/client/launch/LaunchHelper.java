package com.zallevan.client.launch;

import android.os.Bundle;

/** The stream bundle of the last start, and the screenshot socket's port on the cloud phone. */
public final class LaunchHelper {
    private static volatile Bundle saved;

    private LaunchHelper() {
    }

    public static void saveBundle(Bundle bundle) {
        saved = bundle == null ? null : new Bundle(bundle);
    }

    /** The second public port of the port maps, or {@code aport + 1} without them. */
    public static int getScreenshotPort(Bundle params) {
        int port = PortsHelper.isMultiplePortsConfig(params) ? PortsHelper.getSecondPublicPort(params) : 0;
        if (port > 0) {
            return port;
        }
        String aport = params.getString("aport");
        return aport == null ? params.getInt("aport") + 1 : Integer.parseInt(aport) + 1;
    }
}
