/*
 * Wraps a native encoder as a pipeline filter. Frames handed to process go into the codec, and
 * encoded stream samples come back through the codec's onStream callback, which forwards them to
 * the sink. open must run before process so that the codec is set up from the track format; close
 * releases the codec.
 */
package com.cylara.acsdk.media.codec;

import android.os.Bundle;

import com.cylara.acsdk.adapter.SdkAdapter;
import com.cylara.acsdk.codec.JniCodec;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.MediaFilter;
import com.cylara.acsdk.media.MediaSink;
import com.cylara.utils.Log;

public final class JniEncoderFilter extends MediaFilter {
    public final JniCodec codec;

    public JniEncoderFilter(int trackId, MediaSink sink) {
        super("JniEncoder", trackId, sink);
        codec = new JniCodec(trackId, true) {
            @Override
            public void onStream(StreamSample sample) {
                // The track id is overwritten so that every encoded sample reaches the sink tagged
                // with this filter's track.
                sample.trackId = JniEncoderFilter.this.trackId;
                JniEncoderFilter.this.sink.process(sample);
            }
        };
    }

    @Override
    public void close() {
        codec.release(true);
    }

    @Override
    public void open(Bundle metadata) {
        super.open(metadata);

        MediaInfo inputInfo = new MediaInfo().readFrom(trackId, format);
        // Output info starts as a copy of the input info, then gets its own codec id and a 16-bit
        // sample size.
        MediaInfo outputInfo = new MediaInfo().copyFrom(trackId, inputInfo);
        outputInfo.codec = 0x65;
        outputInfo.bitsPerSample = 16;

        inputInfo.codec = 0x3E;

        // Encoder info is reported to the adapter only when the native open succeeds.
        boolean result = codec.open(outputInfo, inputInfo, 6);
        Log.info(tag, "nativeEncOpen=" + result);
        if (result) {
            SdkAdapter.getInstance().setEncoderInfo(inputInfo);
        }
    }

    @Override
    public boolean process(Object it) {
        if (closed || paused) {
            return false;
        }

        // Anything that is not a FrameSample makes this cast throw ClassCastException.
        FrameSample sample = (FrameSample) it;
        return codec.encode(sample);
    }

}
