package com.zallevan.client.launch;

import android.os.Handler;
import android.os.Looper;

/** Runs a start after a delay on the main thread; a new start replaces one still waiting. */
public final class LaunchScheduler {
    private static final LaunchScheduler INSTANCE = new LaunchScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static LaunchScheduler getInstance() {
        return INSTANCE;
    }

    public void postDelayed(Runnable task, long delayMs) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(task, delayMs);
    }
}
