/*
 * Shows one toast on the thread that runs it, first cancelling the toast stored in ToastUtil.toast
 * so only the latest message stays on screen. When ToastUtil.darkBackground is set and the toast
 * has a view, the background becomes black and the text white; the message text is centered either
 * way.
 */
package com.sq.base.pub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final int gravity;
    public final boolean longDuration;
    public final String message;
    public final Context context;

    public ToastRunnable(Context context, String message, boolean longDuration, int gravity) {
        this.context = context;
        this.message = message;
        this.longDuration = longDuration;
        this.gravity = gravity;
    }

    @SuppressLint("ShowToast")
    @Override
    public void run() {
        // Cancelling the previous toast first stops rapid calls from queuing up behind one
        // another.
        if (ToastUtil.toast != null) {
            ToastUtil.toast.cancel();
            ToastUtil.toast = null;
        }
        ToastUtil.toast = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        boolean tinting = ToastUtil.darkBackground;
        // getView returns null for text toasts on newer Android versions, so there the styling
        // steps are skipped and only gravity and duration apply.
        View view = ToastUtil.toast.getView();
        if (tinting && view != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                view.setBackgroundTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                view.setBackgroundColor(Color.BLACK);
            }
        } else {
            // Reset so white text is only used when a black background was actually applied.
            tinting = false;
        }
        ToastUtil.toast.setGravity(gravity, 0, 0);
        View viewF = ToastUtil.toast.getView();
        if (viewF != null) {
            TextView textView = viewF.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER);
                if (tinting) {
                    textView.setTextColor(Color.WHITE);
                }
            }
        }
        ToastUtil.toast.show();
    }
}
