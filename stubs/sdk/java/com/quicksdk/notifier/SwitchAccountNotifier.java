package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Stand-in for the QuickSDK channel SDK (not served by any registry): called members only. */
public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);
    void onFailed(String code, String msg);
    void onCancel();
}
