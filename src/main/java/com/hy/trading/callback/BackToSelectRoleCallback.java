package com.hy.trading.callback;

/** The H5 sends the player back to the role selection. */
public interface BackToSelectRoleCallback {
    void selectGameRole(String payInfoJson);
}
