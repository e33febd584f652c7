/*
 * Base for API requests: a subclass supplies a base URL and a path, and each map-based send method
 * stamps a seconds timestamp into the caller's map, signs or encrypts it through HttpClient2, adds
 * headers built from SessionHolder, and hands the request to HttpClient2's shared client. The
 * caller's Callback2 is reached only through a CallbackWrapper made per send, and notifyDefeat
 * reports local failures to it. Every send method does nothing when the path is empty.
 */
package app.net.request;

import android.text.TextUtils;

import com.hy.trading.base.network.bean.ResponseBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.net.Request2;
import app.net.RequestBody2;
import app.net.FormBody2;
import app.net.HttpCallback;
import app.net.json.TypeToken2;
import app.net.util.AppConfig;
import app.net.util.ImageUploadTask;
import app.net.util.RequestSigner;
import app.net.util.SessionHolder;
import app.trade.endpoints.RawEndpoint;

public abstract class BaseRequest {
    /**
     * One HttpClient2 per request; its send methods all go through the static client that
     * HttpClient2.init builds.
     */
    public final HttpClient2 client;

    /**
     * Set by the caller; while it is null, getCallback returns null and notifyDefeat does nothing.
     */
    public Callback2 callback;

    public BaseRequest() {
        this.client = new HttpClient2();
    }

    /**
     * Reports a local failure: codes -1 and -2 get fixed messages, and any other code gets an
     * empty message.
     */
    public static void notifyDefeat(BaseRequest request, int code) {
        if (request.callback != null) {
            ResponseBean response = new ResponseBean();
            response.setCode(code);

            String msg = "";
            switch (code) {
                case -1:
                    msg = "请求失败";
                    break;
                case -2:
                    msg = "数据异常";
                    break;
            }
            response.setMsg(msg);

            request.callback.onRequestDefeat(response);
        }
    }

    /**
     * getFullUrl joins these two by plain concatenation, so one of them must carry the slash
     * between them.
     */
    public abstract String getBaseUrl();
    public abstract String getPath();

    /**
     * Encrypts the parameters with encryptParams and sends the result as a form-encoded POST,
     * building the request here instead of through an HttpClient2 method.
     */
    public void post(Map<String, Object> parameters) {
        if (TextUtils.isEmpty(getPath())) return;

        // Seconds, not milliseconds: 12345678 ms becomes 12345. It is added first so that it is
        // inside the map that encryptParams signs and encrypts.
        parameters.put("timestamp", System.currentTimeMillis() / 1000);
        Map<String, Object> params = client.encryptParams(parameters);
        String url = getFullUrl();
        HttpCallback callback = getCallback();
        Map<String, String> headers = getHeaders();
        if (!TextUtils.isEmpty(url)) {
            // The static client is created lazily, so init must run before HttpClient2.client is
            // used here.
            HttpClient2.init();
            RequestBody2 body = new FormBody2.FormBodyBuilder().addParams(params).build();
            Request2.RequestBuilder builder = new Request2.RequestBuilder();
            builder.url = url;
            Request2.RequestBuilder headerBuilder = builder.addHeaders(headers);
            headerBuilder.method = "POST";
            headerBuilder.body = body;
            Request2 request = new Request2(headerBuilder);
            HttpClient2.client.executeRequest(request, callback);
        }
    }

    public String resolveUrl(String url) {
        return url;
    }

