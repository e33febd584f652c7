package com.sq.api.core;

/**
 * A body read from the network.
 */
public class ByteArrayBody extends HttpBody<byte[]> {
    public ByteArrayBody(byte[] bytes) {
        super(bytes);
    }
}
