package com.cylara.https;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.cylara.utils.Log;

/** {@link HttpRequest} on the shared OkHttp client. */
public final class DefaultHttpRequest extends HttpRequest {
    public DefaultHttpRequest(boolean secure, String url) {
        super(secure, url);
        name = "[okhttp," + url + "]";
    }

    @Override
    public HttpRequest executeGet(int timeout) {
        return execute(builder().get(), timeout);
    }

    @Override
    public HttpRequest executePost(int timeout) {
        String type = headers == null ? null : headers.get("Content-Type");
        MediaType mediaType = MediaType.parse(type == null ? "application/json;charset=utf-8" : type);
        return execute(builder().post(RequestBody.create(requestBody == null ? "" : requestBody, mediaType)), timeout);
    }

    private Request.Builder builder() {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) builder.header(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    private HttpRequest execute(Request.Builder builder, int timeout) {
        OkHttpClient client = client().newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        try (Response rsp = client.newCall(builder.build()).execute()) {
            statusCode = rsp.code();
            ResponseBody body = rsp.body();
            response = body == null ? null : body.string();
            if (debug) Log.info("IHttpClient", this + "[" + statusCode + "]" + response);
        } catch (Exception e) {
            statusCode = -1;
            errorMsg = e.toString();
            Log.error("IHttpClient", toString() + e);
        }
        return this;
    }
}
