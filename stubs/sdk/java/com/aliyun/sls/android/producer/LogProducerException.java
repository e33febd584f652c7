package com.aliyun.sls.android.producer;

/** Stand-in for the Aliyun SLS Android producer (not served by a registry): a producer that can't be set up. */
public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
