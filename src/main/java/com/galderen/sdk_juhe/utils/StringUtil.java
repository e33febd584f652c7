package com.galderen.sdk_juhe.utils;

import android.os.SystemClock;

public class StringUtil {
    private static final long MIN_CLICK_DELAY = 1000;
    private static long lastClickTime = -MIN_CLICK_DELAY;

    /**
     * 一秒内再次调用为连续点击
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= lastClickTime && now - lastClickTime < MIN_CLICK_DELAY) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 非 ASCII 字符转为 \\uXXXX, 使按字节写出的 JSON 不丢字符
     */
    public static String getEncoding(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
