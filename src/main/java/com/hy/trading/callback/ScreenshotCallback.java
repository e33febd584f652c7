package com.hy.trading.callback;

/** The H5 asks the game for a screenshot. */
public interface ScreenshotCallback {
    void screenshotSuccess();
}
