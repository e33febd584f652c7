package com.zallevan.client.cache;

import android.os.Bundle;

/** Keeps the cached license in step with the cloud phone: dropped on a phone error, refreshed with new tokens. */
public final class CloudPhoneCodeChecker {
    private static final CloudPhoneCodeChecker INSTANCE = new CloudPhoneCodeChecker();

    public static CloudPhoneCodeChecker getInstance() {
        return INSTANCE;
    }

    public void check(Bundle launchBundle) {
        PlayerLicenseCache.getInstance().invalidate(launchBundle);
    }

    public void update(Bundle oldBundle, Bundle newBundle) {
        if (PlayerLicenseCache.getInstance().has(PlayerLicenseCache.idOf(oldBundle))) {
            PlayerLicenseCache.getInstance().update(oldBundle, newBundle);
        }
    }
}
