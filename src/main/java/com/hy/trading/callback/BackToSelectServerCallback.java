package com.hy.trading.callback;

/** The H5 sends the player back to the server selection. */
public interface BackToSelectServerCallback {
    void selectGameServer(String payInfoJson);
}
