package com.sq.api.util;

import android.app.Application;
import android.content.Context;

public class AppContext {
    public Application application;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        if (context == AppContext.Holder.getInstance().application) {
            return;
        }
        AppContext.Holder.getInstance().application = (Application) context;
    }

    public static class Holder {
        public static final AppContext INSTANCE = new AppContext();

        public static AppContext getInstance() {
            return INSTANCE;
        }
    }
}
