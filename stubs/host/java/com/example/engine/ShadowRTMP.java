package com.example.engine;

import com.cylara.acsdk.rtmp.RTMP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the engine's RTMP library behind {@link RTMP}: an in-process RTMP server on 127.0.0.1. It accepts
 * {@code rtmp://127.0.0.1/...} urls (others do not connect), keeps each stream's metadata and the packets
 * publishers write to it, and plays a stream's packets back, in order, to each reader of the same url.
 */
@Implements(RTMP.class)
public class ShadowRTMP {
    /** Packets written per stream url. */
    public static final Map<String, List<RTMP.Packet>> STREAMS = new ConcurrentHashMap<>();
    /** Metadata (audio config, video config sizes) sent per stream url. */
    public static final Map<String, String> METADATA = new ConcurrentHashMap<>();

    @RealObject
    private RTMP real;
    private volatile boolean connected;
    private int readIndex;

    @Implementation
    protected static long nativeAlloc() {
        return 1;
    }

    @Implementation
    protected void nativeFree() {
    }

    @Implementation
    protected int nativeConnect(String url, int timeoutMs, boolean write) {
        connected = url != null && url.startsWith("rtmp://127.0.0.1/");
        if (!connected) {
            return -1;
        }
        STREAMS.computeIfAbsent(url, u -> new CopyOnWriteArrayList<>());
        readIndex = 0;
        return 1;
    }

    @Implementation
    protected boolean nativeIsConnected() {
        return connected;
    }

    @Implementation
    protected boolean nativeIsStreamConnected() {
        return connected;
    }

    @Implementation
    protected void nativeClose() {
        connected = false;
    }

    @Implementation
    protected int nativeIsReadable(int timeoutMs) {
        if (!connected) {
            return -1;
        }
        List<RTMP.Packet> stream = STREAMS.get(real.url);
        if (stream != null && readIndex < stream.size()) {
            return 1;
        }
        try {
            Thread.sleep(Math.min(timeoutMs, 10));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    @Implementation
    protected int nativeReadPacket(RTMP.Packet pkt) {
        List<RTMP.Packet> stream = STREAMS.get(real.url);
        if (!connected) {
            return -10000;
        }
        if (stream == null || readIndex >= stream.size()) {
            return 0;
        }
        RTMP.Packet src = stream.get(readIndex++);
        if (pkt.m_body == null || pkt.m_body.capacity() < src.m_nBodySize) {
            pkt.nativeAlloc(Math.max(src.m_nBodySize, 4096));
        }
        pkt.copyFrom(src);
        return 1;
    }

    @Implementation
    protected int nativeSendPacket(RTMP.Packet pkt) {
        if (!connected) {
            return -10000;
        }
        RTMP.Packet copy = new RTMP.Packet(Math.max(pkt.m_nBodySize, 1));
        copy.copyFrom(pkt);
        STREAMS.get(real.url).add(copy);
        return 1;
    }

    @Implementation
    protected int nativeSendMetadata(ByteBuffer audio, ByteBuffer video) {
        METADATA.put(real.url, "audio=" + (audio == null ? 0 : audio.remaining())
                + ",video=" + (video == null ? 0 : video.remaining()));
        return connected ? 1 : -1;
    }

    /** The packet's body buffer, which the library allocates. */
    @Implements(RTMP.Packet.class)
    public static class ShadowPacket {
        @RealObject
        private RTMP.Packet real;

        @Implementation
        protected boolean nativeAlloc(int size) {
            try {
                java.lang.reflect.Field body = RTMP.Packet.class.getField("m_body");
                body.setAccessible(true);
                body.set(real, ByteBuffer.allocateDirect(size));
                return true;
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }

        @Implementation
        protected void nativeFree() {
        }
    }
}
