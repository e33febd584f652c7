package com.cylara.acsdk.player;

/** What hosts a player's view (an activity or fragment) as the player sees it. */
public interface PlayerHost {
}
