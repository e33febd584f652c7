package com.cylara.acsdk.helper;

import org.json.JSONObject;

/** The cloud app client's channel to the helper app on the cloud phone ({@link ExtendHandler}'s extend messages). */
public final class HelperChannel {
    private HelperChannel() {
    }

    public static void send(String message) {
        ExtendHandler.sendToCloudApp(message);
    }

    public static void send(JSONObject data) {
        ExtendHandler.sendExtraMessage(data);
    }

    /** A request to the helper app; its answer comes back as an extend message. */
    public static void request(String message) {
        ExtendHandler.sendToCloudApp(message);
    }

    public static void sendInts(int... values) {
        ExtendHandler.sendValues(values);
    }
}
