package com.cylara.acsdk.transport;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;

/**
 * The Java-WebSocket client as {@link WsClient} uses it: with a close that waits at most a given time, and a hook
 * called after each message has been handed to the connection, with its size.
 */
public abstract class WsConnection extends WebSocketClient {
    public WsConnection(URI serverUri) {
        super(serverUri);
    }

    /** Closes and waits up to {@code timeoutMs} for the connection to end; true if it ended. */
    public boolean closeBlocking(long timeoutMs) throws InterruptedException {
        close();
        long end = System.currentTimeMillis() + timeoutMs;
        while (!isClosed() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return isClosed();
    }

    public void onWriteCompleted(WebSocket conn, int sentSize) {
    }

    @Override
    public void send(String text) {
        super.send(text);
        onWriteCompleted(this, text.length());
    }

    @Override
    public void send(ByteBuffer bytes) {
        int size = bytes.remaining();
        super.send(bytes);
        onWriteCompleted(this, size);
    }
}
