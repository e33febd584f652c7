package com.sq.api.core;

import java.util.Map;

/**
 * A request as a signer sees it: its url and body, and the headers it adds.
 */
public interface Request {
    String getUrl();

    HttpBody<?> getBody();

    void setBody(HttpBody<?> body);

    void putHeaders(Map<String, String> headers);
}
