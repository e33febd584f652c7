package com.galravex.lib.oaid;

/**
 * Stand-in for the OAID device-id library's callback (not served by any registry): called members only.
 */
public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception e);
}
