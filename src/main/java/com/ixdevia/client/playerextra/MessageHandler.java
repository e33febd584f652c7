package com.ixdevia.client.playerextra;

import org.json.JSONObject;

/** Handles one {@code type} of the player-extra messages between the client and the cloud phone. */
public abstract class MessageHandler {
    /** Sends a message to the cloud phone. */
    public interface Transport {
        void send(JSONObject message);
    }

    public final Transport transport;
    public String type;

    public MessageHandler(Transport transport) {
        this.transport = transport;
    }

    /** Brings the cloud phone up to date (after a resume). */
    public void sync() {
    }

    public abstract void onMessage(JSONObject message);
}
