package com.quicksdk.notifier;

/** Stand-in for the QuickSDK channel SDK (not served by any registry): called members only. */
public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);
    void onFailed(String cpOrderId, String msg, String trace);
    void onCancel(String cpOrderId);
}