    /**
     * Adds a sign entry but does not encrypt: the signed map itself goes out as a JSON POST body.
     * If signing throws, the error is only printed and the request is still sent without a sign.
     */
    public void postSigned(Map<String, Object> parameters) {
        if (TextUtils.isEmpty(getPath())) return;

        parameters.put("timestamp", System.currentTimeMillis() / 1000);
        if (!parameters.isEmpty()) {
            try {
                parameters.put("sign", RequestSigner.sign(RequestSigner.buildSource(parameters), AppConfig.deviceCode));
                new JSONObject(parameters).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        client.postEncrypted(getFullUrl(), getCallback(), parameters, getHeaders());
    }

    /**
     * Sends the encrypted map, which holds only rsa_params, or nothing if encryption failed, as a
     * JSON POST body; doPostJson routes here.
     */
    public void postEncrypted(Map<String, Object> parameters) {
        if (TextUtils.isEmpty(getPath())) return;

        parameters.put("timestamp", System.currentTimeMillis() / 1000);
        Map<String, Object> params = client.encryptParams(parameters);
        client.postEncrypted(getFullUrl(), getCallback(), params, getHeaders());
    }

    /**
     * The encrypted map travels as request params with GET, not as a body.
     */
    public void get(Map<String, Object> parameters) {
        if (TextUtils.isEmpty(getPath())) return;

        parameters.put("timestamp", System.currentTimeMillis() / 1000);
        Map<String, Object> params = client.encryptParams(parameters);
        client.get(getFullUrl(), getCallback(), params, getHeaders());
    }

    public void put(Map<String, Object> parameters) {
        if (TextUtils.isEmpty(getPath())) return;

        parameters.put("timestamp", System.currentTimeMillis() / 1000);
        Map<String, Object> params = client.encryptParams(parameters);
        client.put(getFullUrl(), getCallback(), params, getHeaders());
    }

    // Only RawEndpoint requests carry an upload path
    public void upload(File file) {
        if (TextUtils.isEmpty(((RawEndpoint) this).getPath())) return;

        String url = getFullUrl();
        HttpCallback callback = getCallback();
        // A null file or empty URL skips the upload. Errors while starting ImageUploadTask are
        // printed and are not reported to the callback.
        if (!TextUtils.isEmpty(url) && file != null) {
            HttpClient2.init();
            try {
                new ImageUploadTask(new RequestParams(client, url, callback)).execute(new File[]{file});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes a fresh wrapper on each call that holds this request, so the response side can reach
     * callback; requestCallback and responseCallback return the same kind of wrapper.
     */
    public final HttpCallback getCallback() {
        if (callback == null) return null;

        return new CallbackWrapper(this);
    }

    public final HttpCallback requestCallback() {
        return getCallback();
    }

    public final HttpCallback responseCallback() {
        return getCallback();
    }

    public void doGet(Map<String, Object> parameters) {
        get(parameters);
    }

    public void doPost(Map<String, Object> parameters) {
        post(parameters);
    }

    public void doPostJson(Map<String, Object> parameters) {
        postEncrypted(parameters);
    }

    public void doPut(Map<String, Object> parameters) {
        put(parameters);
    }

    /** Hands the request (and so its callback and response decoding) to RealCall. */
    public static class CallbackWrapper implements HttpCallback {
        public final BaseRequest baseRequest;

        public CallbackWrapper(BaseRequest baseRequest) {
            this.baseRequest = baseRequest;
        }
    }

    public final String getFullUrl() {
        return getBaseUrl() + getPath();
    }

    /**
     * Built again for every send, so a changed token or gray flag in SessionHolder applies to the
     * next request.
     */
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();

        headers.put("X-AppId", AppConfig.appVersion);

        String token = SessionHolder.token;
        headers.put("X-ToKen", token);
        headers.put("X-PTJYH-SDK-Version", "1.6.8");

        // Only Boolean.TRUE yields X-Env "gray"; null or false send an empty value.
        Boolean isGray = SessionHolder.grayEnable;

        String env = "";
        if (isGray != null && isGray) {
            env = "gray";
        }
        headers.put("X-Env", env);

        return headers;
    }

    /**
     * Both hooks are empty by default, so a subclass overrides only the outcomes it handles.
     */
    public static class Callback2<T> extends TypeToken2<T> {
        public void onRequestSuccess(T t) {
        }

        public void onRequestDefeat(ResponseBean responseBean) {
        }
    }
}
