package com.aliyun.sls.android.producer;

/** Stand-in for the Aliyun SLS Android producer: told the outcome of each sent log. */
public interface LogProducerCallback {
    void onCall(int resultCode, String errorMessage, String logStore, int logBytes, int compressedBytes);
}
