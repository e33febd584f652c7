/*
 * Runs one GET or POST over HttpURLConnection and stores the outcome in fields inherited from
 * BaseHttpRequest. openConnection builds and configures a fresh connection, post may then write a
 * body, and readResponse records responseCode and responseBody before finally disconnects. Errors
 * are logged instead of thrown, and both methods return this, so the caller reads the results from
 * the same object.
 */
package com.cylara.https;

import android.text.TextUtils;

import com.cylara.utils.BSHttp;
import com.cylara.utils.FileHelper;
import com.cylara.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/** HttpURLConnection based POST/GET request implementation path. */
public final class HttpUrlRequest extends BaseHttpRequest {
    /**
     * Replaced by each openConnection call and disconnected at the end of get or post.
     */
    public HttpURLConnection urlConnection;

    public HttpUrlRequest(boolean verbose, String url) {
        super(verbose, url);
    }

    /**
     * getInputStream throws for error statuses such as 404, so the body then comes from the error
     * stream; that stream can be null, which readResponse checks for.
     */
    public static InputStream getResponseStream(HttpURLConnection url) {
        try {
            return url.getInputStream();
        } catch (Exception e) {
            return url.getErrorStream();
        }
    }

    private void openConnection(String method, int timeout) throws IOException {
        URL urlClient = new URL(url);
        urlConnection = (HttpURLConnection) urlClient.openConnection();
        if (urlConnection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) urlConnection;
            https.setHostnameVerifier(BSHttp.hostnameVerifier);
        }
        urlConnection.setRequestMethod(method);
        urlConnection.setDoInput(true);
        // Only non-GET requests enable output; post turns it off again when there is no body.
        urlConnection.setDoOutput(!"GET".equals(method));
        urlConnection.setUseCaches(false);
        // One timeout value in milliseconds bounds both connecting and each read.
        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(timeout);
        urlConnection.setRequestProperty("Host", new URL(url).getHost());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String headKey = entry.getKey();
                String headValue = entry.getValue();
                // Headers whose key or value is null or empty are skipped.
                if (!TextUtils.isEmpty(headKey) && !TextUtils.isEmpty(headValue)) {
                    urlConnection.setRequestProperty(headKey, headValue);
                }
            }
        }
        // The connection's hash code tags log lines so that separate requests can be told apart.
        connectionId = "[" + urlConnection.hashCode() + "]";
        description = connectionId + "[" +urlConnection.getRequestMethod() + "," + urlConnection.getURL() + "]";
    }

    /**
     * Logs only the first value of each header, and only while debugEnabled is set. It must run
     * before the connection connects, because request properties can no longer be read after that.
     */
    public static void logRequestHeaders(String title, HttpURLConnection urlConnection) {
        if (debugEnabled) {
            Map<String, List<String>> properties = urlConnection.getRequestProperties();
            for (String key : properties.keySet()) {
                List<String> value = properties.get(key);
                Log.info("HttpURLConnectionImpl", title + key + "=" + (value == null || value.isEmpty() ? "" : value.get(0)));
            }
        }
    }

    private void readResponse(HttpURLConnection urlConnection) throws IOException {
        // getResponseCode connects and sends the request if that has not happened yet.
        responseCode = urlConnection.getResponseCode();
        urlConnection.getHeaderFields();
        InputStream inputStream = null;
        try {
            inputStream = getResponseStream(urlConnection);
            if (inputStream != null) {
                byte[] bytes = new byte[bufferSize];
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bufferSize);
                int len;
                // Copies chunks until read returns -1 at end of stream; the whole body is then
                // decoded as UTF-8.
                while ((len = inputStream.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, len);
                }
                responseBody = outputStream.toString("UTF-8");
                if (verbose) {
                    Log.info("HttpURLConnectionImpl", connectionId + "[" + responseCode + "]" + responseBody);
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            FileHelper.safeClose(inputStream);
        }
    }


    @Override
    public BaseHttpRequest get(int timeout) {
        try {
            openConnection("GET", timeout);
            logRequestHeaders(connectionId, urlConnection);
            if (verbose) {
                Log.info("HttpURLConnectionImpl", toString());
            }
            readResponse(urlConnection);
        } catch (Exception e) {
            Log.error("HttpURLConnectionImpl", connectionId + e);
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return this;
    }

    @Override
    public BaseHttpRequest post(int timeout) {
        OutputStream os = null;
        try {
            openConnection("POST", timeout);
            byte[] content = null;
            // A null or empty body sends Content-Length 0 with output off, and content stays null
            // so nothing is written.
            if (TextUtils.isEmpty(body)) {
                urlConnection.setDoOutput(false);
                urlConnection.setRequestProperty("Content-Length", "0");
            } else {
                // Content-Length counts bytes, not characters: a two-character Chinese body
                // encodes to six bytes in Android's default UTF-8.
                content = body.getBytes();
                // A JSON content type is added only when the caller's headers lack a Content-Type
                // entry.
                if (headers == null || !headers.containsKey("Content-Type")) {
                    urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                }
                urlConnection.setRequestProperty("Content-Length", String.valueOf(content.length));
            }
            logRequestHeaders(connectionId, urlConnection);
            if (verbose) {
                Log.info("HttpURLConnectionImpl", toString() + (TextUtils.isEmpty(body) ? "" : body));
            }
            // Every header is set before connect, since request properties cannot change once
            // connected; the body is written afterwards.
            urlConnection.connect();
            if (content != null) {
                os = urlConnection.getOutputStream();
                os.write(content);
            }
            readResponse(urlConnection);
        } catch (Exception e) {
            Log.error("HttpURLConnectionImpl", connectionId + e);
            e.printStackTrace();
        } finally {
            // The output stream is closed before disconnecting, whether or not the write
            // succeeded.
            FileHelper.safeClose(os);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return this;
    }
}
