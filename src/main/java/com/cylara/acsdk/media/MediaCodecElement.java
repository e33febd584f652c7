package com.cylara.acsdk.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaCodecInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cylara.acsdk.core.StreamSample;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * A filter that drives an android MediaCodec on its own handler thread: configuring it keeps the track's options,
 * creates the codec and starts the thread; its messages ({@link #sendMessage}) run there; stopping it releases the
 * codec and ends the thread. The statics are the codec helpers of {@link MediaTrack}.
 */
public abstract class MediaCodecElement extends MediaFilter implements Handler.Callback {
    public final int id;
    public final MediaSink consumer;
    public final String logPrefix;
    public MediaCodec codec;
    public Bundle params = new Bundle();
    public boolean running;
    /** The last codec config frame. */
    public final ByteBuffer inputBuffer = ByteBuffer.allocateDirect(64 * 1024);
    public final SampleQueue sampleQueue = new SampleQueue();
    private HandlerThread thread;
    private Handler handler;

    /** Samples that went out without a payload, kept for a later look; counts the inputs since the last start. */
    public static final class SampleQueue {
        public final ArrayDeque<StreamSample> samples = new ArrayDeque<>();
        public long inputs;

        public synchronized void reset() {
            samples.clear();
            inputs = 0;
        }

        public synchronized void markInput() {
            inputs++;
        }

        public synchronized void makeRoom() {
            while (samples.size() >= 16) {
                samples.poll();
            }
        }

        public synchronized void add(StreamSample sample) {
            StreamSample copy = new StreamSample();
            copy.trackId = sample.trackId;
            copy.subtype = sample.subtype;
            samples.add(copy);
        }
    }

    public MediaCodecElement(String tag, int id, MediaSink consumer) {
        super(tag, id, consumer);
        this.id = id;
        this.consumer = consumer;
        this.logPrefix = "[" + tag + "] ";
    }

    public abstract void create();

    public String getCodecName() {
        return mimeOf(params, id);
    }

    /** The options' mime or codec; without either, AAC for audio (track 1) and H.264 for video. */
    public static String mimeOf(Bundle params, int track) {
        String mime = params.getString("mime");
        if (mime == null) {
            mime = MediaTrack.codecMime(params.getInt("codec"));
        }
        return mime != null ? mime : track == 1 ? MediaFormat.MIMETYPE_AUDIO_AAC : MediaFormat.MIMETYPE_VIDEO_AVC;
    }

    @Override
    public void configure(Bundle options) {
        super.configure(options);
        if (thread == null) {
            thread = new HandlerThread(tag);
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }
        init(options == null ? new Bundle() : options);
    }

    public void init(Bundle params) {
        this.params = new Bundle(params);
        this.params.putString("mime", getCodecName());
        if (codec == null) {
            create();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public final void sendMessage(int what) {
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
            t.quitSafely();
        }
    }

    /** A copy of a sample with a payload of its own, to queue until the codec has a free input buffer. */
    public static StreamSample copyOf(StreamSample sample) {
        StreamSample copy = new StreamSample();
        copy.trackId = sample.trackId;
        copy.subtype = sample.subtype;
        copy.data = sample.copyTo(ByteBuffer.allocate(sample.data.remaining()));
        return copy;
    }

    /** Puts a sample's payload in the codec's input buffer {@code index} and queues it (a config frame as such). */
    public static void queueSample(MediaCodec codec, int index, StreamSample sample) {
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        input.put(sample.data);
        int flags = sample.isSubtype3() ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0;
        codec.queueInputBuffer(index, 0, input.position(), System.nanoTime() / 1000L, flags);
    }

    public static boolean isReusable(String tag, MediaCodec codec) {
        return codec != null && MediaTrack.reset(tag, codec);
    }

    public static boolean releaseCodec(String tag, MediaCodec codec) {
        return codec != null && MediaTrack.release(tag, codec);
    }

    public static MediaCodec newCodec(String mime) {
        return MediaTrack.createDecoder(mime);
    }

    public static MediaCodec createCodec(String mime) {
        return MediaTrack.createEncoder(mime);
    }

    public static boolean startCodec(String tag, MediaCodec codec) {
        return codec != null && MediaTrack.start(tag, codec);
    }

    public static boolean stopCodec(String tag, MediaCodec codec) {
        return codec != null && MediaTrack.stop(tag, codec);
    }

    public static boolean setParameters(String tag, MediaCodec codec, Bundle params) {
        return codec != null && MediaTrack.setParameters(tag, codec, params);
    }

    public static boolean setCallback(String tag, MediaCodec codec, MediaCodec.Callback callback) {
        return codec != null && MediaTrack.setCallback(tag, codec, callback);
    }

    public static MediaCodecInfo.CodecCapabilities getCodecCapabilities(String mime, boolean encoder) {
        return MediaTrack.findCodecCapabilities(mime, encoder);
    }

    /** The sample subtype of a codec output: 3 config, 1 key frame, 2 other frames. */
    public static int frameType(int flags) {
        if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return 3;
        }
        return (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 ? 1 : 2;
    }
}
