package com.sq.api.core;

import java.nio.charset.StandardCharsets;

/**
 * The body of a request or a response, as bytes.
 */
public class HttpBody<T> {

    public final byte[] bytes;

    public HttpBody(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getLength() {
        return bytes.length;
    }

    public String getString() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public String asString() {
        return getString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
