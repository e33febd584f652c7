package com.zallevan.client.request;

import com.zallevan.client.api.CloudAppEnv;
import com.zallevan.client.player.PlayerType;

/** Request settings the client sets at init: project, environment, player type (which selects the request). */
public final class RequestConfig {
    private RequestConfig() {
    }

    public static IRequestV2 getInstance() {
        return PlayerRequestFactory.getRequest();
    }

    public static void setProjectId(String projectId) {
        PlayerRequestFactory.setProjectId(projectId);
    }

    public static void setEnv(CloudAppEnv env) {
        PlayerRequestFactory.setEnv(env);
    }

    public static void setPlayerType(PlayerType type) {
        PlayerRequestFactory.playerType = type;
        PlayerRequestFactory.applyPlayerType(type);
    }

    public static PlayerType getPlayerType() {
        return PlayerRequestFactory.getPlayerType();
    }
}
