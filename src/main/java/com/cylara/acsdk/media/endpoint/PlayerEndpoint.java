package com.cylara.acsdk.media.endpoint;

/** A sink that hands samples straight to the player's engine: a recorder feeding it opens the engine's channel. */
public interface PlayerEndpoint {
}
