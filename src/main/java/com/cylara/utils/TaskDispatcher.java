package com.cylara.utils;

import android.os.Handler;
import android.os.HandlerThread;

/** One ordered background thread that runs posted tasks one after another. */
public final class TaskDispatcher {
    private static TaskDispatcher instance;
    private final Handler handler;

    private TaskDispatcher() {
        HandlerThread thread = new HandlerThread("TaskDispatcher");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TaskDispatcher getInstance() {
        if (instance == null) instance = new TaskDispatcher();
        return instance;
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
