/*
 * Keeps static, process-wide recycling queues for frame samples, perf records and direct byte
 * buffers. Obtain methods reuse a queued object after resetting or clearing it, or else create a
 * new one, and recycle methods hand objects back. The queues are unbounded and thread-safe, so a
 * caller must recycle an object once and stop using it, or two callers may get the same one.
 */
package com.cylara.acsdk.media;

import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class MemoryPool {

    public static final Queue<FrameSample> mFrameQueue = new LinkedBlockingQueue<>();
    public static final Queue<AcsStatistic.AcsPerf> mPerfQueue = new ConcurrentLinkedQueue<>();
    public static final Queue<ByteBuffer> mBufferQueue = new ConcurrentLinkedQueue<>();

    public static ByteBuffer obtainBuffer(int byteCount) {
        ByteBuffer buffer = mBufferQueue.poll();
        // Only the head buffer is checked, and one that is too small goes back to the tail.
        // Example: asking for 4096 when the head holds 2048 bytes allocates a new 4096-byte
        // buffer.
        if (buffer != null && buffer.capacity() < byteCount) {
            mBufferQueue.offer(buffer);
            buffer = null;
        }
        if (buffer == null) {
            // At least 2048 bytes, so a request for 100 yields a 2048-byte direct buffer.
            buffer = ByteBuffer.allocateDirect(Math.max(byteCount, 2048));
        }
        buffer.clear();
        return buffer;
    }

    public static AcsStatistic.AcsPerf obtainPerf() {
        AcsStatistic.AcsPerf perf = mPerfQueue.poll();
        if (perf != null) {
            perf.reset();
        } else {
            perf = new AcsStatistic.AcsPerf();
        }
        return perf;
    }

    public static FrameSample obtainFrame(int trackIndex) {
        FrameSample frame = mFrameQueue.poll();
        if (frame == null) {
            frame = new FrameSample();
        } else {
            frame.reset();
        }
        // Set after reset so a reused frame carries the new track id.
        frame.trackId = trackIndex;
        return frame;
    }

    public static void recycleAll(Queue queue) {
        Object item = queue.poll();
        // Drains the queue fully, routing each item to its pool by type; items of other types are
        // dropped.
        while (item != null) {
            if (item instanceof FrameSample) {
                recycleFrame((FrameSample)item);
            } else if (item instanceof AcsStatistic.AcsPerf) {
                recyclePerf((AcsStatistic.AcsPerf)item);
            } else if (item instanceof ByteBuffer) {
                recycleBuffer((ByteBuffer)item);
            }
            item = queue.poll();
        }
    }

    public static void recyclePerf(AcsStatistic.AcsPerf perf) {
        mPerfQueue.offer(perf);
    }

    public static void recycleFrame(FrameSample frame) {
        mFrameQueue.offer(frame);
    }

    public static void recycleBuffer(ByteBuffer buffer) {
        mBufferQueue.offer(buffer);
    }
    
    public static void logSizes() {
        Log.info("Mempool", "mFrameQueue.size() = " + mFrameQueue.size());
        Log.info("Mempool", "mPerfQueue.size() = " + mPerfQueue.size());
        Log.info("Mempool", "mBufferQueue.size() = " + mBufferQueue.size());
    }

}
