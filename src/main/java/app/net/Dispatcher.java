package app.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步请求的线程池
 */
public class Dispatcher {
    public final ExecutorService executorService = Executors.newCachedThreadPool();
}
