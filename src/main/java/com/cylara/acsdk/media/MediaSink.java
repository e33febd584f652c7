package com.cylara.acsdk.media;

/** Takes a sample (a StreamSample, FrameSample or buffer) from the filter before it. */
public interface MediaSink {
    boolean process(Object sample);
}
