package com.mitenia;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行异步请求的线程池
 */
public class ConnectionPool {
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    public void shutDown() {
        executorService.shutdown();
    }
}
