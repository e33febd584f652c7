package com.sq.sdk.cloudgame.callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When each device's last screenshot was handed up, and the screenshot interval: a second screenshot of a device
 * within half an interval is not handed up again.
 */
public class ScreenshotHistory {
    public static final Map<String, Long> screenshotTimes = new ConcurrentHashMap<>();
    public static long intervalMs;
}
