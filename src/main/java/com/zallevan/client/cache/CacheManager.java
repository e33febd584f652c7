package com.zallevan.client.cache;

import android.content.Context;
import android.os.Bundle;

/** The client's caches: licenses kept across runs and the stream bundles of this process. */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        PlayerLicenseCache.getInstance().init(context);
    }

    public void pushLicense(String userPhoneId, Bundle bundle) {
        PlayerLicenseCache.getInstance().put(userPhoneId, bundle);
    }

    public boolean hasLicenseCache(String userPhoneId) {
        return PlayerLicenseCache.getInstance().has(userPhoneId);
    }

    public void clearCache(Bundle bundle) {
        PlayerLicenseCache.getInstance().invalidate(bundle);
    }

    public void clean() {
        PlayerLicenseCache.getInstance().clear();
        StreamBundleCache.getInstance().clear();
    }

    public void release() {
        PlayerLicenseCache.getInstance().release();
        StreamBundleCache.getInstance().clear();
    }
}
