package com.quicksdk;

import android.app.Activity;
import android.provider.Settings;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.Objects;
import java.util.UUID;

/**
 * Stand-in for the QuickSDK channel SDK's sign-in (not served by any registry): called members only. login signs the
 * device's player in with a fresh token once init has succeeded, else it fails; a test may make the next login fail.
 * setGameRoleInfo keeps the last role it was given.
 */
public class User {
    private static final User INSTANCE = new User();
    private String nextFailure;
    public GameRoleInfo lastRole;
    public boolean lastRoleCreated;

    public static User getInstance() {
        return INSTANCE;
    }

    /** For a test: the next login fails with this message. */
    public void failNextLogin(String msg) {
        nextFailure = msg;
    }

    public void login(Activity activity) {
        QuickSDK sdk = QuickSDK.getInstance();
        if (sdk.loginNotifier == null) return;
        String failure = Sdk.getInstance().isInitialized() ? nextFailure : "not initialized";
        nextFailure = null;
        if (failure != null) {
            sdk.loginNotifier.onFailed("-1", failure);
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = "qk" + Math.abs(Objects.hash(device, activity.getPackageName()));
        sdk.loginNotifier.onSuccess(new UserInfo(uid, UUID.randomUUID().toString()));
    }

    public void logout(Activity activity) {
        if (QuickSDK.getInstance().logoutNotifier != null) QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        lastRole = roleInfo;
        lastRoleCreated = isCreate;
    }
}
