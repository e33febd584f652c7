package com.sq.sdk.cloudgame.ui;

import android.app.Activity;

/**
 * The player's play-status events, posted on the app's event bus (greenrobot) for the views registered there.
 */
public class EventBus {

    /** A stream stopped: the app, the code and the message. */
    public static class PlayStatusChangeEvent {
        public final String message;
        public final String appId;
        public final int code;

        public PlayStatusChangeEvent(String message, String appId, int code) {
            this.message = message;
            this.appId = appId;
            this.code = code;
        }
    }

    public static void onPlayStatusChangeEvent(String message, Activity activity, String appId, int code) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new PlayStatusChangeEvent(message, appId, code));
    }
}
