/*
 * Buffers timestamped log lines in a shared singleton and passes them in one batch to a registered
 * listener. start empties the buffer and re-arms flushing, and flush delivers at most once per
 * start.
 */
package com.cylara.acsdk.helper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public final class TraceLog {
    public final SimpleDateFormat dateFormat;
    public final List<String> entries;
    public Listener listener;
    public boolean flushed;

    public TraceLog() {
        this.dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        this.entries = Collections.synchronizedList(new LinkedList<String>());
    }

    public static TraceLog getInstance() {
        return Holder.INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        this.entries.clear();
        this.flushed = false;
        this.log("TraceLog start ...");
    }

    public void log(String format) {
        // Without a listener the line is dropped, so lines logged before setListener are lost.
        if (this.listener != null) {
            this.entries.add("[" + this.dateFormat.format(new Date()) + "] " + format);
        }
    }

    public void log(String format, Object... args) {
        if (this.listener != null) {
            this.entries.add("[" + this.dateFormat.format(new Date()) + "] " + String.format(format, args));
        }
    }

    public void flush(int terminate) {
        if (this.listener != null && !this.flushed) {
            // Set first so later flush calls do nothing until start resets it.
            this.flushed = true;
            // The listener gets the live list, which is cleared as soon as onFlush returns, so it
            // must copy whatever it keeps.
            this.listener.onFlush(terminate, this.entries);
            this.entries.clear();
        }
    }

    public interface Listener {
        void onFlush(int terminate, List<String> entries);
    }

    public static class Holder {
        public static final TraceLog INSTANCE = new TraceLog();
    }
}
