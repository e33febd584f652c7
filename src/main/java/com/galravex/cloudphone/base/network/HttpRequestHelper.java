/*
 * Sends HTTP requests through one shared static URLHttpClient, and signs or encrypts request
 * parameters. Each send method returns early on bad input, then calls init() to build the client
 * lazily. It then builds a JSON, form, protobuf or multipart body, attaches the caller's headers
 * and enqueues the request with the caller's callback. The shared client and its header
 * interceptor live in static fields, and release() clears them so the next send builds new ones.
 * The parameter helpers add a "sign" entry and can RSA-encrypt the whole map into a single
 * "rsa_params" entry.
 */
package com.galravex.cloudphone.base.network;

import android.text.TextUtils;
import android.util.Log;

import com.mitenia.CallBack;
import com.mitenia.FormBody;
import com.mitenia.JsonBody;
import com.mitenia.MultipartBody;
import com.mitenia.Request;
import com.mitenia.RequestBody;
import com.mitenia.URLHttpClient;
import com.galravex.cloudphone.util.EncryptUtils;
import com.galravex.lib.network.net.HeaderInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import sdk.ui.util.CloudPhoneGlobals;
import sdk.ui.util.FileUploadTask;
import sdk.cloud.ui.util.SignUtils;

public class HttpRequestHelper {
    /**
     * Connect and read timeout of the shared client; the six-argument sendGetRequest sets its own
     * values on the request instead.
     */
    private static final int TIME_OUT_SECONDS = 30;
    /**
     * Shared by every instance of this class; it is null until init() runs and again after
     * release().
     */
    public static URLHttpClient mHttpClient;
    public static boolean mIsInit = false;
    private static HeaderInterceptor mHeaderInterceptor;

    /**
     * Idempotent through mIsInit, so every send method calls it instead of relying on callers. The
     * first call creates an interceptor that adds "device: android" to requests, and builds the
     * client with 30-second timeouts and logging off.
     */
    public static void init() {
        if (mIsInit) return;
        mHeaderInterceptor = new HeaderInterceptor();
        mHeaderInterceptor.addHeader("device", "android");
        mHttpClient = new URLHttpClient.Builder()
                .connectTimeOut(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .readTimeOut(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(mHeaderInterceptor)
                .openLog(false)
                .build();
        // The flag is set only after build() returns, so if building throws, the next call tries
        // again.
        mIsInit = true;
    }

    /**
     * 发起 Get 请求
     */
    public void sendGetRequest(String url, CallBack callback, Map<String, Object> params, Map<String, String> requestHeader) {
        // TextUtils.isEmpty is true for both null and "", so a missing URL returns silently and
        // the callback is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        Request request = new Request.Builder()
                .url(url)
                .addHeader(requestHeader)
                .get(params)
                .build();
        // The response, or a failure, reaches the caller only through the callback handed over
        // here.
        mHttpClient.enqueue(request, callback);
    }

    /**
     * 发起 Get 请求
     */
    public void sendGetRequest(String url, CallBack callback, Map<String, Object> params, Map<String, String> requestHeader
            , int connectTimeoutSeconds, int readTimeoutSeconds) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        Request request = new Request.Builder()
                .url(url)
                .addHeader(requestHeader)
                .get(params)
                .connectTimeOut(connectTimeoutSeconds)
                .readTimeOut(readTimeoutSeconds)
                .build();
        mHttpClient.enqueue(request, callback);
    }

    /**
     * 发起 Post with Json 请求
     */
    public void sendPostJsonRequest(String url, CallBack callback, Map<String, Object> params, Map<String, String> requestHeader) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        // The params map becomes a JSON body.
        RequestBody requestBody = new JsonBody.Builder()
                .addParameter(params)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader(requestHeader)
                .post(requestBody)
                .build();
        mHttpClient.enqueue(request, callback);
    }

