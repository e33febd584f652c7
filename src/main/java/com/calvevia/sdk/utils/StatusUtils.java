package com.calvevia.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class StatusUtils {
    /**
     * 当前是否横屏
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
