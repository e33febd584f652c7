package com.cylara.acsdk.media;

import com.cylara.acsdk.adapter.StatisticAdapter;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.utils.Log;

/** Counts the samples a player hands to its decoder and records their decode stage in the statistics. */
public final class SampleSender {
    public final String tag;
    public final int channelId;
    public long count;

    public SampleSender(String tag, int channelId) {
        this.tag = tag;
        this.channelId = channelId;
    }

    public void reset() {
        count = 0;
    }

    public void update(StreamSample sample) {
        if (count++ == 0) {
            Log.info(tag, "first sample: " + sample);
        }
        StatisticAdapter.getAdapter().recordTickFor(channelId, sample.perf, 7);
    }
}
