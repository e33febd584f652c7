package com.hy.trading.callback;

/** Data that the H5 sends to the game. */
public interface ReceiverDataCallback {
    void onHandleReceiverData(String dataJson);
}
