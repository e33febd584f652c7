package com.zallevan.client.launch;

import android.os.Bundle;

/** The upload channel's names for {@link PortsHelper}'s port rules. */
public final class PortConfig {
    private PortConfig() {
    }

    public static boolean isPortMapsLessThanTwo(Bundle options) {
        return PortsHelper.isLessMinPortsConfig(options);
    }

    public static boolean isNewModulesPort(Bundle options) {
        return PortsHelper.isMultiplePortsConfig(options);
    }

    public static int getWsCaptureUploadPort(Bundle options) {
        return PortsHelper.getSecondPublicPort(options);
    }
}
