package com.cylara.acsdk.rtmp;

import android.text.TextUtils;

import com.cylara.utils.Log;

/**
 * The RTMP push as the publish filter drives it: samples in ({@link #publish}), connection and error events out.
 * A connection that closes or is given up with a reason is an error.
 */
public class RtmpPublisher extends StreamSdkPublisher {

    public boolean publish(Object sample) {
        return onSample(sample);
    }

    @Override
    public void onConnect(RTMP rtmp) {
        onConnected(rtmp);
    }

    public void onConnected(RTMP rtmp) {
    }

    @Override
    public void onStateChanged(String url, int state, String message) {
        super.onStateChanged(url, state, message);
        if ((state == 3 || state == 4) && !TextUtils.isEmpty(message)) {
            onError("error", state, url + ": " + message);
        } else if (state == 3) {
            onError("error", state, url + ": gave up");
        }
    }

    public void onError(String level, int code, String message) {
        Log.warn(tag, "[" + level + "] " + code + " " + message);
    }
}
