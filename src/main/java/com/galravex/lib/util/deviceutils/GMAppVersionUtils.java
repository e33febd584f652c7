package com.galravex.lib.util.deviceutils;

import android.content.Context;
import android.content.pm.PackageInfo;

/** 应用版本 */
public class GMAppVersionUtils {

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
