package com.cylara.lfts;

import android.os.Handler;

import com.cylara.acsdk.transport.WsClient;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The client side of the file transfer to the cloud phone (LFTS) over a WebSocket: {@code submitFile} starts a
 * {@link FileSender} whose packets go out on the socket, and the phone's answers (binary messages handed to
 * {@link #onBinary(ByteBuffer)}) go back to the sender of their task.
 */
public class LftsClient implements SendCallback {
    public static final long PROGRESS_INTERVAL_MS = 1000;

    public final WsClient transport;
    public final SendCallback listener;
    public final Map<String, FileSender> senders = new ConcurrentHashMap<>();

    public LftsClient(WsClient transport, SendCallback listener) {
        this.transport = transport;
        this.listener = listener;
    }

    /** Starts sending the file; returns its task id, or null if there is no such file. */
    public String submitFile(String path, JSONObject json, long timeoutMs) {
        if (!new java.io.File(path).isFile()) {
            Log.warn("LftsClient", "submitFile: no file " + path);
            return null;
        }
        FileSender sender = new FileSender(this, path, json, PROGRESS_INTERVAL_MS, timeoutMs);
        FileSender old = senders.put(sender.message.taskId, sender);
        if (old != null) old.stop();
        sender.start();
        return sender.message.taskId;
    }

    public void cancel(String taskId) {
        FileSender sender = senders.remove(taskId);
        if (sender != null) {
            sender.failed = true;
            sender.stop();
        }
    }

    public void release() {
        for (String taskId : senders.keySet()) cancel(taskId);
    }

    /** A packet from the cloud phone: routed to the sender of its task, on the sender's thread. */
    public void onBinary(ByteBuffer data) {
        final FileMessage msg = new FileMessage(data, null);
        try {
            msg.decode();
        } catch (RuntimeException e) {
            Log.error("LftsClient", "bad packet " + e);
            return;
        }
        final FileSender sender = senders.get(msg.taskId);
        Handler handler = sender == null ? null : sender.getHandler();
        if (handler == null) {
            Log.warn("LftsClient", "no task for " + msg);
            return;
        }
        handler.post(() -> {
            switch (msg.type) {
                case FileMessage.RSP_KNOCK:
                    sender.onRspKnock(msg);
                    break;
                case FileMessage.ACK:
                    sender.onRspOffset(msg);
                    break;
                case FileMessage.RSP_EOF:
                    sender.onRspEof(msg);
                    break;
                case FileMessage.RSP_ERROR:
                    sender.onRspError(msg);
                    break;
                default:
                    Log.warn("LftsClient", "unexpected packet " + msg.type);
            }
        });
    }

    @Override
    public boolean sendBuffer(ByteBuffer buffer) {
        if (!transport.isOpened()) return false;
        ByteBuffer copy = ByteBuffer.allocate(buffer.remaining());
        copy.put(buffer.duplicate()).flip();
        transport.send(copy);
        return true;
    }

    @Override
    public void onProgress(String taskId, String path, float progress, float brKbps) {
        if (listener != null) listener.onProgress(taskId, path, progress, brKbps);
    }

    @Override
    public void onComplete(String taskId, String path, String json) {
        finish(taskId);
        if (listener != null) listener.onComplete(taskId, path, json);
    }

    @Override
    public void onError(String taskId, String path, long offset, String key, Exception e) {
        finish(taskId);
        if (listener != null) listener.onError(taskId, path, offset, key, e);
    }

    private void finish(String taskId) {
        FileSender sender = senders.remove(taskId);
        if (sender != null) sender.stop();
    }
}
