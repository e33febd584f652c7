package com.sq.sdk.cloudgame;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a screenshot the device uploads to the host's callback URL: the host hears
 * {"action":"onScreenshotUpdate","data":{"url","deviceId"}} (200), or the server's error (400).
 */
public class UrlScreenshotListener implements com.zallevan.client.api.IRequestListener {
    public final ScreenshotManager manager;
    public final String url;
    public final String userPhoneId;
    public final ICloudSdkListener listener;

    public UrlScreenshotListener(ScreenshotManager manager, String url, String userPhoneId, ICloudSdkListener listener) {
        this.manager = manager;
        this.url = url;
        this.userPhoneId = userPhoneId;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        manager.pendingListener = null;
        if (listener != null) {
            JSONObject message = new JSONObject();
            try {
                message.put("action", "onScreenshotUpdate");
                message.put("data", new JSONObject().put("url", url).put("deviceId", userPhoneId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.onMessage(ICloudSdkListener.SUCCESS, message.toString());
        }
    }

    @Override
    public void onError(String result) {
        manager.pendingListener = null;
        if (listener != null) {
            listener.onMessage(ICloudSdkListener.FAILED, result);
        }
    }
}
