package com.zallevan.client.utils.upload;

import android.text.TextUtils;

import com.cylara.acsdk.transport.WsClient;
import com.cylara.lfts.LftsClient;
import com.cylara.lfts.SendCallback;

import java.nio.ByteBuffer;
import java.util.Map;

/** The cloud phone's file channel (LFTS over WebSocket): once open, its {@link LftsClient} serves the phone's uploads. */
public class UploadWsClient extends WsClient implements SendCallback {
    public interface ConnectListener {
        void onConnectSuccess();

        void onConnectFailed(String error);
    }

    private final String userPhoneId;
    private final ConnectListener listener;
    private LftsClient lfts;

    public UploadWsClient(String tag, String userPhoneId, ConnectListener listener) {
        super(tag);
        this.userPhoneId = userPhoneId;
        this.listener = listener;
    }

    /** Opens {@code ws://<address>}; false without an address. */
    public boolean connect(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        connect("ws://" + address, null);
        return true;
    }

    public boolean isConnected() {
        return isOpened();
    }

    @Override
    public void onOpen() {
        lfts = new LftsClient(this, this);
        UploadManager.lftsMap.put(userPhoneId, lfts);
        listener.onConnectSuccess();
    }

    @Override
    public void onClosed(int code, String reason) {
        if (lfts != null) {
            lfts.release();
        }
        listener.onConnectFailed(code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        if (!isOpened()) {
            listener.onConnectFailed(String.valueOf(ex.getMessage()));
        }
    }

    @Override
    public void onBinary(ByteBuffer data) {
        if (lfts != null) {
            lfts.onBinary(data);
        }
    }

    @Override
    public boolean sendBuffer(ByteBuffer buffer) {
        if (!isOpened()) {
            return false;
        }
        send(buffer);
        return true;
    }

    private UploadModel model(String taskId) {
        Map<String, UploadModel> models = UploadManager.uploadModelMap.get(userPhoneId);
        return models == null ? null : models.get(taskId);
    }

    @Override
    public void onProgress(String taskId, String path, float progress, float brKbps) {
        UploadModel model = model(taskId);
        if (model != null) {
            UploadManager.updateProgress(progress, model);
        }
    }

    @Override
    public void onComplete(String taskId, String path, String json) {
        UploadModel model = model(taskId);
        if (model != null) {
            UploadManager.updateProgress(100, model);
        }
    }

    @Override
    public void onError(String taskId, String path, long offset, String key, Exception e) {
        UploadModel model = model(taskId);
        if (model != null) {
            UploadManager.notifyFailed(model, String.valueOf(e.getMessage()), model.listener);
        }
    }
}
