package com.zallevan.client.api;

import com.cylara.acsdk.widget.PlayerFragment;
import com.zallevan.client.queue.StreamQueue;

/** The queue dialog's buttons on the machine queue ({@link StreamQueue}). */
public class CloudAppQueueHelper {
    public void quitQueue(boolean async) {
        StreamQueue.getInstance().quitQueue(async);
    }

    /** Enter the game: the queue's stream starts (in {@code fragment}, or the built-in player). */
    public void startPlay(PlayerFragment fragment) {
        StreamQueue.getInstance().setPlayerFragment(fragment);
    }

    public void refusedQueue() {
        StreamQueue.getInstance().refuseQueue();
    }

    public void pollingQueue() {
        StreamQueue.getInstance().poll();
    }
}
