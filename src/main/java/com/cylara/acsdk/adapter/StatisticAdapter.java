package com.cylara.acsdk.adapter;

import com.cylara.acsdk.core.AcsStatistic;

/** Records a sample's pipeline stages (its ticks) in the engine's statistics, through the selected adapter. */
public final class StatisticAdapter {
    private static final StatisticAdapter INSTANCE = new StatisticAdapter();

    public static StatisticAdapter getAdapter() {
        return INSTANCE;
    }

    public void record(AcsStatistic.AcsPerf perf, int stage) {
        AcsAdapter adapter = AcsAdapter.getInstance();
        if (adapter != null) {
            adapter.statistic(perf, stage);
        }
    }

    public void recordTickFor(int trackId, AcsStatistic.AcsPerf perf, int stage) {
        AcsAdapter adapter = AcsAdapter.getInstance();
        if (adapter != null) {
            adapter.statistic(trackId, perf, stage);
        }
    }
}
