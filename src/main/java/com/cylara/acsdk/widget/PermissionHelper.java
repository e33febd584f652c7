package com.cylara.acsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** Checks runtime permissions and asks for the missing ones. */
public final class PermissionHelper {
    private static final int REQUEST_CODE = 0x5ac;

    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return missing(context, permissions).length == 0;
    }

    private static String[] missing(Context context, String... permissions) {
        List<String> out = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                out.add(p);
            }
        }
        return out.toArray(new String[0]);
    }

    /**
     * Answers at once when all are granted; else asks through the Activity when {@code context} is one (the answer
     * arrives in its onRequestPermissionsResult), and reports the missing ones as denied otherwise.
     */
    public static void requestPermissions(Context context, PermissionCallback callback, String... permissions) {
        String[] missing = missing(context, permissions);
        if (missing.length == 0) {
            callback.onGranted(permissions);
        } else if (context instanceof Activity) {
            ((Activity) context).requestPermissions(missing, REQUEST_CODE);
        } else {
            callback.onDenied(missing);
        }
    }
}
