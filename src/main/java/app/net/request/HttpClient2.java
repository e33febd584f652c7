/*
 * Builds one shared HTTP client lazily and sends requests through it. Each send method first calls
 * init, then builds a Request2 from the URL, the headers, the method and a form body, a JSON body
 * or plain params, and passes it with the callback to the static client. encryptParams turns a
 * parameter map into a signed, RSA-encrypted single-entry map. Sends with an empty URL do nothing.
 */
package app.net.request;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.net.Dispatcher;
import app.net.HttpCallback;
import app.net.FormBody2;
import app.net.JsonBody2;
import app.net.Request;
import app.net.Request2;
import app.net.RequestBody2;
import app.net.util.AppConfig;
import app.net.util.NetUtils2;
import app.net.util.RequestSigner;
import app.net.util.RsaCipher;

public class HttpClient2 {
    /**
     * Shared by all instances and null until init runs.
     */
    public static Request client;
    public static boolean initialized;
    public static Dispatcher dispatcher;

    public HttpClient2() { }

    /**
     * Idempotent through initialized. The first call sets 30-second connect and read timeouts (30
     * s becomes 30000 ms), a device header with the value android, and a dispatcher; later calls
     * return at once.
     */
    public static void init() {
        if (initialized) return;

        Request.ClientBuilder builder = new Request.ClientBuilder();

        builder.connectTimeout = NetUtils2.toMillis(30, TimeUnit.SECONDS);
        builder.readTimeout = NetUtils2.toMillis(30, TimeUnit.SECONDS);

        if (NetUtils2.isBlank("device")) {
            throw new NullPointerException("Header key is null or is empty");
        }
        if (builder.headers == null) {
            builder.headers = new HashMap<>();
        }
        NetUtils2.putHeader(builder.headers, "device", "android", false);

        builder.loggingEnabled = false;

        Request httpClient = new Request(builder);

        client = httpClient;
        // The dispatcher is kept statically and is also attached to the client it was built from.
        httpClient.dispatcher = dispatcher = new Dispatcher(httpClient);
        initialized = true;
    }

    public static void ensureInit() {
        init();
    }

    public void put(String url, HttpCallback callback, Map<String, Object> params, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) return;

        init();
        RequestBody2 body = new FormBody2.FormBodyBuilder().addParams(params).build();
        Request2.RequestBuilder builder = new Request2.RequestBuilder();
        builder.url = url;
        Request2.RequestBuilder headerBuilder = builder.addHeaders(headers);
        headerBuilder.method = "PUT";
        headerBuilder.body = body;
        Request2 request = new Request2(headerBuilder);

        client.executeRequest(request, callback);

    }

    public void get(String url, HttpCallback callback, Map<String, Object> params, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) return;

        init();
        Request2.RequestBuilder builder = new Request2.RequestBuilder();
        builder.url = url;
        Request2.RequestBuilder headerBuilder = builder.addHeaders(headers);
        headerBuilder.method = "GET";
        headerBuilder.params = params;
        Request2 request = new Request2(headerBuilder);

        client.executeRequest(request, callback);
    }

    /**
     * Signs the map, adds sign to the caller's map, then RSA-encrypts its JSON into the single
     * entry rsa_params. An empty map is returned as is and unsigned. If signing or encryption
     * throws, the result is an empty map, and callers still send it.
     */
    public Map<String, Object> encryptParams(Map<String, Object> params) {
        if (params.isEmpty()) return params;

        Map<String, Object> rsaParams = new HashMap<>();
        try {
            String sign = RequestSigner.sign(RequestSigner.buildSource(params), AppConfig.deviceCode);
            params.put("sign", sign);

            JSONObject json = new JSONObject(params);
            String p = RsaCipher.encrypt(json.toString());
            Log.i("TradingSDK", "p:" + p);
            rsaParams.put("rsa_params", p);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsaParams;
    }

    public void postEncrypted(String url, HttpCallback callback, Map<String, Object> parameters, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) return;

        init();
        // The map is sent as given; any encryption is left to the caller.
        RequestBody2 body = new JsonBody2.JsonBodyBuilder().addParams(parameters).build();
        Request2.RequestBuilder builder = new Request2.RequestBuilder();
        builder.url = url;
        Request2.RequestBuilder headerBuilder = builder.addHeaders(headers);
        headerBuilder.method = "POST";
        headerBuilder.body = body;
        Request2 request = new Request2(headerBuilder);

        client.executeRequest(request, callback);
    }
}
