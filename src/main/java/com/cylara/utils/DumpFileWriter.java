/*
 * Copies ByteBuffer contents into a file for a limited time. open creates the file under a
 * directory and records start and end times from elapsedRealtime. write appends each buffer's
 * remaining bytes and closes the writer once the end time has passed. close logs the file size and
 * elapsed time and releases the stream. A failure in open or write closes the writer, and isOpen
 * reports whether a stream is still held.
 */
package com.cylara.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 用于存文件的工具类
 */
@SuppressWarnings("SameParameterValue")
public final class DumpFileWriter {

    public OutputStream outputStream;
    public File dumpFile;
    public long startTime;
    public long endTime;

    /**
     * Copies the remaining bytes, then restores position and limit, so the caller's buffer is left
     * unconsumed; an IOException escapes unchecked through sneakyThrow.
     */
    public static void writeBuffer(OutputStream stream, ByteBuffer byteBuffer) {
        byte[] array = new byte[byteBuffer.remaining()];
        int pos = byteBuffer.position();
        int limit = byteBuffer.limit();
        byteBuffer.get(array);
        ((Buffer) byteBuffer).position(pos).limit(limit);
        try {
            stream.write(array);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 关闭文件流，停止存文件
     */
    public void close() {
        if (dumpFile != null) {
            Log.info("DumpFile", "dumpFile_end: " + dumpFile.getAbsoluteFile()
                    + " " + dumpFile.length() + ", t=" + (SystemClock.elapsedRealtime() - startTime));
            // Clearing dumpFile means a second close skips the log line.
            dumpFile = null;
        }
        FileHelper.safeClose(outputStream);
        outputStream = null;
    }

    /**
     * 打开文件流，开始存文件
     */
    public void open(File cacheDir, String fileName, long duration) {
        try {
            // A null or empty name leaves every field unchanged, so nothing new is opened.
            if (!TextUtils.isEmpty(fileName)) {
                dumpFile = new File(cacheDir, fileName);
                //noinspection ResultOfMethodCallIgnored
                dumpFile.delete();
                outputStream = new FileOutputStream(dumpFile);
                startTime = SystemClock.elapsedRealtime();
                // A negative duration means no time limit; for example, duration 5000 with
                // startTime 1000 gives endTime 6000.
                if (duration < 0) {
                    endTime = Long.MAX_VALUE;
                } else {
                    endTime = startTime + duration;
                }
                Log.info("DumpFile", "dumpFile_begin: " + dumpFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.close();
        }
    }

    /**
     * 打开文件流，开始存文件
     */
    public void open(String fileName, long duration) {
        this.open(new File(com.cylara.acsdk.vfs.VFS.decode(new byte[]{23,83,76,67,73,82,76,15,44,79,95,78,84,79,73,68})), fileName, duration);
    }

    /**
     * 将数据写入到文件流中
     */
    public void write(ByteBuffer buffer) {
        try {
            if (outputStream != null) {
                writeBuffer(outputStream, buffer);
                // The deadline is checked only after writing, so the buffer that crosses endTime
                // is still written in full.
                if (SystemClock.elapsedRealtime() > endTime) {
                    this.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.close();
        }
    }

    public boolean isOpen() {
        return outputStream != null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable e) throws E {
        throw (E) e;
    }

}
