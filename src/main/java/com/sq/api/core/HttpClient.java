package com.sq.api.core;

/**
 * Sends a request and answers its response (status -1 and the error when it fails).
 */
public interface HttpClient {
    HttpResponse execute(HttpRequest request);
}
