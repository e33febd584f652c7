package com.ixdevia.client.playerextra;

import org.json.JSONObject;

/** Handles one message type of the player-extra channel; sends its own messages through a {@link Transport}. */
public abstract class MessageHandler {

    /** Where a handler's messages to the cloud phone go. */
    public interface Transport {
        void send(JSONObject message);
    }

    public String type;
    public final Transport transport;

    public MessageHandler(Transport transport) {
        this.transport = transport;
    }

    /** Pushes the local state to the cloud phone. */
    public void sync() {
    }

    /** A message of this handler's type from the cloud phone. */
    public abstract void onMessage(JSONObject message);
}
