package com.zallevan.client.player;

import android.os.Bundle;

import com.zallevan.client.trace.TraceReporter;

/** Reports the parameters a start connects with (box, package, transport) to the trace log. */
public final class ConnectStatsReporter {
    private static final ConnectStatsReporter INSTANCE = new ConnectStatsReporter();

    public static ConnectStatsReporter getInstance() {
        return INSTANCE;
    }

    public void report(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        TraceReporter.getInstance().report(bundle, String.format("connect boxId=%s pkg=%s transportMode=%s",
                bundle.getString("boxId"), bundle.getString("pkgName"), bundle.getString("transportMode")));
    }
}
