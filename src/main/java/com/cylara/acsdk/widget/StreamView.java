package com.cylara.acsdk.widget;

/** A view a {@link com.cylara.acsdk.player.PlayerControl} plays into; no player implements that interface yet. */
public interface StreamView {
}
