package com.cylara.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A job that runs on a thread of its own: {@code start()} starts the thread and calls {@link #onStart()} there,
 * messages sent with {@code sendEmptyMessage*} come to {@link #handleMessage(Message)} on it, and {@code stop()}
 * calls {@link #onStop()} there and ends the thread.
 */
public abstract class WorkerThread implements Handler.Callback {
    public final String TAG;
    public volatile boolean failed;
    private HandlerThread thread;
    private volatile Handler handler;

    protected WorkerThread(String name) {
        this.TAG = name;
    }

    public abstract void onStart();

    public abstract void onStop();

    public synchronized void start() {
        if (thread != null) return;
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        handler.post(this::onStart);
    }

    public synchronized void stop() {
        final Handler h = handler;
        final HandlerThread t = thread;
        if (h == null) return;
        handler = null;
        h.removeCallbacksAndMessages(null);
        h.post(() -> {
            onStop();
            t.quitSafely();
        });
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean sendEmptyMessage(int what) {
        Handler h = handler;
        return h != null && h.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        Handler h = handler;
        return h != null && h.sendEmptyMessageDelayed(what, delayMillis);
    }
}
