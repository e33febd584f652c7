/*
 * Wraps one native RTMP session, whose handle is allocated in the constructor and freed in
 * finalize, and exposes connect, readiness polling, packet reads and packet writes. read fills a
 * caller-owned Packet. write gates outgoing packets with two per-connection bitmasks keyed by
 * packet type, so audio waits for its config and video waits for its config plus a key frame.
 * Native results of -10000 or -30000 from read and write, and negatives other than -20000 from
 * isReadable, become IOExceptions thrown through SneakyThrows without being declared.
 */
package com.cylara.acsdk.rtmp;

import com.cylara.utils.Log;

import lombok.SneakyThrows;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class RTMP {
	public static boolean debug = false;

    /**
     * Tests one bit of a mask: bit 9 gives flag 512, so hasBit(0x300, 9) is true. Java uses only
     * the low five bits of a shift count, so bit 40 tests the same flag as bit 8.
     */
    public static boolean hasBit(int field, byte bit) {
        int flag = 1 << bit;
        return (field&flag) == flag;
    }

    /**
     * Setting a bit that is already set leaves the value unchanged, e.g. setBit(256, 8) is 256.
     */
    public static int setBit(int field, byte bit) {
        return field | 1 << bit;
    }

    public static native void nativeClassInit();

    /**
     * Native session pointer taken from nativeAlloc at construction; it never changes afterwards.
     */
    public final long mNativeHandle;
    public static native long nativeAlloc();
    private native void nativeFree();

    private native int nativeConnect(String url, int timeoutMs, boolean write);
    private native boolean nativeIsConnected();
    private native void nativeClose();
    private native int nativeIsReadable(int timeoutMs);
    private native boolean nativeIsStreamConnected();
    private native int nativeReadPacket(Packet pkt);
    private native int nativeSendPacket(Packet pkt);
    public native int nativeSendMetadata(ByteBuffer meta, ByteBuffer sps);
    public static native int nativeAvcType(ByteBuffer frame);
    public static native String nativeAuthSign(String sign);

    public RTMP(String url) {
        this.url = url;
        mNativeHandle = nativeAlloc();
    }

    public static class Chunk {
        public final byte[] c_header = new byte[18];
        public int c_headerSize;
        public int c_chunkSize;
        public ByteBuffer c_chunk;

        public static native void nativeClassInit();
    }

    public static class Packet {
        public int frameType;

        public byte m_headerType;
        public byte m_packetType;
        public byte m_hasAbsTimestamp;
        public int m_nChannel;
        public long m_nTimeStamp;
        public int m_nInfoField2;
        public int m_nBodySize;
        public int m_nBytesRead;
        public final ByteBuffer m_body = null;
        public Chunk m_chunk;

        public static native void nativeClassInit();
        public native boolean nativeAlloc(int size);
        public native void nativeFree();

        public Packet() {}
        public Packet(int size) { nativeAlloc(size); }
        /**
         * Copies the header fields but not m_chunk. When both sides have a body, it also copies
         * the first m_nBodySize bytes of the source, leaving this body flipped for reading from 0.
         * The source's position and limit are restored afterwards. If this body is smaller than
         * that, ByteBuffer.put throws BufferOverflowException.
         */
        public Packet copyFrom(Packet src) {
            frameType = src.frameType;
            m_headerType = src.m_headerType;
            m_packetType = src.m_packetType;
            m_hasAbsTimestamp = src.m_hasAbsTimestamp;
            m_nChannel = src.m_nChannel;
            m_nTimeStamp = src.m_nTimeStamp;
            m_nInfoField2 = src.m_nInfoField2;
            m_nBodySize = src.m_nBodySize;
            m_nBytesRead = src.m_nBytesRead;
            if (null != m_body && null != src.m_body) {
                final int oldPosition = src.m_body.position();
                final int oldLimit = src.m_body.limit();
                m_body.clear();
                src.m_body.position(0).limit(src.m_nBodySize);
                m_body.put(src.m_body).flip();
                src.m_body.position(oldPosition).limit(oldLimit);
            }
            return this;
        }
        /**
         * frameType and m_chunk keep their values across a reset.
         */
        public void reset() {
            m_headerType = 0;
            m_packetType = 0;
            m_hasAbsTimestamp = 0;
            m_nChannel = 0;
            m_nTimeStamp = 0;
            m_nInfoField2 = 0;
            m_nBodySize = 0;
            m_nBytesRead = 0;
            if (null != m_body) m_body.clear();
        }

        @Override
        public String toString() {
            return String.format("%d,%d,%d,%d,%d", frameType, m_headerType, m_packetType, m_nTimeStamp, m_nBodySize);
        }
    }

    public final String url;
    /**
     * Bit n is set once a key frame (keyFrameMask) or config frame (configMask) of packet type n
     * has passed write; connect clears both, so each new connection must see those frames again.
     */
    public int keyFrameMask;
    public int configMask;
    public void close() { nativeClose(); }

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeFree();
        } finally {
            super.finalize();
        }
    }

    public boolean connect(int timeoutMs) { return connect(timeoutMs, false); }
    /**
     * Success only when the native call returns exactly 1; any other value is false.
     */
    public boolean connect(int timeoutMs, boolean write) {
        keyFrameMask = 0;
        configMask = 0;
        return 1 == nativeConnect(url, timeoutMs, write);
    }

    public boolean isConnected() { return nativeIsConnected(); }
    @SneakyThrows
    public boolean isReadable(int timeoutMs) {
        int res = nativeIsReadable(timeoutMs);
        if (-20000 == res) return false;
        if (res < 0) {
            throw new IOException(toString() + "Connection lost. " + res + "," + nativeIsConnected() + "," + nativeIsStreamConnected());
        }
        return res > 0;
    }

    @SneakyThrows
    public Packet read(Packet pack) {
        pack.reset();
        int res = nativeReadPacket(pack);
        if (-10000 == res || -30000 == res)
            throw new IOException(toString() + "Connection lost. " + res + "," + nativeIsConnected() + "," + nativeIsStreamConnected());
        return res > 0 ? pack : null;
    }

    @SneakyThrows
    public boolean write(Packet pack) {
        // Holds the packet type (8 or 9), not m_headerType; it is the bit index into both masks.
        final byte headerType = pack.m_packetType;
        // frame type 3 is a config frame, 1 a key frame
        if (pack.frameType == 3) {
            // Two type-8 config frames: the first sets bit 8 (mask 256) and is sent, the second
            // returns true without being sent.
            if (hasBit(configMask, headerType)) {
                Log.warn("RTMP", toString() + "already has config(" + headerType + ")");
                return true;
            }
            configMask = setBit(configMask, headerType);
        }
        else if (pack.frameType == 1) keyFrameMask = setBit(keyFrameMask, headerType);
        // packet type 8 is audio, 9 video
        if (8 == headerType) {
            if (!hasBit(configMask, headerType)) {
                Log.warn("RTMP", toString() + "config(" + headerType + ") not found");
                return false;
            }
        }
        else if (9 == headerType) {
            if (!hasBit(configMask, headerType)) {
                Log.warn("RTMP", toString() + "config(" + headerType + ") not found");
                return false;
            }
            // Only frameType 0 is held back before a key frame; other frame types pass this check.
            if (!hasBit(keyFrameMask, headerType) &&
                0 == pack.frameType) {
                Log.warn("RTMP", toString() + "keyFrame(" + headerType + ") not found");
                return false;
            }
        }

        if (RTMP.debug) Log.info("RTMP", toString() + pack);
        if (pack.frameType == 3) {
            Log.info("RTMP", toString() + "write cfgFrame=" + pack);
        } else if (pack.frameType == 1) {
            Log.info("RTMP", toString() + "write keyFrame=" + pack);
        }
        // Packet types other than 8 and 9 reach here with no mask check.
        int res = nativeSendPacket(pack);
        if (-10000 == res || -30000 == res)
            throw new IOException(toString() + "Connection lost. " + res + "," + nativeIsConnected() + "," + nativeIsStreamConnected());
        return res == 1;
    }

    @Override
    public String toString() {
        // Bracketed URL, the prefix of every log and exception message.
        return "[" + url + "]";
    }
}
