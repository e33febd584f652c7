package com.cylara.acsdk.media;

/** A filter of a track's chain, known by name. */
public abstract class BaseMediaFilter implements MediaSink {
    public final String name;

    protected BaseMediaFilter(String name) {
        this.name = name;
    }
}
