package com.cylara.acsdk.player;

/** The settings a {@link PlayerControl} is configured with; no player implements that interface yet. */
public class PlayerConfig {
}
