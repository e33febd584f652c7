/*
 * Builds and runs HTTP requests through one of two concrete request kinds, picked by the static
 * useAltClient flag that configure sets. get and postJson create a request, fill in url, headers
 * and body, and execute it with the shared timeoutMs. The caller then reads statusCode, response
 * and json from the returned object. isSuccess turns the body into JSON and checks its code field.
 * runWithRetry repeats a Task until it succeeds or shouldRetry says stop, and submit runs that
 * loop on TaskExecutor.
 */
package com.cylara.https;

import android.os.SystemClock;
import android.text.TextUtils;

import com.cylara.utils.BSHttp;
import com.cylara.utils.Log;
import com.cylara.utils.TaskExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Base class for http requests, with shared client settings and a retry helper.
 */
public abstract class HttpRequest {
    public String url;
    public Map<String, String> headers;
    public String requestBody;

    // retry on network failures and server errors
    public boolean shouldRetry() {
        // A code of zero or below counts as no response; for example, 503 is retried and 404 is
        // not.
        int code = statusCode;
        return code <= 0 || code >= 500;
    }

    public int statusCode;
    public String response;
    public String errorMsg;
    public JSONObject json;
    public String name;
    public final boolean secure;
    public static int timeoutMs = 3000;
    public static boolean useAltClient;
    public static boolean debug;
    public static int bufferSize = 64 * 1024;

    public HttpRequest(boolean tls, String url) {
        this.secure = tls;
        this.url = url;
    }

    public interface Task {
        HttpRequest run();
    }

    public static HttpRequest createDefault(boolean secure, String url) {
        return new DefaultHttpRequest(secure, url);
    }

    public abstract HttpRequest executeGet(int timeout);

    public abstract HttpRequest executePost(int timeout);

    public static HttpRequest get(String url, Map<String, String> headers, Map<String, String> queries) {
        HttpRequest request = create(true, url);
        if (queries != null) {
            // The query is appended only when queries is non-null; a null map leaves url
            // unchanged.
            request.url += '?' + com.cylara.https.QueryUtils.buildQuery(queries, null, false);
        }
        request.headers = headers;
        return request.executeGet(timeoutMs);
    }

    public static HttpRequest postJson(String url, Map<String, String> headers, JSONObject body) {
        // A non-null map from the caller is changed in place when it lacks Content-Type.
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (!headers.containsKey("Content-Type")) {
            headers.put("Content-Type", "application/json;charset=utf-8");
        }
        // commonParams is always added as the query. body must be non-null, because it is
        // serialized below.
        url += '?' + com.cylara.https.QueryUtils.buildQuery(null, com.cylara.https.QueryUtils.commonParams(), true);

        HttpRequest request = create(true, url);
        request.headers = headers;
        request.requestBody = body.toString();
        return request.executePost(timeoutMs);
    }

    public static HttpRequest create(boolean tls, String url) {
        // useAltClient is read on every call, so configure affects only requests created after it.
        return useAltClient ? createAlt(tls, url) : createDefault(tls, url);
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean isSuccess() {
        if (isHttpOk()) {
            try {
                // The parsed object is cached in json, so the body is parsed at most once. A
                // malformed body or a missing code field throws, is logged, and yields false.
                if (json == null && !TextUtils.isEmpty(response)) {
                    json = new JSONObject(response);
                }
                if (json != null && "1".equals(json.getString("code"))) {
                    return true;
                }
            } catch (Exception e) {
                Log.error("IHttpClient", toString() + e);
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isHttpOk() {
        // Both status 200 and a non-empty body are required, so an empty 200 is not OK.
        return statusCode == 200 && !TextUtils.isEmpty(response);
    }

    public static void submit(final Task task) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                runWithRetry(task);
            }
        });
    }

    public static HttpRequest runWithRetry(Task task) {
        HttpRequest request = null;
        // Runs the task at most three times, sleeping 2 s between attempts but not after the last
        // one, and returns the last request whatever its outcome.
        for (int i = 3; i > 0; i--) {
            request = task.run();
            if (request.isSuccess() || !request.shouldRetry()) {
                break;
            }
            if (i > 1) {
                SystemClock.sleep(2000);
            }
        }
        return request;
    }

    public static void configure(boolean usePatchScheduler, int timeoutMs, int bufferSize) {
        useAltClient = usePatchScheduler;
        // timeoutMs can only grow: configure(x, 1000, 0) keeps 3000. A bufferSize of zero or less
        // keeps the current 64 KiB.
        HttpRequest.timeoutMs = Math.max(HttpRequest.timeoutMs, timeoutMs);
        HttpRequest.bufferSize = bufferSize <= 0 ? HttpRequest.bufferSize : bufferSize;
    }

    public static HttpRequest createAlt(boolean secure, String url) {
        return new AltHttpRequest(secure, url);
    }

    public static class ClientHolder {
        /**
         * Built once, when ClientHolder is first loaded, from timeoutMs at that moment; configure
         * calls made after the first client() call don't change its timeouts.
         */
        public static OkHttpClient client = buildClient(HttpRequest.timeoutMs);

        public static OkHttpClient buildClient(int timeoutMs) {
            return new OkHttpClient.Builder()
                    .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .hostnameVerifier(BSHttp.hostnameVerifier)
                    .build();
        }
    }

    public static OkHttpClient client() {
        return ClientHolder.client;
    }
}
