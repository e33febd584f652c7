package com.zallevan.client.player;

import org.json.JSONObject;

/** The client's name for the multi-device screenshot sockets, {@link CloudPhoneMsgHandler}. */
public final class ScreenshotSocket {
    private static final ScreenshotSocket INSTANCE = new ScreenshotSocket();

    public static ScreenshotSocket getInstance() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return CloudPhoneMsgHandler.getInstance().isRunning();
    }

    public boolean isConnected(String id) {
        return CloudPhoneMsgHandler.getInstance().isSpecifyDevConnected(id);
    }

    public void send(JSONObject json, String id) {
        CloudPhoneMsgHandler.getInstance().sendExtraMessage(json, id);
    }

    public void send(String message, String id) {
        CloudPhoneMsgHandler.getInstance().sendExtendMessage(message, id);
    }

    /** Asks every device for a screenshot now ({@code flag}: compress ratio in percent). */
    public void sendWithFlag(JSONObject message, int flag) {
        CloudPhoneMsgHandler.getInstance().requestScreenShot(flag, null);
    }

    public void setEnabled(int enabled, String id) {
        if (enabled == 0) {
            CloudPhoneMsgHandler.getInstance().disconnectSpecifyDev(id);
        }
    }

    public void flush() {
        CloudPhoneMsgHandler.getInstance().start();
    }

    public void release() {
        CloudPhoneMsgHandler.getInstance().requestStop();
    }
}
