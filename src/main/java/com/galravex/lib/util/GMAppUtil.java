/*
 * Package-manager helpers: one checks whether a package is present, and the other reports this
 * app's own package name.
 */
package com.galravex.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GMAppUtil {

  public static boolean isForeground = true;

  /**
   * 获取是否安装该App
   *
   * @param pkg pkg
   */
  @SuppressWarnings("BooleanMethodIsAlwaysInverted")
  public static boolean checkAppInstall(Context context, String pkg) {
    // Any failure of the first lookup falls back to querying activities; the package then counts
    // as installed only if it declares at least one activity, and false is returned otherwise.
    try {
      context.getPackageManager()
          .getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
      try {
        PackageInfo app = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
        if (app != null && app.activities != null) {
          return app.activities.length > 0;
        }
      } catch (PackageManager.NameNotFoundException exception) {
        exception.printStackTrace();
      }

      return false;
    }
  }

  /**
   * 获取包名
   *
   * @param context context
   * @return packageName
   */
  public static String getAppName(Context context) {
    PackageInfo packageInfo;
    try {
      // Returns packageName from this app's PackageInfo, or null if the lookup fails.
      packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
          PackageManager.GET_CONFIGURATIONS);
      return packageInfo.packageName;

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }
}
