package com.cylara.acsdk.player;

import com.cylara.acsdk.widget.PlayerWidget;

import org.json.JSONObject;

/** The stages of a player's session as its owner hears them. */
public interface PlayerListener {
    void onLaunchStart();

    void onStart();

    void onPrepared();

    void onAttach(PlayerHost host);

    void onWidget(PlayerWidget widget, String... args);

    void sendCommand(JSONObject command);

    void onControlStateChanged(boolean enabled);

    void onDialog(int code);
}
