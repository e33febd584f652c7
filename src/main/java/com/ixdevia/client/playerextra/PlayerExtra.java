package com.ixdevia.client.playerextra;

import android.content.Context;

import com.cylara.acsdk.helper.ExtendHandler;

import org.json.JSONObject;

/** The player service's name for the player-extra messages ({@link MessageDispatcher}): clipboard sync. */
public class PlayerExtra extends MessageDispatcher {
    /** Where the handlers' messages go; by default to the cloud phone as extra messages. */
    public interface Callback extends Listener {
        @Override
        default void onMessage(JSONObject message) {
            ExtendHandler.sendExtraMessage(message);
        }
    }

    public PlayerExtra(Context context, Callback callback) {
        super(context, callback);
    }

    public void refresh() {
        syncAll();
    }

    public void setData(JSONObject data) {
        dispatch(data);
    }
}
