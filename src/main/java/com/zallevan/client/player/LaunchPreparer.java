package com.zallevan.client.player;

/** Clears what the last session left before a new start: retry counts, RTSA 116 state, the session's flags. */
public final class LaunchPreparer {
    private static final LaunchPreparer INSTANCE = new LaunchPreparer();

    public static LaunchPreparer getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        RetryHelper.getInstance().resetRetryCount();
        Rtsa501Helper.getInstance().reset();
        Cloud2SdkRetryHelper.getInstance().reset();
        PlayerSession.getInstance().setFailureReported(false);
        PlayerSession.getInstance().setRunning(true);
    }
}
