/*
 * Picks which of four shared request singletons serves a player type and the client-token setting,
 * and forwards environment and project settings to the IRequest statics. The static playerType
 * field drives the no-argument getRequest. applyPlayerType only pushes a numeric mode into
 * StreamAdapter and leaves playerType unchanged, so that field has to be assigned on its own.
 */
package com.zallevan.client.request;

import android.content.Context;

import com.zallevan.client.api.CloudAppEnv;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.PlayerType;
import com.cylara.acsdk.adapter.StreamAdapter;

public final class PlayerRequestFactory {

    /**
     * Each instance is created once and shared, so every getRequest call for the same type and
     * token setting returns the same object.
     */
    public static final DefaultPlayerRequest defaultRequest = new DefaultPlayerRequest();
    public static final AcsClientTokenPlayerRequest acsClientTokenRequest = new AcsClientTokenPlayerRequest();
    public static final RtsaPlayerRequest rtsaRequest = new RtsaPlayerRequest();
    public static final RtsaClientTokenPlayerRequest rtsaClientTokenRequest = new RtsaClientTokenPlayerRequest();
    public static PlayerType playerType = PlayerType.PLAYER_ACS;

    public static CloudAppEnv getEnv() {
        return IRequest.getEnv();
    }

    public static void setEnv(CloudAppEnv cloudAppEnv) {
        IRequest.setEnv(cloudAppEnv);
    }

    public static void setProjectId(String projectId) {
        IRequest.setProjectId(projectId);
    }

    // Puts the current request's own bundle back into it.
    public static void putRequestBundle(Context context){
        // Any exception is printed and swallowed, and the context argument is not read.
        try{
            IRequest request = PlayerRequestFactory.getRequest();
            PlayerRequestFactory.getRequest().putBundle(request.getBundle());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both RTSA player types count here, so code that branches on this treats V3 like RTSA.
     */
    public static boolean isRtsaPlayer() {
        return playerType == PlayerType.PLAYER_RTSA
                || playerType == PlayerType.PLAYER_RTSA_V3;
    }

    public static PlayerType getPlayerType() {
        return playerType;
    }

    public static void applyPlayerType(PlayerType playerType) {
        switch (playerType) {
            case PLAYER_RTSA:
                StreamAdapter.setPlayerMode(1);
                break;
            case PLAYER_RTSA_V3:
                StreamAdapter.setPlayerMode(2);
                break;
            case PLAYER_ACS:
            default:
                StreamAdapter.setPlayerMode(0);
                break;
        }
    }

    /**
     * Both RTSA variants share one request, and ACS or any other type falls to the default branch.
     * useClientToken is read on each call, so PLAYER_RTSA_V3 with tokens on gives
     * rtsaClientTokenRequest, and with tokens off gives rtsaRequest.
     */
    public static final IRequestV2 getRequest(PlayerType playerType) {
        switch (playerType) {
            case PLAYER_RTSA:
            case PLAYER_RTSA_V3:
                if (CloudAppClientInternal.ClientConfig.useClientToken) {
                    return rtsaClientTokenRequest;
                } else {
                    return rtsaRequest;
                }
            case PLAYER_ACS:
            default:
                if (CloudAppClientInternal.ClientConfig.useClientToken) {
                    return acsClientTokenRequest;
                } else {
                    return defaultRequest;
                }
        }
    }

    public final static IRequestV2 getRequest() {
        return getRequest(playerType);
    }
}
