/*
 * Runs a subclass's process() repeatedly on its own thread, with onBegin() before the loop and
 * onEnd() after it. start() creates the thread only if none exists. stop() sets the inherited quit
 * flag, interrupts the thread and joins it, then clears the field so a later start() makes a fresh
 * thread.
 */
package com.cylara.acsdk.media;

import android.os.Bundle;

import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.Clock;
import com.cylara.utils.Log;

public abstract class ThreadedStream extends StreamSdkI implements Runnable {
    public Thread thread;

    public ThreadedStream(String tag, int type, StreamSdkT config) {
        super(tag, type, config);
    }

    @Override
    public boolean accept(Object object) {
        // Always returns false, whatever object is passed.
        return false;
    }

    @Override
    public void pause() {
        super.pause();
        // The interrupt ends the loop but leaves the thread field set, so start() will not spawn a
        // new thread until stop() has cleared it.
        if (thread != null) {
            Log.info(tag, name + "[Thread] interrupt.");
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        // thread checker state: 1 when the loop starts, 2 when it has finished
        AcsStatistic.nativeThreadCheckerUpdate(tag + "-" + name, 1);
        onBegin();
        // The loop ends on either the quit flag or an interrupt; exceptions from process() are
        // swallowed, so a failed iteration does not end the thread.
        while (!quit && !Thread.currentThread().isInterrupted()) {
            try {
                process();
            } catch (Exception e) {
            }
        }
        onEnd();
        AcsStatistic.nativeThreadCheckerUpdate(tag + "-" + name, 2);
    }

    public abstract void process();

    public abstract void onBegin();

    public abstract void onEnd();

    @Override
    public void start(Bundle bundle) {
        super.start(bundle);
        if (thread == null) {
            thread = new Thread(this, tag);
            thread.start();
        }
    }

    @Override
    public void stop() {
        if (thread != null) {
            try {
                quit = true;
                long t = Clock.StreamSdkR();
                Log.info(tag, name + "[Thread] quit.");
                thread.interrupt();
                // The join waits until onEnd() and the final checker update have finished before
                // stop() returns.
                thread.join();
                Log.info(tag, name + "[Thread] exit. t=" + (Clock.StreamSdkR() - t));
            } catch (Exception ignored) {
            } finally {
                thread = null;
            }
        }
    }
}
