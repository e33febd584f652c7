package com.cylara.acsdk.transport;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.Map;

/** A {@link WsClient} under the event names the screenshot sockets override: open, close, binary and JSON messages. */
public class WebSocketTransport extends WsClient {
    public static final String TAG = "WebSocketTransport";

    public WebSocketTransport() {
        super(TAG);
    }

    /** Connects to {@code uri} with {@code params} in its query. */
    public void open(String uri, Map<String, String> params) {
        connect(uri, params);
    }

    public void onClose(int code, String reason) {
    }

    public void onBinaryMessage(ByteBuffer bytes) {
    }

    public void onMessage(JSONObject json) {
    }

    @Override
    public void onClosed(int code, String reason) {
        onClose(code, reason);
    }

    @Override
    public void onBinary(ByteBuffer data) {
        onBinaryMessage(data);
    }

    @Override
    public void onJson(JSONObject json) {
        onMessage(json);
    }
}
