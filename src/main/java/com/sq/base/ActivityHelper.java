package com.sq.base;

import android.app.Activity;

/**
 * The name the cloud game launcher uses for {@link ActivityCollector}.
 */
public class ActivityHelper extends ActivityCollector {

    public static <T extends Activity> boolean isActivityExist(Class<T> clz) {
        return isExist(clz);
    }
}
