package com.sq.sdk.cloudgame;

/**
 * Posted to the main thread when the screenshot connection (re)starts: drops the pending 30 s reset of the
 * screenshot listener, as a new round of screenshots begins.
 */
public class ScreenshotMainThreadTask implements Runnable {
    public final ScreenshotManager manager;

    public ScreenshotMainThreadTask(ScreenshotManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.handler != null) {
            manager.handler.removeMessages(5501);
        }
    }
}
