package com.zallevan.client.request;

import android.content.Context;

import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.player.PlayerType;

/** The launcher's and client's name for the current player request ({@link PlayerRequestFactory#getRequest()}). */
public final class RequestManager {
    private RequestManager() {
    }

    public static IRequestV2 getInstance() {
        return PlayerRequestFactory.getRequest();
    }

    public static IRequestV2 getUserInfo() {
        return getInstance();
    }

    /** Hands the launch bundle to the request the player type now selects. */
    public static void init(Context context) {
        PlayerRequestFactory.putRequestBundle(context);
    }

    public static void setPlayerType(PlayerType type) {
        RequestConfig.setPlayerType(type);
    }

    public static boolean isLaunching() {
        return PlayerLauncher.isLaunching();
    }

    public static boolean isRtsaMode() {
        return PlayerRequestFactory.isRtsaPlayer();
    }
}
