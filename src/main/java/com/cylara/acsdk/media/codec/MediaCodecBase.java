/*
 * Drives an Android MediaCodec as a pipeline element, in callback mode or in a sync mode chosen by
 * mediaCodecForceSyncMode at init. Lifecycle work runs on handler messages: 100 prepares, 102
 * starts, 101 stops, 103 resets and 110 drains output. In sync mode, 110 re-posts itself until the
 * element is paused or stopped. Codec callbacks and drainOutput both pass output through
 * handleOutput, which stores config frames and delivers them before any data. Subclasses feed
 * input via onInputAvailable and fillInputBuffer, through either submitInput (sync buffer array)
 * or queueInput (queued indices).
 */
package com.cylara.acsdk.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Message;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.StatisticAdapter;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.MediaCodecConfig;
import com.cylara.acsdk.media.MediaCodecElement;
import com.cylara.acsdk.media.MediaSink;
import com.cylara.utils.DumpFileWriter;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Base element driving an android MediaCodec.
 */
public abstract class MediaCodecBase extends MediaCodecElement {

    /**
     * Input buffers.
     */
    public ByteBuffer[] inputBuffers;
    /**
     * Output buffers.
     */
    public ByteBuffer[] outputBuffers;

    /**
     * Clock of codec. Reset after every start.
     */
    public Clock clock;

    /**
     * True once the consumer has accepted a config sample; until then each data output resends the
     * config in its place.
     */
    public boolean configSent;
    /**
     * One sample object is reused for every delivery and reset before each fill.
     */
    public final StreamSample outSample = new StreamSample();
    /**
     * Writes output only while open; closed in release.
     */
    public final DumpFileWriter dumper = new DumpFileWriter();
    public boolean syncMode;
    /**
     * Indices of free codec input buffers; cleared in prepare and doStop so stale indices never
     * reach a new run.
     */
    public final BlockingQueue<Integer> availableInputs = new LinkedBlockingQueue<>();
    /**
     * Reused by each drainOutput call to receive the dequeued buffer's metadata.
     */
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public MediaCodecBase(String tag, int id, MediaSink consumer) {
        super(tag, id, consumer);
        outSample.trackId = this.id;
    }

    // Select a proper color format
    public int selectColorFormat(String mime) {
        MediaCodecInfo.CodecCapabilities cap = MediaCodecElement.getCodecCapabilities(mime, true);
        if (cap != null) {
            String colorFormats = "colorFormats = ";
            for (int i = 0; i < cap.colorFormats.length; ++i) {
                colorFormats += cap.colorFormats[i] + ", ";
            }
            // Cuts the trailing ", " left by the loop.
            Log.info(tag, colorFormats.substring(0, colorFormats.length() - 2));
            for (int i = 0; i < cap.colorFormats.length; ++i) {
                if (cap.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                        || cap.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    return cap.colorFormats[i];
                }
            }
        }
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }

