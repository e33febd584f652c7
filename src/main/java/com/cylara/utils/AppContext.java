package com.cylara.utils;

import android.content.Context;

/** The application context under the name the cloud app client reads it by; it is {@link ContextHolder}'s. */
public final class AppContext {
    private AppContext() {
    }

    public static Context get() {
        return ContextHolder.get();
    }
}
