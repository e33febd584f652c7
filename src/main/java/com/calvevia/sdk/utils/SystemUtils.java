/*
 * Helpers that read the app's display label from an Activity and find the current process name by
 * matching its PID against the running app processes.
 */
package com.calvevia.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SystemUtils {

    /**
     * Always returns false and does nothing else.
     */
    public static boolean getString() {
        return false;
    }

    public static String getAppName(Activity context) {
        String appName = null;
        PackageManager mPackageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        CharSequence appNameC = mPackageManager.getApplicationLabel(applicationInfo);
        // Does a second lookup through getApplicationInfo with meta-data only when the first label
        // is null; a failed lookup gives "".
        if (appNameC != null) {
            appName = appNameC.toString();
        } else {
            try {
                appName = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA)
                        .loadLabel(context.getPackageManager()).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appName = "";
            }
        }
        return appName;
    }


    public static String getCurProcessName(Context context) {
        // PID of the calling process, compared against each running process entry below.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Returned when no listed process has this PID.
        return "";
    }
}
