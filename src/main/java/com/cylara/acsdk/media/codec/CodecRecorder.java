package com.cylara.acsdk.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.MediaCodecConfig;
import com.cylara.acsdk.media.MediaCodecElement;
import com.cylara.acsdk.media.MediaModule;
import com.cylara.acsdk.media.MediaSink;
import com.cylara.acsdk.media.MediaTrack;
import com.cylara.utils.DumpFileWriter;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.LongAdder;

/**
 * An uplink recorder over a MediaCodec encoder (the camera, the microphone): configuring it opens it (creates the
 * encoder and prepares the input), starting it starts the encoder; input frames go to the encoder's input buffers,
 * encoded samples (the config first) to the sink. Its commands run on its handler thread: 100 prepare, 102 start,
 * 103 re-create the codec, 109 next input (sync mode), 110 drain output (sync mode).
 */
public abstract class CodecRecorder extends MediaModule implements Handler.Callback {
    public final int recordType;
    public MediaCodec codec;
    public MediaCodec mediaCodec;
    public Bundle params = new Bundle();
    public boolean started;
    public boolean running;
    public boolean conference;
    public boolean asyncMode = true;
    public final Queue<Integer> freeInputBuffers = new LinkedBlockingQueue<>();
    public final LongAdder frameCounter = new LongAdder();
    public final DumpFileWriter dumper = new DumpFileWriter();
    public final StreamSample outSample = new StreamSample();
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private HandlerThread thread;
    private Handler handler;

    public CodecRecorder(String tag, int recordType, MediaSink sink) {
        super(tag, recordType, sink);
        this.recordType = recordType;
        outSample.trackId = recordType;
    }

    public void prepareInput() {
    }

    /** What a recorder upstream of this one records goes on to the same sink. */
    @Override
    public boolean process(Object sample) {
        return sink != null && sink.process(sample);
    }

    public String getMimeType() {
        return MediaCodecElement.mimeOf(params, recordType);
    }

