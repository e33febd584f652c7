package com.quicksdk.notifier;

/** Stand-in for the QuickSDK channel SDK (not served by any registry): called members only. */
public interface ExitNotifier {
    void onSuccess();
    void onFailed(String code, String msg);
}
