package com.calvevia.sdk.log;

import android.util.Log;

/**
 * 一个日志通道，open 后输出
 */
public class LogBase {
    private static final String TAG = "ChannelSdk";
    private boolean opened;

    public void open() {
        opened = true;
    }

    public void i(String msg) {
        if (opened) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public void e(String msg) {
        if (opened) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public void log(int code, String msg) {
        if (opened) {
            Log.i(TAG, code + " " + msg);
        }
    }
}
