package com.sq.api.core;

/**
 * A body to send.
 */
public class RequestBody extends HttpBody<byte[]> {
    public RequestBody(byte[] bytes) {
        super(bytes);
    }
}
