package com.mitenia;

import java.io.IOException;
import java.util.HashMap;

/**
 * 补充默认请求头: Connection, Content-Type, Content-Length
 */
class BridgeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.headers == null) {
            request.headers = new HashMap<>();
        }
        if (request.getHeader("Connection") == null) {
            HttpUtil.saveHeader(request.headers, "Connection", "keep-alive", true);
        }
        RequestBody body = request.requestBody;
        if (body != null) {
            if (request.getHeader("Content-Type") == null && body.contentType() != null) {
                HttpUtil.saveHeader(request.headers, "Content-Type", body.contentType(), true);
            }
            if (request.getHeader("Content-Length") == null && body.contentLength() != -1) {
                HttpUtil.saveHeader(request.headers, "Content-Length", String.valueOf(body.contentLength()), true);
            }
        }
        return chain.proceed(request);
    }
}
