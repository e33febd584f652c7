package com.sq.api;

/**
 * A named service of {@link ApiManager}: an {@link ApiConfig} registered under its name.
 */
public interface Service {
    String getName();
}
