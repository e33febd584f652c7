/*
 * Runs each stream's work on its own HandlerThread, whose messages this object handles through
 * Handler.Callback. Preparing creates and starts the thread once, calling onLooperReady on it
 * before the loop and onThreadExit after the loop ends. Releasing quits and joins the thread and
 * clears both fields, so a later prepare builds a fresh thread. Messages are sent only while the
 * thread is alive, and each send replaces any pending message with the same id.
 */
package com.cylara.acsdk.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.Clock;
import com.cylara.utils.Log;

public abstract class HandlerMediaStream extends BaseMediaStream implements Handler.Callback {

    public Handler mHandler;
    public HandlerThread mHandlerThread;

    public HandlerMediaStream(String tag, int mediaType, StreamSdkT listener) {
        super(tag, mediaType, listener);
    }

    public final Handler getHandler() {
        return mHandler;
    }

    public abstract void onLooperReady();

    public abstract void onThreadExit();

    // Prepares the stream and starts its handler thread if not running yet.
    @Override
    public void StreamSdkQ(Bundle config) {
        super.StreamSdkQ(config);
        // A second prepare keeps the running thread and only resets the flags and config.
        if (mHandlerThread != null) {
            return;
        }
        mHandlerThread = new HandlerThread(tag) {
            @Override
            protected void onLooperPrepared() {
                HandlerMediaStream.this.onLooperReady();
            }

            @Override
            public void run() {
                AcsStatistic.nativeThreadCheckerUpdate(tag + "-" + typeLabel, 1);
                Log.info(tag, typeLabel + "[HandlerThread] run.");
                super.run();
                HandlerMediaStream.this.onThreadExit();
                AcsStatistic.nativeThreadCheckerUpdate(tag + "-" + typeLabel, 2);
            }
        };
        mHandlerThread.start();
        // getLooper waits until the new thread has created its looper, so the handler is usable
        // when prepare returns.
        mHandler = new Handler(mHandlerThread.getLooper(), this);
    }

    // Interrupts the stream and its handler thread.
    @Override
    public void StreamSdkW() {
        super.StreamSdkW();
        if (mHandlerThread != null) {
            Log.info(tag, typeLabel + "[HandlerThread] interrupt.");
            // Only interrupts; the loop keeps running until release quits it.
            mHandlerThread.interrupt();
        }
    }

    // Stops the handler thread and waits for it to finish.
    @Override
    public void StreamSdkQ() {
        if (mHandlerThread != null) {
            try {
                stopped = true;
                long t0 = Clock.StreamSdkR();
                Log.info(tag, typeLabel + "[HandlerThread] quit.");
                // Pending work is dropped first so the loop can end without running it.
                mHandler.removeCallbacksAndMessages(null);
                mHandlerThread.quit();
                mHandlerThread.interrupt();
                mHandlerThread.join();
                // remove messages after quit.
                mHandler.removeCallbacksAndMessages(null);
                long t1 = Clock.StreamSdkR() - t0;
                Log.info(tag, typeLabel + "[HandlerThread] exit. t=" + t1);
            } catch (Exception e) {
                // ignore
            } finally {
                // Cleared even when quit or join throws, so sends become no-ops and the next
                // prepare starts a new thread.
                mHandlerThread = null;
                mHandler = null;
            }
        }
    }

    public final void sendMessage(int msgId) {
        sendMessage(Message.obtain(null, msgId), 0L);
    }

    public final void sendMessage(int msgId, long delay) {
        sendMessage(Message.obtain(null, msgId), delay);
    }

    public final void sendMessage(Message msg) {
        sendMessage(msg, 0L);
    }

    public final void sendMessage(Message msg, long delay) {
        // Example: sending id 5 with delay 100 twice leaves a single id 5 queued, due 100 ms after
        // the second send.
        if (mHandler != null && mHandlerThread.isAlive()) {
            // remove duplicated message
            mHandler.removeMessages(msg.what);
            mHandler.sendMessageDelayed(msg, delay);
        }
    }

    public final boolean hasMessage(int msgId) {
        return mHandler != null && mHandlerThread.isAlive() && mHandler.hasMessages(msgId);
    }

}
