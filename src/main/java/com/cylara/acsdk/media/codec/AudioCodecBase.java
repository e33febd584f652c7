package com.cylara.acsdk.media.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Message;

import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.MediaCodecConfig;
import com.cylara.acsdk.media.MediaCodecElement;
import com.cylara.acsdk.media.MediaSink;
import com.cylara.acsdk.media.MediaTrack;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * MediaCodec audio decoder base: stream samples (the config first) go to the codec's free input buffers, decoded
 * PCM goes to the consumer as frame samples. Message 100 prepares (configures and starts) the codec, 104 resets it.
 */
public abstract class AudioCodecBase extends MediaCodecElement {
    public boolean resetting;
    public boolean resetPending;
    public boolean active = true;
    public final LinkedBlockingQueue<Integer> freeInputs = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<StreamSample> pending = new LinkedBlockingQueue<>();
    public final FrameSample frameSample = new FrameSample();
    public MediaFormat outputFormat;

    public AudioCodecBase(String tag, int id, MediaSink consumer) {
        super(tag, id, consumer);
        frameSample.trackId = id;
    }

    public abstract boolean applyConfig(Bundle config);

    public abstract void resetCodec();

    @Override
    public void create() {
        codec = newCodec(getCodecName());
    }

    @Override
    public void init(Bundle params) {
        super.init(params);
        sendMessage(100);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void requestSync() {
        freeInputs.clear();
        pending.clear();
    }

    public boolean configureCodec(Bundle config) {
        MediaInfo info = new MediaInfo().readFrom(id, config);
        MediaCodecElement.setCallback(tag, codec, new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec mc, int index) {
                freeInputs.add(index);
                feed();
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec mc, int index, MediaCodec.BufferInfo info) {
                try {
                    ByteBuffer data = mc.getOutputBuffer(index);
                    if (data != null && info.size > 0 && !paused && !stopped) {
                        data.position(info.offset).limit(info.offset + info.size);
                        if (outputFormat != null) {
                            MediaTrack.fillAudioSample(outputFormat, frameSample);
                        }
                        frameSample.data = data;
                        consumer.deliver(frameSample);
                    }
                    mc.releaseOutputBuffer(index, false);
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                }
            }

            @Override
            public void onError(MediaCodec mc, MediaCodec.CodecException e) {
                Log.error(tag, e.toString());
                resetPending = true;
            }

            @Override
            public void onOutputFormatChanged(MediaCodec mc, MediaFormat format) {
                outputFormat = format;
                consumer.notifyEvent("onOutputFormatChanged", format);
            }
        });
        return MediaCodecConfig.openCodec(codec, info, config);
    }

    /** Configures and starts the codec with the track's options. */
    public boolean prepare() {
        freeInputs.clear();
        stopped = false;
        running = codec != null && applyConfig(params) && MediaCodecElement.startCodec(tag, codec);
        Log.info(tag, "prepare: running=" + running);
        return running;
    }

    @Override
    public boolean process(Object data) {
        StreamSample sample = (StreamSample) data;
        if (stopped || sample.data == null) {
            return false;
        }
        boolean queued = pending.offer(MediaCodecElement.copyOf(sample));
        feed();
        return queued;
    }

    /** Hands queued samples to the codec's free input buffers. */
    public synchronized void feed() {
        while (running && !resetting && !pending.isEmpty() && !freeInputs.isEmpty()) {
            int index = freeInputs.poll();
            MediaCodecElement.queueSample(codec, index, pending.poll());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg.what == 100) {
                prepare();
                return true;
            } else if (msg.what == 104) {
                resetPending = false;
                resetCodec();
                return true;
            }
        } catch (Exception e) {
            Log.error(tag, e.toString());
        }
        return false;
    }

    @Override
    public void release() {
        running = false;
        MediaCodecElement.stopCodec(tag, codec);
        MediaCodecElement.releaseCodec(tag, codec);
        codec = null;
        pending.clear();
    }
}
