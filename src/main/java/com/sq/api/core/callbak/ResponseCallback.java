package com.sq.api.core.callbak;

/**
 * The name the cloud phone requests use for {@link HttpCallback}.
 */
public interface ResponseCallback extends HttpCallback {
}
