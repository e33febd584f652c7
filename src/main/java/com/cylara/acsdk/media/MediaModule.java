package com.cylara.acsdk.media;

import java.util.Map;

/** A filter whose named commands are its actions. */
public abstract class MediaModule extends MediaFilter {
    public final Map<String, CommandHandler> actions = commands;

    public MediaModule(String tag, int trackId, MediaSink sink) {
        super(tag, trackId, sink);
    }
}
