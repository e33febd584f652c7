package com.cylara.utils;

/** The name the cloud app client's utils and uploads use for the engine's background pool, {@link TaskExecutor}. */
public final class ThreadPoolManager {
    private ThreadPoolManager() {
    }

    public static TaskExecutor getInstance() {
        return TaskExecutor.getInstance();
    }
}
