/*
 * Base for HTTP request classes: subclasses supply a base URL and a path, callers register a typed
 * CallBack, then call a send method. Most send methods add a seconds timestamp to the params, pass
 * them through HttpRequestHelper, attach the common headers and send the request. Each send builds
 * a fresh adapter with newURLHttpCallBack, which turns the library's raw response into a parsed
 * object for onRequestSuccess or a ResponseBean for onRequestDefeat. The CallBack is also the
 * TypeReference that tells JsonConverter what type to parse into, so its type argument decides the
 * result type. Register the callback before sending; with none set, the request goes out with a
 * null callback.
 */
package com.galravex.cloudphone.base.network;

import android.text.TextUtils;

import com.mitenia.HttpUtil;
import com.mitenia.Response;
import com.mitenia.json.JsonConverter;
import com.mitenia.json.TypeReference;
import com.galravex.cloudphone.bean.SDKLoginResultBean;
import com.galravex.lib.network.net.bean.ResponseBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import sdk.ui.util.CloudPhoneGlobals;

public abstract class AbsBaseRequest {
    /**
     * Local failure codes placed in a ResponseBean for onRequestDefeat: -1 when the transport
     * reports code 0, and -2 when the body cannot be parsed or parses to null.
     */
    private static final int DEFEAT_CODE_REQUEST_ERROR = -1;
    private static final int DEFEAT_CODE_DATA_ERROR = -2;
    /**
     * Read at send time to decide whether an adapter is built, and again when the response
     * arrives, so a callback swapped in between the two receives the result.
     */
    private CallBack mCallBack;

    private boolean decodeData = true;

    private final HttpRequestHelper mHttpRequestHelper = new HttpRequestHelper();

    public abstract String setBaseUrl();

    /**
     * An empty path makes most send methods return without sending and without calling back.
     */
    public abstract String setUrl();

    /**
     * Only the three-party post, the file POST and the JSON PUT send these headers, in place of
     * getCommonHeaders.
     */
    public Map<String, String> addRequestHeaders() {
        return null;
    }

    /**
     * 解析返回数据
     */
    public String decryptResponseSource(String responseSource) {
        // Hook applied to a non-empty body before JSON parsing; the default returns the body
        // unchanged.
        return responseSource;
    }

    /**
     * Plain concatenation with no separator added, so the slash between base and path must come
     * from one of them.
     */
    private String url() {
        return setBaseUrl() + setUrl();
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public CallBack getCallBack() {
        return mCallBack;
    }

    /**
     * 发送post 三方请求
     */
    public void sendPostJsonThreeRequest(Map<String, Object> params) {
        // Unlike the other posts, this has no empty-path check, no timestamp and no common
        // headers; params go through addParams3.
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams3(params), addRequestHeaders());
    }

