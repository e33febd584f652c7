package com.zallevan.client.player;

/** The config helper's name for the errors-before-cache-clean setting of {@link CacheHelper}. */
public final class CacheCleanHelper {
    private static final CacheCleanHelper INSTANCE = new CacheCleanHelper();

    public static CacheCleanHelper getInstance() {
        return INSTANCE;
    }

    public void setErrMaxTimesClearCache(int times) {
        CacheHelper.getInstance().setMaxErrorTimes(times);
    }
}
