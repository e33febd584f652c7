package com.zallevan.client.player;

import android.os.Handler;
import android.os.Looper;

import com.zallevan.client.launch.PlayerLauncher;

/** Restarts the stream with the last launch bundle after {@code delay} ms (the retry of an error code). */
public final class StreamReconnector {
    private static final StreamReconnector INSTANCE = new StreamReconnector();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static StreamReconnector getInstance() {
        return INSTANCE;
    }

    public void reconnect(final int code, long delay) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            if (RetryHelper.getInstance().isRetrying()) {
                PlayerLauncher.getInstance().launch(PlayerLauncher.getInstance().getLaunchBundle());
            }
        }, delay);
    }
}
