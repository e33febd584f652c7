package com.example.engine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the streaming engine's native libraries (libacsdk-framework/-consumer/-shared, libacsplayer,
 * libvfs): the state the Robolectric shadows of this package share. A plain stand-in: it keeps the config the
 * Java side writes, records what it is sent, and answers a session's launch with the engine's upcalls.
 */
public final class Engine {
    /** Config sections of AcsConfig (0 general .. 11 codec), key -> value. */
    public static final Map<String, Object> config = new ConcurrentHashMap<>();
    public static final Map<String, String> info = new ConcurrentHashMap<>();
    /** Input samples, texts and JSON the Java side sent to the cloud phone, in order. */
    public static final List<String> sent = new CopyOnWriteArrayList<>();
    public static volatile Object player;
    public static volatile boolean initialized;
    public static volatile boolean paused;

    private Engine() {
    }

    public static String key(int section, String name) {
        return section + "/" + name;
    }

    public static void reset() {
        config.clear();
        info.clear();
        sent.clear();
        player = null;
        initialized = false;
        paused = false;
    }
}
