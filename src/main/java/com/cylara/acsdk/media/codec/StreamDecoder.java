/*
 * Drives an Android MediaCodec decoder from a message handler, feeding it stream samples and
 * passing decoded frames on, in either a synchronous polling mode or the asynchronous callback
 * mode chosen by the "mediaCodecForceSyncMode" config flag. handleMessage maps codes 100, 104, 103
 * and 101 to setup, output draining, codec reset and release; failed setup or draining schedules a
 * reset. Producers call StreamSdkQ(Object), which routes to queueInputSync or queueInputAsync;
 * these gate samples on the config and key-frame bits in StreamSdkF and put a stored config frame
 * ahead of the first sample. Each tracked sample leaves a perf record in perfQueue, which
 * renderPerf pairs first in, first out with the next output buffer.
 */
package com.cylara.acsdk.media.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.core.AcsCore;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.StreamSdkA;
import com.cylara.acsdk.media.StreamSdkO;
import com.cylara.utils.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class StreamDecoder extends com.cylara.acsdk.media.StreamSdkU {
    /**
     * One FrameSample is reused for every output buffer, so its data and perf fields are
     * reassigned for each frame handed to StreamSdkR_2.
     */
    public final FrameSample frameSample = new FrameSample();

    public boolean syncMode;
    public ByteBuffer[] inputBuffers, outputBuffers;
    /**
     * Holds one perf record per sample tracked by trackDecode, in queueing order; renderPerf
     * removes one per output frame, and dropPerfQueue empties it when queueing fails or the codec
     * is released.
     */
    public final Queue<AcsStatistic.AcsPerf> perfQueue = new LinkedBlockingQueue<>();
    /**
     * Async mode only: input buffer indices delivered by onInputBufferAvailable and consumed by
     * queueInputAsync; StreamSdkW pushes -1 into an empty queue to wake a blocked poll, and that
     * value is never used as an index.
     */
    public final BlockingQueue<Integer> inputIndexQueue = new LinkedBlockingQueue<>();
    /**
     * Monitor a sync-mode producer waits on, for up to 1 s, until handleSetup has fetched
     * inputBuffers; handleSetup and StreamSdkW notify it.
     */
    public final Object lock = new Object();
    public boolean waitingForCodec; // for sync mode

    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public com.cylara.acsdk.player.StreamSdkE renderCallback;
    public boolean renderStarted;
    public long startTimeMs;
    /**
     * Cleared whenever a key frame is queued; no code in this class sets it.
     */
    public boolean keyFramePending;
    /**
     * Assigned in requestReset from what StreamSdkQ(103) returns; while true, input is refused and
     * the first-render callback is held back.
     */
    public boolean resetting;

    public StreamDecoder(String name, int id, com.cylara.acsdk.media.StreamSdkT config) {
        super(name, id, config);
    }

    public abstract void resetCodec();

    @Override
    public final void start() {
        // NOP
    }

    @Override
    public final void StreamSdkQ(Bundle config) {
        // After the parent handles the bundle, the stored config frame is emptied (position 0,
        // limit 0), so nothing is injected until a config sample is written into StreamSdkA_2
        // again.
        super.StreamSdkQ(config);
        ((Buffer) StreamSdkA_2).position(0).limit(0);

        // The sync flag is read before code 100 is requested, so handleSetup and the reported
        // decode type both see the chosen mode.
        syncMode = StreamSdkI.getBoolean("mediaCodecForceSyncMode");
        StreamSdkW(100);
        AcsConfigEx.nativeSetDecodeType(StreamSdkW_3,
                MediaCodec.class.getSimpleName() + (syncMode ? "-sync" : "-async"));
        AcsConfigEx.nativeSetRenderType(StreamSdkW_3, StreamSdkQ_3);
    }

    public boolean handleSetup() {
        Log.info(StreamSdkQ_3, StreamSdkE_2 +  "[handleSetup] enter");
        // Clearing the index queue drops indices left from a previous codec instance, and zeroing
        // StreamSdkF means the config frame and a key frame must be queued again before ordinary
        // samples pass canQueue; startTimeMs returns to 0 so the next key frame sets it.
        inputIndexQueue.clear();
        StreamSdkS.StreamSdkR();
        StreamSdkF = 0;
        startTimeMs = 0L;

        boolean success;
        if (configure(StreamSdkI)) {
            success = com.cylara.acsdk.media.StreamSdkU.StreamSdkE(StreamSdkQ_3, StreamSdkD);
            if (success) {
                StreamSdkG = true;
                if (AcsCore.StreamSdkW(StreamSdkW_3)) {
                    com.cylara.acsdk.adapter.StreamSdkW.StreamSdkU().StreamSdkS();
                    AcsStatistic.statsStreamingEnd("initDecoder");
                }

                if (syncMode) {
                    // The buffer arrays are assigned before the notify below, so a producer woken
                    // in queueInputSync sees inputBuffers non-null; code 104 starts the
                    // drainOutput loop that only sync mode uses.
                    inputBuffers = StreamSdkD.getInputBuffers();
                    outputBuffers = StreamSdkD.getOutputBuffers();
                    StreamSdkW(104);

                    if (waitingForCodec) {
                        synchronized (lock) {
                            Log.info(StreamSdkQ_3, "mLock.notify()");
                            lock.notify();
                        }
                    }
                }
            }
        } else {
            success = false;
        }

        Log.info(StreamSdkQ_3, StreamSdkE_2 + "[handleSetup] leave, result=" + success);
        return success;
    }

    public void handleRelease() {
        Log.info(StreamSdkQ_3, StreamSdkE_2 + "[handleRelease] enter");

        // Nulling the buffer arrays makes a later sync-mode producer wait on lock again, and
        // dropPerfQueue reports every pending perf record so none stays paired with frames that
        // will not come out.
        inputIndexQueue.clear();
        StreamSdkG = false;
        StreamSdkF = 0;
        outputBuffers = inputBuffers = null;
        com.cylara.acsdk.media.StreamSdkU.StreamSdkR(StreamSdkQ_3, StreamSdkD);
        dropPerfQueue();

        Log.info(StreamSdkQ_3, StreamSdkE_2 + "[handleRelease] leave");
    }

    @Override
    public void StreamSdkT() {
        // Runs handleRelease, hands the whole perfQueue to StreamSdkA, then passes the codec to
        // StreamSdkU.StreamSdkQ and drops the reference, so requestReset ignores requests
        // afterwards.
        handleRelease();
        StreamSdkA.StreamSdkQ(perfQueue);
        com.cylara.acsdk.media.StreamSdkU.StreamSdkQ(StreamSdkQ_3, StreamSdkD);
        StreamSdkD = null;
    }

    @Override
    public void StreamSdkW() {
        super.StreamSdkW();
        // Wakes whichever producer may be blocked: in sync mode a thread waiting on lock, in async
        // mode a poll on inputIndexQueue, which receives -1 and returns without queueing.
        if (syncMode) {
            if (waitingForCodec) {
                synchronized (lock) {
                    lock.notify();
                }
            }

            if (StreamSdkD != null) {
                com.cylara.acsdk.media.StreamSdkU.StreamSdkR(StreamSdkQ_3, StreamSdkD);
            }
        } else {
            if (inputIndexQueue.isEmpty()) {
                inputIndexQueue.add(-1);
            }
        }
    }

    @Override
    public final void StreamSdkQ() {
        // Both stop flags are set before the parent runs, so the input methods return false and
        // drainOutput stops requesting code 104 from then on.
        StreamSdkY_2 = true;
        StreamSdkU_2 = true;

        super.StreamSdkQ();
    }

    public boolean shouldRenderOutput() {
        // Output buffers are rendered on release only when AcsCore.StreamSdkW(StreamSdkW_3) holds,
        // the branch this class logs as video.
        return AcsCore.StreamSdkW(StreamSdkW_3);
    }

    /**
     * Hook with no behavior here; the input paths call it with tag -1 when a sample is refused
     * before dequeueing, -2 when no buffer index arrives in time and -3 on an exception.
     */
    public void onInputError(String msg, StreamSample sample) {

    }

    public final void drainOutput(MediaCodec mediaCodec) {
        final MediaCodec.BufferInfo info = bufferInfo;
        // Waits up to 100000 microseconds (100 ms) for an output buffer; the negative INFO codes
        // are handled before any index is used.
        int index = mediaCodec.dequeueOutputBuffer(info, 100000L);
        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // do nothing
        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat outputFormat = StreamSdkD.getOutputFormat();
            Log.info(StreamSdkQ_3, StreamSdkE_2 +  "INFO_OUTPUT_FORMAT_CHANGED: " + outputFormat);
            onFormatChanged(outputFormat);
        } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // The buffer-array API needs this refresh, because outputBuffers is indexed directly
            // below.
            outputBuffers = mediaCodec.getOutputBuffers();
        } else if (index >= 0) {
            // While StreamSdkU_2 is set the frame is not forwarded, but it is still released so
            // the codec gets the buffer back.
            if (!StreamSdkU_2 && outputBuffers != null) {
                ByteBuffer buffer = outputBuffers[index];
                StreamSdkS.StreamSdkE();

                onOutputBuffer(buffer, info);
            }

            mediaCodec.releaseOutputBuffer(index, shouldRenderOutput());

            // renderCallback receives true once per codec creation, on the first released video
            // output outside a reset; StreamSdkR sets renderStarted back to false.
            if (!renderStarted && !resetting && AcsCore.StreamSdkW(StreamSdkW_3) && renderCallback != null) {
                renderStarted = true;
                renderCallback.StreamSdkQ(true);
            }
        }

        // Re-requesting 104 after each pass keeps drainOutput looping on the handler until a stop
        // flag is set.
        if (!StreamSdkY_2 && !StreamSdkU_2) {
            StreamSdkW(104);
        }
    }

    public void onOutputBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // A perf record is taken for every output buffer, including a null one, which keeps
        // perfQueue in step with decoded frames.
        renderPerf(frameSample);

        // The window is narrowed to the valid bytes: offset 16 and size 4096 give position 16 and
        // limit 4112.
        if (buffer != null) {
            ((Buffer) buffer).position(info.offset).limit(info.offset + info.size);

            frameSample.data = buffer;
            StreamSdkR_2.StreamSdkQ(frameSample);
        }
    }

    public final void renderPerf(FrameSample frameSample) {
        // Pairs the oldest queued perf record with this frame; with an empty queue nothing is
        // reported or copied.
        final AcsStatistic.AcsPerf acsPerf = perfQueue.poll();
        if (acsPerf != null) {
            // Logging happens only while StreamSdkS.StreamSdkJ is below 3.
            if (StreamSdkS.StreamSdkJ < 3L) {
                if (AcsCore.StreamSdkQ(StreamSdkW_3)) {
                    com.cylara.acsdk.helper.StreamSdkY.StreamSdkQ().StreamSdkQ("play audio:%d, %d, %d", acsPerf.index, acsPerf.streamType, acsPerf.datalen);
                } else if (AcsCore.StreamSdkW(StreamSdkW_3)) {
                    com.cylara.acsdk.helper.StreamSdkY.StreamSdkQ().StreamSdkQ("play video:%d, %d, %d", acsPerf.index, acsPerf.streamType, acsPerf.datalen);
                }
            }

            // Reported with the value 6, where the input side passes 5, then copied into
            // frameSample.perf before the record goes back to StreamSdkA, the same source
            // trackDecode takes records from.
            com.cylara.acsdk.adapter.StreamSdkW.StreamSdkU().StreamSdkW(StreamSdkW_3, acsPerf, 6);

            frameSample.perf.StreamSdkQ(acsPerf);
            StreamSdkA.StreamSdkQ(acsPerf);
        }
    }

    public void onFormatChanged(final MediaFormat format) {
        // The assignment inside the condition runs on every call, so frameSample.trackId is set
        // before either branch is chosen.
        if (AcsCore.StreamSdkQ(frameSample.trackId = StreamSdkW_3)) {
            com.cylara.acsdk.helper.StreamSdkY.StreamSdkQ().StreamSdkQ("audioFormat:"
                    + format);
            com.cylara.acsdk.media.StreamSdkU.StreamSdkQ(format, frameSample);
        } else if (AcsCore.StreamSdkW(StreamSdkW_3)) {
            com.cylara.acsdk.helper.StreamSdkY.StreamSdkQ().StreamSdkQ("videoFormat:"
                    + format);
            com.cylara.acsdk.media.StreamSdkU.StreamSdkW(format, frameSample);
            StreamSdkD.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }

        // The format is forwarded in both branches and also for track kinds matching neither.
        StreamSdkR_2.StreamSdkQ("onOutputFormatChanged", format);
    }

    public final boolean startWithInfo(Bundle config) {
        return startWithInfo(new MediaInfo().StreamSdkQ(StreamSdkW_3, config),
                config);
    }

    public final boolean startWithInfo(MediaInfo mediaInfo, Bundle config) {
        // In async mode the callback from createCallback is passed on before StreamSdkO.StreamSdkW
        // receives the codec, because the input path then relies on indices delivered by
        // onInputBufferAvailable.
        if (!syncMode) {
            com.cylara.acsdk.media.StreamSdkU.StreamSdkQ(StreamSdkQ_3,
                    StreamSdkD, createCallback());
        }

        return StreamSdkO.StreamSdkW(StreamSdkD, mediaInfo, config);
    }

    public final boolean startWithSurface(Surface surface, Bundle config) {
        return startWithSurface(surface, new MediaInfo().StreamSdkQ(StreamSdkW_3, config),
                config);
    }

    public final boolean startWithSurface(Surface surface, MediaInfo mediaInfo, Bundle config) {
        // Same ordering as startWithInfo: the callback is passed on before the codec is handed
        // over with the surface.
        if (!syncMode) {
            com.cylara.acsdk.media.StreamSdkU.StreamSdkQ(StreamSdkQ_3,
                    StreamSdkD, createCallback());
        }

        return StreamSdkO.StreamSdkQ(StreamSdkD, surface, mediaInfo, config);
    }

    public final MediaCodec.Callback createCallback() {
        return new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                try {
                    // inject the stored config frame before any other input
                    if (!hasConfigFrame() && StreamSdkA_2.remaining() > 0) {
                        ByteBuffer buffer = StreamSdkD.getInputBuffer(index);
                        ((Buffer) buffer).clear();
                        // After put, StreamSdkA_2 has position equal to its limit; flip sets the
                        // limit back to that value and the position to 0, so the same bytes can be
                        // injected again after the next setup.
                        buffer.put(StreamSdkA_2);

                        ((Buffer) StreamSdkA_2).flip();

                        // The target buffer's position is now the byte count: copying 38 bytes
                        // gives capacity 38.
                        int capacity = buffer.position();
                        // Setting value 2 in StreamSdkF lets canQueue accept later samples and
                        // prevents a second injection.
                        StreamSdkF |= 2;
                        Log.info(StreamSdkQ_3, StreamSdkE_2
                                + "injectConfigFrame " + capacity);

                        StreamSdkD.queueInputBuffer(index, 0, capacity, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    } else {
                        // Indices reach producers only once the config frame is in, or when
                        // nothing is stored to inject.
                        inputIndexQueue.add(index);
                    }
                } catch (Exception e) {
                    // Exceptions are only logged; the index involved is then neither queued to the
                    // codec nor added to inputIndexQueue.
                    Log.error(StreamSdkQ_3, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                try {
                    // Mirrors the index >= 0 branch of drainOutput, but takes the buffer from
                    // getOutputBuffer instead of the buffer array.
                    if (!StreamSdkU_2) {
                        ByteBuffer buffer = codec.getOutputBuffer(index);
                        StreamSdkS.StreamSdkE();

                        onOutputBuffer(buffer, info);
                        codec.releaseOutputBuffer(index, shouldRenderOutput());

                        if (!renderStarted && !resetting && AcsCore.StreamSdkW(StreamSdkW_3) && renderCallback != null) {
                            renderStarted = true;
                            renderCallback.StreamSdkQ(true);
                        }
                    }
                } catch (Exception e) {
                    Log.error(StreamSdkQ_3, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                Log.info(StreamSdkQ_3, StreamSdkE_2 + "onError: " + e.toString());
                // Codec errors go through scheduleReset, which ignores the request while a reset
                // is already under way.
                scheduleReset();
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                Log.info(StreamSdkQ_3, StreamSdkE_2 + "INFO_OUTPUT_FORMAT_CHANGED: " + format);
                onFormatChanged(format);
            }
        };
    }

    // bit 2 of StreamSdkF: config frame queued
    public boolean hasConfigFrame() {
        return (StreamSdkF & 2) == 2;
    }

    // bit 1 of StreamSdkF: key frame queued
    public boolean hasKeyFrame() {
        return (StreamSdkF & 1) == 1;
    }

    /**
     *
     * @param config codec config
     * @return whether the codec was configured
     */
    public abstract boolean configure(Bundle config);

    @Override
    public boolean StreamSdkQ(Object frameOrState) {
        final StreamSample sample = (StreamSample) frameOrState;
        boolean result = syncMode ? queueInputSync(sample) : queueInputAsync(sample);

        // A failed queue drains perfQueue and reports the sample's own perf with value 5, so
        // records already waiting cannot be paired with later frames.
        if (!result) {
            dropPerfQueue();
            com.cylara.acsdk.adapter.StreamSdkW.StreamSdkU().StreamSdkQ(StreamSdkW_3, sample.perf,
                    5);
        }

        return result;
    }

    public final void trackDecode(StreamSample sample) {
        // Samples for which StreamSdkQ() holds, the ones stored as config frames, are reported
        // from their own perf and never enter perfQueue.
        if (sample.StreamSdkQ()) {
            com.cylara.acsdk.adapter.StreamSdkW.StreamSdkU().StreamSdkQ(StreamSdkW_3, sample.perf,
                    5);
        } else if (!sample.StreamSdkW()) {
            // Other samples, unless StreamSdkW() holds, get a record from StreamSdkA with the
            // sample's perf copied in, so the sample's own perf object is not kept.
            final AcsStatistic.AcsPerf acsPerf = StreamSdkA.StreamSdkW();
            acsPerf.StreamSdkQ(sample.perf);

            if (acsPerf.index < 3) {
                if (AcsCore.StreamSdkQ(acsPerf.trackId)) {
                    com.cylara.acsdk.helper.StreamSdkY.StreamSdkQ().StreamSdkQ("decode audio:%d, %d, %d", acsPerf.index, acsPerf.streamType, acsPerf.datalen);
                } else if (AcsCore.StreamSdkW(acsPerf.trackId)) {
                    com.cylara.acsdk.helper.StreamSdkY.StreamSdkQ().StreamSdkQ("decode video:%d, %d, %d", acsPerf.index, acsPerf.streamType, acsPerf.datalen);
                }
            }

            com.cylara.acsdk.adapter.StreamSdkW.StreamSdkU().StreamSdkQ(acsPerf,
                    5);

            // offer on this unbounded queue always succeeds, appending in the order samples are
            // queued to the codec.
            perfQueue.offer(acsPerf);
        }
    }

    public boolean canQueue(StreamSample sample) {
        // Gates ordinary samples until decoding can start: the audio branch needs the config frame
        // queued, the video branch a key frame; config samples, and for video key frames, always
        // pass, and other track kinds are never gated. Example: a video delta frame right after
        // setup, with StreamSdkF at 0, is refused.
        if (AcsCore.StreamSdkQ(StreamSdkW_3)) {
            return hasConfigFrame() || sample.StreamSdkQ();
        } else if (AcsCore.StreamSdkW(StreamSdkW_3)) {
            return hasKeyFrame() || sample.StreamSdkQ() || sample.StreamSdkE();
        }

        return true;
    }

    public final boolean queueInputSync(StreamSample sample) {
        // Config samples are written into StreamSdkA_2 before any stop check, so the latest config
        // is kept for injection even when the sample itself is refused.
        if (sample.StreamSdkQ()) {
            sample.StreamSdkQ(StreamSdkA_2);
        }

        if (StreamSdkY_2 || StreamSdkU_2) {
            return false;
        }

        if (resetting) {
            return false;
        }

        // Checked again inside the lock; waiting at most 1000 ms means a producer gives up and
        // reports -1 if setup never finishes.
        if (inputBuffers == null) {
            synchronized (lock) {
                if (inputBuffers == null) {
                    try {
                        waitingForCodec = true;
                        Log.info(StreamSdkQ_3, "mLock.wait()");
                        lock.wait(1000L);
                    } catch (Exception e) {
                    } finally {
                        waitingForCodec = false;
                    }
                }
            }
        }

        boolean result = false;
        if (canQueue(sample) && inputBuffers != null) {
            try {
                // Blocks up to 2000000 microseconds (2 s) for a free input buffer.
                int index = StreamSdkD.dequeueInputBuffer(2000000L);

                // A negative index is reported as -2. The stop flags and resetting are checked
                // again because they can change while dequeueInputBuffer blocks; in that case the
                // index is left unqueued and false is returned.
                if (index < 0) {
                    onInputError("syncInputError-2:", sample);
                } else if (StreamSdkY_2 || StreamSdkU_2 || resetting) {
                    // do nothing
                } else {
                    if (sample.StreamSdkQ()) {
                        StreamSdkF |= 2;
                        Log.info(StreamSdkQ_3, StreamSdkE_2 + "CONFIG_FRAME=" + sample.data.remaining());
                    } else if (sample.StreamSdkE()) {
                        keyFramePending = false;
                        // startTimeMs records the uptime of only the first key frame after setup.
                        if (startTimeMs == 0L) {
                            startTimeMs = SystemClock.uptimeMillis();
                        }

                        StreamSdkF |= 1;
                        Log.info(StreamSdkQ_3, StreamSdkE_2 + "KEY_FRAME=" + sample.data.remaining());
                    }

                    // Key frames and samples for which StreamSdkR() holds are passed to
                    // StreamSdkS.
                    if (sample.StreamSdkE() || sample.StreamSdkR()) {
                        StreamSdkS.StreamSdkQ(sample);
                        StreamSdkS.StreamSdkW();
                    }

                    ByteBuffer buffer = inputBuffers[index];
                    // When no config frame is queued yet and the sample is not one, the stored
                    // config goes into this buffer with the codec-config flag, then the sample is
                    // resubmitted through StreamSdkQ(Object), which dequeues another buffer;
                    // hasConfigFrame is now true, so the second pass queues the sample itself and
                    // tracks its perf.
                    if (!hasConfigFrame() && !sample.StreamSdkQ()) {
                        ((Buffer) buffer).clear();
                        buffer.put(StreamSdkA_2);
                        ((Buffer) StreamSdkA_2).flip();

                        int capacity = buffer.position();
                        StreamSdkF |= 2;
                        Log.info(StreamSdkQ_3, StreamSdkE_2 + "injectConfigFrame " + capacity);

                        StreamSdkD.queueInputBuffer(index, 0, capacity, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                        return StreamSdkQ((Object) sample);
                    } else {
                        // The sample is written into the buffer, whose remaining bytes give the
                        // queued size; the flag is derived from the sample subtype.
                        sample.StreamSdkQ(buffer);
                        trackDecode(sample);

                        int flag = com.cylara.acsdk.media.StreamSdkU.StreamSdkT(sample.subtype);
                        StreamSdkD.queueInputBuffer(index, 0, buffer.remaining(), 0, flag);
                        result = true;
                    }
                }
            } catch (Exception e) {
                onInputError("syncInputError-3:", sample);
            }
        } else {
            onInputError("syncInputError-1:", sample);
        }

        return result;
    }

    public final boolean queueInputAsync(StreamSample sample) {
        if (sample.StreamSdkQ()) {
            sample.StreamSdkQ(StreamSdkA_2);
        }

        if (StreamSdkY_2 || StreamSdkU_2) {
            return false;
        }

        if (resetting) {
            return false;
        }

        if (canQueue(sample)) {
            boolean result = false;
            try {
                // Waits up to 2 s for an index from onInputBufferAvailable; null is reported as
                // -2, while -1 from StreamSdkW falls through with result false.
                Integer index = inputIndexQueue.poll(2000L, TimeUnit.MILLISECONDS);
                if (index != null) {
                    if (StreamSdkY_2 || StreamSdkU_2 || resetting) {
                        // do nothing
                    } else if (index >= 0) {
                        if (sample.StreamSdkQ()) {
                            StreamSdkF |= 2;
                            Log.info(StreamSdkQ_3, StreamSdkE_2 + "CONFIG_FRAME=" + sample.data.remaining());
                        } else if (sample.StreamSdkE()) {
                            keyFramePending = false;
                            if (startTimeMs == 0L) {
                                startTimeMs = SystemClock.uptimeMillis();
                            }

                            StreamSdkF |= 1;
                            Log.info(StreamSdkQ_3, StreamSdkE_2 + "KEY_FRAME=" + sample.data.remaining());
                        }

                        if (sample.StreamSdkE() || sample.StreamSdkR()) {
                            StreamSdkS.StreamSdkQ(sample);
                            StreamSdkS.StreamSdkW();
                        }

                        // No config injection happens here; in async mode onInputBufferAvailable
                        // does it before handing out indices.
                        ByteBuffer buffer = StreamSdkD.getInputBuffer(index);
                        sample.StreamSdkQ(buffer);
                        trackDecode(sample);

                        int flag = com.cylara.acsdk.media.StreamSdkU.StreamSdkT(sample.subtype);
                        StreamSdkD.queueInputBuffer(index, 0, buffer.remaining(), 0, flag);
                        result = true;
                    }
                } else {
                    onInputError("asyncInputError-2:", sample);
                }
            } catch (Exception e) {
                onInputError("asyncInputError-3:", sample);
            }

            return result;
        }

        onInputError("asyncInputError-1:", sample);
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            // Each case catches its own exceptions so a failure does not leave the handler;
            // failures in draining and setup schedule a reset.
            case 104:
                try {
                    this.drainOutput(StreamSdkD);
                } catch (Exception e) {
                    Log.error(StreamSdkQ_3, e.toString());
                    e.printStackTrace();
                    scheduleReset();
                }
                break;
            case 100:
                try {
                    if (!handleSetup()) {
                        scheduleReset();
                    }
                } catch (Exception e) {
                    Log.error(StreamSdkQ_3, e.toString());
                    e.printStackTrace();
                    scheduleReset();
                }
                break;
            case 103:
                try {
                    // A reset that throws asks again with force set, since resetting may still be
                    // true and an unforced request would then only log a warning.
                    this.resetCodec();
                } catch (Exception e) {
                    Log.error(StreamSdkQ_3, e.toString());
                    e.printStackTrace();
                    requestReset(true);
                }
                break;
            case 101:
                try {
                    // Release failures are only logged.
                    handleRelease();
                } catch (Exception e) {
                    Log.error(StreamSdkQ_3, e.toString());
                    e.printStackTrace();
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public final void scheduleReset() {
        requestReset(false);
    }

    public final void requestReset(boolean force) {
        // No reset is requested once StreamSdkU_2 is set or while no codec exists.
        if (!StreamSdkU_2 && StreamSdkD != null) {
            // Forced requests skip the already-resetting check, so code 103 can be requested again
            // while a reset is pending.
            if (resetting && !force) {
                Log.warn(StreamSdkQ_3, "--- already resetting ---");
            } else {
                Log.info(StreamSdkQ_3, "--- ACTION_RESET_CODEC ---"
                        + force);
                StreamSdkQ(103, 100L);
                resetting = StreamSdkQ(103);
            }
        }
    }

    public final void dropPerfQueue() {
        Log.warn(StreamSdkQ_3, "-- dropPerfQueue --"
                + StreamSdkY_2 + "," + StreamSdkU_2 + "," + resetting);
        AcsStatistic.AcsPerf perf;
        // Each drained record is reported with value 5 and returned to StreamSdkA.
        while ((perf = perfQueue.poll()) != null) {
            com.cylara.acsdk.adapter.StreamSdkW.StreamSdkU().StreamSdkQ(StreamSdkW_3, perf,
                    5);
            StreamSdkA.StreamSdkQ(perf);
        }
    }

    @Override
    public void StreamSdkR() {
        if (AcsCore.StreamSdkW(StreamSdkW_3)) {
            AcsStatistic.statsStreamingBegin("initDecoder");
        }

        // Up to three creation attempts: each failure runs System.gc() and sleeps 1 s; after the
        // third failure loopCount is 3 and the check at the top ends the loop. An interrupted
        // thread stops early.
        int loopCount = 0;
        do {
            if (loopCount >= 3) {
                break;
            }

            if (Thread.interrupted()) {
                break;
            }

            StreamSdkD = com.cylara.acsdk.media.StreamSdkU.StreamSdkQ(StreamSdkY());
            if (StreamSdkD == null) {
                try {
                    Log.info(StreamSdkQ_3, " -- System.gc() --");
                    System.gc();
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }
            }

            loopCount++;
        } while (StreamSdkD == null);

        // With no codec both stop flags are set, so input and draining refuse work; otherwise the
        // first-render state is cleared and renderCallback is told false, so drainOutput or the
        // callback can report true again.
        if (StreamSdkD == null) {
            StreamSdkY_2 = true;
            StreamSdkU_2 = true;
        } else if (AcsCore.StreamSdkW(StreamSdkW_3) && renderCallback != null) {
            renderStarted = false;
            renderCallback.StreamSdkQ(false);
        }
    }
}
