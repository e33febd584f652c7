package com.cylara.utils;

import android.content.Context;

/** The application context of the streaming engine, handed in once by the host ({@code init}). */
public final class ContextHolder {
    private static volatile Context context;

    private ContextHolder() {
    }

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }
}
