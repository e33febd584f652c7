package com.cylara.acsdk.media.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.MediaCodecElement;
import com.cylara.acsdk.media.MediaCodecConfig;
import com.cylara.acsdk.media.MediaFilter;
import com.cylara.acsdk.media.MediaSink;
import com.cylara.acsdk.media.MediaTrack;
import com.cylara.acsdk.player.PlayCallback;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A MediaCodec video decoder filter on its own handler thread: configuring it keeps the track's format and starts
 * the codec (message 100); stream samples go to the codec's free input buffers; decoded frames are rendered to the
 * output surface when {@link #shouldRender} allows. Message 104 resets the codec ({@link #handleResetCodec}).
 */
public abstract class MediaCodecFilter extends MediaFilter implements Handler.Callback {
    public MediaCodec mediaCodec;
    public PlayCallback playCallback;
    public boolean playing;
    public boolean resetting;
    public boolean started;
    public boolean renderEnabled = true;
    public boolean errorReported;
    public boolean restartPending;
    public long frames;
    public final LinkedBlockingQueue<Integer> freeInputs = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<StreamSample> pending = new LinkedBlockingQueue<>();
    private HandlerThread thread;
    private Handler handler;

    public MediaCodecFilter(String tag, int trackId, MediaSink sink) {
        super(tag, trackId, sink);
    }

    public abstract void handleResetCodec();

    public abstract boolean configureCodec(Bundle metadata);

    public boolean shouldRender() {
        return renderEnabled;
    }

    public String mimeType() {
        String mime = format.getString("mime");
        return mime != null ? mime : MediaTrack.codecMime(format.getInt("codec"));
    }

    @Override
    public void configure(Bundle options) {
        super.configure(options == null ? new Bundle() : new Bundle(options));
        if (thread == null) {
            thread = new HandlerThread(tag);
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }
        sendMessage(100);
    }

    @Override
    public void start() {
        stopped = false;
        paused = false;
    }

    public void prepare() {
        freeInputs.clear();
        errorReported = false;
        playing = false;
        frames = 0;
    }

    /** Creates the codec if need be, configures it with the track's format and starts it. */
    public boolean startCodec() {
        if (mediaCodec == null) {
            mediaCodec = MediaTrack.createDecoder(mimeType());
        }
        if (mediaCodec == null) {
            return false;
        }
        MediaTrack.setCallback(tag, mediaCodec, new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec mc, int index) {
                freeInputs.add(index);
                feed();
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec mc, int index, MediaCodec.BufferInfo info) {
                try {
                    onOutputBuffer(mc.getOutputBuffer(index), info);
                    mc.releaseOutputBuffer(index, shouldRender() && info.size > 0);
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                }
            }

            @Override
            public void onError(MediaCodec mc, MediaCodec.CodecException e) {
                onCodecError(e.toString(), null);
            }

            @Override
            public void onOutputFormatChanged(MediaCodec mc, MediaFormat mediaFormat) {
                Log.info(tag, "onOutputFormatChanged() " + mediaFormat);
                if (sink != null) {
                    sink.notifyEvent("onOutputFormatChanged", mediaFormat);
                }
            }
        });
        started = configureCodec(format) && MediaTrack.start(tag, mediaCodec);
        Log.info(tag, "startCodec=" + started);
        return started;
    }

    public boolean configure(Surface surface, Bundle metadata) {
        MediaInfo info = new MediaInfo().readFrom(trackId, metadata);
        return MediaCodecConfig.configure(mediaCodec, MediaCodecConfig.toFormat(info, metadata), surface, 0);
    }

    public void stopCodec() {
        started = false;
        freeInputs.clear();
        if (mediaCodec != null) {
            MediaTrack.stop(tag, mediaCodec);
        }
    }

    public void requestReset() {
        sendMessage(104);
    }

    /** Resets the codec again in a second when {@code retry} is set. */
    public void scheduleReset(boolean retry) {
        Handler h = handler;
        restartPending = retry;
        if (retry && h != null && !h.hasMessages(104)) {
            h.sendEmptyMessageDelayed(104, 1000);
        }
    }

    public void onCodecError(String msg, StreamSample sample) {
        Log.error(tag, msg);
    }

    /** A decoded frame (rendered to the surface when it is released). */
    public void onOutputBuffer(ByteBuffer bb, MediaCodec.BufferInfo info) {
        frames++;
        if (!playing && playCallback != null) {
            playing = true;
            playCallback.onPlayStateChanged(true);
        }
    }

    /** Drops the queued samples; a clean flush also flushes the codec. */
    public void flush(boolean clean) {
        pending.clear();
        if (clean && started) {
            freeInputs.clear();
            mediaCodec.flush();
            mediaCodec.start();
        }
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
        while (started && !resetting && !pending.isEmpty() && !freeInputs.isEmpty()) {
            int index = freeInputs.poll();
            StreamSample sample = pending.poll();
            try {
                MediaCodecElement.queueSample(mediaCodec, index, sample);
            } catch (Exception e) {
                onCodecError(e.toString(), sample);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg.what == 100) {
                prepare();
                startCodec();
                return true;
            } else if (msg.what == 104) {
                handleResetCodec();
                return true;
            }
        } catch (Exception e) {
            Log.error(tag, e.toString());
        }
        return false;
    }

    public final void sendMessage(int what) {
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    @Override
    public void release() {
        stopCodec();
        if (mediaCodec != null) {
            MediaTrack.release(tag, mediaCodec);
            mediaCodec = null;
        }
        HandlerThread t = thread;
        thread = null;
        handler = null;
        if (t != null) {
            t.quitSafely();
        }
    }
}
