/*
 * Keeps the application context in one shared ContextHelper instance; setup and init both store
 * it, ignoring null input and leaving the field unchanged when the same application is passed
 * again.
 */
package com.sq.api.util;

import android.app.Application;
import android.content.Context;

public class ContextHelper {
    public Application application;

    public static void setup(Context context) {
        init(context);
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Casting to Application below requires the context returned here to be the Application
        // object.
        context = context.getApplicationContext();
        if (context == ContextHelper.Holder.getInstance().application) {
            return;
        }
        ContextHelper.Holder.getInstance().application = (Application) context;
    }

    public static class Holder {
        public static final ContextHelper INSTANCE = new ContextHelper();

        public static ContextHelper getInstance() {
            return INSTANCE;
        }
    }
}
