package com.example.server;

import com.cylara.lfts.FileMessage;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

/**
 * Stand-in for the streaming engine's servers: the ELK log index ({@code /pkfunes-portal/<index>/_doc}), the OBS
 * signing service ({@code /obs/info}) and its object store ({@code /obs/put/<key>}), and the cloud phone's device
 * socket ({@link #lfts()}): its file receiver (LFTS over WebSocket), which writes what it receives under
 * {@link #LFTS_DIR}, and its screenshot socket, which answers a signed client's screenshot request with a PNG.
 */
public final class CylaraRoutes {
    public static final Map<String, byte[]> OBS_OBJECTS = new ConcurrentHashMap<>();
    public static final File LFTS_DIR = new File(System.getProperty("java.io.tmpdir"), "lfts-standin");
    private static LftsPhone lfts;

    private CylaraRoutes() {
    }

    public static void register(StandInServer s) {
        // Elasticsearch-style document index: answers the engine's success shape with the doc's index
        s.route("/pkfunes-portal/", r -> {
            JSONObject doc = new JSONObject(r.bodyString());
            String index = r.path.substring("/pkfunes-portal/".length()).replace("/_doc", "");
            return StandInServer.Reply.json(new JSONObject().put("code", "1").put("_index", index)
                    .put("result", "created").put("fields", doc.length()).toString());
        });
        // a signed PUT url for the object path, granted to a caller that names its token
        s.route("/obs/info", r -> {
            String objectPath = r.param("objectPath");
            if (r.header("ACCESS_TOKEN") == null || objectPath == null) {
                return StandInServer.Reply.json("{\"code\":401,\"msg\":\"no token\"}");
            }
            JSONObject headers = new JSONObject().put("Content-Type", "text/plain")
                    .put("x-obs-token", Integer.toHexString(objectPath.hashCode()));
            JSONObject data = new JSONObject().put("signedUrl", s.baseUrl() + "/obs/put/" + objectPath)
                    .put("headers", headers);
            return StandInServer.Reply.json(new JSONObject().put("data", data).toString());
        });
        s.route("/obs/put/", r -> {
            String key = r.path.substring("/obs/put/".length());
            if (!"PUT".equals(r.method) || !Integer.toHexString(key.hashCode()).equals(r.header("x-obs-token"))) {
                return new StandInServer.Reply(403, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
            }
            OBS_OBJECTS.put(key, r.body);
            return new StandInServer.Reply(200, "text/plain", new byte[0]);
        });
    }

    /** The cloud phone's LFTS receiver, started on first use; its ws:// address. */
    public static synchronized String lfts() {
        if (lfts == null) {
            lfts = new LftsPhone();
            lfts.setReuseAddr(true);
            lfts.start();
            try {
                lfts.started.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return "ws://127.0.0.1:" + lfts.getPort();
    }

    /**
     * Receives files: knock -> the offset it already holds, chunk -> ack, eof -> result (error if size differs); answers
     * {@code {"action":"screenshot"}} from a client that signed its query with the command 0xCB and a PNG of the screen.
     */
    static final class LftsPhone extends WebSocketServer {
        static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0};
        final java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);

        LftsPhone() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            LFTS_DIR.mkdirs();
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer data) {
            FileMessage msg = new FileMessage(data, null);
            msg.decode();
            File target = new File(LFTS_DIR, msg.taskId);
            FileMessage reply = new FileMessage(msg);
            ByteBuffer out;
            try {
                switch (msg.type) {
                    case 301: // knock: resume from what is already here
                        reply.offset = target.exists() ? target.length() : 0;
                        out = reply.encodeKnockAck();
                        break;
                    case 303: // chunk
                        try (RandomAccessFile f = new RandomAccessFile(target, "rw")) {
                            f.seek(msg.offset);
                            byte[] chunk = new byte[data.remaining()];
                            data.get(chunk);
                            f.write(chunk);
                            int n = chunk.length;
                            reply.offset = msg.offset + n;
                        }
                        out = reply.encodeChunkAck();
                        break;
                    case 305: // eof
                        if (target.length() != msg.size) {
                            reply.jsonBytes = ("{\"error\":\"size " + target.length() + " != " + msg.size + "\"}").getBytes();
                            out = reply.encodeErr();
                        } else {
                            out = reply.encodeEofAck();
                        }
                        break;
                    default:
                        return;
                }
            } catch (Exception e) {
                reply.jsonBytes = ("{\"error\":\"" + e + "\"}").getBytes();
                out = reply.encodeErr();
            }
            out.flip();
            conn.send(out);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            conn.setAttachment(handshake.getResourceDescriptor().contains("keyset="));
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if (!message.contains("\"action\":\"screenshot\"")) {
                return;
            }
            if (!Boolean.TRUE.equals(conn.getAttachment())) {
                conn.close(4001, "unsigned");
                return;
            }
            ByteBuffer frame = ByteBuffer.allocate(4 + PNG.length);
            frame.putInt(0xCB).put(PNG).flip();
            conn.send(frame);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
