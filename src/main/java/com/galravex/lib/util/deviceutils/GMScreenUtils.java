package com.galravex.lib.util.deviceutils;

import android.content.Context;
import android.util.DisplayMetrics;

/** 应用可用屏幕尺寸（像素） */
public class GMScreenUtils {

    public static int getAppScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getAppScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
