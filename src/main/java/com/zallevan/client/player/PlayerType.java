package com.zallevan.client.player;

/** Streaming player kind: the ACS player or the RTSA transports. */
public enum PlayerType {
    PLAYER_ACS,
    PLAYER_RTSA,
    PLAYER_RTSA_V3
}
