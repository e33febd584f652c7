package com.bytedance.applog;

/** Stand-in for ByteDance AppLog's logger hook (ad attribution SDK, not served): called members only. */
public interface ILogger {
    void log(String msg, Throwable throwable);
}
