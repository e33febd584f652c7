/*
 * Holds client-wide settings taken from a ClientBuilder (timeouts, global headers, logging flag)
 * and prepares each Request2 before running it. executeRequest fills in the request's id and any
 * missing timeouts. It then builds the headers in a fixed order: a copy of the global headers, the
 * request's own header entries, removals, a default Connection header, and Content-Type and
 * Content-Length taken from the body. The prepared request goes to a RealCall, which runs it on
 * the executor of the lazily created Dispatcher and posts results through mainHandler.
 */
package app.net;

import static app.base.common.network.util.NetUtils.putHeader;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 网络请求客户端(提供全局参数, 属性设置)
 */
public class Request {
    /**
     * This is the source of request ids; it is atomic so concurrent executeRequest calls get
     * distinct ids, starting from 0.
     */
    public AtomicLong nextId;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public int connectTimeout;
    public int readTimeout;
    public Map<String, List<String>> headers;
    public Dispatcher dispatcher;

    public Request(ClientBuilder builder) {
        // A builder value of 0 means unset and is replaced by 10000; a negative value is kept as
        // it is.
        this.connectTimeout = ClientBuilder.getConnectTimeout(builder);
        if (this.connectTimeout == 0) {
            this.connectTimeout = 10000;
        }
        this.readTimeout = ClientBuilder.getReadTimeout(builder);
        if (this.readTimeout == 0) {
            this.readTimeout = 10000;
        }
        // This writes a static field, so the most recently built client decides the logging flag
        // for every reader of that field.
        AppConfig.loggingEnabled = ClientBuilder.isLoggingEnabled(builder);
        this.headers = ClientBuilder.getHeaders(builder);
        ClientBuilder.getPendingList(builder);
        ClientBuilder.getPendingValue(builder);
        nextId = new AtomicLong();
    }

    public void executeRequest(Request2 request, HttpCallback callback) {
        if (this.dispatcher == null) {
            this.dispatcher = new Dispatcher();
        }

        // Request timeouts of 0 or less inherit the client's value; for example, a request with
        // readTimeout 0 on a client built with 0 ends up with 10000.
        request.id = nextId.getAndIncrement();
        if (request.connectTimeout <= 0) {
            request.connectTimeout = this.connectTimeout;
        }
        if (request.readTimeout <= 0) {
            request.readTimeout = this.readTimeout;
        }

        // [全局 HTTP 请求头]
        if (this.headers != null && !this.headers.isEmpty()) {
            Map<String, List<String>> globalHeaders = null;
            ObjectOutputStream oos = null;
            ObjectInputStream ois = null;
            // Serializing the map and reading it back makes a deep copy, so later edits to
            // request.headers leave the client's global map unchanged; if the copy fails,
            // request.headers is set to null.
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(bos);
                oos.writeObject(this.headers);
                ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                ois = new ObjectInputStream(bis);
                globalHeaders = (Map<String, List<String>>) ois.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            request.headers = globalHeaders;
        }
        // [请求成员 HTTP 请求头]
        if (request.headerInfos != null && !request.headerInfos.isEmpty()) {
            if (request.headers == null) {
                request.headers = new HashMap<>();
            }
            for (HeaderInfo h : request.headerInfos) {
                putHeader(request.headers, h.name, h.value, h.isSet);
            }
        }

        // [删除请求头]
        if (request.headers != null && !request.headers.isEmpty()
                && request.removeHeaders != null && !request.removeHeaders.isEmpty()) {
            for (String key : request.removeHeaders) {
                request.headers.remove(key);
            }
        }

        // [Connection]
        if (request.headers != null && request.headers.get("Connection") == null) {
            putHeader(request.headers, "Connection", "keep-alive", true);
        }

        // [Content-Type & Content-Length]
        if (request.body != null) {
            // 默认 Content-Type
            if (request.headers == null || request.headers.get("Content-Type") == null) {
                putHeader(request.headers, "Content-Type", request.body.contentType, true);
            }
            // 默认 Content-Length
            if (request.headers == null || request.headers.get("Content-Length") == null) {
                try {
                    // -1 marks an unknown length; writeTo(null, false) is called to let the body
                    // fill in contentLength, and the header is added only if the length is known
                    // afterwards.
                    if (request.body.contentLength == -1) {
                        request.body.writeTo(null, false);
                    }
                    if (request.body.contentLength != -1) {
                        putHeader(request.headers, "Content-Length",
                                String.valueOf(request.body.contentLength), true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The request runs asynchronously, so this method returns before the request is sent.
        new RealCall(this, request).enqueue(callback);
    }

    public void get(Request2 request, HttpCallback callback) {
        executeRequest(request, callback);
    }

    /**
     * A plain settings holder that the Request constructor reads through static getters; its zero
     * timeouts are the unset markers that the constructor replaces.
     */
    public static class ClientBuilder {
        public int connectTimeout = 0;
        public int readTimeout = 0;
        public Map<String, List<String>> headers;
        public boolean loggingEnabled = false;

        public static int getConnectTimeout(ClientBuilder builder) {
            return builder.connectTimeout;
        }

        public static int getReadTimeout(ClientBuilder builder) {
            return builder.readTimeout;
        }

        public static boolean isLoggingEnabled(ClientBuilder builder) {
            return builder.loggingEnabled;
        }

        public static List getPendingList(ClientBuilder builder) {
            return null;
        }

        public static IError getPendingValue(ClientBuilder builder) {
            return null;
        }

        public static Map getHeaders(ClientBuilder builder) {
            return builder.headers;
        }
    }
}
