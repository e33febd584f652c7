package com.cylara.https;

import com.cylara.utils.FileHelper;
import com.cylara.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Blocking HTTP calls of the cloud app client: a request with params, headers and a body; the answer's status and text. */
public class HttpHelper {
    private static final String TAG = "HttpHelper";
    private static volatile String secretKey;
    private static final HttpHelper INSTANCE = new HttpHelper();

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    public static class HttpRequest {
        public String url;
        public int timeout;
        public Map<String, String> params;
        public Map<String, String> headers;
        public byte[] body;

        public HttpRequest(String url, int timeout) {
            this.url = url;
            this.timeout = timeout;
        }
    }

    public static class HttpResponse {
        public int statusCode;
        public String content;
    }

    public static class DownloadResult {
        public int responseCode;
        public File file;
    }

    public static void setSecretKey(String key) {
        secretKey = key;
    }

    /** url-encoded {@code k=v&...}; with a secret key, {@code t} and an MD5 {@code sign} over the sorted values, the time and the key. */
    public static String buildQuery(Map<String, String> params, String key) {
        StringBuilder query = new StringBuilder();
        List<String> values = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                String v = e.getValue() == null ? "" : encode(e.getValue());
                values.add(v);
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(encode(e.getKey())).append('=').append(v);
            }
        }
        if (key != null) {
            String t = String.valueOf(System.currentTimeMillis());
            values.add(t);
            Collections.sort(values);
            values.add(key);
            query.append(query.length() > 0 ? "&" : "").append("t=").append(t).append("&sign=").append(md5(String.join("&", values)));
        }
        return query.toString();
    }

    public static HttpResponse get(HttpRequest request) {
        String url = request.url;
        if (request.params != null && !request.params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + buildQuery(request.params, secretKey);
        }
        return execute("GET", url, request);
    }

    public static HttpResponse post(HttpRequest request) {
        if (request.body == null && request.params != null) {
            request.body = buildQuery(request.params, secretKey).getBytes();
        }
        return execute("POST", request.url, request);
    }

    private static HttpResponse execute(String method, String url, HttpRequest request) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(request.timeout);
            conn.setReadTimeout(request.timeout);
            boolean json = false;
            if (request.headers != null) {
                for (Map.Entry<String, String> h : request.headers.entrySet()) {
                    if (h.getValue() != null) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                        json |= "Content-Type".equalsIgnoreCase(h.getKey()) && h.getValue().contains("json");
                    }
                }
            }
            if ("POST".equals(method)) {
                if (!json) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.body == null ? new byte[0] : request.body);
                }
            }
            response.statusCode = conn.getResponseCode();
            InputStream in = response.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response.content = in == null ? "" : read(in);
        } catch (Exception e) {
            Log.error(TAG, method + " " + url + ": " + e);
            response.statusCode = -1;
            response.content = "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    public static DownloadResult download(String url, int timeout, File target, Map<String, String> params) {
        DownloadResult result = new DownloadResult();
        result.file = target;
        HttpRequest request = new HttpRequest(url, timeout);
        request.params = params;
        String full = params == null || params.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + buildQuery(params, null);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            result.responseCode = conn.getResponseCode();
            if (result.responseCode == 200) {
                File dir = target.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            Log.error(TAG, "download " + url + ": " + e);
            result.responseCode = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        FileHelper.safeClose(in);
        return out.toString("UTF-8");
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
