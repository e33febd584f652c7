/*
 * Decoder element that passes stream samples to a JniCodec and forwards each decoded frame to the
 * consumer. Statistics are recorded on both sides of delivery. init opens the codec from the
 * element parameters, process hands each sample to decode, and stop releases the native codec.
 */
package com.cylara.acsdk.media.codec;

import android.os.Bundle;

import com.cylara.acsdk.adapter.StatisticAdapter;
import com.cylara.acsdk.codec.JniCodec;
import com.cylara.acsdk.core.AcsCore;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.helper.TraceLog;
import com.cylara.acsdk.media.BaseElement;
import com.cylara.acsdk.media.MediaSink;
import com.cylara.utils.Log;

/**
 * Decoder element backed by JniCodec.
 */
public final class JniDecoder extends BaseElement {
    /**
     * Counts frames since the last init; it only limits trace logging to the first few frames.
     */
    public int frameCount;
    public final JniCodec jniCodec = new JniCodec(id, false) {
        @Override
        public void onFrame(FrameSample sample) {
            // Post-increment lets counts 0, 1 and 2 through, so exactly the first three frames
            // after each init are traced.
            if (frameCount++ < 3) {
                if (AcsCore.isAudio(id)) {
                    TraceLog.getInstance().log("play audio:%d, %d, %d",
                            sample.perf.index, sample.perf.streamType, sample.perf.datalen);
                } else if (AcsCore.isVideo(id)) {
                    TraceLog.getInstance().log("play video:%d, %d, %d",
                            sample.perf.index, sample.perf.streamType, sample.perf.datalen);
                }
            }
            // Stage 7 is recorded before deliver and tick 8 after it, so the pair brackets the
            // consumer's handling of the frame.
            StatisticAdapter.getAdapter().record(sample.perf, 7);
            consumer.deliver(sample);
            StatisticAdapter.getAdapter().recordTickFor(id, sample.perf, 8);
        }
    };

    public JniDecoder(int id, MediaSink consumer) {
        super("JniDecoder", id, consumer);
    }

    @Override
    public void stop() {
        super.stop();
        jniCodec.release(true);
    }

    @Override
    public void init(Bundle params) {
        super.init(params);
        // Reset here so every init traces its own first three frames again.
        frameCount = 0;
        // update media info
        MediaInfo mediaInfo = new MediaInfo().readFrom(this.id, this.params);
        // The output description is a copy of the input one with only the codec field replaced, so
        // sizes and other fields carry over.
        MediaInfo enc = new MediaInfo().copyFrom(this.id, mediaInfo);
        enc.codec = 101;
        // open codec
        boolean nativeDecOpen = jniCodec.open(mediaInfo, enc, 7);
        Log.info(tag, "nativeDecOpen=" + nativeDecOpen);
    }

    @Override
    public boolean process(Object data) {
        StreamSample sample = (StreamSample) data;
        // && binds before ?:, so decode runs only when not stopped and the data buffer is direct;
        // otherwise the sample is rejected with false.
        return !stopped && sample.data.isDirect() ? jniCodec.decode(sample) : false;
    }
}
