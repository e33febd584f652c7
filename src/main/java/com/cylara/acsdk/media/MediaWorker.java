package com.cylara.acsdk.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A filter that works on its own handler thread (the RTMP publisher and puller): configuring it starts the thread,
 * which prepares the worker first; its messages run there; releasing it lets the worker release on the thread and
 * ends the thread.
 */
public abstract class MediaWorker extends MediaFilter implements Handler.Callback {
    public final String TAG;
    public Bundle config = new Bundle();
    private HandlerThread thread;
    private Handler handler;

    public MediaWorker(String tag, int trackId, MediaSink sink) {
        super(tag, trackId, sink);
        TAG = tag;
    }

    @Override
    public void configure(Bundle options) {
        super.configure(options);
        config = options == null ? new Bundle() : new Bundle(options);
        if (thread == null) {
            thread = new HandlerThread(tag) {
                @Override
                protected void onLooperPrepared() {
                    onPrepare();
                    onPrepare(config);
                }
            };
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }
    }

    public void onPrepare() {
    }

    public boolean onPrepare(Object userState) {
        return true;
    }

    public void onStop() {
    }

    public void onRelease() {
    }

    public void onReset() {
    }

    public boolean onSample(Object sample) {
        return false;
    }

    @Override
    public boolean process(Object sample) {
        return onSample(sample);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void pause() {
        setPaused(true);
    }

    @Override
    public void shutdown() {
        setPaused(true);
    }

    @Override
    public void stop() {
        stopped = true;
        onStop();
        release();
    }

    @Override
    public void release() {
        HandlerThread t = thread;
        if (t == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onRelease();
                onReset();
            }
        });
        t.quitSafely();
        try {
            t.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
        handler = null;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final boolean sendMessage(Message msg) {
        Handler h = handler;
        return h != null && h.sendMessage(msg);
    }

    public final boolean sendMessage(int what) {
        return sendMessage(Message.obtain(null, what));
    }

    public final boolean sendMessageDelayed(int what, long delayMs) {
        Handler h = handler;
        return h != null && h.sendEmptyMessageDelayed(what, delayMs);
    }

    public final boolean sendEmptyMessage(int what) {
        return sendMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMs) {
        return sendMessageDelayed(what, delayMs);
    }

    public final boolean hasMessages(int what) {
        Handler h = handler;
        return h != null && h.hasMessages(what);
    }
}
