package com.galvelin.sdk.sdk_inter.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class DialogUtil {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String message) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
