/*
 * Base class for this library's HTTP requests. A subclass supplies the base address and path. Each
 * send method merges parameters through a shared HttpRequestHelper, picks headers and hands the
 * helper a callback built around the listener set by setCallBack. Replies are parsed into the
 * listener's type and routed to onRequestSuccess or onRequestDefeat, and some business codes also
 * trigger logout. The log-upload methods pack maps into a protobuf LogGroup, sign the bytes with
 * SignUtil and POST them. The listener must be set before a send method is called, because the
 * callback is built at send time.
 */
package com.galravex.lib.network.net;

import android.text.TextUtils;
import android.util.Log;

import com.mitenia.HttpUtil;
import com.mitenia.Response;
import com.mitenia.json.JsonConverter;
import com.mitenia.json.TypeReference;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.bean.Logstores;
import com.galravex.lib.network.SignUtils;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.network.utils.JsonUtils;
import com.galravex.lib.network.utils.SignUtil;
import com.galravex.lib.util.MapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求类的基类，控制代码的主要流程，规范代码的编写，根据具体请求流程的不同，选择对应的请求方式及各个环节调用的方法
 */

public abstract class AbsBaseRequest {

    /**
     * 请求失败的错误码：请求错误
     */
    private static final int DEFEAT_CODE_REQUEST_ERROR = -1;

    /**
     * 请求失败的错误码：返回数据异常
     */
    private static final int DEFEAT_CODE_DATA_ERROR = -2;

    /**
     * Listener read when a request is sent and again when its reply arrives; while null, results
     * are dropped.
     */
    private CallBack mCallBack;
    /**
     * One helper per request object, shared by every send method and by spliceData.
     */
    private final HttpRequestHelper mHttpRequestHelper = new HttpRequestHelper();


    /**
     * 请求失败回调
     *
     * @param code 接口状态码
     */
    private void callRequestDefeat(int code) {
        // Without a listener a failure is silently ignored.
        if (mCallBack == null) {
            return;
        }
        ResponseBean bean = new ResponseBean();
        bean.setCode(code);
        // Only -2 gets the data-error text; -1 and any other code, such as a transport error
        // number, get the request-failed text.
        switch (code) {
            case DEFEAT_CODE_DATA_ERROR:
                bean.setMsg("数据异常");
                break;
            case DEFEAT_CODE_REQUEST_ERROR:
            default:
                bean.setMsg("请求失败");
                break;
        }
        mCallBack.onRequestDefeat(bean);
    }


    /**
     * 获取请求的地址
     *
     * @return String
     */
    private String url() {
        // Joined with no separator, so either the base must end with a slash or the path must
        // start with one.
        return setBaseUrl() + setUrl();
    }


