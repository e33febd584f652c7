package com.calvevia.sdk.net;

import com.calvevia.sdk.utils.CharUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP 传输：GET 参数拼在地址后，POST 参数作为请求体
 */
public class HttpClient {

    /** 响应：HTTP 状态码与内容 */
    public static class Result {
        public final int status;
        public final String body;

        Result(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public Result execute(RequestBase<?> request) throws IOException {
        String url = request.getUrlString();
        boolean get = "GET".equalsIgnoreCase(request.getMethod());
        if (get && !CharUtils.isEmpty(request.getParams())) {
            url = url + (url.contains("?") ? "&" : "?") + request.getParams().replace(" ", "%20");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(request.getTimeOut());
            connection.setReadTimeout(request.getTimeOut());
            connection.setRequestMethod(get ? "GET" : request.getMethod().toUpperCase());
            if (request.getClientInfo() != null) {
                connection.setRequestProperty("Client-Info", request.getClientInfo());
            }
            if (!get) {
                connection.setDoOutput(true);
                if (request.getDataType() != null) {
                    connection.setRequestProperty("Content-Type", request.getDataType());
                }
                byte[] body = request.getParams() == null ? new byte[0] : request.getParams().getBytes(StandardCharsets.UTF_8);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Result(status, in == null ? "" : read(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
