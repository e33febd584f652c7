package com.cylara.acsdk.media;

/** Builds the filter chain of a feature id that has no built-in chain ({@link FilterManager#FILTER_FACTORIES}). */
public interface FilterFactory<T> {
    void create(T manager);
}
