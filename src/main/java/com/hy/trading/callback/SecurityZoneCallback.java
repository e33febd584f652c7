package com.hy.trading.callback;

/** The H5 asks whether the player stands in a security zone. */
public interface SecurityZoneCallback {
    void isSecurityZone();
}
