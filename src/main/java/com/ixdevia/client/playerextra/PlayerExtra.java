package com.ixdevia.client.playerextra;

import android.content.Context;

import org.json.JSONObject;

/** The player's extra channel as the player service uses it: clipboard sync over {@link MessageDispatcher}. */
public class PlayerExtra extends MessageDispatcher {

    /** Receives the messages the handlers send to the cloud phone. */
    public interface Callback {
        void sendCommand(JSONObject command);
    }

    public PlayerExtra(Context context, final Callback callback) {
        super(context, new Listener() {
            @Override
            public void onMessage(JSONObject message) {
                callback.sendCommand(message);
            }
        });
    }

    /** Pushes the local clipboard. */
    public void refresh() {
        syncAll();
    }

    /** A message from the cloud phone. */
    public void setData(JSONObject data) {
        dispatch(data);
    }
}
