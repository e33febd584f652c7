/*
 * Feeds stream samples to the Amlogic decoder: start resets the SampleSender and calls
 * Amlogic.init, each processed frame goes to the sender and then to Amlogic.inject, whose result
 * becomes the return value, and release calls Amlogic.uninit.
 */
package com.cylara.acsdk.media.play;

import android.os.Bundle;

import com.cylara.acsdk.codec.Amlogic;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.SampleSender;
import com.cylara.acsdk.media.StreamPlayer;

public final class AmlogicVideoPlayer extends StreamPlayer {
    public final SampleSender sender;

    public AmlogicVideoPlayer() {
        super("AmlogicVideoPlayer", 2, null);
        sender = new SampleSender(tag, channelId);
    }

    @Override
    public void release() {
        Amlogic.uninit();
    }

    @Override
    public void start(Bundle options) {
        super.start(options);
        sender.reset();
        Amlogic.init();
    }

    @Override
    public boolean process(Object frame) {
        // Any frame that is not a StreamSample throws ClassCastException here.
        StreamSample sample = (StreamSample) frame;
        sender.update(sample);
        return Amlogic.inject(sample);
    }

}
