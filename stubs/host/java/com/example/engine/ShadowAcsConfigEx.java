package com.example.engine;

import com.cylara.acsdk.adapter.AcsConfigEx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's network and profile config of AcsConfigEx. */
@Implements(AcsConfigEx.class)
public class ShadowAcsConfigEx {
    private static final String[] SOCK_TYPES = {"none", "tcp", "udp", "kcp", "quic", "rtp", "rudp"};

    @Implementation
    protected static String nativeIsockType(int sockType) {
        return sockType >= 0 && sockType < SOCK_TYPES.length ? SOCK_TYPES[sockType] : "unknown";
    }

    @Implementation
    protected static void nativeReadNetwork(AcsConfigEx.AcsCfgNetwork net) {
        net.address = ShadowAcsConfig.nativeReadString(3, "address");
        net.audioSockType = ShadowAcsConfig.nativeReadInt(3, "audioSockType");
        net.videoSockType = ShadowAcsConfig.nativeReadInt(3, "videoSockType");
    }

    @Implementation
    protected static String nativeTranslate(int code) {
        return "error " + code;
    }

    @Implementation
    protected static String nativeGetPushProducer() {
        return "{\"producer\":{\"general\":{\"version\":\"3.1.0\"}}}";
    }

    @Implementation
    protected static String nativeMakeConsumer() {
        return "{\"consumer\":{\"general\":{\"version\":\"1.0\"}}}";
    }
}
