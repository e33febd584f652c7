package com.hy.trading.callback;

/** Result of sending an SMS code. */
public interface SendSmsCallback extends BaseCallback {
}
