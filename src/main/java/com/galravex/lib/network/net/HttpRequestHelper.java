/*
 * Stamps request parameter maps with shared SDK identifiers and an HMAC-SHA1 sign (addParams) or
 * with device and app details (addParams2), and sends form, JSON, protobuf, query and multipart
 * requests through one static URLHttpClient. Every send method calls init before it enqueues, so
 * the client, its interceptors and the default device header are built on first use. release drops
 * the client and clears mIsInit, so the next send rebuilds everything. Headers set through
 * addHeader live in the shared HeaderInterceptor and apply to later requests until removed.
 */
package com.galravex.lib.network.net;

import android.text.TextUtils;

import com.mitenia.CallBack;
import com.mitenia.EventListener;
import com.mitenia.FormBody;
import com.mitenia.JsonBody;
import com.mitenia.MultipartBody;
import com.mitenia.Request;
import com.mitenia.RequestBody;
import com.mitenia.URLHttpClient;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.authentication.ApmModuleInterface;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.bean.InitParameter;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.oaid.OAIDConstants;
import com.galravex.lib.util.MD5Util;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;
import com.galravex.lib.util.deviceutils.GMNetworkUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpRequestHelper {
    /**
     * Stays null until init runs, so addHeader and removeHeader calls made before the first send
     * or init do nothing.
     */
    private static HeaderInterceptor mHeaderInterceptor;
    /**
     * Set only as the last step of init and cleared by release; while it is true, init returns at
     * once.
     */
    public static boolean mIsInit;
    private static URLHttpClient mHttpClient;
    private static final int TIME_OUT_SECONDS = 10;
    /**
     * Returns a new map holding the caller's entries plus the shared fields and a "sign" entry, or
     * null if an exception is thrown before the copy is made.
     */
    protected Map<String, Object> addParams(Map<String, Object> params) {
        Map<String, Object> treeMap = null;
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            // These puts overwrite any caller entries with the same keys and change the caller's
            // map in place, so a null argument is replaced by a fresh HashMap first.
            params.put("appid", HttpConstant.SDK_APPID);
            params.put("game_id", HttpConstant.SDK_GAME_ID);
            params.put("promote_id", HttpConstant.SDK_PROMOTE_ID);
            params.put("promote_info", HttpConstant.SDK_PROMOTE_INFO);
            params.put("promote_ks", HttpConstant.SDK_PROMOTE_KS);
            params.put("ad_platform", HttpConstant.SDK_TRIPARTITE);
            params.put("package_name", HttpConstant.SDK_PACK_NAME);
            params.put("oaid", OAIDConstants.OAID);
            params.put("imei", HttpConstant.IMEI);
            params.put("channel_id", HttpConstant.SDK_CHANNEL_ID);
            params.put("is_ad_bag", HttpConstant.SDK_IS_BAG);
            params.put("device_id", DeviceInfoConstant.INSTANCE.getANDROID_ID());
            // Device details are added only after the SDK reports it is initialised. They go in as
            // a single URL-encoded JSON string under _device_info, so the sign covers them as one
            // value.
            if (GMSDKUtil.INSTANCE.getInited()) {
                Map<String, Object> deviceMap = new HashMap<>();
                deviceMap.put("device", DeviceInfoConstant.getDeviceInfo());
                deviceMap.put("net_type", GMNetworkUtils.getNetworkType(SDKContextHolder.getApplicationContext()));
                deviceMap.put("sdk_ver", "1.3.5");
                deviceMap.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
                deviceMap.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());
                // An empty channel is left out of the JSON entirely rather than sent as an empty
                // string.
                if (! "".equals(SDKConstant.INSTANCE.getSDK_CHANNEL())) {
                    deviceMap.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
                }
                JSONObject jsonObject = new JSONObject(deviceMap);
                String encode = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                params.put("_device_info", encode);
            }
            // The sign is put into this copy only, so the caller's map never gets a "sign" key.
            treeMap = replaceMap(params);
            String str = MD5Util.getParamsSerializeString(treeMap);
            // The replace chain turns a string such as "{a=1, b=2}" into "a=1&b=2" before it is
            // hashed with the SHA1 key. Because replaceMap has already stripped spaces from String
            // values, any ", " left can't come from inside one of those values.
            String str1 = MD5Util.hmacSha1Encrypt(str.replace(", ", "&").replace("{", "").replace("}", ""), HttpConstant.SDK_SHA1Key);
            treeMap.put("sign", str1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treeMap;
    }
    /**
     * Copies the map and removes every space from String values, for example "a b c" becomes
     * "abc". Other value types are copied as they are, so the signed values match what is sent.
     */
    private Map<String, Object> replaceMap(Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        Object value;
        for (String str : params.keySet()) {
            value = params.get(str);
            if (value instanceof String) {
                map.put(str, ((String) value).replaceAll(" ", ""));
            } else {
                map.put(str, value);
            }
        }
        return map;
    }
    /**
     * Adds device, network and app details to the caller's map in place and returns that same map.
     */
    protected Map<String, Object> addParams2(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("device", DeviceInfoConstant.getDeviceInfo());
        params.put("net_type", GMNetworkUtils.getNetworkType(SDKContextHolder.getApplicationContext()));
        params.put("sdk_ver", "1.3.5");
        params.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
        String appId = null;
        Object obj = params.get("appid");
        if (obj instanceof String) {
            appId = (String) obj;
        }
        // A caller-supplied String appid keeps its value, and the channel comes from that app's
        // InitParameter. With no appid, or an empty one, both appid and channel fall back to the
        // SDK defaults.
        if (!TextUtils.isEmpty(appId)) {
            InitParameter initParameter = GMSDKUtil.getInitParameter(appId);
            if (initParameter != null && !TextUtils.isEmpty(initParameter.getChannel())) {
                params.put("channel", initParameter.getChannel());
            }
        } else {
            params.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());
            if (!TextUtils.isEmpty(SDKConstant.INSTANCE.getSDK_CHANNEL())) {
                params.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
            }
        }
        return params;
    }
    /**
     * Returns the map unchanged.
     */
    protected Map<String, Object> addParams3(Map<String, Object> params) {
        return params;
    }
    public void sendPostRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headers) {
        // A null or empty url makes the call return silently, so the callback is never invoked.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Creates the shared client on the first call after startup or after release.
        HttpRequestHelper.init();
        RequestBody body = new FormBody.Builder().addParameter(params).build();
        Request request = new Request.Builder().url(url).addHeader(headers).post(body).build();
        mHttpClient.enqueue(request, callBack);
    }
    public void sendPostJsonRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpRequestHelper.init();
        RequestBody body = new JsonBody.Builder().addParameter(params).build();
        Request request = new Request.Builder().url(url).addHeader(headers).post(body).build();
        mHttpClient.enqueue(request, callBack);
    }
    public void sendPostProtobufRequest(String url, CallBack callBack, byte[] content, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpRequestHelper.init();
        // The raw bytes are sent as they are, labelled application/x-protobuf.
        RequestBody body = new RequestBody.Builder().contentType("application/x-protobuf").addParameter(content).build();
        Request request = new Request.Builder().url(url).addHeader(headers).post(body).build();
        mHttpClient.enqueue(request, callBack);
    }
    public void sendGetRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpRequestHelper.init();
        // The params go to the builder's get call rather than into a body.
        Request request = new Request.Builder().url(url).addHeader(headers).get(params).build();
        mHttpClient.enqueue(request, callBack);
    }
    public void sendPostFileRequest(String url, CallBack callBack,
                                    Map<String, Object> paramsMap, Map<String, String> headers) {
        // A null or empty params map also skips the request without calling the callback.
        if (TextUtils.isEmpty(url) || paramsMap == null || paramsMap.isEmpty()) {
            return;
        }
        HttpRequestHelper.init();
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        for (Map.Entry<String, Object> params : paramsMap.entrySet()) {
            String key = params.getKey();
            Object value = params.getValue();
            // A File value becomes an octet-stream part named after the file, and any other value
            // is added as a plain form field.
            if (value instanceof File) {
                File file = (File) value;
                RequestBody fileRequest = new RequestBody.Builder().contentType("application/octet-stream").addParameter(file.getName(), file).build();
                bodyBuilder.addFormDataPart(key, fileRequest);
            } else {
                bodyBuilder.addFormDataPart(key, value);
            }
        }
        // Only this multipart request drops the "device" header, after the caller's headers have
        // been added.
        Request request = new Request.Builder().url(url).addHeader(headers).removeHeader("device").post(bodyBuilder.build()).build();
        mHttpClient.enqueue(request, callBack);
    }
    public static void addHeader(String key, String value) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.addHeader(key, value);
        }
    }
    public static void removeHeader(String key) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.removeHeader(key);
        }
    }
    /**
     * Not reentrant: the flag is checked at the start and set only at the end.
     */
    public static void init() {
        if (mIsInit) {
            return;
        }
        ApmModuleInterface moduleInterface = SDKServiceUtil.getApmService();
        EventListener.Factory eventListenerFactory = null;
        if (moduleInterface != null) {
            eventListenerFactory = moduleInterface.getURLHttpListener();
        }
        // The interceptor must exist before addHeader runs, because addHeader does nothing while
        // mHeaderInterceptor is null.
        mHeaderInterceptor = new HeaderInterceptor();
        addHeader("device", "android");
        // Both connect and read time out after 10 seconds. The event listener factory is null when
        // no APM service is available.
        mHttpClient = new URLHttpClient.Builder()
                .connectTimeOut(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .readTimeOut(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .eventListenerFactory(eventListenerFactory)
                .addInterceptor(new StatisInterceptor())
                .addInterceptor(mHeaderInterceptor)
                .openLog(false)
                .build();
        mIsInit = true;
    }
    /**
     * mHeaderInterceptor is not cleared here; the next init replaces it, so headers added earlier
     * are lost and only "device" is added again.
     */
    public static void release() {
        if (mHttpClient != null) {
            mHttpClient.release();
            mHttpClient = null;
        }
        mIsInit = false;
    }
}
