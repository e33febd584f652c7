/*
 * A media filter that publishes each sample through one shared static RTMP publisher, then passes
 * the sample on down the chain. The publisher, its started flag and the app callback live in the
 * nested holder, so every filter instance shares them. configure starts the publisher only when
 * the options carry "rtmp_push_url", and release stops it. Samples are published only while the
 * filter is neither stopped nor paused and a push URL was seen. Publisher events reach an optional
 * Callback, which is set through the "setCallback" command that only type 2 registers.
 */
package com.cylara.acsdk.media.rtmp;

import android.os.Bundle;

import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.CommandHandler;
import com.cylara.acsdk.media.MediaFilter;
import com.cylara.acsdk.media.MediaSink;
import com.cylara.acsdk.rtmp.RTMP;
import com.cylara.acsdk.rtmp.RtmpPublisher;

import java.nio.Buffer;

public class RtmpPublishFilter extends MediaFilter {
    /**
     * Set by configure from whether the options hold "rtmp_push_url"; process publishes only while
     * it is true.
     */
    public boolean hasPushUrl = false;

    public RtmpPublishFilter(int type, MediaSink sink) {
        super("RtmpPublishFilter", type, sink);

        // Only a type 2 filter accepts the "setCallback" command, so other types never change the
        // shared callback.
        if (type == 2) {
            registerCallbacks();
        }
    }

    private void registerCallbacks() {
        commands.put("setCallback", new CommandHandler() {
            @Override
            public void handle(Object value) {
                // Any value that is not a Callback, null included, clears the shared callback
                // instead of failing.
                CallbackHolder.setCallback(value instanceof Callback ? (Callback) value : null);
            }
        });
    }

    @Override
    public void release() {
        CallbackHolder.stop();
    }

    @Override
    public void configure(Bundle options) {
        super.configure(options);

        // The assignment in the condition records hasPushUrl on every configure, true or false,
        // and calls start only when it is true. start ignores repeat calls while started, so a
        // later configure with a new URL does not reconfigure the publisher.
        if (hasPushUrl = options.containsKey("rtmp_push_url")) {
            CallbackHolder.start(options);
        }
    }

    @Override
    public void onKeyFrame(boolean keyFrame) {
        super.onKeyFrame(keyFrame);

        // Key-frame state goes to the shared publisher even when no push URL was configured.
        CallbackHolder.getListener().onKeyFrame(keyFrame);
    }

    @Override
    public boolean process(Object sample) {
        if (!stopped && !paused && hasPushUrl) {
            StreamSample obj = (StreamSample) sample;
            // Position and limit are saved because publish may move them. The finally restores
            // them even if publish throws, so the next filter reads the same bytes.
            int position = obj.data.position();
            int limit = obj.data.limit();
            try {
                CallbackHolder.getListener().publish(sample);
            } finally {
                ((Buffer) obj.data).position(position).limit(limit);
            }
        }

        // With no next filter the sample counts as handled and true is returned.
        return next != null ? next.process(sample) : true;
    }

    @Override
    public void shutdown() {
        super.shutdown();

        // Shuts the shared publisher down directly without clearing started, so later start calls
        // stay skipped until stop runs.
        CallbackHolder.getListener().shutdown();
    }

    /**
     * Receives events of the RTMP publisher.
     */
    public interface Callback {
        /**
         * The RTMP connection has succeeded.
         */
        void onConnected();

        /**
         * An error occurred during the RTMP push.
         */
        void onError(String level, int code, String message);
    }

    /**
     * Static holder, so the publisher and callback outlive any single filter. start and stop are
     * synchronized; setCallback and getCallback are not.
     */
    public static class CallbackHolder {
        public static final RtmpPublisher LISTENER = new RtmpPublisher() {

            @Override
            public void onConnected(RTMP rtmp) {
                if (getCallback() != null) {
                    getCallback().onConnected();
                }
            }

            @Override
            public void onError(String level, int code, String message) {
                // The publisher's own error handling runs before the app callback is told.
                super.onError(level, code, message);

                if (getCallback() != null) {
                    getCallback().onError(level, code, message);
                }
            }

        };

        public static boolean started = false;
        public static Callback callback = null;

        public static RtmpPublisher getListener() {
            return LISTENER;
        }

        public static Callback setCallback(Callback c) {
            return callback = c;
        }

        /**
         * Clears started and the callback, then shuts down and releases the publisher; a second
         * call does nothing.
         */
        public static synchronized void stop() {
            if (started) {
                started = false;
                callback = null;
                LISTENER.shutdown();
                LISTENER.release();
            }
        }

        /**
         * Configures and then starts the publisher once; further calls are ignored until stop.
         */
        public static synchronized void start(Bundle bundle) {
            if (!started) {
                started = true;
                LISTENER.configure(bundle);
                LISTENER.start();
            }
        }

        public static Callback getCallback() {
            return callback;
        }
    }
}
