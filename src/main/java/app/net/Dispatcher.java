package app.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步请求的线程池
 */
public class Dispatcher {
    public final ExecutorService executorService = Executors.newCachedThreadPool();
    private final Request client;

    public Dispatcher() {
        this(null);
    }

    public Dispatcher(Request client) {
        this.client = client;
    }

    /** Runs a request of the client this dispatcher belongs to. */
    public void enqueue(Request2 request, HttpCallback callback) {
        client.executeRequest(request, callback);
    }
}
