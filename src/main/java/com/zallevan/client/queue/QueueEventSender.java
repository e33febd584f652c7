package com.zallevan.client.queue;

/** The queue requests' name for the machine queue that hears their answers, {@link StreamQueue}. */
public final class QueueEventSender {
    private QueueEventSender() {
    }

    public static StreamQueue getInstance() {
        return StreamQueue.getInstance();
    }
}
