package com.cylara.https;

/** {@link HttpRequest} on HttpURLConnection (through {@link HttpUrlRequest}), picked by {@code configure(true, ..)}. */
public final class AltHttpRequest extends HttpRequest {
    public AltHttpRequest(boolean secure, String url) {
        super(secure, url);
        name = "[urlconnection," + url + "]";
    }

    @Override
    public HttpRequest executeGet(int timeout) {
        return from(prepare().get(timeout));
    }

    @Override
    public HttpRequest executePost(int timeout) {
        return from(prepare().post(timeout));
    }

    private HttpUrlRequest prepare() {
        HttpUrlRequest request = new HttpUrlRequest(debug, url);
        request.headers = headers;
        request.body = requestBody;
        return request;
    }

    private HttpRequest from(BaseHttpRequest done) {
        statusCode = done.responseCode;
        response = done.responseBody;
        return this;
    }
}