    /**
     * 发起 Post with Protobuf 请求
     */
    public void sendPostProtobufRequest(String url, CallBack callback, byte[] protobufBytes, Map<String, String> requestHeader) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        // The bytes are posted as given, under the application/x-protobuf content type; nothing
        // here checks that they are valid.
        RequestBody requestBody = new RequestBody.Builder()
                .contentType("application/x-protobuf")
                .addParameter(protobufBytes)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader(requestHeader)
                .post(requestBody)
                .build();
        mHttpClient.enqueue(request, callback);
    }

    /**
     * 发起 Post 请求
     */
    public void sendPostRequest(String url, CallBack callback, Map<String, Object> params, Map<String, String> requestHeader) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        RequestBody requestBody = new FormBody.Builder()
                .addParameter(params)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader(requestHeader)
                .post(requestBody)
                .build();
        mHttpClient.enqueue(request, callback);
    }

    //阿里云 文件上传 (multipart)
    public void sendPostFileRequest(String url, CallBack callBack, Map<String, Object> likedHashMap,
                                    String keyName, File uploadFile, Map<String, String> header) {
        // An empty field map, a null field map or a null file stops the upload with no callback;
        // keyName is not checked.
        if (TextUtils.isEmpty(url) || likedHashMap == null || likedHashMap.isEmpty() || uploadFile == null) {
            return;
        }
        init();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The form fields go in first, in the map's iteration order, so the file part always comes
        // after them.
        for (Map.Entry<String, Object> entry : likedHashMap.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // The file part is named keyName, uses the file's own name as its filename, and is sent as
        // octet-stream.
        builder.addFormDataPart(keyName, new RequestBody.Builder()
                .contentType("application/octet-stream")
                .addParameter(uploadFile.getName(), uploadFile).build());
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader(header)
                .removeHeader("device")
                .post(requestBody)
                .build();
        mHttpClient.enqueue(request, callBack);
    }

    /**
     * 阿里云 文件上传，交给上传任务执行
     */
    public void sendPutFileRequest(String aliUploadId, File uploadFile, CallBack callback) {
        // aliUploadId is used as the upload address. It is stored in an ImageUploadCallback that
        // FileUploadTask receives, and no Request is built on this path.
        if (TextUtils.isEmpty(aliUploadId) || uploadFile == null) {
            return;
        }
        init();
        try {
            new FileUploadTask(new ImageUploadCallback(aliUploadId, callback)).execute(uploadFile);
        } catch (Exception e) {
            // Any exception thrown while creating or starting the task is printed and swallowed
            // here.
            e.printStackTrace();
        }
    }

    public void sendPutJsonRequest(String url, CallBack callback, Map<String, Object> params, Map<String, String> requestHeader) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        // Same body as sendPostJsonRequest, but sent with PUT.
        RequestBody requestBody = new JsonBody.Builder()
                .addParameter(params)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader(requestHeader)
                .put(requestBody)
                .build();
        mHttpClient.enqueue(request, callback);
    }

    public void sendPutRequest(String url, CallBack callback, Map<String, Object> params, Map<String, String> requestHeader) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        // Form-encoded body sent with PUT, mirroring sendPostRequest.
        RequestBody requestBody = new FormBody.Builder()
                .addParameter(params)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader(requestHeader)
                .put(requestBody)
                .build();
        mHttpClient.enqueue(request, callback);
    }

    /**
     * 上传任务的回调: 上传地址与响应回调
     */
    public static class ImageUploadCallback implements FileUploadTask.UploadCallback {
        public final String url;
        public final CallBack responseCallback;

        public ImageUploadCallback(String url, CallBack responseCallback) {
            this.url = url;
            this.responseCallback = responseCallback;
        }
    }

    /**
     * Frees the client and clears the flag. The next send then calls init(), which builds a new
     * client and interceptor.
     */
    public static void release() {
        if (mHttpClient != null) {
            mHttpClient.release();
            mHttpClient = null;
        }
        mIsInit = false;
    }

    public Map<String, Object> addParams(Map<String, Object> params) {
        return null;
    }

    // 三方请求参数，原样返回
    public Map<String, Object> addParams3(Map<String, Object> params) {
        // Returns the same map instance; no copy is made and nothing is added.
        return params;
    }

    /**
     * Builds a new HashMap in which only the space character is removed from String values, so "a
     * b c" becomes "abc" while tabs stay. Values that are not Strings are copied unchanged.
     */
    private Map<String, Object> replaceMap(Map<String, Object> map) {
        HashMap<String, Object> result = new HashMap<>();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof String) {
                result.put(key, ((String) value).replaceAll(" ", ""));
            } else {
                result.put(key, value);
            }
        }
        return result;
    }

    public Map<String, Object> onHandleParams(Map<String, Object> params) {
        // A null or empty map comes back as is, unsigned and unencrypted.
        if (params == null || params.isEmpty()) return params;
        HashMap<String, Object> param = new HashMap<>();
        try {
            // The signature is computed before "sign" is added, so it never covers itself. The
            // put() also changes the caller's map.
            String sign = SignUtils.getSignSource(params);
            sign = SignUtils.signWithKey(sign, CloudPhoneGlobals.signKey);
            params.put("sign", sign);
            // The whole map, including sign, is serialized and encrypted, and the result alone is
            // returned. For example, {a=1} becomes {rsa_params=<ciphertext of {"a":1,"sign":…}>}.
            JSONObject jsonObject = new JSONObject(params);
            String p = EncryptUtils.rsa.encrypt(jsonObject.toString());
            Log.i("SDKCloudPhone", "p:" + p);
            param.put("rsa_params", p);
            return param;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. The returned map is then empty, but the caller's map
        // may already hold "sign".
        return param;
    }

    /**
     * Signs like onHandleParams but skips encryption, and returns the caller's own map with "sign"
     * added. If signing throws, that map comes back without "sign".
     */
    public Map<String, Object> onHandleParamsWithoutRSA(Map<String, Object> params) {
        if (params == null || params.isEmpty()) return params;
        try {
            String sign = SignUtils.getSignSource(params);
            sign = SignUtils.signWithKey(sign, CloudPhoneGlobals.signKey);
            params.put("sign", sign);
            new JSONObject(params).toString();
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
