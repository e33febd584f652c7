package com.cylara.utils;

/** The name the cloud app client's player uses for the engine's background pool, {@link TaskExecutor}. */
public final class ThreadPool {
    private ThreadPool() {
    }

    public static TaskExecutor getInstance() {
        return TaskExecutor.getInstance();
    }
}
