package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Stand-in for the QuickSDK channel SDK (not served by any registry): called members only. Holds the game's
 * notifiers, which Sdk, User and Payment answer through. It has no exit dialog of its own.
 */
public class QuickSDK {
    private static final QuickSDK INSTANCE = new QuickSDK();
    boolean landscape;
    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    public QuickSDK setIsLandScape(boolean landscape) {
        this.landscape = landscape;
        return this;
    }

    public QuickSDK setInitNotifier(InitNotifier n) {
        initNotifier = n;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier n) {
        loginNotifier = n;
        return this;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier n) {
        logoutNotifier = n;
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier n) {
        switchAccountNotifier = n;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier n) {
        payNotifier = n;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier n) {
        exitNotifier = n;
        return this;
    }

    public boolean isShowExitDialog() {
        return false;
    }
}
