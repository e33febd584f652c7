package com.cylara.acsdk.helper;

/** The channel a launch reports under, handed to the engine with the trace settings. */
public final class ChannelHelper {
    private static volatile String channel;

    private ChannelHelper() {
    }

    public static void init(String channelName, Object config) {
        channel = channelName;
    }

    public static String getChannel() {
        return channel;
    }
}