    /**
     * Each buffer callback checks stopped and logs exceptions instead of letting them leave the
     * callback.
     */
    public final MediaCodec.Callback createCallback() {
        return new MediaCodec.Callback() {
            @Override
            public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
                Log.error(tag, e.toString());
            }

            @Override
            public void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
                try {
                    if (!stopped) {
                        MediaCodecBase.this.onInputAvailable(mediaCodec, index);
                    }
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec mediaCodec, int index,
                                                MediaCodec.BufferInfo bufferInfo) {
                try {
                    if (!stopped) {
                        ByteBuffer buffer = mediaCodec.getOutputBuffer(index);
                        handleOutput(bufferInfo, buffer);
                        // The buffer is released only after handleOutput has read and delivered
                        // it, and it is not rendered.
                        mediaCodec.releaseOutputBuffer(index, false);
                    }
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onOutputFormatChanged(MediaCodec mediaCodec,
                                              MediaFormat mediaFormat) {
                Log.info(tag, "onOutputFormatChanged() " + mediaFormat);
                consumer.notifyEvent("onOutputFormatChanged",
                        mediaFormat);
            }
        };
    }

    /**
     * Prepare for a new run. Called from the message handler.
     */
    public boolean prepare() {
        // configSent is cleared so the first output of the new run sends the codec config again.
        availableInputs.clear();
        paused = false;
        stopped = false;
        configSent = false;
        return true;
    }

    public abstract void resetCodec();

    /**
     * Start the MediaCodec
     */
    public void startCodec() {
        running = true;
        sampleQueue.reset();
        // A fresh clock per start makes setTicks offsets relative to this run.
        clock = Clock.create();
        MediaCodecElement.startCodec(tag, codec);
        if (syncMode) {
            // Only sync mode fetches the buffer arrays, which submitInput and drainOutput index
            // into.
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            // sync mode drains output through messages
            sendMessage(109);
            sendMessage(110);
        }
    }

    public void doStop() {
        // Flags are set before the codec stops, so callbacks and the drain loop ignore anything
        // that arrives during shutdown.
        running = false;
        paused = true;
        stopped = true;
        // Empties the stored config copy; a later run must receive a new config frame.
        inputBuffer.position(0).limit(0);
        // clear all pending inputs
        availableInputs.clear();
        MediaCodecElement.stopCodec(tag, codec);
        // With the arrays null, submitInput does nothing until the next sync start.
        outputBuffers = inputBuffers = null;
    }

    public void requestSync() {
        Bundle params = new Bundle();
        // Asks the codec to produce a sync frame right away.
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        MediaCodecElement.setParameters(tag, codec, params);
    }

    @Override
    public final void start() {
        // Only posts a message; the codec is started on the handler thread.
        sendMessage(102);
    }

    @Override
    public final void stop() {
        /* exit directly */
        paused = true;
        stopped = true;
        super.stop();
    }

    @Override
    public void create() {
        codec = MediaCodecElement.createCodec(getCodecName());
    }

    @Override
    public void release() {
        // Stops first, so the flags are set before the codec is released.
        doStop();
        MediaCodecElement.releaseCodec(tag, codec);
        dumper.close();
        codec = null;
    }

    @Override
    public boolean process(Object data) {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every case catches and logs its exception so a failing step does not escape the handler;
        // codes not listed return false.
        switch (msg.what) {
            case 100:
                try {
                    prepare();
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
                break;
            case 102:
                try {
                    startCodec();
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
                break;
            case 101:
                try {
                    doStop();
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
                break;
            case 103:
                try {
                    resetCodec();
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
                break;
            case 110:
                try {
                    drainOutput(codec);
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    // Called when there's input buffer available
    public abstract void onInputAvailable(MediaCodec codec, int index);

    /**
     * Waits up to 2,000,000 µs (2 s) for a free buffer. A timeout gives a negative index, and any
     * out-of-range index drops the data.
     */
    public final void submitInput(byte[] data, int length) {
        if (inputBuffers != null && data.length > 0) {
            int bufferIndex = codec.dequeueInputBuffer(2000000L);
            if (bufferIndex >= 0 && bufferIndex < inputBuffers.length) {
                fillInputBuffer(bufferIndex, inputBuffers[bufferIndex], data,
                        length);
            }
        }
    }

    // Fill input buffer
    public abstract void fillInputBuffer(int index, ByteBuffer inputBuffer,
                                         byte[] data, int length);

    /**
     * Takes the oldest free index; with none queued, or a zero length, the data is dropped.
     */
    public final void queueInput(byte[] data, int length) {
        if (!availableInputs.isEmpty() && length > 0) {
            int index = availableInputs.poll();
            fillInputBuffer(index, codec.getInputBuffer(index), data, length);
        }
    }

    // Send the codec config frame
    public final void sendConfig(MediaCodec.BufferInfo info) {
        // Delivers inputBuffer, which holds the last config frame copied in handleOutput, as
        // subtype 3.
        outSample.reset();
        outSample.data = inputBuffer;
        outSample.subtype = 3;
        if (info.presentationTimeUs > 0) {
            setTicks(outSample.perf, info);
        } else {
            outSample.perf.ticks[0] = Clock
                    .uptimeMillis();
            StatisticAdapter.getAdapter().record(outSample.perf,
                    1);
            StatisticAdapter.getAdapter().record(outSample.perf,
                    2);
        }

        // A rejected delivery leaves configSent false, so the next data output retries the config.
        configSent = consumer
                .deliver(outSample);
        if (!configSent) {
            Log.error(tag, "AcsPlayer.send(CONFIG_FRAME) failed");
        }
    }

    // Handle codec output
    public final void handleOutput(MediaCodec.BufferInfo info, ByteBuffer data) {
        // Narrows the buffer to the valid bytes: offset 16 and size 1200 leave positions 16 to
        // 1216, so 1200 bytes remain.
        data.position(info.offset).limit(info.offset + info.size);
        if (dumper.isOpen()) {
            dumper.write(data);
        }
        int frameType = MediaCodecElement.frameType(info.flags);
        if (frameType == 3) {
            Log.info(tag, "CONFIG_FRAME=" + data.remaining());
            // The config is copied because the codec buffer is released once this returns, but the
            // config may need resending later.
            inputBuffer.clear();
            // mark and reset restore data's position after put has consumed it.
            data.mark();
            inputBuffer.put(data).flip();
            data.reset();
            sendConfig(info);
        } else {
            if (frameType == 1) {
                Log.info(tag, "KEY_FRAME=" + data.remaining());
            }
            // Until the config is accepted, a data frame is not delivered; the config is sent
            // instead.
            if (!configSent) {
                sendConfig(info);
            } else {
                // While paused, data frames are dropped.
                if (!paused) {
                    // send data
                    outSample.reset();
                    outSample.data = data;
                    outSample.subtype = frameType;
                    setTicks(outSample.perf, info);
                    if (!outSample.isValid()) {
                        sampleQueue.makeRoom();
                        sampleQueue.add(outSample);
                    }
                    consumer.deliver(outSample);
                }
            }
        }
    }

    public final void setTicks(AcsStatistic.AcsPerf perf, MediaCodec.BufferInfo info) {
        if (info.presentationTimeUs > 0) {
            // Integer division truncates: 33,366 µs becomes 33 ms before the clock offset is
            // subtracted into ticks[1].
            long presentationMillis = info.presentationTimeUs / 1000L;
            perf.ticks[0] = Clock.uptimeMillis();
            perf.ticks[1] = clock.subtractOffset(presentationMillis);
            StatisticAdapter.getAdapter().record(perf, 2);
        } else {
            // Without a presentation time, only ticks[0] is set, and stages 1 and 2 are both
            // recorded against it.
            perf.ticks[0] = Clock.uptimeMillis();
            StatisticAdapter.getAdapter().record(perf, 1);
            StatisticAdapter.getAdapter().record(perf, 2);
        }
    }

    public final void drainOutput(MediaCodec mediaCodec) {
        // Dequeue output
        int status = mediaCodec.dequeueOutputBuffer(bufferInfo,
                100000L);
        if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
        } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = codec.getOutputFormat();
            Log.info(tag, logPrefix + "INFO_OUTPUT_FORMAT_CHANGED: " + format);
            consumer.notifyEvent("onOutputFormatChanged", format);
        } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // Later indices refer to the new array, so it must be refreshed before use.
            outputBuffers = mediaCodec.getOutputBuffers();
        } else if (status >= 0) {
            handleOutput(bufferInfo, outputBuffers[status]);
            mediaCodec.releaseOutputBuffer(status, false);
        }
        // Re-posting 110 forms the drain loop, which ends once paused or stopped is set.
        if (!paused && !stopped) {
            sendMessage(110);
        }
    }

    @Override
    public void init(Bundle params) {
        super.init(params);
        // syncMode must be known before configure or open, because it decides whether a callback
        // is registered.
        syncMode = this.params.getBoolean("mediaCodecForceSyncMode");
        sendMessage(100);
        AcsConfigEx.nativeSetEncodeType(id, MediaCodec.class.getSimpleName() + (syncMode ? "-sync" : "-async"));
    }

    public final boolean configureCodec(Bundle params) {
        MediaInfo info = new MediaInfo().readFrom(id, params);
        return configure(info, params);
    }

    public final boolean configure(MediaInfo info, Bundle params) {
        if (!syncMode) {
            // MediaCodec needs setCallback before configure for callback mode.
            MediaCodecElement.setCallback(tag, codec, createCallback());
        }
        return MediaCodecConfig.configureCodec(codec, info, params);
    }

    public final boolean open(MediaInfo info, Bundle params) {
        if (!syncMode) {
            MediaCodecElement.setCallback(tag, codec, createCallback());
        }
        return MediaCodecConfig.openCodec(codec, info, params);
    }
}
