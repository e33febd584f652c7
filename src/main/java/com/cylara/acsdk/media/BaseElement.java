package com.cylara.acsdk.media;

import android.os.Bundle;

/** A filter that works in the caller's thread: configuring it initialises it with the track's options. */
public abstract class BaseElement extends MediaFilter {
    public final int id;
    public final MediaSink consumer;
    public Bundle params = new Bundle();

    public BaseElement(String tag, int id, MediaSink consumer) {
        super(tag, id, consumer);
        this.id = id;
        this.consumer = consumer;
    }

    @Override
    public void configure(Bundle options) {
        super.configure(options);
        init(options == null ? new Bundle() : options);
    }

    public void init(Bundle params) {
        this.params = params;
    }
}
