package com.zallevan.client.player;

import com.cylara.acsdk.adapter.AcsPlayer;

/** The player service's names for {@link Rtsa501Helper}'s RTSA error rules. */
public final class Rtsa501RetryHelper {
    private static final Rtsa501RetryHelper INSTANCE = new Rtsa501RetryHelper();

    public static Rtsa501RetryHelper getInstance() {
        return INSTANCE;
    }

    public boolean shouldAutoRetry(int code, AcsPlayer.AcsArgs args) {
        return Rtsa501Helper.getInstance().handleRtsaError(code, args);
    }

    /** RTSA 116: the same user logged in on another device. */
    public boolean isDuplicateUser(int code, AcsPlayer.AcsArgs args) {
        return Rtsa501Helper.getInstance().onRtsa116Error(code, args);
    }
}
