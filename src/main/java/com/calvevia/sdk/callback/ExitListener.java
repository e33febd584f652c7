package com.calvevia.sdk.callback;

/**
 * 退出游戏确认
 */
public interface ExitListener {
    void onConfirm();
}
