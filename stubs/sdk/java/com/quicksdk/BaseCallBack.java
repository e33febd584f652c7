package com.quicksdk;

/** Stand-in for the QuickSDK channel SDK (not served by any registry): called members only. */
public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
