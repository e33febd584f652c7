package com.zallevan.client.trace;

import android.os.Bundle;
import android.text.TextUtils;

public class UpLayerTrace extends StreamSdkQ {

    public UpLayerTrace () {
    }

    public static volatile UpLayerTrace INSTANCE;
    public static UpLayerTrace getInstance() {
        if (INSTANCE == null) {
            synchronized (UpLayerTrace.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UpLayerTrace();
                }
            }
        }

        return INSTANCE;
    }

    public void report(TraceType type, String classify, int code, String message, String userNumber, Bundle bundle) {
        try {
            Bundle bundle1 = new Bundle();
            bundle1.putAll(bundle);
            bundle1.putString("from", "upLayer");
            if (!TextUtils.isEmpty(classify)) {
                bundle1.putString("classify", classify);
            }
            if (code != 0) {
                bundle1.putInt("code", code);
            }

            if (!TextUtils.isEmpty(message)) {
                bundle1.putString("message", message);
            }
            if (!TextUtils.isEmpty(userNumber)) {
                bundle1.putString("userId", userNumber);
            }

            this.StreamSdkQ(type, bundle1, 5 * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
