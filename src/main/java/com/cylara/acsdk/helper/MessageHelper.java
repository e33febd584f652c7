package com.cylara.acsdk.helper;

/** Messages to the cloud phone's launcher app (upload list, progress), as extend messages. */
public final class MessageHelper {
    private MessageHelper() {
    }

    public static void sendMessage(String message) {
        ExtendHandler.sendToCloudApp(message);
    }
}
