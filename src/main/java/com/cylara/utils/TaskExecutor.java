package com.cylara.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The engine's background pool for blocking work (http, uploads, zipping). */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TaskExecutor");
        t.setDaemon(true);
        return t;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
