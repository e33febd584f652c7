package com.calvevia.sdk.callback;

/**
 * 闪屏结束
 */
public interface OnSplashFinishListener {
    void onAction();
}
