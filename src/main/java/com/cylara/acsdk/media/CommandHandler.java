package com.cylara.acsdk.media;

/** A named command of a filter ({@link MediaFilter#invoke}). */
public interface CommandHandler {
    void handle(Object value);
}
