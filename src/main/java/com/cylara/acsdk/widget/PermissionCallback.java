package com.cylara.acsdk.widget;

/** The answer to a runtime-permission request. */
public interface PermissionCallback {
    void onGranted(String[] permissions);

    void onDenied(String[] permissions);
}
