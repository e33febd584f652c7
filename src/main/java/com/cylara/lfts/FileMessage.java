/*
 * Builds and parses big-endian binary messages for a chunked file transfer: a type code, file
 * size, offset, task id and path, plus a length-prefixed JSON string for end-of-file and error
 * messages. A sender builds an instance from a File and calls an encode method, which clears the
 * shared buffer and writes from the start. A receiver wraps incoming bytes and calls decode, which
 * reads from the buffer's current position into the public fields. key and parseKey pack size,
 * offset, path and json into one string and back.
 */
package com.cylara.lfts;

import android.text.TextUtils;

import com.cylara.utils.CodecUtils;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FileMessage {

    static final short REQ_KNOCK = 301;
    static final short RSP_KNOCK = 302;
    static final short CHUNK = 303;
    static final short ACK = 304;
    static final short REQ_EOF = 305;
    static final short RSP_EOF = 306;
    static final short RSP_ERROR = 307;
    /**
     * Capacity of each buffer this class allocates itself, so a header plus its fields must fit in
     * 32768 bytes.
     */
    static final int STREAMING_BUF_SIZE = 32768;

    public String taskId;
    public String path;
    public String json;

    public int type;
    public long size;
    public long offset;

    public final ByteBuffer buffer;
    /**
     * Set only when the constructor wrapped a given array; a ByteBuffer passed in is used as-is
     * and leaves this null.
     */
    public final byte[] bytes;

    public byte[] taskIdBytes;
    public byte[] pathBytes;
    public byte[] jsonBytes;

    public FileMessage(FileMessage that) {
        this(null, new byte[STREAMING_BUF_SIZE]);
        this.taskId = that.taskId;
        this.path = that.path;
        this.json = that.json;
        this.taskIdBytes = that.taskIdBytes;
        this.pathBytes = that.pathBytes;
        this.jsonBytes = that.jsonBytes;
        this.offset = that.offset;
        this.size = that.size;
    }

    public FileMessage(ByteBuffer buffer, byte[] bytes) {
        if (buffer == null && bytes != null) {
            this.bytes = bytes;
            this.buffer = ByteBuffer.wrap(bytes);
        } else {
            this.bytes = null;
            this.buffer = buffer;
        }
        if (this.buffer != null) {
            // Fixing the byte order lets both ends agree, so type 301 is written as 0x01 0x2D.
            this.buffer.order(ByteOrder.BIG_ENDIAN);
        }
    }

    //第一次创建
    public FileMessage(File file, String json) {
        this(null, new byte[STREAMING_BUF_SIZE]);
        this.pathBytes = (path = file.getAbsolutePath()).getBytes();
        this.size = file.length();
        this.taskIdBytes = (taskId = makeTaskId(path, size)).getBytes();
        this.json = json;
        // A null or empty json leaves jsonBytes null, so writeWithJson writes a zero length for
        // it.
        if (!TextUtils.isEmpty(json)) {
            jsonBytes = json.getBytes();
        }
    }

    // restores size, offset, path and json from a key made by key()
    public boolean parseKey(String key) {
        boolean ok = false;
        byte[] key2 = CodecUtils.decode(key);
        if (key2 != null) {
            // The -1 limit keeps trailing empty fields, so "10;4;/a;" still gives four parts: size
            // 10, offset 4, path /a and an empty json; taskId and the byte fields are not
            // restored.
            String[] tmp = new String(key2).split(";", -1);
            if (tmp != null && tmp.length >= 4) {
                ok = true;
                this.size = Long.valueOf(tmp[0]).longValue();
                this.offset = Long.valueOf(tmp[1]).longValue();
                this.path = tmp[2];
                this.json = tmp[3];
            }
        }
        return ok;
    }

    public String key() {
        StringBuilder sb = new StringBuilder();
        sb.append(size).append(';')
                .append(offset).append(';')
                .append(path).append(';')
                .append(json == null ? "" : json);
        return CodecUtils.encode(sb.toString().getBytes());
    }

    @Override
    public String toString() {
        return taskId + ',' + path + ',' + size + ',' + offset;
    }

    public static String makeTaskId(String path, long size) {
        return CodecUtils.hash(path + ';' + size);
    }

    private ByteBuffer readHeader() {
        // Reads fields in the same order writeHeader writes them.
        type = buffer.getShort();
        size = buffer.getLong();
        offset = buffer.getLong();
        taskIdBytes = readField(readLength());
        this.taskId = new String(taskIdBytes);
        pathBytes = readField(readLength());
        this.path = new String(pathBytes);
        return buffer;
    }

    private int readLength() {
        // Masking reads the prefix as unsigned, 0 to 65535, undoing the short cast in writeHeader.
        return buffer.getShort() & 0xFFFF;
    }

    private byte[] readField(int len) {
        // Fails before allocating when the prefix claims more bytes than remain.
        if (len > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] data = new byte[len];
        buffer.get(data);
        return data;
    }

    //type(2 bytes) + size(8 bytes) + offset(8 bytes) + taskId(2 + n bytes) + path(2 + n bytes) [+ json(2 + n bytes)]
    public ByteBuffer decode() {
        readHeader();
        // Only end-of-file and error messages carry JSON; for other types the buffer is left just
        // after the path for the caller.
        switch (type) {
            case REQ_EOF:
            case RSP_EOF:
                readJson();
                break;
            case RSP_ERROR:
                readErrorJson();
                break;
        }
        return buffer;
    }

    public ByteBuffer readJson() {
        int jsonLen = readLength();
        // A zero length leaves json and jsonBytes as they were before.
        if (jsonLen > 0) {
            jsonBytes = readField(jsonLen);
            this.json = new String(jsonBytes);
        }
        return buffer;
    }

    public ByteBuffer encodeKnock() {
        return writeHeader(REQ_KNOCK);
    }

    public ByteBuffer encodeKnockAck() {
        return writeHeader(RSP_KNOCK);
    }

    public ByteBuffer encodeChunkAck() {
        return writeHeader(ACK);
    }

    public ByteBuffer encodeChunk() {
        return writeHeader(CHUNK);
    }

    public ByteBuffer encodeEofAck() {
        return writeWithJson(RSP_EOF);
    }

    public ByteBuffer encodeEof() {
        return writeWithJson(REQ_EOF);
    }

    private ByteBuffer writeHeader(short type) {
        // clear sets position to 0; the header takes 22 bytes plus both fields, so a 32-byte id
        // and a 20-byte path use 74, and position is left there.
        buffer.clear();
        buffer.putShort(type);
        buffer.putLong(size);
        buffer.putLong(offset);
        buffer.putShort((short) taskIdBytes.length);
        buffer.put(taskIdBytes);
        buffer.putShort((short) pathBytes.length);
        buffer.put(pathBytes);
        return buffer;
    }

    private ByteBuffer writeWithJson(short type) {
        // The JSON length prefix follows the path, and a zero length is read by readJson as no
        // JSON.
        writeHeader(type);
        if (jsonBytes != null) {
            buffer.putShort((short) jsonBytes.length);
            buffer.put(jsonBytes);
        } else {
            buffer.putShort((short) 0);
        }
        return buffer;
    }

    public ByteBuffer readErrorJson() {
        int jsonLen = readLength();
        if (jsonLen > 0) {
            jsonBytes = readField(jsonLen);
            this.json = new String(jsonBytes);
        }
        return buffer;
    }

    /**
     * Same layout as writeWithJson, read back by readErrorJson.
     */
    public ByteBuffer encodeErr() {
        writeHeader(RSP_ERROR);
        buffer.putShort((short) jsonBytes.length);
        buffer.put(jsonBytes);
        return buffer;
    }

}