    /**
     * 根据不同的返回结果，再执行相应的操作
     *
     * @param code      状态码
     * @param resultMsg 错误信息
     */
    protected void errorHandle(int code, String resultMsg) {
        // Runs for every non-success business code, before onRequestDefeat; codes outside the
        // listed group do nothing here. Exceptions from logout are swallowed so that the defeat
        // callback still fires.
        switch (code) {
            // 以下错误码触发退出登录
            case 50001:
            case 50002:
            case 50003:
            case 50004:
            case 50006:
            case 50007:{
                try {
                    SDKServiceUtil.getLoginService().logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将数据组装为一条日志
     */
    public Logstores.Log.Builder protocolBuffer(Map<String, Object> map) {
        // The timestamp is in whole seconds.
        Logstores.Log.Builder log = Logstores.Log.newBuilder();
        log.setTime(System.currentTimeMillis() / 1000);
        // One content builder is reused; each addContents call stores the builder's current key
        // and value, and the next entry then overwrites that builder.
        Logstores.LogContent.Builder logcont = Logstores.LogContent.newBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            logcont.setKey(entry.getKey());
            // Nested maps go out as JSON text; other values use toString, so a null value throws
            // NullPointerException.
            if (entry.getValue() instanceof Map) {
                String value = JsonConverter.objectToJson(entry.getValue());
                logcont.setValue(value);
            } else {
                logcont.setValue(entry.getValue().toString());
            }
            log.addContents(logcont);
        }
        return log;
    }

    /**
     * 多条日志上报
     */
    public void sendAliYunPostRequest(List<String> list) {
        // The signature uses only the path from setUrl, while the request goes to the full url().
        String url = setUrl();
        // Any NullPointerException in this block is silently dropped, for example one from a null
        // list or a null value at the toString call below.
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            Map<String, String> headers = new HashMap<String, String>();
            Logstores.LogGroup.Builder builder = Logstores.LogGroup.newBuilder();

            Log.i("SDKConfigure", "Data: " + list.toString());

            // Each string is parsed into a map and becomes one Log, with every Log stamped with
            // the current second.
            for (int j = 0; j < list.size(); j++) {
                Map<String, Object> map = JsonUtils.getMap(list.get(j));
                Logstores.Log.Builder log = Logstores.Log.newBuilder();
                log.setTime(System.currentTimeMillis() / 1000);
                Logstores.LogContent.Builder logcont = Logstores.LogContent.newBuilder();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    logcont.setKey(entry.getKey());
                    // Unlike protocolBuffer, nested maps are not turned into JSON here; every
                    // value is sent as its toString text.
                    logcont.setValue(entry.getValue().toString());
                    log.addContents(logcont);
                }
                builder.addLogs(log);
            }
            // Empties the caller's list once all logs are built; if an exception is thrown
            // earlier, the list keeps its entries.
            list.clear();
            try {
                headers = SignUtil.sign("POST", url, headers, builder.build().toByteArray());
                mHttpRequestHelper.sendPostProtobufRequest(url(), newURLHttpCallBack(), builder.build().toByteArray(), headers);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException ignored) {
        }
    }


    /**
     * 阿里云 post请求
     *
     * @param params Map<String, Object>请求参数
     */
    public void sendAliYunPostRequest(Map<String, Object> params) {
        // Defaults to merging the common parameters.
        sendAliYunPostRequest(params, true);
    }


    /**
     * 阿里云 post请求
     *
     * @param params Map<String, Object>请求参数
     */
    public void sendAliYunPostRequest(Map<String, Object> params, boolean addCommonParams) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Logstores.LogGroup.Builder logGroup;
        Map<String, String> headers = new HashMap<String, String>();
        // Yields one or two logs, depending on the custom app keys inside "properities".
        logGroup = spliceData(params, addCommonParams);
        try {
            headers = SignUtil.sign("POST", url, headers, logGroup.build().toByteArray());
            mHttpRequestHelper.sendPostProtobufRequest(url(), newURLHttpCallBack(), logGroup.build().toByteArray(), headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * POST 上传文件请求
     *
     * @param addParams 请求参数
     */
    public void sendFilePostRequest(Map<String, Object> addParams) {
        // Upload parameters go to the helper as given, with no common-parameter merge.
        mHttpRequestHelper.sendPostFileRequest(url(), newURLHttpCallBack(), addParams, addRequestHeaders());
    }

    /**
     * GET请求
     */
    public void sendGetRequest() {
        // Passing null asks the helper for its base parameter set only.
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams(null), addRequestHeaders());
    }


    /**
     * GET请求
     *
     * @param addParams 需要添加的业务参数
     */
    public void sendGetRequest(Map<String, Object> addParams) {
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams(addParams), addRequestHeaders());
    }


    /**
     * 第三方 GET请求
     */
    public void sendGetThreeRequest() {
        // Third-party variant, built with addParams3 instead of addParams.
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams3(null), addRequestHeaders());
    }


    /**
     * 第三方 GET请求
     */
    public void sendGetThreeRequest(Map<String, Object> addParams) {
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams3(addParams), addRequestHeaders());
    }

