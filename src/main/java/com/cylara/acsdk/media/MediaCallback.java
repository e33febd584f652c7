package com.cylara.acsdk.media;

/** What a decoder hands its output and its events to: the renderer after it. */
public interface MediaCallback extends MediaSink {
}
