package com.tellerel.sdk2.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showL(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
