package com.aliyun.sls.android.producer;

/** Stand-in for the Aliyun SLS Android producer: outcome codes of a send. */
public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_SEND_NETWORK_ERROR,
    LOG_PRODUCER_SEND_UNAUTHORIZED,
    LOG_PRODUCER_SEND_SERVER_ERROR,
    LOG_PRODUCER_INVALID;

    public static LogProducerResult fromInt(int code) {
        return code >= 0 && code < values().length ? values()[code] : LOG_PRODUCER_INVALID;
    }
}
