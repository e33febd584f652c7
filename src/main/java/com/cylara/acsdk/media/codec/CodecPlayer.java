package com.cylara.acsdk.media.codec;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.MediaCodecElement;
import com.cylara.acsdk.media.CommandHandler;
import com.cylara.acsdk.media.MediaCallback;
import com.cylara.acsdk.media.MediaCodecConfig;
import com.cylara.acsdk.media.MediaFilter;
import com.cylara.acsdk.media.MediaTrack;
import com.cylara.acsdk.media.MemoryPool;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A video player that decodes with a MediaCodec into a surface of its own ({@link #createOutputSurface}) and draws
 * the decoded frames itself, on its handler thread: starting it calls {@link #onStart} there and starts the codec;
 * stream samples go to the codec's free input buffers with their statistics; the view it draws to is bound with
 * the {@code bindVideoView} command ({@link #setView}). Message 104 restarts the codec.
 */
public abstract class CodecPlayer extends MediaFilter implements Handler.Callback {
    public static final class Stats {
        public long count;
    }

    public final MediaCallback owner;
    public final int channelId;
    public final Map<String, CommandHandler> handlers = commands;
    public final Queue<AcsStatistic.AcsPerf> perfQueue = new ConcurrentLinkedQueue<>();
    public final LinkedBlockingQueue<Integer> freeInputs = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<StreamSample> pending = new LinkedBlockingQueue<>();
    public final FrameSample streamInfo = new FrameSample();
    public final Stats stats = new Stats();
    public MediaCodec codec;
    public Bundle options;
    public boolean running;
    public boolean landscape = true;
    public boolean surfaceValid;
    public boolean keyframeSent;
    public int orientation = -1;
    public int frameOrientation = -1;
    private HandlerThread thread;
    private Handler handler;

    public CodecPlayer(String tag, MediaCallback owner) {
        super(tag, 2, owner);
        this.owner = owner;
        this.channelId = 2;
        streamInfo.trackId = 2;
        handlers.put("bindVideoView", new CommandHandler() {
            @Override
            public void handle(Object view) {
                setView(view instanceof View ? (View) view : null);
            }
        });
    }

    public abstract void setView(View view);

    /** The surface the codec decodes into. */
    public abstract Surface createOutputSurface();

    @Override
    public void configure(Bundle metadata) {
        super.configure(metadata);
        options = metadata == null ? new Bundle() : new Bundle(metadata);
        if (thread == null) {
            thread = new HandlerThread(tag);
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }
    }

    @Override
    public void start() {
        super.start();
        dispatchEmpty(102);
    }

    /** On the player's thread: starts the codec. */
    public void onStart() {
        startCodec();
    }

    /** On the player's thread: releases the codec. */
    public void onStop() {
        running = false;
        freeInputs.clear();
        if (codec != null) {
            MediaTrack.stop(tag, codec);
            MediaTrack.release(tag, codec);
            codec = null;
        }
    }

    public boolean isReady() {
        return running && !paused && landscape;
    }

    public void restart() {
        dispatchEmpty(104);
    }

    /** The rotation of the device's screen. */
    public int getScreenRotation() {
        return orientation & 0xFF;
    }

    /** The rotation of the default display (Surface.ROTATION_*). */
    public int getDisplayRotation() {
        Context context = ContextHolder.get();
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm == null ? 0 : wm.getDefaultDisplay().getRotation();
    }

    private void startCodec() {
        if (options == null) {
            return;
        }
        String mime = options.getString("mime", MediaTrack.codecMime(options.getInt("codec")));
        codec = MediaTrack.createDecoder(mime);
        if (codec == null) {
            return;
        }
        MediaTrack.setCallback(tag, codec, new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec mc, int index) {
                freeInputs.add(index);
                feed();
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec mc, int index, MediaCodec.BufferInfo info) {
                try {
                    ByteBuffer data = mc.getOutputBuffer(index);
                    if (data == null) {
                        // decoded into the output surface: queue the frame there before it is drawn
                        mc.releaseOutputBuffer(index, info.size > 0);
                    }
                    if (info.size > 0) {
                        if (data != null) {
                            data.position(info.offset).limit(info.offset + info.size);
                        }
                        stats.count++;
                        onOutputBuffer(data, info);
                    }
                    if (data != null) {
                        mc.releaseOutputBuffer(index, false);
                    }
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                }
            }

            @Override
            public void onError(MediaCodec mc, MediaCodec.CodecException e) {
                Log.error(tag, e.toString());
            }

            @Override
            public void onOutputFormatChanged(MediaCodec mc, MediaFormat format) {
                CodecPlayer.this.onOutputFormatChanged(format);
            }
        });
        Surface surface = createOutputSurface();
        surfaceValid = surface != null && surface.isValid();
        MediaInfo info = new MediaInfo().readFrom(2, options);
        running = MediaCodecConfig.configure(codec, MediaCodecConfig.toFormat(info, options), surface, 0)
                && MediaTrack.start(tag, codec);
        Log.info(tag, "startCodec=" + running);
    }

    public void onOutputFormatChanged(MediaFormat format) {
        Log.info(tag, "onOutputFormatChanged() " + format);
        MediaTrack.fillVideoSample(format, streamInfo);
    }

    public void onOutputBuffer(ByteBuffer frameBuffer, MediaCodec.BufferInfo bufferInfo) {
    }

    @Override
    public boolean process(Object data) {
        StreamSample sample = (StreamSample) data;
        if (stopped || sample.data == null) {
            return false;
        }
        StreamSample copy = MediaCodecElement.copyOf(sample);
        copy.perf.copyFrom(sample.perf);
        boolean queued = pending.offer(copy);
        feed();
        return queued;
    }

    private synchronized void feed() {
        while (running && !pending.isEmpty() && !freeInputs.isEmpty()) {
            int index = freeInputs.poll();
            StreamSample sample = pending.poll();
            try {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                input.put(sample.data);
                int flags = sample.isSubtype3() ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0;
                if (flags == 0) {
                    AcsStatistic.AcsPerf perf = MemoryPool.obtainPerf();
                    perf.copyFrom(sample.perf);
                    perfQueue.add(perf);
                }
                codec.queueInputBuffer(index, 0, input.position(), System.nanoTime() / 1000L, flags);
            } catch (Exception e) {
                Log.error(tag, e.toString());
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 102:
                    onStart();
                    return true;
                case 103:
                    onStop();
                    return true;
                case 104:
                    onStop();
                    startCodec();
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            Log.error(tag, e.toString());
            return false;
        }
    }

    public final void dispatch(Message msg) {
        Handler h = handler;
        if (h != null) {
            h.sendMessage(msg);
        }
    }

    public final void dispatchEmpty(int what) {
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    @Override
    public void stop() {
        super.stop();
        HandlerThread t = thread;
        thread = null;
        handler = null;
        if (t != null) {
            new Handler(t.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onStop();
                }
            });
            t.quitSafely();
        }
    }
}