    public int selectColorFormat(String mime) {
        MediaCodecInfo.CodecCapabilities cap = MediaCodecElement.getCodecCapabilities(mime, true);
        if (cap != null) {
            for (int format : cap.colorFormats) {
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                        || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    return format;
                }
            }
        }
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }

    public void setParams(Bundle params) {
        this.params = new Bundle(params);
        asyncMode = !this.params.getBoolean("mediaCodecForceSyncMode");
    }

    public void setConference(boolean conference) {
        this.conference = conference;
    }

    @Override
    public void configure(Bundle options) {
        super.configure(options);
        setParams(options == null ? new Bundle() : options);
        open(params);
        closed = false;
    }

    @Override
    public void open(Bundle bundle) {
        super.open(bundle);
        stopped = false;
        prepareInput();
        if (!prepare()) {
            Log.error(tag, "prepare failed");
        }
    }

    /** Creates the encoder if need be; subclasses configure it ({@link #configure(MediaInfo, Bundle)}) first. */
    public boolean prepare() {
        if (codec == null) {
            codec = MediaTrack.createEncoder(getMimeType());
        }
        mediaCodec = codec;
        return codec != null;
    }

    public boolean prepareCodec(Bundle params) {
        return configure(new MediaInfo().readFrom(recordType, params), params);
    }

    public boolean configure(MediaInfo info, Bundle params) {
        if (codec == null) {
            codec = MediaTrack.createEncoder(MediaTrack.codecMime(info.codec) != null
                    ? MediaTrack.codecMime(info.codec) : getMimeType());
        }
        mediaCodec = codec;
        if (codec == null) {
            return false;
        }
        if (asyncMode) {
            MediaTrack.setCallback(tag, codec, new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec mc, int index) {
                    if (!stopped) {
                        CodecRecorder.this.onInputBufferAvailable(mc, index);
                    }
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec mc, int index, MediaCodec.BufferInfo info) {
                    handleOutput(mc, index, info);
                }

                @Override
                public void onError(MediaCodec mc, MediaCodec.CodecException e) {
                    Log.error(tag, e.toString());
                }

                @Override
                public void onOutputFormatChanged(MediaCodec mc, MediaFormat format) {
                    Log.info(tag, "onOutputFormatChanged() " + format);
                }
            });
        }
        return MediaCodecConfig.configureCodec(codec, info, params);
    }

    public void onInputBufferAvailable(MediaCodec codec, int index) {
        onInputBuffer(codec, index);
    }

    public void onInputBuffer(MediaCodec codec, int index) {
        freeInputBuffers.add(index);
    }

    public void fillInputBuffer(int index, ByteBuffer inputBuffer, byte[] data, int length) {
        queueInput(index, inputBuffer, data, length);
    }

    public void queueInput(int index, ByteBuffer inputBuffer, byte[] data, int length) {
        inputBuffer.clear();
        inputBuffer.put(data, 0, length).flip();
        frameCounter.increment();
        mediaCodec.queueInputBuffer(index, 0, inputBuffer.limit(), Clock.uptimeMillis() * 1000L, 0);
    }

    /** A frame for a free input buffer (async mode); dropped when the encoder has none. */
    public void queueFrameAsync(byte[] data, int length) {
        Integer index = freeInputBuffers.poll();
        if (index != null && running) {
            fillInputBuffer(index, codec.getInputBuffer(index), data, length);
        }
    }

    /** A frame for the next input buffer the encoder dequeues (sync mode). */
    public void encodeFrame(byte[] data, int length) {
        if (!running || length <= 0) {
            return;
        }
        int index = codec.dequeueInputBuffer(100000L);
        if (index >= 0) {
            fillInputBuffer(index, codec.getInputBuffer(index), data, length);
        }
    }

    public void feedInput(byte[] data, int length) {
        encodeFrame(data, length);
    }

    /** Hands an encoded buffer on as a stream sample: 3 the config, 1 a key frame, 2 another frame. */
    public void handleOutput(MediaCodec mc, int index, MediaCodec.BufferInfo info) {
        try {
            ByteBuffer data = mc.getOutputBuffer(index);
            if (data != null && info.size > 0 && !stopped && sink != null) {
                data.position(info.offset).limit(info.offset + info.size);
                if (dumper.isOpen()) {
                    dumper.write(data);
                }
                outSample.reset();
                outSample.trackId = recordType;
                outSample.subtype = MediaCodecElement.frameType(info.flags);
                outSample.data = data;
                outSample.perf.ticks[0] = Clock.uptimeMillis();
                sink.process(outSample);
            }
            mc.releaseOutputBuffer(index, false);
        } catch (Exception e) {
            Log.error(tag, e.toString());
        }
    }

    public void requestKeyFrame() {
        Bundle b = new Bundle();
        b.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        MediaTrack.setParameters(tag, codec, b);
    }

    public void recreateCodec() {
    }

    @Override
    public void start() {
        super.start();
        sendCommand(102);
    }

    /** Starts the encoder (command 102). */
    public void onStart() {
        stopped = false;
        freeInputBuffers.clear();
        started = codec != null && MediaTrack.start(tag, codec);
        running = started;
        if (running && !asyncMode) {
            postMessage(109);
            postMessage(110);
        }
    }

    /** Releases the encoder. */
    public void onRelease() {
        running = false;
        started = false;
        freeInputBuffers.clear();
        if (codec != null) {
            MediaTrack.stop(tag, codec);
            MediaTrack.release(tag, codec);
        }
        codec = mediaCodec = null;
        dumper.close();
    }

    @Override
    public void close() {
        onRelease();
    }

    @Override
    public void release() {
        HandlerThread t = thread;
        thread = null;
        handler = null;
        if (t != null) {
            t.quitSafely();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 100:
                    open(params);
                    closed = false;
                    return true;
                case 102:
                    onStart();
                    return true;
                case 103:
                    recreateCodec();
                    return true;
                case 110:
                    drainOutput();
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            Log.error(tag, e.toString());
            return false;
        }
    }

    private void drainOutput() {
        if (!running || asyncMode) {
            return;
        }
        int index = codec.dequeueOutputBuffer(bufferInfo, 10000L);
        if (index >= 0) {
            handleOutput(codec, index, bufferInfo);
        }
        postMessage(110);
    }

    private synchronized Handler handler() {
        if (thread == null) {
            thread = new HandlerThread(tag);
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }
        return handler;
    }

    public final void postMessage(Message msg) {
        handler().sendMessage(msg);
    }

    public final void postMessage(int what) {
        handler().sendEmptyMessage(what);
    }

    public final void sendCommand(int what) {
        handler().sendEmptyMessage(what);
    }

    public final void sendCommandDelayed(int what, long delayMs) {
        handler().sendEmptyMessageDelayed(what, delayMs);
    }
}
