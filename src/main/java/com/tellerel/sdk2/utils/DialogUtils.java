package com.tellerel.sdk2.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class DialogUtils {
    private static ProgressDialog loadingDialog;

    public static void loadingStart(Activity activity, String message) {
        dismissLoadingDialog();
        loadingDialog = ProgressDialog.show(activity, null, message, true, false);
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public static void showExceptionDialog(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener).show();
    }
}