    /**
     * GET请求
     */
    public void sendGetTwoRequest() {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Same flow as the overload below, with no business parameters.
        Map<String, Object> params = mHttpRequestHelper.addParams2(null);
        String body = JsonConverter.objectToJson(params);
        String appId = (String) params.get("appid");
        // The parameters are serialised to JSON only to feed the signature, even for a GET. These
        // signed headers replace addRequestHeaders, so subclass headers are not sent.
        Map<String, String> headers = SignUtils.xSign(appId, "GET", url, body, new HashMap<>());
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), params, headers);
    }


    /**
     * GET请求
     *
     * @param addParams 需要添加的业务参数
     */
    public void sendGetTwoRequest(Map<String, Object> addParams) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, Object> params = mHttpRequestHelper.addParams2(addParams);
        String body = JsonConverter.objectToJson(params);
        // The cast throws ClassCastException if the helper stored a non-string appid.
        String appId = (String) params.get("appid");
        Map<String, String> headers = SignUtils.xSign(appId, "GET", url, body, new HashMap<>());
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), params, headers);
    }

    /**
     * POST 请求
     */
    public void sendPostJsonRequest(Map<String, Object> addParams) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, Object> params = mHttpRequestHelper.addParams2(addParams);
        String body = JsonConverter.objectToJson(params);
        String appId = (String) params.get("appid");
        // Signed like sendGetTwoRequest, but with the POST method.
        Map<String, String> headers = SignUtils.xSign(appId, "POST", url, body, new HashMap<>());
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), params, headers);
    }

    /**
     * POST 请求
     *
     * @param addParams 需要添加的业务参数
     */
    public void sendPostJsonThreeRequest(Map<String, Object> addParams) {
        // Not signed; it uses the subclass headers from addRequestHeaders.
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams3(addParams), addRequestHeaders());
    }

    /**
     * POST 请求
     */
    public void sendPostRequest() {
        mHttpRequestHelper.sendPostRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams(null), addRequestHeaders());
    }


    /**
     * POST 请求
     *
     * @param addParams 需要添加的业务参数
     */
    public void sendPostRequest(Map<String, Object> addParams) {
        mHttpRequestHelper.sendPostRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams(addParams), addRequestHeaders());
    }


    /**
     * 添加返回值监听回调
     *
     * @return com.mitenia.CallBack，未设置回调时为null
     */
    private com.mitenia.CallBack newURLHttpCallBack() {
        // Built fresh for each send; with no listener the helper gets null.
        if (mCallBack == null) {
            return null;
        }
        return new com.mitenia.CallBack() {
            @Override
            public void onFailure(int errorNum, String msg, Throwable throwable) {
                // An error number of 0 is replaced with -1, so the listener never sees 0 as a
                // failure code.
                if (errorNum == 0) {
                    errorNum = DEFEAT_CODE_REQUEST_ERROR;
                }
                callRequestDefeat(errorNum);
            }

            @Override
            public void onResponse(Response response) {
                // Checked again because the listener may have been cleared after the request was
                // sent.
                if (mCallBack == null) {
                    return;
                }
                String json = response.body;
                int responseCode = response.code;
                // An empty body counts as success and carries only the HTTP status code in a new
                // ResponseBean.
                if (TextUtils.isEmpty(json)) {
                    ResponseBean bean = new ResponseBean();
                    bean.setCode(responseCode);
                    mCallBack.onRequestSuccess(bean);
                } else {
                    // Any exception here, including one thrown inside the listener's
                    // onRequestSuccess, turns into a data-error failure with code -2.
                    try {
                        // Parses the body into the generic type captured by the listener, which
                        // extends TypeReference.
                        Object result = JsonConverter.jsonToObject(json, mCallBack);
                        if (result instanceof ResponseBean) {
                            ResponseBean responseBean = ((ResponseBean) result);
                            int code = responseBean.getCode();
                            // For a ResponseBean, the business code decides the branch: success,
                            // or errorHandle followed by defeat.
                            if (HttpUtil.isSucceedRequestWithCode(code)) {
                                mCallBack.onRequestSuccess(responseBean);
                            } else {
                                errorHandle(code, responseBean.getMsg());
                                mCallBack.onRequestDefeat(responseBean);
                            }
                        } else if (result == null) {
                            // A body that parses to null is reported as a data error (-2).
                            callRequestDefeat(DEFEAT_CODE_DATA_ERROR);
                        } else {
                            // Results of any other type skip the code check and go straight to
                            // success.
                            mCallBack.onRequestSuccess(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callRequestDefeat(DEFEAT_CODE_DATA_ERROR);
                    }
                }
            }
        };
    }


    /**
     * 请求回调
     */
    public static class CallBack<T> extends TypeReference<T> {
        /**
         * 成功回调
         *
         * @param data 数据 解析已处理
         */
        public void onRequestSuccess(T data) {
        }

        /**
         * 请求失败
         *
         * @param responseBean 请求失败的结果数据
         */
        public void onRequestDefeat(ResponseBean responseBean) {
        }
    }


    /**
     * 配置HTTP请求的基本地址
     *
     * @return 基本请求地址
     */
    public abstract String setBaseUrl();

    /**
     * 配置HTTP请求的子地址、路径、以及版本等
     *
     * @return 具体请求的地址
     */
    public abstract String setUrl();


    /**
     * 设置返回结果监听回调器
     *
     * @param callBack 回调器
     */
    public void setCallBack(CallBack callBack) {
        // Raw type; the generic argument given here decides how reply bodies are parsed.
        mCallBack = callBack;
    }

    /**
     *  组装日志
     * @param map  数据
     * @param addParams true--加公共参数，false--不加公共参数
     */
    public Logstores.LogGroup.Builder spliceData(Map<String, Object> map, boolean addParams) {
        // Works on the result of deepCloneMap and logs it before any parameters are merged.
        Map<String, Object> maps = MapUtils.deepCloneMap(map);
        Log.i("SDKConfigure", "Data: " + maps.toString());
        Logstores.LogGroup.Builder logGroup = Logstores.LogGroup.newBuilder();

        if (addParams) {
            // The merged map replaces the working map, so the fields it adds appear in every log
            // built below.
            maps = mHttpRequestHelper.addParams2(maps);
        }
        // The key is spelled "properities" as it stands, and it must match what callers send.
        Object properities = maps.get("properities");
        if (properities != null) {
            if (properities instanceof Map) {
                Map pro = (Map) properities;
                if (pro != null) {
                    // Both custom keys present gives two logs. Both are removed from the nested
                    // map, so neither is sent. The first log keeps the existing appid and the
                    // second uses customize_app_id: for example, properities with both keys yields
                    // a LogGroup of 2 logs.
                    if (pro.containsKey("customize_app_id") && pro.containsKey("customize_app_key")) {
                        String appid = (String) pro.get("customize_app_id");
                        pro.remove("customize_app_id");
                        pro.remove("customize_app_key");
                        logGroup.addLogs(protocolBuffer(maps));
                        maps.put("appid", appid);
                        logGroup.addLogs(protocolBuffer(maps));
                    } else {
                        logGroup.addLogs(protocolBuffer(maps));
                    }
                }
            } else {
                logGroup.addLogs(protocolBuffer(maps));
            }
        } else {
            logGroup.addLogs(protocolBuffer(maps));
        }
        // Safe to clear because the log builders already hold the keys and values as strings.
        maps.clear();
        return logGroup;
    }

    /**
     * 添加自定义连接的请求头
     *
     * @return 请求头数据
     */
    public Map<String, String> addRequestHeaders() {
        // Subclasses override this to add headers; only the unsigned send methods use it, and null
        // means no extra headers.
        return null;
    }
}
