package com.cylara.acsdk.media;

import com.cylara.utils.Log;

/**
 * A renderer that presents on its own thread: starting it calls {@link #onStart} and runs {@link #onLoop} until it
 * stops, then {@link #onStop}.
 */
public abstract class AsyncRenderer extends MediaRenderer implements Runnable {
    private Thread thread;
    private volatile boolean looping;

    public AsyncRenderer(String tag, int streamId, MediaSink sink) {
        super(tag, streamId, sink);
    }

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onLoop();

    @Override
    public void start() {
        super.start();
        if (thread == null) {
            onStart();
            looping = true;
            thread = new Thread(this, tag);
            thread.start();
        }
    }

    @Override
    public void run() {
        while (looping) {
            try {
                onLoop();
            } catch (Exception e) {
                Log.error(tag, e.toString());
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        Thread t = thread;
        thread = null;
        looping = false;
        if (t != null) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            onStop();
        }
    }
}