    /**
     * 发送Get请求
     */
    public void sendGetRequest(Map<String, Object> params) {
        if (TextUtils.isEmpty(setUrl())) return;
        // This writes into the caller's map, so the map must be mutable. The value is epoch
        // seconds, e.g. 1700000000123 ms becomes 1700000000.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        // The map returned by the helper, not the input map, is what gets sent.
        params = mHttpRequestHelper.onHandleParams(params);
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), params, getCommonHeaders());
    }

    /**
     * 发送Get请求
     */
    public void sendGetRequest(Map<String, Object> params, int connectTimeoutSeconds, int readTimeoutSeconds) {
        if (TextUtils.isEmpty(setUrl())) return;
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params = mHttpRequestHelper.onHandleParams(params);
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), params, getCommonHeaders(), connectTimeoutSeconds, readTimeoutSeconds);
    }

    /**
     * 发起 GET 请求
     */
    public void sendGetRequest(Map<String, Object> params, Map<String, String> requestHeader) {
        if (TextUtils.isEmpty(setUrl())) return;
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params = mHttpRequestHelper.onHandleParams(params);
        Map<String, String> commonHeaders = getCommonHeaders();
        // getCommonHeaders returns a new map on each call, so merging here never leaks into other
        // requests; on a duplicate key the caller's value replaces the common one.
        if (requestHeader != null && !requestHeader.isEmpty()) {
            commonHeaders.putAll(requestHeader);
        }
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), params, commonHeaders);
    }

    /**
     * 发送post请求
     */
    public void sendPostRequest(Map<String, Object> params) {
        if (TextUtils.isEmpty(setUrl())) return;
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params = mHttpRequestHelper.onHandleParams(params);
        mHttpRequestHelper.sendPostRequest(url(), newURLHttpCallBack(), params, getCommonHeaders());
    }

    /**
     * 发起 post 请求
     */
    public void sendPostRequest(Map<String, Object> params, Map<String, String> requestHeader) {
        if (TextUtils.isEmpty(setUrl())) return;
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params = mHttpRequestHelper.onHandleParams(params);
        Map<String, String> commonHeaders = getCommonHeaders();
        if (requestHeader != null && !requestHeader.isEmpty()) {
            commonHeaders.putAll(requestHeader);
        }
        mHttpRequestHelper.sendPostRequest(url(), newURLHttpCallBack(), params, commonHeaders);
    }

    /**
     * 发送post请求通用，Json Post
     */
    public void sendPostJsonRequest(Map<String, Object> params) {
        if (TextUtils.isEmpty(setUrl())) return;
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params = mHttpRequestHelper.onHandleParams(params);
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), params, getCommonHeaders());
    }

    /**
     * Post json
     */
    public void sendPostJsonRequest(Map<String, Object> params, Map<String, String> requestHeader) {
        if (TextUtils.isEmpty(setUrl())) return;
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params = mHttpRequestHelper.onHandleParams(params);
        Map<String, String> commonHeaders = getCommonHeaders();
        if (requestHeader != null && !requestHeader.isEmpty()) {
            commonHeaders.putAll(requestHeader);
        }
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), params, commonHeaders);
    }

    /**
     * 发送post请求通用，参数只签名不加密
     */
    public void sendPostJsonRequestWithoutRSA(Map<String, Object> params) {
        if (TextUtils.isEmpty(setUrl())) return;
        params.put("timestamp", System.currentTimeMillis() / 1000);
        // Same flow as sendPostJsonRequest, but params go through onHandleParamsWithoutRSA instead
        // of onHandleParams.
        params = mHttpRequestHelper.onHandleParamsWithoutRSA(params);
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), params, getCommonHeaders());
    }


    /**
     * 阿里云 上传文件 (POST)
     */
    public void sendAliYunFilePostRequest(Map<String, Object> params, File uploadFile) {
        // Sends params plus the file under the form field name "file", with only
        // addRequestHeaders() and no timestamp.
        mHttpRequestHelper.sendPostFileRequest(url(), newURLHttpCallBack(), params, "file", uploadFile, addRequestHeaders());
    }

    /**
     * 阿里云 上传文件 (PUT)
     */
    public void sendAliYunFilePutRequest(File uploadFile) {
        if (TextUtils.isEmpty(setUrl())) return;
        // Passes only the URL, the file and the adapter, with no params or headers.
        mHttpRequestHelper.sendPutFileRequest(url(), uploadFile, newURLHttpCallBack());
    }

    public void sendPutJsonRequest(Map<String, Object> params) {
        mHttpRequestHelper.sendPutJsonRequest(url(), newURLHttpCallBack(), params, addRequestHeaders());
    }

    public void sendPutRequest(Map<String, Object> params) {
        if (TextUtils.isEmpty(setUrl())) return;
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params = mHttpRequestHelper.onHandleParams(params);
        mHttpRequestHelper.sendPutRequest(url(), newURLHttpCallBack(), params, getCommonHeaders());
    }

    public void sendPutRequest(Map<String, Object> params, Map<String, String> requestHeader) {
        if (TextUtils.isEmpty(setUrl())) return;
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params = mHttpRequestHelper.onHandleParams(params);
        Map<String, String> commonHeaders = getCommonHeaders();
        if (requestHeader != null && !requestHeader.isEmpty()) {
            commonHeaders.putAll(requestHeader);
        }
        mHttpRequestHelper.sendPutRequest(url(), newURLHttpCallBack(), params, commonHeaders);
    }

    /**
     * Builds a ResponseBean for locally detected failures; codes other than -1 and -2 keep an
     * empty message. With no callback set, the failure is dropped.
     */
    private void callRequestDefeat(int code) {
        if (mCallBack == null) return;
        ResponseBean responseBean = new ResponseBean();
        responseBean.setCode(code);
        String msg = "";
        if (code == DEFEAT_CODE_REQUEST_ERROR) {
            msg = "请求失败";
        } else if (code == DEFEAT_CODE_DATA_ERROR) {
            msg = "数据异常";
        }
        responseBean.setMsg(msg);
        mCallBack.onRequestDefeat(responseBean);
    }

    /**
     * 通用请求头
     */
    private Map<String, String> getCommonHeaders() {
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("x-Appid", CloudPhoneGlobals.appId);
        headerParams.put("sdk-version", "2.0.0");
        SDKLoginResultBean loginResultBean = CloudPhoneGlobals.loginResultBean;
        if (loginResultBean != null) {
            String token = loginResultBean.getToken();
            // A null token is sent as an empty X-token header; with no login result, the header is
            // left out.
            headerParams.put("X-token", token == null ? "" : token);
        }
        return headerParams;
    }

    /**
     * Subclassing TypeReference lets an anonymous subclass carry T for JsonConverter; both hooks
     * do nothing by default, so override only the ones needed.
     */
    public static class CallBack<T> extends TypeReference<T> {
        public void onRequestSuccess(T source) {
        }

        public void onRequestDefeat(ResponseBean defeatSource) {
        }
    }

    private com.mitenia.CallBack newURLHttpCallBack() {
        if (mCallBack == null) {
            return null;
        }
        return new com.mitenia.CallBack() {
            @Override
            public void onFailure(int code, String msg, Throwable t) {
                // A zero code maps to -1, and any other transport code passes through unchanged;
                // e.g. 404 reaches onRequestDefeat as 404 with an empty message.
                callRequestDefeat(code == 0 ? DEFEAT_CODE_REQUEST_ERROR : code);
            }

            @Override
            public void onResponse(Response response) {
                if (mCallBack == null) return;
                String source = response.body;
                // An empty body counts as success: the callback gets a ResponseBean holding only
                // the HTTP status code, whatever T is.
                if (TextUtils.isEmpty(source)) {
                    ResponseBean responseBean = new ResponseBean();
                    responseBean.setCode(response.code);
                    mCallBack.onRequestSuccess(responseBean);
                    return;
                }
                try {
                    // mCallBack serves as the type reference, so parsing yields an instance of the
                    // callback's T.
                    Object tData = JsonConverter.jsonToObject(decryptResponseSource(source), mCallBack);
                    // 返回码不是成功码的请求按失败处理
                    if (tData instanceof ResponseBean && !HttpUtil.isSucceedRequestWithCode(((ResponseBean) tData).getCode())) {
                        mCallBack.onRequestDefeat(((ResponseBean) tData));
                    } else if (tData == null) {
                        callRequestDefeat(AbsBaseRequest.DEFEAT_CODE_DATA_ERROR);
                    } else {
                        mCallBack.onRequestSuccess(tData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callRequestDefeat(AbsBaseRequest.DEFEAT_CODE_DATA_ERROR);
                }
            }
        };
    }
}
