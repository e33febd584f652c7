/*
 * Sends an HttpRequest over HttpURLConnection and turns the result into an HttpResponse. execute
 * opens the connection (through the proxy if one is set), then applies the method, timeouts and
 * headers and writes the body. It then copies the status, final URL, headers and body bytes into
 * the response. Failures are not thrown; they are stored on the returned response. Settings live
 * in public mutable fields shared by every call on the instance.
 */
package com.sq.api.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import com.sq.api.core.ssl.SslHelper;
import com.sq.api.core.util.StreamUtils;

/**
 * 使用HttpUrlConnection实现的HTTP网络请求的客户端
 */

public class DefaultHttpClient implements HttpClient {

    /**
     * HttpURLConnection throws IOException from getInputStream for error statuses such as 404 or
     * 500, so the error stream is used instead and an error body can still be read; the error
     * stream may be null when the server sent no body.
     */
    public static InputStream getResponseStream(HttpURLConnection httpURLConnection) {
        try {
            return httpURLConnection.getInputStream();
        } catch (IOException e) {
            return httpURLConnection.getErrorStream();
        }
    }

    /**
     * Milliseconds, as passed to setConnectTimeout and setReadTimeout; 5000 means 5 seconds.
     */
    public int connectTimeout = 5000;
    public int readTimeout = 5000;

    /**
     * Overwritten with System.currentTimeMillis() at the start of every execute call; within this
     * class only toString reads it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public long timeStamp = 0;

    /**
     * When false, HTTPS connections are passed to SslHelper before the method is set; plain HTTP
     * connections ignore this flag.
     */
    public boolean verify = true;

    /**
     * When null, the connection is opened directly.
     */
    public Proxy proxy;

    /**
     * Uses addRequestProperty rather than setRequestProperty, so each value in a list is sent as a
     * repeated header of the same name instead of replacing the one before; a null header map adds
     * nothing.
     */
    private void addHeaders(HttpURLConnection urlConnection, HttpRequest request) {
        //添加请求头
        Map<String, List<String>> headers = request.getMultiMapHeaders();
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            List<String> valueList = entry.getValue();
            String headerName = entry.getKey();
            for (String headerValue : valueList) {
                urlConnection.addRequestProperty(headerName, headerValue);
            }
        }
    }

    @Override
    public HttpResponse execute(HttpRequest request) {

        timeStamp = System.currentTimeMillis();
        //输出流
        OutputStream outputStream = null;
        //读取数据的流
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        //httpResponse的statusCode初始化为-1，表示无效的HttpResponse
        HttpResponse httpResponse = new HttpResponse(-1, request.url, null, null);
        try {
            URL url = new URL(request.getUrl());
            if (proxy != null) {
                httpURLConnection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            }

            if (httpURLConnection instanceof HttpsURLConnection) {
                if (!verify) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) httpURLConnection;
                    SslHelper.getInstance().apply(httpsConnection);
                }

            }
            httpURLConnection.setRequestMethod(request.getMethod());
            httpURLConnection.setConnectTimeout(connectTimeout);
            httpURLConnection.setReadTimeout(readTimeout);
            // A HEAD response carries no body, so input is turned off for it.
            if ("HEAD".equals(request.getMethod())) {
                httpURLConnection.setDoInput(false);
            } else {
                httpURLConnection.setDoInput(true);
            }
            addHeaders(httpURLConnection, request);
            if (request.getBody() != null) {
                httpURLConnection.setDoOutput(true);
                outputStream = httpURLConnection.getOutputStream();
                outputStream.write(request.getBodyBytes());
                outputStream.flush();
                StreamUtils.closeQuietly(outputStream);
            }

            // Sends the request if it has not gone yet and reads the status line, so headers and
            // body must already be set; request properties cannot be changed after this.
            int responseCode = httpURLConnection.getResponseCode();

            httpResponse.setStatusCode(responseCode);
            // May differ from the request URL, because HttpURLConnection follows redirects within
            // the same protocol by default.
            httpResponse.setUrl(httpURLConnection.getURL().toString());
            httpResponse.setMultiMapHeaders(httpURLConnection.getHeaderFields());
            inputStream = getResponseStream(httpURLConnection);
            ByteArrayOutputStream baos =
                    StreamUtils.readBytes(inputStream);
            httpResponse.setBody(new ByteArrayBody(baos.toByteArray()));

        } catch (Throwable e) {
            // Catching Throwable covers Errors as well as exceptions. If the failure comes before
            // the status is read, the status code stays -1.
            httpResponse.setError(e);

        } finally {
            // Cleanup runs only when a connection was opened; disconnect releases it after both
            // streams are closed.
            if (httpURLConnection != null) {
                StreamUtils.closeQuietly(outputStream, inputStream);
                httpURLConnection.disconnect();
            }
        }
        // Never null; callers check the status code or the stored error.
        return httpResponse;
    }

    @Override
    public String toString() {
        return "DefaultHttpClient{" +
                ", connectTimeOut=" + connectTimeout +
                ", readTimeOut=" + readTimeout +
                ", timeStamp=" + timeStamp +
                ", verify=" + verify +
                '}';
    }


}
