package com.cylara.acsdk.helper;

import com.cylara.acsdk.adapter.AcsAdapter;
import com.cylara.acsdk.adapter.AcsPlayer;

import org.json.JSONObject;

/** Test actions of the settings panel, sent to the cloud phone over the session's extend channel. */
public final class AcsHelper {
    private AcsHelper() {
    }

    public static void sendJson(JSONObject json) {
        AcsAdapter.getInstance().sendJson(json);
    }

    /** A room chat message. */
    public static void sendText(String text) {
        AcsPlayer.nativeRoomChatText(text);
    }

    public static void setFrameAspect(int aspect) {
        ExtendHandler.sendFrameAspect(aspect);
    }

    public static void setFrameSize(int width, int height) {
        ExtendHandler.sendFrameAspect(width, height);
    }

    public static void setDisabledChannels(int[] channels) {
        try {
            sendJson(new JSONObject().put("action", "setDisabledChannels")
                    .put("channels", new org.json.JSONArray(channels)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
