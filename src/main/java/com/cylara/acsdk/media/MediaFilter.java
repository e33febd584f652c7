package com.cylara.acsdk.media;

import android.os.Bundle;

import com.cylara.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * One filter of a track's chain ({@link FilterManager}): configured with the track's options, started (opened with
 * them), fed samples that it hands to its sink, paused, stopped (shut down, closed, released). Named commands
 * ({@link #invoke}) reach the filters that register them.
 */
public abstract class MediaFilter extends BaseMediaFilter {
    public final String tag;
    public final int trackId;
    public final MediaSink sink;
    /** The next filter of the chain (the sink). */
    public final MediaSink next;
    public final Map<String, CommandHandler> commands = new HashMap<>();
    public Bundle format;
    public boolean closed = true;
    public boolean paused;
    public boolean stopped;

    public MediaFilter(String tag, int trackId, MediaSink sink) {
        super(tag);
        this.tag = tag;
        this.trackId = trackId;
        this.sink = sink;
        this.next = sink;
    }

    public void configure(Bundle options) {
        format = options;
    }

    public void open(Bundle metadata) {
        format = metadata;
    }

    public void close() {
    }

    public void release() {
    }

    public void shutdown() {
    }

    public void onKeyFrame(boolean keyFrame) {
    }

    public void start() {
        stopped = false;
        paused = false;
        if (closed) {
            open(format != null ? format : new Bundle());
            closed = false;
        }
    }

    public void pause() {
        paused = true;
    }

    public void stop() {
        stopped = true;
        shutdown();
        if (!closed) {
            close();
            closed = true;
        }
        release();
    }

    public void setEnabled(boolean enabled) {
        paused = !enabled;
    }

    public final void invoke(String command, Object value) {
        CommandHandler handler = commands.get(command);
        if (handler != null) {
            try {
                handler.handle(value);
            } catch (Exception e) {
                Log.error(tag, command + ": " + e);
            }
        }
    }
}
