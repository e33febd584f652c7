package com.zallevan.client.queue;

/** The player service's name for the machine queue, {@link StreamQueue}. */
public final class QueueManager {
    private QueueManager() {
    }

    public static StreamQueue getInstance() {
        return StreamQueue.getInstance();
    }
}
