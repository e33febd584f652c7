package com.cylara.acsdk.media;

/** Takes a sample (a StreamSample, FrameSample or buffer) from the filter before it. */
public interface MediaSink {
    boolean process(Object sample);

    /** Hands a sample on, as {@link #process} does. */
    default boolean deliver(Object sample) {
        return process(sample);
    }

    /** An event of the filter before it (a codec's output format, ...); none by default. */
    default void notifyEvent(String event, Object value) {
    }
}
