package com.cylara.utils;

import android.content.Context;

/** The application context under its short name ({@link ContextHolder}'s). */
public final class StreamSdkQ {
    private StreamSdkQ() {
    }

    public static Context StreamSdkQ() {
        return ContextHolder.get();
    }
}
