/*
 * Streams one file to a peer as encoded buffers on a worker thread, pacing chunks and pausing
 * while too many bytes are unacknowledged. onStart sets the send rate, may refresh the file's md5,
 * and sends a knock. The knock reply gives the offset to resume from, after which CHUNK messages
 * read and send the file and an EOF buffer closes it. onRspOffset advances the acknowledged offset
 * that gates sending. Knock and EOF replies each have a timeout that calls fail if no reply
 * arrives.
 */
package com.cylara.lfts;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cylara.utils.CodecUtils;
import com.cylara.utils.FileHelper;
import com.cylara.utils.Log;
import com.cylara.utils.WorkerThread;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public final class FileSender extends WorkerThread {
    private static final int KNOCK_TIMEOUT = 1;
    private static final int EOF_TIMEOUT = 2;
    private static final int CHUNK = 303;
    private static final int EOF = 305;
    // unacknowledged bytes allowed in flight before sending pauses
    private static final long ACKED_WINDOW = 524288L;

    /**
     * Uptime in ms at which the next progress report is due.
     */
    public long deadline;
    public final SendCallback callback;
    public final FileMessage message;
    public int schedInterval;
    /**
     * Last offset reported by the peer; sendChunk measures the in-flight bytes against it.
     */
    public long lastAckOffset;
    public int brKbps; // Kb/s
    public long lastTick;
    public final long tickMs;
    public long bytesSinceTick;
    public RandomAccessFile file;
    public final long timeoutMs;
    /**
     * Answers true only while the sender has not failed; rebuildMd5 passes it to the md5 pass.
     */
    public final CodecUtils.ProgressListener cancelCheck = new CodecUtils.ProgressListener() {
        @Override
        public boolean onProgress(long completed, long total) {
            return !FileSender.this.failed;
        }
    };

    /**
     * Resumes from a key: the key is parsed into a throwaway message only to recover path and json
     * for the real one.
     */
    public FileSender(SendCallback callback, String key, long progressInterval, long timeoutMs) {
        super("FileSender");
        this.callback = callback;
        FileMessage message = new FileMessage((ByteBuffer) null, (byte[]) null);
        message.parseKey(key);
        this.message = new FileMessage(new File(message.path), message.json);
        this.tickMs = progressInterval;
        this.timeoutMs = timeoutMs;
    }

    //第一次创建
    public FileSender(SendCallback callback, String filePath, JSONObject json, long progressInterval, long timeoutMs) {
        super("FileSender");
        this.callback = callback;
        this.message = new FileMessage(new File(filePath), json == null ? null : json.toString());
        this.tickMs = progressInterval;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Returns false only when an md5 was needed and either the sender failed meanwhile or hashing
     * gave nothing. A JSON error is logged and returns true, so the knock still goes out with the
     * json unchanged.
     */
    private boolean rebuildMd5(FileMessage msg) {
        if (!TextUtils.isEmpty(msg.json)) {
            try {
                JSONObject data = new JSONObject(msg.json);
                if (data.has("fileMd5")) {
                    //同步计算md5
                    String md5 = CodecUtils.fileMd5(new File(msg.path), cancelCheck);
                    if (failed || TextUtils.isEmpty(md5)) {
                        return false;
                    }
                    //这里给msg.json赋值
                    data.put("fileMd5", md5);
                    msg.jsonBytes = (msg.json = data.toString()).getBytes();
                    Log.info(TAG, "rebuildFileMd5: " + msg + "," + msg.json);
                }
            } catch (Exception e) {
                Log.error(TAG, e.toString());
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Kb/s becomes bytes per second (×1000 ÷ 8), then chunks per second, then ms per chunk plus
     * one, truncated. With 256 and a 32768-byte chunk: 32000 B/s, 0.977 chunks/s, 1024 ms, giving
     * 1025. With 80000 it is 305.2 chunks/s, giving 4.
     */
    public static int computeDelay(int brKbps, int chunkSize) {
        return (int) (1000.0F / ((float) (brKbps * 1000 >> 3) / chunkSize) + 1.0F);
    }

    private void sendEof() throws IOException {
        ByteBuffer buffer = message.encodeEof();
        buffer.flip();
        Log.info(TAG, "reqEof: " + message + "," + message.json);
        if (!callback.sendBuffer(buffer)) {
            throw new IOException("sendBuffer() fail");
        }
        // one second per MiB of file, clamped to 10..3600 seconds
        long timeout = Math.min(3600, Math.max(10, message.size >> 20));
        Log.info(TAG, "timeout = " + timeout + "s");
        sendEmptyMessageDelayed(EOF_TIMEOUT, timeout * 1000);
    }

    private void sendChunk() throws IOException {
        // Beyond 512 KiB in flight, this tick only reschedules itself, polling at schedInterval
        // until onRspOffset catches up.
        if (message.offset - lastAckOffset > ACKED_WINDOW) {
            sendEmptyMessageDelayed(CHUNK, schedInterval);
            return;
        }
        // The buffer's position marks the end of the header, and its remaining space is filled
        // from the file into message.bytes. This relies on message.bytes backing buf. The flip
        // then limits buf to the header plus the bytes read.
        ByteBuffer buf = message.encodeChunk();
        int pos = buf.position();
        int size = buf.remaining();
        // read may return fewer bytes than requested
        int sent = file.read(message.bytes, pos, size);
        buf.position(pos + sent).flip();
        if (!callback.sendBuffer(buf)) {
            throw new IOException("sendBuffer() fail");
        }
        bytesSinceTick += sent;
        // The offset advances only after a successful send, so fail reports only bytes the
        // callback accepted.
        if ((message.offset += sent) >= message.size) {
            sendEmptyMessage(EOF);
        } else {
            sendEmptyMessageDelayed(CHUNK, schedInterval);
        }

        long timeMillis = SystemClock.uptimeMillis();
        if (timeMillis >= deadline || message.offset >= message.size) {
            long time = updateTick(timeMillis);
            // Bytes times 8 over ms gives Kb/s: 40000 bytes in 100 ms is 320000 bits / 100 = 3200.
            float brKbps = time > 0 ? (float) (bytesSinceTick << 3) / time : 0;
            bytesSinceTick = 0;
            callback.onProgress(message.taskId, message.path, (float) message.offset / message.size, brKbps);
        }
    }

    /**
     * Returns the ms since the previous tick and sets the next deadline tickMs ahead.
     */
    private long updateTick(long currentTick) {
        long interval = currentTick - lastTick;
        lastTick = currentTick;
        deadline = currentTick + tickMs;
        return interval;
    }

    @Override
    public void onStart() {
        int brKbps = Config.getInt("brKbps");
        //10Mb / s
        brKbps = Math.min(80000, brKbps);
        //32Kb / s
        brKbps = Math.max(256, brKbps);
        this.brKbps = brKbps;
        //32K
        int chunkSize = FileMessage.STREAMING_BUF_SIZE;
        schedInterval = computeDelay(brKbps, chunkSize);
        Log.info(TAG, "brKbps:" + brKbps + ", chunk:" + chunkSize + ", schedInterval:" + schedInterval);
        // If this returns false, no knock is sent, but the timeout below is still armed, so fail
        // runs when it fires.
        if (rebuildMd5(message)) {
            ByteBuffer buffer = message.encodeKnock();
            buffer.flip();
            Log.info(TAG, "reqKnock: " + message);
            callback.sendBuffer(buffer);
        }
        sendEmptyMessageDelayed(KNOCK_TIMEOUT, timeoutMs);
    }

    public void onRspKnock(FileMessage msg) {
        try {
            Handler handler = getHandler();
            if (handler != null) {
                handler.removeMessages(KNOCK_TIMEOUT);
            }
            // The peer's offset is both the resume point and the first acknowledged offset.
            // updateTick starts the rate window from here.
            lastAckOffset = message.offset = msg.offset;
            updateTick(SystemClock.uptimeMillis());
            if (message.offset < message.size) {
                Log.info(TAG, "onRspKnock: " + message);
                file = new RandomAccessFile(message.path, "r");
                file.seek(message.offset);
                sendEmptyMessage(CHUNK);
            } else {
                sendEmptyMessage(EOF);
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Only moves the window; the next scheduled CHUNK sees it.
     */
    public void onRspOffset(FileMessage msg) {
        lastAckOffset = msg.offset;
    }

    public void onRspEof(FileMessage msg) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeMessages(EOF_TIMEOUT);
        }
        Log.info(TAG, "onRspEof: " + msg);
        // failed is set even on success, which turns cancelCheck false from here on.
        failed = true;
        callback.onComplete(message.taskId, message.path, message.json);
    }

    public void onRspError(FileMessage msg) {
        fail(new RuntimeException(msg.json));
    }

    public void fail(Exception e) {
        failed = true;
        callback.onError(message.taskId, message.path, message.offset, message.key(), e);
    }

    @Override
    public void onStop() {
        FileHelper.safeClose(file);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case KNOCK_TIMEOUT:
                fail(new RuntimeException("rspKnockTimeout"));
                break;
            case CHUNK:
                try {
                    sendChunk();
                } catch (Exception e) {
                    fail(e);
                }
                break;
            case EOF:
                try {
                    sendEof();
                } catch (Exception e) {
                    fail(e);
                }
                break;
            case EOF_TIMEOUT:
                fail(new RuntimeException("rspEofTimeout"));
                break;
        }
        return true;
    }
}
