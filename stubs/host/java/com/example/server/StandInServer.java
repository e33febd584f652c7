package com.example.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDKs' servers (juhe, user centre, pay, trading, cloud phone, cloud app, hot fix, log services):
 * one small HTTP server on a loopback port, started by the start and by the tests. Each area's endpoints live in a
 * class of this package named in AREAS, with a static {@code register(StandInServer)}; each answer is computed from
 * the request, in the shape the calling code parses.
 */
public final class StandInServer {
    private static final String[] AREAS = {
        "CylaraRoutes", "MiteniaRoutes", "TradingRoutes", "LibRoutes", "StatisticsRoutes", "SqApiRoutes",
        "ZallevanRoutes", "HotFixRoutes", "CloudGameRoutes", "CloudPhoneRoutes", "JuheRoutes", "GalvelinRoutes",
        "ChannelRoutes",
    };
    private static StandInServer instance;

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** What the client sent. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyString() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }

        /** A query parameter, else a form field of the body. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) return parse(bodyString()).get(name);
            return null;
        }
    }

    /** What the server answers. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(byte[] body) {
            return new Reply(200, "application/octet-stream", body);
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        for (String area : AREAS) {
            try {
                Class.forName(StandInServer.class.getPackage().getName() + "." + area)
                        .getMethod("register", StandInServer.class).invoke(null, this);
            } catch (ClassNotFoundException notYet) {
                // that area has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area, e);
            }
        }
    }

    /** The running server, started on first use. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers every path that starts with {@code prefix} (the longest prefix wins). */
    public void route(String prefix, Handler handler) {
        if (routes.putIfAbsent(prefix, handler) != null) throw new IllegalStateException("two areas answer " + prefix);
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(exchange.getRequestMethod(), path, parse(exchange.getRequestURI().getRawQuery()),
                exchange.getRequestHeaders(), exchange.getRequestBody().readAllBytes());
        requests.add(request);
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        Reply reply;
        try {
            reply = best == null ? new Reply(404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8))
                    : routes.get(best).handle(request);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Map<String, String> parse(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
