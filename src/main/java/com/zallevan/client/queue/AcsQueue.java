package com.zallevan.client.queue;

/** The client facade's name for the machine queue, {@link StreamQueue}. */
public final class AcsQueue {
    private AcsQueue() {
    }

    public static StreamQueue getInstance() {
        return StreamQueue.getInstance();
    }
}
