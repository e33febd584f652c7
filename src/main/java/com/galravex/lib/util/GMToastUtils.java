/*
 * Shows a centered custom toast built from the toast_layout resource, resolved by name through
 * ProxyUtils, using the context from SDKContextHolder. All three show methods share one static
 * Toast, and each cancels the previous one first, so only the latest message stays visible.
 */
package com.galravex.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galravex.lib.SDKContextHolder;

/**
 * 吐丝帮助类
 */
public class GMToastUtils {

    private static Toast toast;

    /**
     * Only an Activity can count as finished; any other context, such as an application context,
     * returns false and lets the toast proceed.
     */
    public static boolean isFinishedActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        } else {
            return false;
        }
    }

    public static void show(int resId) {
        Context context = SDKContextHolder.getContext();
        //防闪退
        if (isFinishedActivity(context)) return;

        // Cancelling before replacing keeps rapid calls from queueing up one toast after another.
        if (toast != null) toast.cancel();
        toast = new Toast(context);
        // The view is inflated without a parent and then attached via setView, and
        // tv_toast_content is looked up inside it by name.
        View view = LayoutInflater.from(context).inflate(ProxyUtils.getLayout(context,"toast_layout"), null, false);
        ((TextView) view.findViewById(ProxyUtils.getControl(context,"tv_toast_content"))).setText(resId);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);

        toast.show();
    }

    /**
     * Same as the resource-id variant but takes the text directly.
     */
    public static void show(String message) {
        Context context = SDKContextHolder.getContext();
        //防闪退
        if (isFinishedActivity(context)) return;

        if (toast != null) toast.cancel();
        toast = new Toast(context);
        View view = LayoutInflater.from(context)
            .inflate(
                ProxyUtils.getLayout(context, "toast_layout"),
                null, false);
        ((TextView) view.findViewById(ProxyUtils.getControl(context, "tv_toast_content"))).setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);

        toast.show();
    }

    public static void showLength(String message) {
        Context context = SDKContextHolder.getContext();
        //防闪退
        if (isFinishedActivity(context)) return;

        if (toast != null) toast.cancel();
        toast = new Toast(context);
        View view = LayoutInflater.from(context)
                .inflate(
                        ProxyUtils.getLayout(context, "toast_layout"),
                        null, false);
        ((TextView) view.findViewById(ProxyUtils.getControl(context, "tv_toast_content"))).setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // LENGTH_LONG is the only difference from show(String).
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);

        toast.show();
    }
}
