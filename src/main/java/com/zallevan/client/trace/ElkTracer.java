/*
 * Turns an upper-layer trace call into a bundle and hands it to the inherited StreamSdkQ under the
 * caller's TraceType, through one lazily created shared instance. Optional fields are added only
 * when set, and an exception thrown inside trace is printed rather than passed to the caller.
 */
package com.zallevan.client.trace;

import android.os.Bundle;
import android.text.TextUtils;

public class ElkTracer extends StreamSdkQ {

    public ElkTracer () {
    }

    public static volatile ElkTracer INSTANCE;
    public static ElkTracer getInstance() {
        if (INSTANCE == null) {
            synchronized (ElkTracer.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ElkTracer();
                }
            }
        }

        return INSTANCE;
    }

    public void trace(TraceType type, String classify, int code, String message, String userNumber, Bundle bundle) {
        try {
            Bundle bundle1 = new Bundle();
            bundle1.putAll(bundle);
            bundle1.putString("from", "upLayer");
            // A null or empty classify, message or userNumber, and a code of 0, are left out of
            // the bundle rather than sent as blanks; userNumber goes out under the key userId.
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
