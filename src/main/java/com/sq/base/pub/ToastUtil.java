/*
 * Posts toasts to the main thread so show can be called from any thread; ToastRunnable reads the
 * shared toast and the darkBackground flag when it runs.
 */
package com.sq.base.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Toast toast;
    /**
     * Read when each toast is shown, so a change affects only toasts shown afterwards.
     */
    public static boolean darkBackground = false;

    public static void show(Context context, final String text) {
        handler.post(new ToastRunnable(context, text, false, Gravity.CENTER));
    }
}
