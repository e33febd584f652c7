/*
 * Logs the request line, headers and body, passes the request down the chain, then logs the
 * status, message and response body, or the failure. Each line is tagged with the request id. When
 * AppConfig.loggingEnabled is false it only forwards the request.
 */
package app.net;

import static app.base.common.network.util.NetUtils.isBlank;
import static app.base.common.network.util.NetUtils.logHttp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 日志拦截器
 */
public class LoggingInterceptor implements Handler2 {

    @Override
    public Response2 handle(Handler2.Chain chain) {
        // The request is read from a RealInterceptorChain field, so any other Chain implementation
        // fails this cast.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request2 request = realChain.request;
        if (!AppConfig.loggingEnabled) {
            return realChain.proceed(request);
        }
        String url = request.url.url;
        long id = request.id;

        logHttp("[" + id + "] --> " + request.method + " " + url);

        Map<String, List<String>> headers = request.headers;
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                String value = e.getValue().toString();
                // A list's toString looks like [a, b]; the brackets are dropped so the log shows
                // a, b.
                if (value.startsWith("[") && value.endsWith("]")) {
                    value = value.substring(value.indexOf("[") + 1, value.lastIndexOf("]"));
                }
                logHttp("[" + id + "] " + e.getKey() + ": " + value);
            }
        }

        RequestBody2 requestBody = request.body;
        if (requestBody != null) {
            StringBuilder sb = new StringBuilder().append("[").append(id).append("] ");
            // An unserialized body is built by writeTo with no stream, which fills bytes (and
            // stringBody for form or JSON bodies) without sending anything.
            if (requestBody.bytes == null) {
                try {
                    requestBody.writeTo(null, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only raw bytes with no stringBody are decoded, and only up to 2097152 bytes. If
            // bytes are still null, stringBody stays null and the log shows the text null.
            if (requestBody.bytes != null && requestBody.stringBody == null) {
                // 最多打印 2M
                if (requestBody.bytes.length <= 2097152) {
                    requestBody.stringBody = new String(requestBody.bytes, StandardCharsets.UTF_8);
                } else {
                    requestBody.stringBody = "request body is more than 2M";
                }
            }
            sb.append(requestBody.stringBody);
            logHttp(sb.toString());
        }

        Response2 response;
        try {
            // 进入下个拦截器
            response = realChain.proceed(request);
        } catch (Exception e) {
            // The failure is logged and the same exception rethrown, so callers still receive it.
            logHttp("[" + id + "] <-- HTTP FAILED: " + e);
            throw e;
        }

        logHttp("[" + id + "] <-- " + response.code + " " + response.message + " " + url);
        if (!isBlank(response.body)) {
            logHttp("[" + id + "] " + response.body);
        }
        logHttp("[" + request.id + "] <-- END HTTP");
        return response;
    }
}
