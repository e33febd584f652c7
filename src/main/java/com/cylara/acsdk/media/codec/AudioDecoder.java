/*
 * Audio decoding element on an Android MediaCodec. Configuration goes straight to configureCodec.
 * A reset asks for a sync frame, keeps the codec or builds a new one, and then prepares again.
 */
package com.cylara.acsdk.media.codec;

import android.os.Bundle;

import com.cylara.acsdk.media.MediaCodecElement;
import com.cylara.acsdk.media.MediaSink;
import com.cylara.utils.Log;

/**
 * MediaCodec based audio decoder.
 */
public final class AudioDecoder extends AudioCodecBase {

    public AudioDecoder(MediaSink consumer) {
        super("MCAudioDecoder", 1, consumer);
    }

    @Override
    public boolean applyConfig(Bundle config) {
        return configureCodec(config);
    }

    @Override
    public void resetCodec() {
        Log.info(tag, "[handleResetCodec] enter.");
        // The resetting flag stays true from here until prepare() has returned.
        resetting = true;
        requestSync();
        // re-use MediaCodec if possible
        if (!MediaCodecElement.isReusable(tag, codec)) {
            Log.info(tag, "re-create MediaCodec");
            MediaCodecElement.releaseCodec(tag, codec);
            codec = MediaCodecElement.newCodec(getCodecName());
        }
        prepare();
        resetting = false;
        Log.info(tag, "[handleResetCodec] leave.");
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // a pending reset is requested once inactive
        if (!active && resetPending) {
            sendMessage(104);
        }
    }
}
