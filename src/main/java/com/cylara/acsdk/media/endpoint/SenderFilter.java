/*
 * Final send step: stream samples go to the adapter's sendStream and frame samples to sendFrame,
 * and each is then passed to the sink if one is set. The result is true only when the adapter
 * reports more than zero sent; any other object is dropped and returns false.
 */
package com.cylara.acsdk.media.endpoint;

import com.cylara.acsdk.adapter.SdkAdapter;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.MediaFilter;

public final class SenderFilter extends MediaFilter implements PlayerEndpoint {
    public SenderFilter() {
        super("SenderFilter", 0, null);
    }

    @Override
    public boolean process(Object it) {
        if (it instanceof StreamSample) {
            StreamSample sample = (StreamSample) it;

            int sent = SdkAdapter.getInstance().sendStream(sample.trackId, sample);

            if (sink != null) {
                sink.process(it);
            }

            return sent > 0;
        } else if (it instanceof FrameSample) {
            FrameSample sample = (FrameSample)it;

            int sent = SdkAdapter.getInstance().sendFrame(sample.trackId, sample);

            if (sink != null) {
                sink.process(it);
            }

            return sent > 0;
        }
        return false;
    }
}
