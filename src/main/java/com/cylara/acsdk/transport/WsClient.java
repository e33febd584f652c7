/*
 * Wraps one WebSocket connection and turns its callbacks into overridable hooks for JSON text,
 * binary data, ping, pong, open, close, error and write completion. connect builds a URL from a
 * base address and URL-encoded query parameters, then opens a connection only when none is held.
 * open creates an anonymous WsConnection whose callbacks update the shared opened and pingPending
 * flags before forwarding to the hooks. When a connection closes, a posted task releases it by
 * hash code and sets retryAt ten seconds ahead. setKeyStore must run before connect, because
 * sslContext is read only when a socket is created.
 */
package com.cylara.acsdk.transport;

import android.os.SystemClock;

import com.cylara.utils.Log;
import com.cylara.utils.TaskDispatcher;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class WsClient {

    /**
     * Used as the log tag for every message this class writes.
     */
    public final String tag;
    /**
     * The current connection, or null; set in open and cleared in closeClient's finally block, so
     * it is null after any close attempt, even a failed one.
     */
    public WsConnection client;
    public SSLContext sslContext;
    /**
     * opened is true from onOpen until a close or error; pingPending keeps onPing to one call per
     * connection until the flags are reset.
     */
    public boolean opened, pingPending;
    /**
     * Elapsed-realtime milliseconds, set after a closed connection is released; this class never
     * reads it.
     */
    public long retryAt;

    public WsClient() {
        this("WsClient");
    }

    public WsClient(String tag) {
        this.tag = tag;
    }

    /**
     * Returns true only when a matching connection was found and closed without an exception.
     */
    public static boolean closeClient(WsClient wsClient, long timeoutInMs, int hashCode) {
        return wsClient.closeClient(timeoutInMs, hashCode);
    }

    // A negative hashCode closes any client; otherwise only the client with that hash code is closed.
    private synchronized boolean closeClient(long timeoutInMs, int hashCode) {
        // A stale hash code, such as one from a connection already replaced by a newer one,
        // matches nothing, and the call returns false.
        if (client != null && (hashCode < 0 || hashCode == client.hashCode())) {
            pingPending = false;
            opened = false;

            try {
                // Zero means a non-blocking close; otherwise it waits up to the timeout and, if
                // the close handshake has not finished, drops the connection with a normal close
                // code.
                if (timeoutInMs == 0) {
                    Log.info(tag, "client.close() -1");
                    client.close();
                    Log.info(tag, "client.close() -2");
                } else {
                    Log.info(tag, "client.closeBlocking() -1");
                    boolean ok = client.closeBlocking(timeoutInMs);
                    Log.info(tag, "client.closeBlocking() -2");

                    if (!ok) {
                        Log.info(tag, "client.closeConnection() -1");
                        client.closeConnection(CloseFrame.NORMAL, "");
                        Log.info(tag, "client.closeConnection() -2");
                    }
                }

                return true;
            } catch (Exception e) {
                Log.error(tag, e.toString());
                e.printStackTrace();
            } finally {
                client = null;
            }
        }

        return false;
    }

    public void onBinary(ByteBuffer data) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onError(Exception ex) {
        ex.printStackTrace();
    }

    public void onJson(JSONObject json) {
    }

    public void onOpen() {

    }

    public void onPing() {
    }

    public void onPong() {
    }

    public void onWriteCompleted(int sentSize) {
    }

    /**
     * Runs under the same lock as closeClient, so a close and an open cannot interleave; a
     * malformed URL fails in new URI before client is assigned.
     */
    private void open(String wsUrl) {
        synchronized (this) {
            pingPending = false;
            opened = false;

            try {
                Log.info(tag, "wsOpen(" + wsUrl + ")");
                client = new WsConnection(new URI(wsUrl)) {
                    private String remoteAddress() {
                        return "[" + getRemoteSocketAddress() + "]";
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        Log.info(tag, remoteAddress() + "[onClose] " + code + "," + reason + "," + remote);
                        // An older connection closing after a newer one opened must not clear the
                        // newer one's flags.
                        if (WsClient.this.client == this) {
                            WsClient.this.pingPending = false;
                            WsClient.this.opened = false;
                        }
                        WsClient.this.onClosed(code, reason);

                        // Captured so the posted task releases only this connection; if client was
                        // already replaced or nulled, closeClient returns false and retryAt is
                        // left unchanged.
                        final int hashCode = this.hashCode();

                        TaskDispatcher.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (closeClient(WsClient.this, 0, hashCode)) {
                                    retryAt = SystemClock.elapsedRealtime() + 10000;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.info(tag, remoteAddress() + "[onError] " + ex.toString());
                        // Unlike onClose, this clears the flags even when this connection is no
                        // longer the current one.
                        WsClient.this.pingPending = false;
                        WsClient.this.opened = false;
                        WsClient.this.onError(ex);
                    }

                    @Override
                    public void onMessage(String message) {
                        // Every text frame is expected to be JSON; a frame that fails to parse is
                        // logged and dropped.
                        try {
                            onJson(new JSONObject(message));
                        } catch (Exception e) {
                            Log.error(tag, e.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMessage(ByteBuffer data) {
                        WsClient.this.onBinary(data);
                    }

                    @Override
                    public void onOpen(ServerHandshake handshakedata) {
                        Log.info(tag, remoteAddress() + "[onOpen]");
                        WsClient.this.opened = true;
                        WsClient.this.onOpen();
                    }

                    @Override
                    public void onWebsocketPing(WebSocket conn, Framedata f) {
                        // The superclass call keeps the library's default ping handling, which
                        // replies with a pong.
                        super.onWebsocketPing(conn, f);
                        if (WsClient.this.opened && !WsClient.this.pingPending) {
                            WsClient.this.pingPending = true;
                            WsClient.this.onPing();
                        }
                    }

                    @Override
                    public void onWebsocketPong(WebSocket conn, Framedata f) {
                        WsClient.this.onPong();
                    }

                    @Override
                    public void onWriteCompleted(WebSocket conn, int sentSize) {
                        WsClient.this.onWriteCompleted(sentSize);
                    }
                };

                // Disables Nagle's algorithm so small frames go out without delay.
                client.setTcpNoDelay(true);

                // With no sslContext, the library's default socket factory is used.
                if (sslContext != null) {
                    client.setSocketFactory(sslContext.getSocketFactory());
                }

                Log.info(tag, "client.connect() " + client.hashCode());
                // connect returns at once; the outcome arrives later through onOpen or onError on
                // the library's thread.
                client.connect();
            } catch (Exception e) {
                Log.error(tag, e.toString());
                e.printStackTrace();
            }
        }
    }

    public void close(long timeoutInMs) {
        closeClient(timeoutInMs, -1);
    }

    public void connect(String wsApi, Map<String, String> params) {
        StringBuilder url = new StringBuilder(wsApi);

        if (wsApi.indexOf("/", 5) < 0) {
            url.append("/");
        }

        if (params != null && !params.isEmpty()) {
            try {
                // Only values are URL-encoded; for example, {a=1, b="x y"} appends "?a=1&b=x+y&",
                // and the trailing "&" is then deleted.
                url.append("?");
                for (Map.Entry<String, String> item : params.entrySet()) {
                    url.append(item.getKey()).append("=").append(URLEncoder.encode(item.getValue(), "UTF-8")).append("&");
                }

                url.deleteCharAt(url.length() - 1);
            } catch (Exception e) {
                Log.error(tag, e.toString());
                e.printStackTrace();
            }
        }

        // While a connection is held, the call does nothing and the new URL is discarded.
        if (client == null) {
            open(url.toString());
        }
    }

    public void send(ByteBuffer buffer) {
        // Reading client once into a local keeps a concurrent close from nulling it between the
        // check and the send.
        WebSocketClient socket = client;
        if (socket != null) {
            socket.send(buffer);
        }
    }

    public void send(String msg) {
        WebSocketClient socket = client;
        if (socket != null) {
            socket.send(msg);
        }
    }

    /**
     * The same keystore supplies both the client's key material and the trusted certificates; a
     * null keystore or any failure leaves sslContext null, so the next socket is plain.
     */
    public void setKeyStore(KeyStore keyStore, String keyPass) {
        try {
            if (keyStore != null) {
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, keyPass.toCharArray());

                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);

                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            } else {
                sslContext = null;
            }
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
            sslContext = null;
        }
    }

    public final boolean isOpened() {
        return opened;
    }

    /**
     * The same as isOpened: true only between onOpen and the next close or error.
     */
    public boolean isConnected() {
        return isOpened();
    }
}
