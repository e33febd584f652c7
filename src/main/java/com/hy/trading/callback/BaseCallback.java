package com.hy.trading.callback;

/** Result of a trading SDK call: the answer (JSON) on success, or an error code and message. */
public interface BaseCallback {
    void onError(Integer code, String msg);

    void onSuccess(String result);
}
