package com.cylara.acsdk.media;

import android.os.Bundle;

import com.cylara.utils.Log;

/**
 * A source filter that produces samples on its own thread: configuring it opens it with the track's options
 * ({@link #onOpen}) and starts the thread, which calls {@link #onLoop} until the filter stops; then it closes.
 */
public abstract class LoopSource extends MediaFilter implements Runnable {
    public Bundle params = new Bundle();
    private Thread thread;
    private volatile boolean running;

    public LoopSource(String tag, int trackId, MediaSink sink) {
        super(tag, trackId, sink);
    }

    public abstract void onOpen();

    public abstract void onClose();

    public abstract void onLoop();

    /** A source takes no input. */
    @Override
    public boolean process(Object sample) {
        return false;
    }

    @Override
    public void configure(Bundle options) {
        super.configure(options);
        open(options);
    }

    @Override
    public void open(Bundle bundle) {
        super.open(bundle);
        params = bundle == null ? new Bundle() : bundle;
        closed = false;
        stopped = false;
        onOpen();
        if (thread == null) {
            running = true;
            thread = new Thread(this, tag);
            thread.start();
        }
    }

    @Override
    public void run() {
        while (running) {
            try {
                if (paused || stopped) {
                    Thread.sleep(10);
                } else {
                    onLoop();
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                Log.error(tag, e.toString());
            }
        }
    }

    @Override
    public void stop() {
        stopped = true;
        Thread t = thread;
        thread = null;
        running = false;
        if (t != null) {
            t.interrupt();
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!closed) {
            onClose();
            closed = true;
        }
    }
}
