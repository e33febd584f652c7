package com.zallevan.client.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.app.ActivityCompat;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudAppEnv;
import com.zallevan.client.config.LanguageConfig;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.launch.LaunchHelper;
import com.zallevan.client.player.CloudAppClientInternal.IS_APP_CLIENT;
import com.zallevan.client.player.RtsaHelper;
import com.zallevan.client.queue.QueueEventSender;
import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.zallevan.client.trace.TraceConfig;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.utils.DomainHelper;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.UrlUtils;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.AcsServices;
import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.AcsManager;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.https.HttpHelper;
import com.cylara.https.HttpHelper.HttpRequest;
import com.cylara.https.HttpHelper.HttpResponse;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.DeviceHelper;
import com.cylara.utils.DigestHelper;
import com.cylara.utils.HexUtils;
import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口请求基类
 */
public abstract class IRequest {

    private static final String TAG = "IRequest";

    /**
     * Static, so it is shared by all instances; when non-empty, getHost inserts it as an extra
     * path segment between the base URL and the application id.
     */
    public static String projectId;
    /**
     * Static business id: setEnv resets it per environment, getMemId and queryConfigInfo fill a
     * default when it is empty, and assembleStreamBundle overwrites it with the server's memberId
     * when one is returned.
     */
    public static String memberId;
    /**
     * Its getValue() suffix picks the string resources "access_app_..." and "access_url_...";
     * several methods reset it to PRO_CLUSTER when it is null before building a key.
     */
    public static CloudAppEnv currentEnv = CloudAppEnv.PRO_CLUSTER;
    /**
     * 緩存參數
     */
    public final Bundle sessionBundle = new Bundle();
    /**
     * autoStream 开始时间
     */
    public long autoStreamStartTime = 0L;

    /**
     * 获取当前的环境
     *
     * @return
     */
    public static CloudAppEnv getEnv() {
        return currentEnv;
    }

    @SneakyThrows
    public static String readStream(InputStream inStream) {
        InputStreamReader reader = new InputStreamReader(inStream);
        BufferedReader buffer = new BufferedReader(reader);
        String line;
        String content = "";
        while ((line = buffer.readLine()) != null)
            content += line;

        // Stream, reader and buffer are each closed in their own try block, so a failing close
        // still lets the other two run before the content is returned.
        try {
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            buffer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * memberId is reset only when the environment actually changes: LOCAL, PRO and every other
     * value each get their fixed default. Calling it again with the same env keeps a memberId set
     * by the server. env must be non-null when it differs from currentEnv, because its value is
     * logged.
     */
    public static void setEnv(CloudAppEnv env) {
        if (currentEnv != env) {
            android.util.Log.i("IRequest", " setEnv = " + env.getValue() + ", update memberId");
            if (env == CloudAppEnv.LOCAL) {
                memberId = "11";
            } else if (env == CloudAppEnv.PRO) {
                memberId = "415";
            } else {
                memberId = "159";
            }
        }
        // The assignment runs even when the env is unchanged, so setEnv(x) followed by setEnv(x)
        // leaves state as after the first call.
        currentEnv = env;
    }

    /**
     * Plain GET with 5-second connect and read timeouts; the body goes through readStream, so line
     * breaks are lost. Connect failures and HTTP error statuses (getInputStream throws for them)
     * escape unchecked, while a failure while reading yields "".
     */
    @SneakyThrows
    public static String downloadStringFile(String uri) {
        URL url = new URL(uri);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(5 * 1000);
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        conn.connect();
        InputStream inputStream = conn.getInputStream();
        String content = "";
        try {
            content = readStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Returns the same string resource whatever the environment; currentEnv is only used in the
     * log line.
     */
    public static String getGrayApplicationId(Context context) {
        String grayApplicationId = context.getString(R.string.access_app_gray);
        Log.info(TAG, String.format("getGrayApplicationId env is %s , application id  is %s",
                currentEnv.toString(), grayApplicationId));
        return grayApplicationId;
    }

    /**
     * 水平集群的host
     *
     * @return
     */
    public static String getHost(Context context) {
        if (null == currentEnv) {
            currentEnv = CloudAppEnv.PRO_CLUSTER;
        }

        String resAppKey = "access_app_" + currentEnv.getValue();
        int resKey = Utils.getStringResId(context, resAppKey);
        return getHost(context, context.getString(resKey == 0 ? R.string.access_app_pro_cluster : resKey));
    }

    /**
     * The base URL comes from resource "access_url_" plus the env value (pro_cluster as fallback).
     * DomainHelper.getAvailableDomain may replace it, and the resource URL is used when it returns
     * empty. The result is a plain concatenation, so the base must end with its own separator:
     * base "B/", application id "a" gives "B/a", and with projectId "p" gives "B/p/a".
     */
    public static String getHost(Context context, final String applicationId) {
        if (null == currentEnv) {
            currentEnv = CloudAppEnv.PRO_CLUSTER;
        }

        String resUrlKey = "access_url_" + currentEnv.getValue();
        int resKey = Utils.getStringResId(context, resUrlKey);
        String fastCloudUrl = context.getString(resKey == 0 ? R.string.access_url_pro_cluster : resKey);
        String tempUrl = DomainHelper.getAvailableDomain(currentEnv, fastCloudUrl);
        String host = null;
        if (TextUtils.isEmpty(tempUrl)) {
            Log.info(TAG, " getAvailableDomain is empty , use default resource domain");
            tempUrl = fastCloudUrl;
        }
        host = tempUrl + applicationId;

        if (!TextUtils.isEmpty(projectId)) {
            host = tempUrl + projectId + "/" + applicationId;
        }
        // In gray-test mode, and only for hosts whose path contains one of the two API segments,
        // the host-name text is replaced by host-name + "/" + the gray application id: host name
        // "h" becomes "h/g". String.replace swaps every occurrence of that text in the URL. A
        // URISyntaxException is rethrown as RuntimeException.
        if (CloudAppClient.sServerGrayTest) {
            if (host.contains("fastcloud-api/") || host.contains("fastcloud-pool-api/")) {
                Log.info(TAG, " sServerGrayTest  ture for gray evn modify host ");
                try {
                    String uriHost = new URI(host).getHost();
                    host = host.replace(uriHost, uriHost + "/" + getGrayApplicationId(context));
                } catch (URISyntaxException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        Log.info(TAG, String.format("getHost env is %s , host is %s", currentEnv.toString(), host));
        return host;
    }

    @SneakyThrows
    public static JSONObject postJson(String uri, JSONObject json) {
        Log.info(TAG, String.format("postJson url is %s and json is %s", uri, json));
        int responseCode = 0;
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        URL url = new URL(uri);
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.connect();
        outputStream = connection.getOutputStream();
        // The body must be written, flushed and closed before getResponseCode, which completes the
        // exchange; the body is always encoded as UTF-8, matching the Charset header.
        outputStream.write(json.toString().getBytes("UTF-8"));
        outputStream.flush();
        outputStream.close();
        responseCode = connection.getResponseCode();
        Log.info(TAG, "postJson responseCode is " + responseCode);
        InputStream inputStream = null;
        // For error statuses getInputStream throws; the exception is swallowed and the error
        // stream is read instead, so a 4xx or 5xx reply body still ends up in "data".
        try {
            inputStream = connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        InputStream errInputStream = inputStream;
        if (inputStream == null) {
            errInputStream = connection.getErrorStream();
        }
        BufferedReader responseStream =
                new BufferedReader(new InputStreamReader(errInputStream));
        String responseLine = null;
        String responseDetail = "";
        while ((responseLine = responseStream.readLine()) != null) {
            responseDetail += responseLine;
        }
        responseStream.close();
        // "code" holds the integer HTTP status and "data" the raw body string, even when the body
        // itself is JSON.
        JSONObject responseJson = new JSONObject();
        responseJson.putOpt("code", responseCode);
        responseJson.putOpt("data", responseDetail);
        connection.disconnect();
        return responseJson;
    }

    @SneakyThrows
    public static String postJsonUnSign(JSONObject json, String uri) {
        OutputStream outputStream = null;
        HttpURLConnection connection = null;
        try {
            String jsonStr = json.toString();
            // Logs the URL, the payload and its UTF-8 byte length before connecting.
            Log.info(TAG, "TomElk == BEGIN trace log " + uri + ", " + jsonStr + ", byte len " + jsonStr.getBytes("UTF-8").length);
            URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.connect();
            outputStream = connection.getOutputStream();
            outputStream.write(json.toString().getBytes("UTF-8"));
            // readStream closes the input stream itself after reading.
            String result = readStream(connection.getInputStream());
            outputStream.flush();
            outputStream.close();
            Log.info(TAG, String.format("TomElk == uploadTrace ==  url is %s \n " +
                            "code is %s and  msg is %s  body is %s", uri, connection.getResponseCode(),
                    connection.getResponseMessage(), result));
            connection.disconnect();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Static setter, so the new project id affects every later getHost call from every instance.
     */
    public static void setProjectId(String Id) {
        projectId = Id;
    }


    /**
     * 权限管理：抢占（临时）
     *
     * @param context
     * @param masterUid
     * @param rights    权限组
     * @param priority  优先级 和 权重
     * @return
     */
    public boolean acquireCtrl(Context context, String masterUid, String rights, String priority) {
        // Delegates with the acquire-control API path taken from resources.
        return acquireCtrl(context, context.getString(R.string.api_acquire_ctr), masterUid, rights, priority);
    }

    /**
     * Asks the server to grant rights to this client: applyToken is the token of the current
     * AcsManager session, masterUid goes as auditToken and priority as rightOwner. Non-success
     * replies throw from checkHttpResult; a reply that passes the check but can't be parsed yields
     * false, otherwise the boolean "data" field is returned.
     */
    public boolean acquireCtrl(Context context, String uri, String masterUid, String rights, String priority) {
        HttpRequest addonsToolRequest = getHttpRequest(context, uri);
        addonsToolRequest.params.put("applyToken", AcsManager.getInstance()
                .getSessionInfo().token);
        addonsToolRequest.params.put("auditToken", masterUid);
        addonsToolRequest.params.put("rightOwner", priority);
        addonsToolRequest.params.put("rights", rights);
        setLocationParams(context, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle);
        // With USE_CLIENT_TOKEN the body is buildParams output (URL-encoded params plus t
        // timestamp and MD5 sign keyed from sessionBundle); otherwise HttpHelper.buildQuery
        // encodes the params with a null key.
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        // params is cleared once it has been encoded into the body, so nothing after this line may
        // read or add to request.params.
        addonsToolRequest.params = null;
        final HttpResponse resultRoot = HttpHelper.post(addonsToolRequest);
        checkHttpResult(resultRoot);
        String result = resultRoot.content;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            return jsonObject.optBoolean("data", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从接口中获取必须的参数
     *
     * @param jsonObject
     */
    @SneakyThrows
    public void assembleStreamBundle(Bundle bundle, JSONObject jsonObject) {
        // Local variable shadowing the static memberId; the static field is changed only through
        // setMemberId below.
        String memberId;
        // Only code 1 is handled; any other value ends in a RuntimeException carrying the server's
        // "message". getInt, getJSONObject and getString throw JSONException, unchecked here, when
        // their key is missing.
        int code = jsonObject.getInt("code");
        if (1 == code) {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            String roomSessionId = jsonData.getString("roomSession");
            String token = jsonData.getString("roomPlayerSession");
            bundle.putString("roomSession", roomSessionId);
            bundle.putString("token", token);
            //accessInfos 存在时覆盖 portmaps
            if (jsonData.has("portmaps") && !TextUtils.isEmpty(jsonData.getString("portmaps"))) {
                String accessInfoStr = jsonData.getString("portmaps");
                bundle.putString("portmaps", accessInfoStr);
            }
            // isNull is checked so that a JSON null accessInfos is skipped rather than stored as
            // the text "null".
            if (jsonData.has("accessInfos") && !jsonData.isNull("accessInfos") && !TextUtils.isEmpty(jsonData.getString("accessInfos"))) {
                String accessInfoStr = jsonData.getString("accessInfos");
                bundle.putString("portmaps", accessInfoStr);
            }
            JSONObject ipData = jsonData.optJSONObject("external");
            // -1 marks "absent", so a server value of -1 is never stored. The value goes to
            // sessionBundle, not to the bundle argument, whichever bundle is being assembled.
            int maxTrialTime = jsonData.optInt("maxTrialTime", -1);
            if (-1 != maxTrialTime) {
                if (null != sessionBundle) {
                    sessionBundle.putInt("maxTrialTime", maxTrialTime);
                }
            }
            String ip = "";
            int aport = 0;
            int atype = 0;
            if (ipData != null) {
                ip = ipData.optString("address");
                aport = ipData.optInt("aport", 0);
                atype = ipData.optInt("atype", 0);
            }
            if (ip.isEmpty() || aport == 0) { // 外网地址不可用时使用内网地址
                // Reached when external is missing, has an empty address or a zero port: external
                // {address:"", aport:5000} falls through to internal. getJSONObject throws when
                // "internal" is absent, so the reply must carry it in that case.
                ipData = jsonData.getJSONObject("internal");
                if (ipData != null) {
                    ip = ipData.optString("address");
                    aport = ipData.optInt("aport", 0);
                    atype = ipData.optInt("atype", 0);
                }
            }
            // ip, aport and atype come from one block: all three from external or all three from
            // internal.
            bundle.putString("address", ip);
            bundle.putInt("aport", aport);
            bundle.putInt("atype", atype);
            bundle.putString("buildDevice", jsonData.optString("buildDevice", ""));
            bundle.putString("deviceId", jsonData.optString("deviceId", ""));

            // userPhoneId falls back to userId when the bundle has none, and the fallback is
            // written back so later headers use it.
            String userPhoneId = bundle.getString("userPhoneId", "");
            if (TextUtils.isEmpty(userPhoneId)) {
                userPhoneId = bundle.getString("userId");
                bundle.putString("userPhoneId", userPhoneId);
            }
            // A non-empty server memberId replaces the static one; getMemId then stores either it
            // or the environment default in the bundle.
            memberId = jsonData.optString("memberId", "");
            Log.info(TAG, "autostream memberId = " + memberId);
            if (!TextUtils.isEmpty(memberId)) {
                setMemberId(memberId);
            }
            bundle.putString("memberId", getMemId());

            try {
                // A failure to persist the bundle is printed and swallowed, so it can't abort the
                // launch.
                LaunchHelper.saveBundle(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ipData is whichever block supplied the address above, so the cached phone info holds
            // the internal address when the external one was unusable.
            if (ipData != null) {
                Log.info(TAG, "openStreaming addUserPhoneInfo " + ipData.toString()
                        + ", " + jsonData.optString("deviceId"));
                SpUtils.addUserPhoneInfo(userPhoneId, ipData.optString("address"),
                        ipData.optInt("aport"), jsonData.optString("deviceId"));
            }
        } else {
            throw new RuntimeException(jsonObject.getString("message"));
        }
    }

    public boolean auditCtrl(Context context, String token, String rights,
                             int auditResult, String priority) {
        // Delegates with the audit API path taken from resources.
        return auditCtrl(context, context.getString(R.string.api_ctrl_audit),
                token, rights, auditResult, priority);
    }

    /**
     * 权限管理：审核（临时）
     *
     * @param context
     * @param applyToken
     * @param priority   优先级 和 权重
     * @return
     */
    public boolean auditCtrl(Context context, String uri, String applyToken, String rights,
                             int auditResult, String priority) {
        // Answers a control request: applyToken is the requester's token, this session's own token
        // is sent as auditToken, and auditResult is sent as the decimal string auditStatus. The
        // result is handled exactly as in acquireCtrl.
        HttpRequest addonsToolRequest = getHttpRequest(context, uri);
        addonsToolRequest.params.put("applyToken", applyToken);
        AcsManager acsManager = AcsManager.getInstance();
        addonsToolRequest.params.put("auditToken", acsManager.getSessionInfo().token);
        addonsToolRequest.params.put("rights", rights);
        addonsToolRequest.params.put("auditStatus", String.valueOf(auditResult));
        addonsToolRequest.params.put("rightOwner", priority);

        setLocationParams(context, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        addonsToolRequest.params = null;
        final HttpResponse resultRoot = HttpHelper.post(addonsToolRequest);
        checkHttpResult(resultRoot);
        String result = resultRoot.content;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            return jsonObject.optBoolean("data", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 自动根据情况确定走哪个接口
     *
     * @param context
     */
    public void autoStream(Context context) {
        // An interrupted thread returns at once without a request, which is how a cancelled launch
        // stops the autoStream/restart chain.
        if (Thread.currentThread().isInterrupted()) {
            Log.info(TAG, " =====isInterrupted==== ");
            return;
        }

        // autoStreamStartTime is reset on each fresh start, including restarts from
        // restartAfterBusy and getAsyncAutoStreamResult, so the cost logged in
        // parseStreamingResult counts from the latest restart.
        autoStreamStartTime = System.currentTimeMillis();
        Log.info(TAG, "autoStream start  = " + autoStreamStartTime);
        autoStream(context, context.getString(R.string.api_start), 0);
    }

    /**
     * 重载autoStream接口，失败时按错误码重试
     *
     * @param context
     * @param uri
     */
    @SneakyThrows
    public void autoStream(Context context, String uri, int currentRetryCount) {
        // Always uses the pool host. Optional params (boxId, sessionId, gameId, queueToken) are
        // added only when non-empty in sessionBundle. On an AcsPlayerException that needRetry
        // accepts, the call repeats while currentRetryCount is below 3: counts 0, 1 and 2 each
        // retry, so at most four requests are made before the exception is rethrown.
        final HttpRequest request = getPoolHttpRequest(context, uri);
        request.params.put("pkg", sessionBundle.getString("pkgName"));
        String deviceId = sessionBundle.getString("assign_device");
        String gameId = sessionBundle.getString("gameId");
        if (!TextUtils.isEmpty(deviceId)) {
            request.params.put("boxId", deviceId);
        }
        String sessionId = sessionBundle.getString("session_id", "");
        if (!TextUtils.isEmpty(sessionId)) {
            request.params.put("sessionId", sessionId);
        }
        if (!TextUtils.isEmpty(gameId)) {
            request.params.put("gameId", gameId);
        }
        String queueToken = sessionBundle.getString("queueToken", "");
        if (!TextUtils.isEmpty(queueToken)) {
            request.params.put("queueToken", queueToken);
        }
        // Tells the server whether to start the task asynchronously; a non-empty taskId in the
        // reply then switches to polling.
        request.params.put("async", String.valueOf(IS_APP_CLIENT.ASYNC_START));
        setLocationParams(context, request);
        setBizType(request);
        request.headers = buildHeader(sessionBundle);
        // Only the bundle's key names are logged, not its values.
        Log.info(TAG, sessionBundle.keySet().toString());
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            request.body = buildParams(request.params, null).getBytes();
        } else {
            request.body = HttpHelper.buildQuery(request.params, null).getBytes();
        }
        request.params = null;
        final HttpResponse resultModel = HttpHelper.post(request);
        try {
            String urlInfo = request.url;
            if (TextUtils.isEmpty(urlInfo) || -1 == urlInfo.indexOf("t=")) {
                new String(request.body, "UTF-8");
            }
            checkHttpResult(resultModel);
        } catch (Exception e) {
            e.printStackTrace();
            //retry
            if (e instanceof AcsPlayerException) {
                AcsPlayerException acstException = (AcsPlayerException) e;
                String originCode = acstException.getOriginCode();
                String errorMsg = e.getMessage();
                if (currentRetryCount < 3) {
                    int errorCode = acstException.getCode();
                    Log.info(TAG, String.format("autoStream code is %s , originCode is %s , message is %s", errorCode, originCode, errorMsg));
                    // Replies whose origin code contains 10023 wait 1000 ms before retrying, other
                    // retryable ones 500 ms.
                    if (needRetry(originCode, errorCode)) {
                        if (originCode.contains(String.valueOf(10023))) {
                            Thread.sleep(1000);
                        } else {
                            Thread.sleep(500);
                        }
                        currentRetryCount++;
                        Log.info(TAG, "============autoStream retry  ===========" + currentRetryCount);
                        // The recursive call handles the retried response completely; the return
                        // below keeps this frame from also parsing the failed reply.
                        autoStream(context, uri, currentRetryCount);
                    } else {
                        throw e;
                    }
                    return;
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
        }
        // Success path: with ASYNC_START and a non-empty taskId the result is polled; otherwise
        // the "data" object is parsed directly with the current retry count.
        String data = resultModel.content;
        JSONObject jsonRoot = new JSONObject(data);
        JSONObject jsonObject = jsonRoot.optJSONObject("data");
        String taskId = jsonObject.optString("taskId");
        Log.info(TAG, " taskId == " + taskId);
        if (IS_APP_CLIENT.ASYNC_START && !TextUtils.isEmpty(taskId)) {
            getAsyncAutoStreamResult(context, sessionBundle, taskId, 0);
        } else {
            parseStreamingResult(context, currentRetryCount, jsonRoot, jsonObject);
        }
    }

    /**
     * 批量保存数据
     *
     * @param context
     * @param backupSessionId
     * @param bundle
     * @return
     */
    public boolean batchStorage(Context context, String backupSessionId, Bundle bundle) {
        // Delegates with the batch-storage API path taken from resources.
        return batchStorage(context, backupSessionId,
                context.getString(R.string.api_batchStorage), bundle);
    }

    @SneakyThrows
    public boolean batchStorage(Context context, String backupSessionId, String uri, Bundle bundle) {
        // Headers come from the bundle argument, but a signed body still uses sessionBundle's ids
        // and key through buildParams. Returns true only when "data" reads as the string "true";
        // optString also turns a JSON boolean true into "true".
        HttpRequest request = getHttpRequest(context, uri);
        request.params.put("roomSession", backupSessionId);
        setLocationParams(context, request);
        request.headers = buildHeader(bundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            request.body = buildParams(request.params, null).getBytes();
        } else {
            request.body = HttpHelper.buildQuery(request.params, null).getBytes();
        }
        request.params = null;
        final HttpResponse requestResult = HttpHelper.post(request);
        checkHttpResult(requestResult);
        String response = requestResult.content;
        JSONObject jsonObject = new JSONObject(response);
        String backupData = jsonObject.optString("data", "false");
        return "true".equals(backupData) ? true : false;
    }

    public Map<String, String> buildHeader(Bundle bundle) {
        // The token header is named ACCESS_TOKEN unless a caller passes another name.
        return buildHeader(bundle, "ACCESS_TOKEN");
    }

    /**
     * The token goes under tokenKey ("" when absent). phone_id is userPhoneId, or
     * DeviceHelper.getUid() when that is empty. USER_ID is set only for a non-empty userId, os is
     * "harmony" or "android", and traceCode is put even when absent, as a null value.
     */
    public Map<String, String> buildHeader(Bundle bundle, String tokenKey) {
        Map<String, String> header = new HashMap<>();
        header.put(tokenKey, bundle.getString("accessToken", ""));
        String uid = bundle.getString("userPhoneId", "");
        String userId = bundle.getString("userId", "");
        if (TextUtils.isEmpty(uid)) {
            uid = DeviceHelper.getUid();
        }
        header.put("phone_id", uid);
        if (!TextUtils.isEmpty(userId)) {
            header.put("USER_ID", userId);
        }
        header.put("os", Utils.isHarmonyOs() ? "harmony" : "Android".toLowerCase());
        header.put("traceCode", bundle.getString("traceCode"));
        return header;
    }

    /**
     * The URL is host and api concatenated with no separator added, with a 20-second timeout and
     * an empty mutable params map ready for the caller.
     */
    public HttpRequest buildHttpRequest(Context context, String host, String api) {
        String uri = host;
        uri += api;

        final HttpRequest request = new HttpRequest(uri, 20000);
        request.params = new HashMap<>();

        return request;
    }

    /**
     * A timeOut of 0 means the 5000 ms default; any other value, e.g. 8000, is passed unchanged.
     */
    public HttpRequest buildHttpRequest(Context context, String host, String api, int timeOut) {
        String uri = host;
        uri += api;

        final HttpRequest request = new HttpRequest(uri, timeOut == 0? 5000:timeOut);
        request.params = new HashMap<>();

        return request;
    }
    /**
     * 构建json格式的签名参数
     *
     * @param params
     * @param secretKey
     * @return
     */
    @SneakyThrows
    public JSONObject buildJsonParams(Map<String, String> params, String secretKey, Bundle bundle) {
        // Same signing as buildParams, but returns a JSONObject holding the raw, unencoded values
        // while the sign is computed over the URL-encoded values. Any incoming "sign" entry is
        // skipped, null values become "", and secret key and ids come from the bundle argument
        // rather than sessionBundle.
        List<String> paramsList = new ArrayList<String>();
        JSONObject jsonParams = new JSONObject();
        if (params != null && !params.isEmpty()) {

            for (Map.Entry<String, String> entry : params.entrySet()) {
                String entryKey = entry.getKey();
                String entryValue = entry.getValue();
                if (entryValue == null) {
                    entryValue = "";
                }
                if (!entryKey.equals("sign")) {
                    try {
                        paramsList.add(URLEncoder.encode(entryValue, "UTF-8"));
                        jsonParams.putOpt(entryKey, entryValue);
                    } catch (Exception e) {
                        Log.error(entryKey, e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
        // The same millisecond timestamp goes into the JSON as "t" and into the signed list, so
        // the server can recompute the sign.
        String ts = String.valueOf(System.currentTimeMillis());
        jsonParams.putOpt("t", ts);
        paramsList.add(ts);

        String signValue = buildSignValue(paramsList, secretKey, bundle);
        jsonParams.putOpt("sign", signValue == null ? "" : signValue);
        return jsonParams;
    }

    /**
     * Produces "k=v&...&t=<ms>&sign=<hex>" with values URL-encoded in map iteration order, e.g.
     * {pkg:"a b"} gives "pkg=a+b&t=123&sign=...". Only values, never keys, enter the sign,
     * together with the timestamp. A null secretKey makes buildSignValue use sessionBundle's
     * secretKey.
     */
    public String buildParams(Map<String, String> params, String secretKey) {
        List<String> paramsList = new ArrayList<String>();
        StringBuilder query = new StringBuilder();

        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String entryKey = entry.getKey();
                String entryValue = entry.getValue();
                if (entryValue == null) {
                    entryValue = "";
                }
                if (!entryKey.equals("sign")) {
                    try {
                        String temp = URLEncoder.encode(entryValue, "UTF-8");
                        paramsList.add(temp);
                        query.append(entryKey).append("=").append(temp).append("&");
                    } catch (Exception e) {
                        Log.error(entryKey, e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
        String ts = String.valueOf(System.currentTimeMillis());
        query.append("t=").append(ts).append("&");
        paramsList.add(ts);
        // sessionBundle, not any per-call bundle, supplies userId, userPhoneId and the fallback
        // secret key for the sign.
        String signValue = buildSignValue(paramsList, secretKey, sessionBundle);
        query.append("sign=").append(signValue == null ? "" : signValue);
        return query.toString();
    }

    /**
     * 组建签名
     *
     * @param paramsList
     * @param secretKey
     * @return
     */
    public String buildSignValue(List<String> paramsList, String secretKey, Bundle bundle) {
        // An empty secretKey is replaced by the bundle's secretKey. The list must hold at least
        // one entry (both callers always add the timestamp), since get(0) would fail on an empty
        // list.
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = bundle.getString("secretKey");
        }
        if (paramsList.size() > 1) {
            // Plain String.compareTo order, case-sensitive by UTF-16 code unit: ["b","a","5"]
            // sorts to ["5","a","b"].
            Collections.sort(paramsList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
        }

        // The sorted values are joined with "&" and followed by userId, userPhoneId and the key,
        // so ["5","a","b"] with ids U, P and key K hashes "5&a&b&U&P&K". A missing id or key is
        // appended as the text "null".
        StringBuilder keyValue = new StringBuilder();
        keyValue.append(paramsList.get(0));
        for (int i = 1; i < paramsList.size(); i++) {
            keyValue.append("&").append(paramsList.get(i));
        }
        keyValue.append("&").append(bundle.getString("userId"))
                .append("&").append(bundle.getString("userPhoneId"))
                .append("&").append(secretKey);
        try {
            // MD5 of the string's bytes in the platform default charset, returned as hex; on
            // failure null is returned and callers substitute "".
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(keyValue.toString().getBytes());
            byte[] digest = md5.digest();
            return HexUtils.toHexString(digest);
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检测boolean类型的结果
     *
     * @param check
     * @return
     */
    public boolean checkBoolResult(HttpResponse check) {
        // Reads only the boolean "data" field and skips checkHttpResult. A null response, a
        // non-JSON body or a missing field all give false.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(check.content);
            Log.info(TAG, "========checkBoolResult=========" + jsonObject);
            return jsonObject.optBoolean("data", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测管道请求返回的状态码
     *
     * @param check
     */
    @SneakyThrows
    public void checkHttpResult(HttpResponse check) {
        // Maps a response to one of these outcomes, in order: no response or status -1 gives
        // 5021100; HTTP 401 gives 5021002; 503 gives 5021101 with origin code "503"; other non-200
        // statuses give 5021101 with the status as origin code; on 200 an empty body, a JSON code
        // other than "1" or a missing "data" throw. Returning normally means the body is JSON with
        // code "1" and a data field.
        if (null == check || -1 == check.statusCode) {
            throw new AcsPlayerException(5021100,
                    Utils.buildErrorMessage(String.valueOf(5021100),
                            ContextHolder.getContext().getString(R.string.streamsdk_ui_connect_fail)));
        }

        Log.info(TAG, " checkHttpResult statusCode  " + check.statusCode);

        // httpcode为401时 token失效
        if (HttpURLConnection.HTTP_UNAUTHORIZED == check.statusCode) {
            throw new AcsPlayerException(5021002,
                    Utils.buildErrorMessage(String.valueOf(502401),
                            ContextHolder.getContext().getString(R.string.streamsdk_dialog_invalid_token_401)));
        }

        // 如果httpcode非200 ，非401，抛出联接失败的错误码
        if (HttpURLConnection.HTTP_OK != check.statusCode) {
            // The status code is passed as origin code so that needRetry can match "503" for
            // throttled replies.
            if (HttpURLConnection.HTTP_UNAVAILABLE == check.statusCode) {
                throw new AcsPlayerException(5021101,
                        Utils.buildErrorMessage(String.valueOf(5021101),
                                ContextHolder.getContext().getString(R.string.streamsdk_ui_connect_limiting)), "", String.valueOf(check.statusCode));
            } else {
                StringBuilder message = new StringBuilder();
                message.append(ContextHolder.getContext().getString(R.string.streamsdk_ui_connect_error));
                message.append("\n").append(ContextHolder.getContext().getString(R.string.streamsdk_ui_append_status_code)).append(check.statusCode);
                throw new AcsPlayerException(5021101, Utils.buildErrorMessage(String.valueOf(5021101),
                        message.toString()), "", String.valueOf(check.statusCode));
            }
        } else {
            // From here on the HTTP status is 200 and the JSON envelope is checked.
            if (TextUtils.isEmpty(check.content)) {
                throw new AcsPlayerException(5021102,
                        ContextHolder.getContext().getString(R.string.streamsdk_dialog_empty_content));
            }
            JSONObject jsonObject = new JSONObject(check.content);
            String code = jsonObject.optString("code");
            boolean jsonSuccess = "1".equals(code) ? true : false;
            Log.info(TAG, "checkHttpResult code = " + code);
            // Server code "-401" becomes 502401 with the server message; any other code becomes
            // 5021102 with the status line appended and the server code kept as origin code for
            // needRetry.
            if (!jsonSuccess) {
                if ("-401".equals(code)) {
                    throw new AcsPlayerException(502401,
                            jsonObject.optString("message"), jsonObject.toString(), jsonObject.optString("code"));
                } else {
                    StringBuilder message = new StringBuilder();
                    message.append(jsonObject.optString("message"));
                    message.append("\n").append(ContextHolder.getContext().getString(R.string.streamsdk_ui_append_status_code)).append(jsonObject.optString("code"));
                    throw new AcsPlayerException(5021102,
                            Utils.buildServerErrorMessage(jsonObject.optString("code"),
                                    message.toString(), true), jsonObject.toString(), jsonObject.optString("code"));
                }
            }

            // Rejects a missing "data" key or one whose value is the string "null".
            Object jsonData = jsonObject.opt("data");
            if (null == jsonData || "null".equals(jsonData)) {
                throw new AcsPlayerException(5021102,
                        ContextHolder.getContext().getString(R.string.streamsdk_dialog_response_empty_data), jsonObject.toString());
            }
        }

    }

    /**
     * 验证排队服务
     *
     * @param context
     * @param queueToken
     * @return
     */
    public boolean checkQueueToken(Context context, String queueToken) {
        // Sent as GET with the params left on the request; the result comes from checkBoolResult,
        // so an error reply reads as false rather than throwing.
        HttpRequest addonsToolRequest = getHttpRequest(context,
                context.getString(R.string.api_queue_token_check));
        addonsToolRequest.params.put("queueToken", queueToken);
        addonsToolRequest.params.put("pkg", sessionBundle.getString("pkgName", ""));
        setLocationParams(context, addonsToolRequest);

        addonsToolRequest.headers = buildHeader(sessionBundle);
        final HttpResponse check = HttpHelper.get(addonsToolRequest);
        return checkBoolResult(check);
    }

    /**
     * 验证设备是否支持解码优化
     *
     * @param context
     * @return
     */
    public boolean checkSupportDecOptimization(Context context) {
        // Delegates with the decoding-optimisation API path taken from resources.
        return checkSupportDecOptimization(context,
                context.getString(R.string.api_device_check_support_dec_optimization));
    }


    /**
     * 是否支持解码优化
     *
     * @param context
     * @param uri
     * @return
     */
    public boolean checkSupportDecOptimization(Context context, String uri) {
        // Reports hardware, maker, model, OS label ("Android_" plus release, or "harmony_" plus
        // version) and SDK level. Any failure, including a missing data object, yields false,
        // which parseStreamingResult turns into decoding optimisation off.
        HttpRequest addonsToolRequest = getHttpRequest(context, uri);
        addonsToolRequest.params.put("hardware", Build.HARDWARE);
        addonsToolRequest.params.put("manufacturer", Build.MANUFACTURER);
        addonsToolRequest.params.put("model", Build.MODEL);
        addonsToolRequest.params.put("os", Utils.isHarmonyOs()?("harmony_" + Utils.getHarmonyVersion()) : ("Android_" + Build.VERSION.RELEASE));
        addonsToolRequest.params.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        Log.info(TAG, "=======checkSupportDecOptimization=======" + addonsToolRequest.params.toString());
        setLocationParams(context, addonsToolRequest);
        setPublicParams(addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        addonsToolRequest.params = null;
        final HttpResponse check = HttpHelper.post(addonsToolRequest);
        boolean result = false;
        try {
            checkHttpResult(check);
            String data = check.content;
            JSONObject jsonObject = new JSONObject(data);
            JSONObject codecIdObject = jsonObject.optJSONObject("data");
            Log.info(TAG, "codecId == " + codecIdObject.optString("mediaType"));
            result = codecIdObject.optBoolean("supported", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 权限管理：让渡
     *
     * @param context
     * @param auditToken
     * @param rights
     * @return
     */
    public boolean countermandCtrl(Context context, String auditToken, String rights) {
        // Delegates with the countermand API path taken from resources.
        return countermandCtrl(context, context.getString(R.string.api_countermand_ctrl), auditToken, rights);
    }

    /**
     * The auditToken argument is sent as visitorUid; String.valueOf turns a null token into the
     * text "null". The result is handled as in acquireCtrl.
     */
    public boolean countermandCtrl(Context context, String uri, String auditToken, String rights) {
        HttpRequest addonsToolRequest = getHttpRequest(context, uri);
        addonsToolRequest.params.put("visitorUid", String.valueOf(auditToken));
        addonsToolRequest.params.put("rights", rights);
        setLocationParams(context, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        addonsToolRequest.params = null;
        final HttpResponse resultRoot = HttpHelper.post(addonsToolRequest);
        checkHttpResult(resultRoot);
        String result = resultRoot.content;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            return jsonObject.optBoolean("data", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设备中心之设备调度
     *
     * @param context
     * @param bundle
     * @return
     */
    public String deviceDistribute(Context context, Bundle bundle) {
        // Device-centre calls share one shape: pool host, every bundle entry except credentials
        // and rtsa keys copied as query params, GET, checked reply, raw body returned. The header
        // uses the bundle argument, not sessionBundle.
        HttpRequest addonsToolRequest = getPoolHttpRequest(context, context.getString(R.string.api_device_distribute));
        parseBundleRequestParams(bundle, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(bundle, "ACCESS_TOKEN");
        final HttpResponse check = HttpHelper.get(addonsToolRequest);
        checkHttpResult(check);
        return check.content;
    }

    /**
     * 设备中心之设备冻结
     *
     * @param context
     * @param bundle
     * @return
     */
    public String deviceFreeze(Context context, Bundle bundle) {
        // Same shape as deviceDistribute, against the freeze API path.
        HttpRequest addonsToolRequest = getPoolHttpRequest(context, context.getString(R.string.api_device_freeze));
        parseBundleRequestParams(bundle, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(bundle, "ACCESS_TOKEN");
        final HttpResponse check = HttpHelper.get(addonsToolRequest);
        checkHttpResult(check);
        return check.content;
    }

    /**
     * 设备中心之设备查询
     *
     * @param context
     * @param bundle
     * @return
     */
    public String deviceList(Context context, Bundle bundle) {
        // Same shape as deviceDistribute, against the device-list API path.
        HttpRequest addonsToolRequest = getPoolHttpRequest(context, context.getString(R.string.api_device_list));
        parseBundleRequestParams(bundle, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(bundle, "ACCESS_TOKEN");
        final HttpResponse check = HttpHelper.get(addonsToolRequest);
        checkHttpResult(check);
        return check.content;
    }

    /**
     * 设备中心之设备回收
     *
     * @param context
     * @param bundle
     * @return
     */
    public String deviceRecycle(Context context, Bundle bundle) {
        // Same shape as deviceDistribute, against the recycle API path.
        HttpRequest addonsToolRequest = getPoolHttpRequest(context, context.getString(R.string.api_device_recycle));
        parseBundleRequestParams(bundle, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(bundle, "ACCESS_TOKEN");
        final HttpResponse check = HttpHelper.get(addonsToolRequest);
        checkHttpResult(check);
        return check.content;
    }

    /**
     * 设备中心之设备续时
     *
     * @param context
     * @param bundle
     * @return
     */
    public String deviceRenewal(Context context, Bundle bundle) {
        // Same shape as deviceDistribute, against the renewal API path.
        HttpRequest addonsToolRequest = getPoolHttpRequest(context, context.getString(R.string.api_device_renewal));
        parseBundleRequestParams(bundle, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(bundle, "ACCESS_TOKEN");
        final HttpResponse check = HttpHelper.get(addonsToolRequest);
        checkHttpResult(check);
        return check.content;
    }

    /**
     * 通过DefaultLangCfgUrl拼接成完整的下载拼接，去服务器下载
     */
    public String downloadDefaultI18Config(Context context, String urlPath) {
        Log.info(TAG, "=======downloadDefaultI18Config=======" + urlPath);
        // getHost with an empty application id yields the base URL (plus projectId and "/" when
        // set), to which urlPath is appended.
        String url = getHost(context, "") + urlPath;
        String contentmsg = downloadStringFile(url);
        return contentmsg;
    }

    /**
     * 下载profile
     *
     * @param context
     * @param sessionId
     * @return
     */
    public boolean downloadProfile(Context context, String sessionId) {
        // Delegates with the get-profile API path taken from resources.
        return downloadProfile(context, sessionId,
                context.getString(R.string.api_get_profile));
    }

    /**
     * 下载profile
     *
     * @param context
     * @param sessionId
     * @param uri
     * @return
     */
    public boolean downloadProfile(Context context, String sessionId, String uri) {
        // Success is judged by the reply content alone, without checkHttpResult. The profile text
        // is written to profile.json in the config directory and in the external cache directory.
        // True is returned once the content is non-empty and both writes ran, even if writing the
        // config copy reported failure. A null external cache directory or a parse error lands in
        // the catch and gives false.
        HttpRequest addonsToolRequest = getHttpRequest(context, uri);
        addonsToolRequest.params.put("roomSession", sessionId);
        addonsToolRequest.params.put("category", Build.MODEL);
        addonsToolRequest.params.put("osVersion",
                Utils.isHarmonyOs()?("harmony_" + Utils.getHarmonyVersion()) : ("Android_" + Build.VERSION.RELEASE));
        addonsToolRequest.params.put("clientDeviceType", "android");
        setLocationParams(context, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        addonsToolRequest.params = null;
        final HttpResponse resultModel = HttpHelper.post(addonsToolRequest);
        Log.info(TAG, "======downloadProfile======" + resultModel.content);
        if (TextUtils.isEmpty(resultModel.content)) {
            Log.info(TAG, "====== downloadProfile is  null ======");
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(resultModel.content);
            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
            String content = jsonObjectData.optString("content");
            if (TextUtils.isEmpty(content)) {
                Log.info(TAG, "====== downloadProfile  content is  null ======");
                return false;
            } else {
                String filePath = AcsConfig.getConfigDir()+ File.separator + "profile.json";
                boolean ret = Utils.writeFile(content, filePath);
                String SDPath = context.getExternalCacheDir().getAbsolutePath();
                SDPath += File.separator + "profile.json";
                Utils.writeFile(content, SDPath);
                Log.info(TAG, "====== downloadProfile write complete======" + content + " write result ==" + ret);
                return true;
            }
        } catch (Exception e) {
            Log.info(TAG, "====== downloadProfile Exception ======" + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 服务端异步拉起之后的结果获取
     *
     * @param context
     * @param bundle
     * @param taskId
     * @param sleepCount
     */
    public void getAsyncAutoStreamResult(Context context,
                                            Bundle bundle, String taskId, int sleepCount) {
        // Starts with the async-result API path from resources and the given poll count.
        getAsyncAutoStreamResult(context, bundle, taskId,
                context.getString(R.string.api_device_get_asyn_autostream), sleepCount);
    }

    @SneakyThrows
    public void getAsyncAutoStreamResult(Context context,
                                            Bundle bundle, String taskId, String uri, int sleepCount) {
        // Polls an async launch task. Before each request it sleeps for the
        // REQUEST_RATE_GET_JOB_RESULT entry at index sleepCount, clamped to the last entry, with
        // 1000 ms when that preference is unset. On a checked failure with sleepCount below 3, a
        // needRetry error restarts autoStream from scratch, origin code 15003 with 5021102 polls
        // again with sleepCount + 1, and anything else is rethrown.
        final HttpRequest request = getPoolHttpRequest(context, uri);
        request.params.put("taskId", taskId);
        setLocationParams(context, request);
        request.headers = buildHeader(bundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            request.body = buildParams(request.params, null).getBytes();
        } else {
            request.body = HttpHelper.buildQuery(request.params, null).getBytes();
        }
        request.params = null;
        int sleepTime = 1000;
        try {
            String currentStrings = Utils.getPreferences().getString("REQUEST_RATE_GET_JOB_RESULT", "");
            if (!TextUtils.isEmpty(currentStrings)) {
                Log.info(TAG, "stringSet is " + currentStrings);
                List<String> stringSet = parseConfigValue(currentStrings);
                if (null != stringSet && !stringSet.isEmpty()) {
                    // Clamping example: list "500,1000,2000" with sleepCount 5 uses index 2, i.e.
                    // 2000 ms; sleepCount 1 uses 1000 ms.
                    int index = sleepCount > stringSet.size() - 1 ? stringSet.size() - 1 : sleepCount;
                    String timeStr = stringSet.get(index);
                    // A non-numeric entry throws NumberFormatException, which this catch does not
                    // handle, so it propagates.
                    sleepTime = Integer.parseInt(timeStr);
                }
            }
            Log.info(TAG, "==========sleep========" + sleepTime);
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so autoStream and the wait loop in parseStreamingResult
            // can see the cancellation; the request still goes out once.
            Thread.currentThread().interrupt();
        }
        final HttpResponse resultModel = HttpHelper.post(request);
        try {
            String urlInfo = request.url;
            if (TextUtils.isEmpty(urlInfo) || -1 == urlInfo.indexOf("t=")) {
                new String(request.body, "UTF-8");
            }
            checkHttpResult(resultModel);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof AcsPlayerException) {
                AcsPlayerException acstException = (AcsPlayerException) e;
                if (sleepCount < 3) {
                    int errorCode = acstException.getCode();
                    String originCode = acstException.getOriginCode();
                    String errorMsg = e.getMessage();
                    Log.info(TAG, String.format("getAsyncAutoStreamResult code is %s , originCode is %s , message is %s", errorCode, originCode, errorMsg));
                    if (needRetry(originCode, errorCode)) {
                        Thread.sleep(sleepTime);
                        Log.info(TAG, "============getAsyncAutoStreamResult CLOUD_APP_INN_HTTP_LIMITING  retry  ===========" + sleepCount);
                        // autoStream(context) resets the start time and retry count, so the whole
                        // launch starts over rather than just this poll.
                        autoStream(context);
                    } else if (5021102 == errorCode
                            && originCode.contains(String.valueOf(15003))) {
                        Thread.sleep(sleepTime);
                        Log.info(TAG, "============getAsyncAutoStreamResult  CLOUD_APP_INN_ASYNC_TASK_NOT_FINISH retry  ===========" + sleepCount);
                        getAsyncAutoStreamResult(context, bundle, taskId, sleepCount + 1);
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
            // Every retry branch has already handled the outcome recursively, so the failed reply
            // must not be parsed here.
            return;
        }
        String data = resultModel.content;
        JSONObject jsonRoot = new JSONObject(data);
        JSONObject jsonObject = jsonRoot.optJSONObject("data");
        // The poll count is passed on as the retry count reported in traces and logs.
        parseStreamingResult(context, sleepCount, jsonRoot, jsonObject);
    }

    /**
     * 获取accessToken用作后续上下机使用
     *
     * @param context
     * @param currentBundle
     * @return
     */
    @SneakyThrows
    public String getAuthToken(Context context, Bundle currentBundle) {
        // A saved originalAccessToken is put back first, so the digest below is keyed with the
        // caller's original token, not an RTC token from an earlier call.
        String orignalAccessToken = sessionBundle.getString("originalAccessToken");
        if (!TextUtils.isEmpty(orignalAccessToken)) {
            currentBundle.putString("accessToken", orignalAccessToken);
        }
        HttpRequest addonsToolRequest = getHttpRequest(context,
                IS_APP_CLIENT.USE_CLIENT_TOKEN ? context.getString(R.string.api_client_token_get_token) :
                        context.getString(R.string.api_auth_token));
        Random random = new Random();
        // nextInt(7) gives 0 to 6, so offsetSeed lies between 3 and 9.
        int offsetSeed = random.nextInt(7) + 3;
        Log.info(TAG, "seed == " + offsetSeed);
        String uuid = UUID.randomUUID().toString();
        Log.info(TAG, "uuid == " + uuid);
        String accessToken = currentBundle.getString("accessToken", "");
        //对accessToken与uuid重复计算offsetSeed次
        String hashedUuid = uuid;
        // Chains the digest offsetSeed times, each round feeding the previous result back in with
        // the access token: seed 3 computes d(t, d(t, d(t, uuid))).
        for (int i = 0; i < offsetSeed; i++) {
            hashedUuid = DigestHelper.digest(accessToken, hashedUuid);
            android.util.Log.d("uuid", "uuid digest round i = " + i);
        }
        // The locally derived hash becomes the current key until the server's secret key replaces
        // it after the reply.
        Utils.updateKey(hashedUuid);
        long fileSize = hashedUuid.getBytes().length;
        Log.info(TAG, "uuid size ==" + Formatter.formatFileSize(ContextHolder.getContext(), fileSize));
        Map<String, String> header = buildHeader(currentBundle);
        addonsToolRequest.headers = header;
        // header is the same map already assigned to the request, so the entry is still sent. The
        // value is the seed's decimal digit followed by the plain uuid, e.g. "5" + uuid, which
        // gives the server both inputs.
        header.put("uuid", offsetSeed + uuid);
        final HttpResponse resultModel = HttpHelper.get(addonsToolRequest);
        Log.info(TAG, "== getAuthToken  end == ");
        // The reply is checked before use, so failures throw and leave the bundle's token and key
        // unchanged.
        checkHttpResult(resultModel);
        String data = resultModel.content;
        JSONObject jsonRoot = new JSONObject(data);
        JSONObject content = jsonRoot.optJSONObject("data");
        /*
         *  bundle 里覆盖原来的accesstoken、 secretKey
         * */
        currentBundle.putString("accessToken", content.optString("rtcAccessToken"));
        // rtcAccessToken and rtcSecretKey replace the bundle's accessToken and secretKey; the
        // returned JSON string repeats both for the caller.
        String secretKey = content.optString("rtcSecretKey");
        currentBundle.putString("secretKey", secretKey);
        Utils.updateKey(secretKey);
        Log.info(TAG, "uuid == response received");
        JSONObject result = new JSONObject();
        result.put("accessToken", content.optString("rtcAccessToken"));
        result.put("secretKey", secretKey);
        return result.toString();
    }

    /**
     * 获取accessToken用作后续上下机使用
     */
    public void getAuthToken(Context context) {
        // Runs against sessionBundle, so the refreshed token and key land there.
        getAuthToken(context, sessionBundle);
    }

    /**
     * 查询备份状态
     *
     * @param context
     * @param backupSessionId
     * @return
     */
    public boolean getBackupSate(Context context, String backupSessionId, Bundle bundle) {
        // Delegates with the state-query API path from resources and poll count 0.
        return getBackupSate(context, backupSessionId, bundle,
                context.getString(R.string.api_state_query), 0);
    }

    @SneakyThrows
    public boolean getBackupSate(Context context, String backupSessionId, Bundle bundle, String uri, int sleepCount) {
        // Asks whether the backup of a room session is ready. It sleeps first for the
        // REQUEST_RATE_ISOK entry at index sleepCount (clamped, 500 ms by default), then posts.
        // needRetry failures retry while sleepCount is below 3 with an extra 500 ms, other
        // failures are rethrown, and the result is true only when "data" reads "true".
        HttpRequest request = getHttpRequest(context, uri);
        request.params.put("roomSession", backupSessionId);
        setLocationParams(context, request);
        request.headers = buildHeader(bundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            request.body = buildParams(request.params, null).getBytes();
        } else {
            request.body = HttpHelper.buildQuery(request.params, null).getBytes();
        }
        request.params = null;
        int sleepTime = 500;
        try {
            String currentStrings = Utils.getPreferences().getString("REQUEST_RATE_ISOK", "");
            if (!TextUtils.isEmpty(currentStrings)) {
                Log.info(TAG, "stringSet is " + currentStrings);
                List<String> stringSet = parseConfigValue(currentStrings);
                if (null != stringSet && !stringSet.isEmpty()) {
                    // parseStreamingResult calls this with count 0 every time, so its wait loop
                    // always uses the first configured delay.
                    int index = sleepCount > stringSet.size() - 1 ? stringSet.size() - 1 : sleepCount;
                    String timeStr = stringSet.get(index);
                    sleepTime = Integer.parseInt(timeStr);
                }
            }
            Log.info(TAG, "==========sleep========" + sleepTime);
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        final HttpResponse requestResult = HttpHelper.post(request);
        boolean isOk = false;
        try {
            Log.info(TAG, "getBackupSate url " + request.url + ", " + new String(request.body) + ", response " + requestResult.statusCode);
            String urlInfo = request.url;
            if (TextUtils.isEmpty(urlInfo) || -1 == urlInfo.indexOf("t=")) {
                new String(request.body, "UTF-8");
            }
            checkHttpResult(requestResult);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof AcsPlayerException) {
                AcsPlayerException acstException = (AcsPlayerException) e;
                if (sleepCount < 3) {
                    int errorCode = acstException.getCode();
                    String originCode = acstException.getOriginCode();
                    String errorMsg = e.getMessage();
                    Log.info(TAG, String.format("getSate code is %s , originCode is %s , message is %s", errorCode, originCode, errorMsg));
                    if (needRetry(originCode, errorCode)) {
                        Thread.sleep(500);
                        sleepCount++;
                        Log.info(TAG, "============getSate retry  ===========" + sleepCount);
                        // The retried call returns its own result, so this frame's failed reply is
                        // never parsed.
                        return getBackupSate(context, backupSessionId, bundle, uri, sleepCount);
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
        }
        String response = requestResult.content;
        String backupData = null;
        JSONObject jsonObject = new JSONObject(response);
        backupData = jsonObject.optString("data", "false");
        isOk = "true".equals(backupData) ? true : false;
        return isOk;
    }

    /**
     * Returns the live sessionBundle itself, so a caller's changes affect later requests.
     */
    public Bundle getBundle() {
        return sessionBundle;
    }

    /**
     * 申请获取备份的下载地址
     *
     * @param context
     * @param bundle
     * @return
     */
    public String getDownloadUrl(Context context, Bundle bundle) {
        // Delegates with the backup-download API path taken from resources.
        return getDownloadUrl(context, context.getString(R.string.api_download_backup_files), bundle);
    }

    @SneakyThrows
    public String getDownloadUrl(Context context, String uri, Bundle bundle) {
        // Both pkgName and appBackupFileRestorePath must be in the bundle argument, otherwise
        // 5021001 is thrown. The restore path is only checked, not sent, and headers are built
        // from sessionBundle, not from this bundle.
        String appPkg = bundle.getString("pkgName", "");
        String restorePath = bundle.getString("appBackupFileRestorePath", "");
        if (TextUtils.isEmpty(appPkg)) {
            throw new AcsPlayerException(5021001,
                    context.getString(R.string.streamsdk_dialog_lose_params));
        }

        if (TextUtils.isEmpty(restorePath)) {
            throw new AcsPlayerException(5021001,
                    context.getString(R.string.streamsdk_dialog_empty_restore_path));
        }

        HttpRequest addonsToolRequest = getHttpRequest(context, uri);
        addonsToolRequest.params.put("pkg", appPkg);
        setLocationParams(context, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle, "ACCESS_TOKEN");
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        addonsToolRequest.params = null;
        final HttpResponse resultModel = HttpHelper.post(addonsToolRequest);
        checkHttpResult(resultModel);
        return resultModel.content;
    }

    public HttpRequest getHttpRequest(Context context, String uri) {
        Log.info(TAG, "IS_POOL_API " + IS_APP_CLIENT.IS_POOL_API + ", USE_CLIENT_TOKEN " + IS_APP_CLIENT.USE_CLIENT_TOKEN);
        HttpRequest request;
        // Pool mode or client-token mode sends requests to the pool application; otherwise the
        // host uses the environment's own application id.
        if (IS_APP_CLIENT.IS_POOL_API || IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            request = getPoolHttpRequest(context, uri);
        } else {
            request = buildHttpRequest(context, getHost(context), uri);
        }
        return request;
    }

    /**
     * 获取业务场景id
     *
     * @return
     */
    public String getMemId() {
        // Fills an empty memberId lazily with the per-environment default, the same mapping as
        // setEnv, and returns the static value.
        try {
            if (TextUtils.isEmpty(memberId)) {
                if (currentEnv == CloudAppEnv.LOCAL) {
                    memberId = "11";
                } else if (currentEnv == CloudAppEnv.PRO) {
                    memberId = "415";
                } else {
                    memberId = "159";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        Log.info(TAG, "getMemId " + memberId);
        return memberId;
    }

    /**
     * 获取临时链接
     *
     * @param context
     * @param uri
     * @return
     */
    public String getObsTmpUrl(Context context, String uri) {
        // Delegates with the temporary-URL API path from resources; the caller's uri travels as
        // the request's "pkg" parameter.
        return getObsTmpUrl(context,
                context.getString(R.string.api_get_osb_tmp_url), uri, 0);
    }

    @SneakyThrows
    public String getObsTmpUrl(Context context, String api, String url, int errCount) {
        Log.info(TAG, "====getObsTmpUrl===" + errCount);
        // A failed check retries after 300 ms while errCount is below 3, i.e. up to four requests.
        // After that the failure is only printed and the raw content is returned anyway, or ""
        // when it is empty.
        HttpRequest addonsToolRequest = getHttpRequest(context, api);
        addonsToolRequest.params.put("pkg", url);
        addonsToolRequest.params.put("userPhoneId", sessionBundle.getString("userPhoneId"));
        setLocationParams(context, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        addonsToolRequest.params = null;
        final HttpResponse resultModel = HttpHelper.post(addonsToolRequest);
        try {
            checkHttpResult(resultModel);
        } catch (Exception exception) {
            exception.printStackTrace();
            if(errCount < 3) {
                Thread.sleep(300);
                errCount++;
                return getObsTmpUrl(context, api, url, errCount);
            }
        }
        Log.info(TAG, "======getObsTmpUrl======" + resultModel.content);
        if (TextUtils.isEmpty(resultModel.content)) {
            Log.info(TAG, "====== getObsTmpUrl is  null ======");
            return "";
        }

        return resultModel.content;

    }

    /**
     * APP接口集群的applicationId
     *
     * @param context
     * @return
     */
    public String getPoolApplicationId(Context context) {
        // Resource "access_app_pool_" plus the env value, falling back to the pro-cluster pool id
        // when no such resource exists.
        if (null == currentEnv) {
            currentEnv = CloudAppEnv.PRO_CLUSTER;
        }
        String resUrlKey = "access_app_pool_" + currentEnv.getValue();
        int resKey = Utils.getStringResId(context, resUrlKey);
        String grayApplicationId = context.getString(resKey == 0 ? R.string.access_app_pool_pro_cluster : resKey);
        Log.info(TAG, String.format("getPoolApplicationId env is %s , application id  is %s", currentEnv.toString(),
                grayApplicationId));
        return grayApplicationId;
    }

    public HttpRequest getPoolHttpRequest(Context context, String uri) {
        // Host built from the pool application id, followed by the API path.
        return buildHttpRequest(context, getHost(context, getPoolApplicationId(context)), uri);
    }

    public String getProfileLastCodec(Context context, String currentRoomSession) {
        // Delegates with the last-codec API path taken from resources.
        return getProfileLastCodec(context, currentRoomSession,
                context.getString(R.string.api_last_profile_codec));
    }

    /**
     * 获取上一次的codec
     *
     * @param context
     * @param currentRoomSession
     * @param uri
     * @return
     */
    public String getProfileLastCodec(Context context, String currentRoomSession, String uri) {
        // Returns "coding" from the data object, or null when the request or parsing fails;
        // location is not sent here. parseStreamingResult treats null, "" and "null" the same way,
        // as "no recorded codec".
        HttpRequest request = getHttpRequest(context, uri);
        request.params.put("category", Build.MODEL);
        request.params.put("roomSession", currentRoomSession);
        setPublicParams(request);
        request.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            request.body = buildParams(request.params, null).getBytes();
        } else {
            request.body = HttpHelper.buildQuery(request.params, null).getBytes();
        }
        request.params = null;
        final HttpResponse resultModel = HttpHelper.post(request);
        try {
            checkHttpResult(resultModel);
            String data = resultModel.content;
            JSONObject jsonObject = new JSONObject(data);
            jsonObject = jsonObject.optJSONObject("data");
            return jsonObject.optString("coding");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取排队情况
     *
     * @param context
     * @param bundle
     */
    @SneakyThrows
    public void getQueue(Context context, Bundle bundle) {
        // pkgName must be in the bundle argument, otherwise 5021001 is thrown. The params stay on
        // the request for a GET, and the reply is handled with isQueue false.
        String path = bundle.getString("pkgName", "");
        if (TextUtils.isEmpty(path)) {
            throw new AcsPlayerException(5021001,
                    context.getString(R.string.streamsdk_dialog_lose_params));
        }
        HttpRequest request = getHttpRequest(context, context.getString(R.string.api_queue_get));
        request.params.put("pkg", path);
        setLocationParams(context, request);
        setPublicParams(request);
        request.headers = buildHeader(sessionBundle);
        HttpResponse resultModel = HttpHelper.get(request);
        handleQueueResult(context, resultModel, false);
    }

    /**
     * 获取排队列表
     *
     * @param context
     * @param bundle
     */
    @SneakyThrows
    public void getQueueList(Context context, Bundle bundle) {
        // Sends only headers. The reply must pass checkHttpResult, which needs a non-null "data",
        // while the list itself is read from "result"; a missing or empty list joins the queue.
        String path = bundle.getString("pkgName", "");
        if (TextUtils.isEmpty(path)) {
            throw new AcsPlayerException(5021001, context.getString(R.string.streamsdk_dialog_lose_params));
        }
        HttpRequest request = getHttpRequest(context, context.getString(R.string.api_queue_list_get));
        request.headers = buildHeader(sessionBundle);
        HttpResponse resultModel = HttpHelper.get(request);
        checkHttpResult(resultModel);
        String data = resultModel.content;

        JSONObject jsonObject = new JSONObject(data);
        JSONArray jsonArray = jsonObject.optJSONArray("result");
        if (null == jsonArray || 0 == jsonArray.length()) {
            joinQueue(context, bundle);
        }
    }

    /**
     * 获取RTSA开关
     *
     * @param context
     * @return
     */
    @SneakyThrows
    public boolean getRTSASwitch(Context context) {
        // Uses the host for the fixed SC application id. Any non-200 status throws with the status
        // as code; the JSON code field is not checked and the boolean "data" field is returned.
        // Exceptions are printed and rethrown.
        HttpRequest request = buildHttpRequest(context, getHost(context, getSCApplicationId(context)), context.getString(R.string.api_get_switch));
        Log.info(TAG, "=======checkSupportDecOptimization=======" + request.params.toString());
        setLocationParams(context, request);
        setPublicParams(request);
        request.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            request.body = buildParams(request.params, null).getBytes();
        } else {
            request.body = HttpHelper.buildQuery(request.params, null).getBytes();
        }
        request.params = null;
        final HttpResponse check = HttpHelper.post(request);
        try {
            if (check.statusCode != 200) {
                throw new AcsPlayerException(check.statusCode, check.content);
            }
            JSONObject jsonObject = new JSONObject(check.content);
            Log.info(TAG, "========checkBoolResult=========" + jsonObject);
            return jsonObject.optBoolean("data", false);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Fixed resource whatever the environment; the env is only logged.
     */
    public String getSCApplicationId(Context context) {
        String sc = context.getString(R.string.access_app_sc);
        Log.info(TAG, String.format("getSCApplicationId env is %s , application id  is %s",
                currentEnv.toString(), sc));
        return sc;
    }

    /**
     * 获取用户对应的ip
     *
     * @param context
     * @param bundle
     * @return
     */
    public String getUserPhoneIP(Context context, Bundle bundle) {
        // When a token refresh is needed, the caller's bundle is loaded into sessionBundle,
        // refreshed by getAuthToken, and copied back, so the caller's bundle receives the new
        // accessToken and secretKey. The old token is saved as originalAccessToken first. A
        // refresh failure is swallowed and the call continues with the old values.
        if (Utils.needAuthToken(bundle)) {
            try {
                bundle.putString("originalAccessToken", bundle.getString("accessToken"));
                sessionBundle.clear();
                sessionBundle.putAll(bundle);
                getAuthToken(context);
                bundle.clear();
                bundle.putAll(sessionBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HttpRequest request = getHttpRequest(context, context.getString(R.string.api_get_user_phone_ip));
        String userPhoneIdStr = bundle.getString("userPhoneId");
        request.params.put("userPhoneId", userPhoneIdStr);
        String getUrl = request.url;
        String getSignUrl = null;
        // Signed GET: the query is appended after "?", e.g. "<url>?userPhoneId=u&t=123&sign=...".
        // The key comes from the bundle, while the ids in the sign come from sessionBundle.
        getSignUrl = getUrl + "?" + buildParams(request.params, bundle.getString("secretKey"));
        // The request is rebuilt with a 5-second timeout, so only the URL of the first request is
        // reused.
        final HttpRequest signedRequest = new HttpRequest(getSignUrl, 5000);
        signedRequest.headers = buildHeader(bundle, "ACCESS_TOKEN");
        final HttpResponse check = HttpHelper.get(signedRequest);

        JSONObject externalIpData;
        try {
            // A failed check or missing external block only skips caching the address; the raw
            // content is still returned.
            checkHttpResult(check);
            JSONObject jsonObject = new JSONObject(check.content);
            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
            if (jsonObjectData != null) {
                externalIpData = jsonObjectData.optJSONObject("external");
                if (externalIpData != null) {
                    String ip = externalIpData.optString("address");
                    int aport = externalIpData.optInt("aport");
                    Log.info(TAG, "getUserPhoneIP userPhoneId " + userPhoneIdStr + ", " + externalIpData.optInt("aport") + ", " + jsonObjectData.optString("deviceId"));
                    SpUtils.addUserPhoneInfo(userPhoneIdStr, externalIpData.optString("address"),
                            externalIpData.optInt("aport"), jsonObjectData.optString("deviceId"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return check.content;
    }

    /**
     * 权限管理：授权
     *
     * @param context
     * @param visitorUid
     * @param rights     权限组
     * @return
     */
    public boolean grantCtrl(Context context, String visitorUid, String rights) {
        // Delegates with the grant API path taken from resources.
        return grantCtrl(context, context.getString(R.string.api_grant_ctrl), visitorUid, rights);
    }

    /**
     * Grants rights to visitorUid; the result is handled as in acquireCtrl.
     */
    public boolean grantCtrl(Context context, String uri, String visitorUid, String rights) {
        HttpRequest addonsToolRequest = getHttpRequest(context, uri);
        addonsToolRequest.params.put("visitorUid", visitorUid);
        addonsToolRequest.params.put("rights", rights);
        setLocationParams(context, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        Log.info(TAG, "======grantCtrl=====" + addonsToolRequest.headers.keySet());
        addonsToolRequest.params = null;
        final HttpResponse resultRoot = HttpHelper.post(addonsToolRequest);
        checkHttpResult(resultRoot);
        String result = resultRoot.content;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            return jsonObject.optBoolean("data", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 排队结果处理
     *
     * @param context
     * @param resultModel
     */
    @SneakyThrows
    public void handleQueueResult(Context context, HttpResponse resultModel, boolean isQueue) {
        // A missing queueIndex (read as -1) throws 5021102. Otherwise optimalType and queueToken
        // go into sessionBundle and queueToken and index into QueueEventSender. Index 3 means
        // waitInQueue; 0 or below means onQueueReady with isQueue passed through.
        checkHttpResult(resultModel);
        String data = resultModel.content;
        JSONObject jsonObject = null;
        jsonObject = new JSONObject(data);
        jsonObject = jsonObject.optJSONObject("data");
        String optimalType = jsonObject.optString("optimalType");
        //排队下标
        int queueIndex = -1;
        try {
            queueIndex = jsonObject.optInt("queueIndex", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (-1 == queueIndex) {
            throw new AcsPlayerException(5021102,
                    context.getString(R.string.streamsdk_ui_queue_exception));
        } else {
            sessionBundle.putString("optimalType", optimalType);
            String queueToken = jsonObject.optString("queueToken");
            QueueEventSender.getInstance().setQueueToken(queueToken);
            QueueEventSender.getInstance().setQueueIndex(queueIndex);
            sessionBundle.putString("queueToken", queueToken);
            if (queueIndex > 0) {
                QueueEventSender.getInstance().waitInQueue();
            } else {
                QueueEventSender.getInstance().onQueueReady(sessionBundle, isQueue);
            }
        }
    }

    /**
     * 根据任务id获取安装包地址
     *
     * @param context
     * @param taskId
     * @return
     */
    public String installApk(Context context, String taskId) {
        // Delegates with the install API path taken from resources.
        return installApk(context,
                context.getString(R.string.api_install_apk), taskId);
    }

    /**
     * 根据任务id获取安装包地址
     *
     * @param context
     * @param uri
     * @param taskId
     * @return
     */
    public String installApk(Context context, String uri, String taskId) {
        // No checkHttpResult: the raw reply is returned whatever its status, or "" when it is
        // empty.
        HttpRequest addonsToolRequest = getHttpRequest(context, uri);
        addonsToolRequest.params.put("taskId", taskId);
        setLocationParams(context, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        addonsToolRequest.params = null;
        final HttpResponse resultModel = HttpHelper.post(addonsToolRequest);
        Log.info(TAG, "======installApk======" + resultModel.content);
        if (TextUtils.isEmpty(resultModel.content)) {
            Log.info(TAG, "====== installApk is  null ======");
            return "";
        }
        return resultModel.content;
    }

    /**
     * 进入游戏
     *
     * @param context
     */
    public void join(Context context) {
        // Delegates with the join API path taken from resources.
        join(context,
                context.getString(R.string.api_join));
    }

    /**
     * 进入游戏
     *
     * @param context
     */
    @SneakyThrows
    public void join(Context context, String uri) {
        // Needs roomSession in sessionBundle. The reply is fed to assembleStreamBundle, which
        // throws unless the JSON code is 1 and stores room, token and address data back into
        // sessionBundle.
        HttpRequest request = getHttpRequest(context, uri);
        String roomSession = sessionBundle.getString("roomSession");
        request.params.put("roomSession", roomSession);
        request.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            request.body = buildParams(request.params, null).getBytes();
        } else {
            request.body = HttpHelper.buildQuery(request.params, null).getBytes();
        }
        request.params = null;
        final HttpResponse resultModel = HttpHelper.post(request);
        checkHttpResult(resultModel);
        String data = resultModel.content;
        JSONObject jsonRoot = new JSONObject(data);
        int reconnectionFlag = jsonRoot.optInt("reconnectionFlag", 0);
        assembleStreamBundle(sessionBundle, jsonRoot);
        Log.info(TAG, " ------- join end --------");
    }

    /**
     * 加入排队
     *
     * @param context
     * @param bundle
     */
    @SneakyThrows
    public void joinQueue(Context context, Bundle bundle) {
        // Same precondition as getQueue; the reply is handled with isQueue true so
        // QueueEventSender knows the ready state came from joining.
        String path = bundle.getString("pkgName", "");
        if (TextUtils.isEmpty(path)) {
            throw new AcsPlayerException(5021001,
                    context.getString(R.string.streamsdk_dialog_lose_params));
        }
        HttpRequest request = getHttpRequest(context, context.getString(R.string.api_join_queue));
        request.params.put("pkg", path);
        setLocationParams(context, request);
        setPublicParams(request);
        request.headers = buildHeader(sessionBundle);
        HttpResponse resultModel = HttpHelper.get(request);
        handleQueueResult(context, resultModel, true);
    }

    /**
     * 踢所有人
     *
     * @param context
     * @return
     */
    public boolean kickAllUsers(Context context) {
        // Delegates with the kick-all API path taken from resources.
        return kickAllUsers(context, context.getString(R.string.api_kick_all_users));
    }

    public boolean kickAllUsers(Context context, String uri) {
        // The current AcsManager session token is sent as masterUid; the result is handled as in
        // acquireCtrl.
        HttpRequest addonsToolRequest = getHttpRequest(context, uri);
        AcsManager acsManager = AcsManager.getInstance();
        addonsToolRequest.params.put("masterUid", acsManager.getSessionInfo().token);
        setLocationParams(context, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        addonsToolRequest.params = null;
        final HttpResponse check = HttpHelper.post(addonsToolRequest);
        checkHttpResult(check);
        String response = check.content;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            return jsonObject.optBoolean("data", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 踢人
     *
     * @param context
     * @param vid
     * @return
     */
    public boolean kickUser(Context context, String vid) {
        // Delegates with the kick API path taken from resources.
        return kickUser(context, context.getString(R.string.api_kick_user), vid);
    }

    /**
     * Removes the visitor identified by vid; the result is handled as in acquireCtrl.
     */
    public boolean kickUser(Context context, String uri, String vid) {
        HttpRequest addonsToolRequest = getHttpRequest(context,
                uri);
        addonsToolRequest.params.put("visitorUid", String.valueOf(vid));
        setLocationParams(context, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        addonsToolRequest.params = null;
        final HttpResponse check = HttpHelper.post(addonsToolRequest);
        checkHttpResult(check);
        String response = check.content;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            return jsonObject.optBoolean("data", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean needRetry(String originCode, int code) {
        // Substring tests on originCode, which must be non-null: any origin containing 10023 or
        // 10008 retries, and 503 retries only together with code 5021101. Origin "503" with
        // 5021101 gives true; origin "503" with 5021102 gives false.
        return originCode.contains(String.valueOf(10023))
                || originCode.contains(String.valueOf(10008))
                || (5021101 == code
                && originCode.contains(String.valueOf(HttpURLConnection.HTTP_UNAVAILABLE)));
    }

    /**
     * 通知截图
     *
     * @param context
     * @param bundle
     * @return
     */
    public String notifyScreenshot(Context context, Bundle bundle) {
        // Delegates with the screenshot API path taken from resources.
        return notifyScreenshot(context, bundle,
                context.getString(R.string.api_screenshot));
    }

    public String notifyScreenshot(Context context, Bundle bundle, String uri) {
        // Returns null without a request unless callback URL, userPhoneId, pkgName, accessToken
        // and secretKey are all present. secretKey (default "") is passed explicitly as the
        // signing key.
        String screenCallBackUrl = bundle.getString("screenshot_callback_url");
        String userPhoneId = bundle.getString("userPhoneId");
        String secretKey = bundle.getString("secretKey", "");
        String pkg = bundle.getString("pkgName");
        String accessToken = bundle.getString("accessToken");
        String key = bundle.getString("secretKey");

        //非空检测
        if (TextUtils.isEmpty(screenCallBackUrl) || TextUtils.isEmpty(userPhoneId)
                || TextUtils.isEmpty(pkg) || TextUtils.isEmpty(accessToken)
                || TextUtils.isEmpty(key)) {
            Log.info(TAG, "screenCallBackUrl or userPhoneId invalid params return .");
            return null;
        }

        HttpRequest addonsToolRequest = getHttpRequest(context, uri);
        addonsToolRequest.params.put("pkg", bundle.getString("pkgName"));
        addonsToolRequest.params.put("uid", bundle.getString("userPhoneId"));
        addonsToolRequest.params.put("userPhoneId", bundle.getString("userPhoneId"));
        addonsToolRequest.params.put("url", bundle.getString("screenshot_callback_url"));

        //必要参数全部添加
        parseBundleRequestParams(bundle, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(bundle, "ACCESS_TOKEN");
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, secretKey).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, secretKey).getBytes();
        }
        addonsToolRequest.params = null;
        final HttpResponse resultModel = HttpHelper.post(addonsToolRequest);
        checkHttpResult(resultModel);
        return resultModel.content;
    }

    /**
     * 开启码流传输
     *
     * @param context
     * @param roomSession
     * @return
     */
    public boolean openStreaming(Context context, String roomSession, String config) {
        // Delegates with the open-streaming API path from resources and error count 0.
        return openStreaming(context, roomSession, config,
                context.getString(R.string.api_open_streaming), 0);
    }

    @SneakyThrows
    public boolean openStreaming(Context context, String roomSession, String config, String uri, int errCount) {
        // transportMode defaults to "p2p" when sessionBundle has none. Origin code 10008 is tested
        // before needRetry (which also matches it), so a busy device restarts the whole autoStream
        // instead of repeating this call. Other retryable errors repeat after 500 ms while
        // errCount is below 3. True means the reply passed checkHttpResult.
        HttpRequest request = getHttpRequest(context, uri);
        String transportMode = "p2p";
        if (sessionBundle != null) {
            transportMode = sessionBundle.getString("transportMode", "p2p");
        }
        Log.info(TAG, "transportMode = " + transportMode);
        setLocationParams(context, request);
        request.headers = buildHeader(sessionBundle);
        request.params.put("roomSession", roomSession);
        request.params.put("transportMode", transportMode);
        request.params.put("rtsaInterface", RtsaHelper.getRtsaInterface());
        String frameAspect = Utils.getFrameAspect();
        request.params.put("frameAspect", frameAspect);
        if (!TextUtils.isEmpty(config)) {
            request.params.put("config", config);
        }
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            request.body = buildParams(request.params, null).getBytes();
        } else {
            request.body = HttpHelper.buildQuery(request.params, null).getBytes();
        }
        request.params = null;
        final HttpResponse resutlModel = HttpHelper.post(request);
        try {
            String urlInfo = request.url;
            if (TextUtils.isEmpty(urlInfo) || -1 == urlInfo.indexOf("t=")) {
                new String(request.body, "UTF-8");
            }
            checkHttpResult(resutlModel);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof AcsPlayerException) {
                AcsPlayerException acstException = (AcsPlayerException) e;
                String originCode = acstException.getOriginCode();
                String errorMsg = e.getMessage();
                if (errCount < 3) {
                    int errorCode = acstException.getCode();
                    Log.info(TAG, String.format("openStreaming code is %s , originCode is %s , message is %s", errorCode, originCode, errorMsg));
                    //设备繁忙,重新autoStream
                    if (originCode.contains(String.valueOf(10008))) {
                        restartAfterBusy(context, sessionBundle);
                    } else if (needRetry(originCode, errorCode)) {
                        Thread.sleep(500);
                        errCount++;
                        Log.info(TAG, "============openStreaming retry  ===========" + errCount);
                        return openStreaming(context, roomSession, config, uri, errCount);
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
            // After a restart this frame returns false, so parseStreamingResult records the
            // failure and stops; the restarted launch carries on separately.
            return false;
        }
        return true;
    }

    /**
     * Copies every bundle entry into the request params through String.valueOf, so null becomes
     * "null" and booleans "true"/"false". secretKey, ACCESS_TOKEN, accessToken and keys starting
     * with "rtsa" are skipped.
     */
    public void parseBundleRequestParams(Bundle sessionBundle, HttpRequest addonsToolRequest) {
        Set<String> keys = sessionBundle.keySet();
        for (String key : keys) {
            if ("secretKey".equals(key) || "ACCESS_TOKEN".equals(key)
                    || "accessToken".equals(key) || key.startsWith("rtsa")) {
                continue;
            }
            Object value = sessionBundle.get(key);
            addonsToolRequest.params.put(key, String.valueOf(value));
        }
    }

    public List<String> parseConfigValue(String value) {
        // Entries are neither trimmed nor filtered, so delays must be written without spaces, e.g.
        // "500,1000,2000"; " 1000" would later fail Integer.parseInt.
        String[] stringPairs = value.split(",");
        if (null == stringPairs || 0 >= stringPairs.length) {
            return null;
        }
        List<String> stringSet = new LinkedList<>();
        for (String pairs : stringPairs) {
            stringSet.add(pairs);
        }
        return stringSet;
    }

    /**
     * 处理拉流结果
     *
     * @param context
     * @param sleepCount
     * @param jsonRoot
     * @param jsonObject
     */
    @SneakyThrows
    public void parseStreamingResult(Context context, int sleepCount, JSONObject jsonRoot, JSONObject jsonObject) {
        // A non-zero jobStatus first waits until getBackupSate reports true or the thread is
        // interrupted. Then openStreaming; on false a 400 trace is recorded and the method
        // returns. Otherwise it sets the decoding-optimisation flag, picks the codec, downloads
        // the profile, assembles the bundle, sets memberId, obsInfoUrl and the language config,
        // and reports success.
        int jobStatus = jsonObject.optInt("jobStatus");
        String roomSession = jsonObject.optString("roomSession");
        int reconnectionFlag = jsonObject.optInt("reconnectionFlag", 0);
        Log.info(TAG, "===== autoStream reconnectionFlag====" + reconnectionFlag);
        Log.info(TAG, "===== autoStream resultRoot = " + jsonRoot);
        boolean openStreamingOk = false;
        if (jobStatus != 0) {
            // Each round costs the configured getBackupSate delay plus 100 ms; only the interrupt
            // flag ends it without a ready state.
            while (true) {
                if (getBackupSate(context, roomSession, sessionBundle)) {
                    break;
                } else {
                    if (Thread.currentThread().isInterrupted()) {
                        Log.info(TAG, " =====isInterrupted===== ");
                        break;
                    }
                    Thread.sleep(100);
                }
            }
        }
        openStreamingOk = openStreaming(context, roomSession, sessionBundle.getString("config"));
        if (!openStreamingOk) {
            ElkCpcStreamTracer.getInstance().traceStep(ElkCpcStreamTracer.StreamingSteps.API_REQ_OPEN_STREAMING_INFO,
                    sessionBundle, 400, "openStreaming failed", jsonObject.toString(), sleepCount);
            return;
        } else {
            ElkCpcStreamTracer.getInstance().traceStep(ElkCpcStreamTracer.StreamingSteps.API_REQ_OPEN_STREAMING_INFO,
                    sessionBundle, 200, "openStreaming success", jsonObject.toString(), sleepCount);
        }
        Log.info(TAG, "===== openStreaming reconnectionFlag====" + reconnectionFlag);
        boolean supportDecOptimization = checkSupportDecOptimization(context);
        Log.info(TAG, "supportDecOptimization == " + supportDecOptimization);

        //设置是否支持解码优化
        AcsConfigEx.setDecOptimization(supportDecOptimization ? 1 : 0);

        String codecId = getProfileLastCodec(context, roomSession);
        Log.info(TAG, "====codecId====" + codecId);
        //当上次codecId 为null时 使用默认设置
        boolean useHEVC = Utils.isHevcEnabled();
        // Codec "32" selects HEVC and any other recorded value turns it off; null, "" or "null"
        // keep Utils.isHevcEnabled().
        if (!TextUtils.isEmpty(codecId)) {
            if (!"null".equals(codecId)) {
                //codecId 为32时使用HEVC
                useHEVC = String.valueOf(32).equals(codecId) ? true : false;
            }
        }
        Log.info(TAG, "useHevc == " + useHEVC);
        sessionBundle.putBoolean("useHEVC", useHEVC);
        boolean isSuccessed = downloadProfile(context, roomSession);
        // assembleStreamBundle needs the reply's code to be 1 and throws otherwise, after
        // openStreaming has already succeeded.
        assembleStreamBundle(sessionBundle, jsonRoot);
        // Replaces the memberId that assembleStreamBundle just stored; a reply without memberId
        // leaves "" in the bundle.
        String memberId = jsonObject.optString("memberId");
        sessionBundle.putString("memberId", memberId);
        //obsInfo上传的地址
        String obsInfoUrl = getHost(context);
        if (IS_APP_CLIENT.IS_POOL_API || IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            obsInfoUrl = getHost(context, getPoolApplicationId(context));
        }
        obsInfoUrl += context.getResources().getString(R.string.api_obs_upload);
        sessionBundle.putString("obsInfoUrl", obsInfoUrl);
        long autoStreamEndTime = System.currentTimeMillis();
        LanguageConfig.reqDownloadI18LanguageCfg(memberId);
        // Cost is measured from autoStreamStartTime, which each restart resets.
        Log.info(TAG, String.format("autoStream end  %s , retry  count %s , cost %s ",
                autoStreamEndTime, sleepCount, (autoStreamEndTime - autoStreamStartTime)));
        TraceReporter.getInstance().report(sessionBundle, "parseStreamingResult", 200L, "autoStream success");
    }

    /**
     * Null headers or params are logged as "null" instead of failing.
     */
    public void printRequest(HttpRequest request) {
        Log.info(TAG,
                String.format(" url is %s , header is %s ,  params is %s ", request.url, request.headers == null ? "null" : request.headers.toString(),
                        request.params == null ? "null" : request.params.toString()));
    }

    /**
     * Copying is skipped when current is sessionBundle itself, since clear() would otherwise empty
     * the source. A missing userId is only logged; the key is refreshed from the copied secretKey.
     */
    public void putBundle(Bundle current) {
        if (!current.containsKey("userId")) {
            Log.error(TAG, "  not has userId ");
        }
        if (current != sessionBundle) {
            sessionBundle.clear();
            sessionBundle.putAll(current);
            String secretKey = sessionBundle.getString("secretKey");
            Log.info(TAG, String.format(" bundle keys are %s ", current.keySet()));
            Utils.updateKey(secretKey);
        }

    }

    /**
     * 查询后台配置的参数信息
     *
     * @param context
     * @param bundle
     */
    public void queryConfigInfo(Context context, Bundle bundle) {
        // Here an empty memberId gets "415" for PRO and "159" for every other env, including
        // LOCAL, which getMemId and setEnv map differently.
        if (null == currentEnv) {
            currentEnv = CloudAppEnv.PRO_CLUSTER;
        }
        String env = currentEnv.getValue();
        if (TextUtils.isEmpty(memberId)) {
            if (currentEnv == CloudAppEnv.PRO) {
                memberId = "415";
            } else {
                memberId = "159";
            }
        }
        Log.info(TAG, "queryConfigInfo Env " + env + ", mMemberId = " + memberId);
        String urlFormat = null;
        // The access_url resource is looked up without the zero-id fallback used by getHost; an
        // empty value falls back to the extra-service URL. The available domain is used without an
        // empty check before the SC application id is appended.
        int resKey = Utils.getStringResId(context, "access_url_" + env);
        String scURl = context.getResources().getString(resKey);
        scURl = TextUtils.isEmpty(scURl) ? context.getResources().getString(R.string.access_url_extra_service_sqc) : scURl;
        scURl = DomainHelper.getAvailableDomain(currentEnv, scURl) + getSCApplicationId(context);
        HttpRequest request = buildHttpRequest(context, scURl, context.getString(R.string.api_query_config_info));
        urlFormat = request.url;
        // The API resource is a format string with one placeholder: pattern "X%s" and memberId
        // "159" give "X159"; with no data the query is repeated with 0.
        String url = String.format(urlFormat, memberId);
        request = new HttpRequest(url, 5000);
        final HttpResponse check = HttpHelper.get(request);
        Object data = null;
        try {
            checkHttpResult(check);
            JSONObject jsonObject = new JSONObject(check.content);
            data = jsonObject.opt("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //当前 memberId 获取不到数据时，请求默认数据
        if (null == data) {
            try {
                Log.info(TAG, " MemberId data is null , query default info , mMemberId is " + memberId);
                url = String.format(urlFormat, 0);
                request = new HttpRequest(url, 5000);
                final HttpResponse result = HttpHelper.get(request);
                checkHttpResult(result);
                JSONObject jsonObject = new JSONObject(result.content);
                data = jsonObject.opt("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.info(TAG, " data is " + data);
        // Only a data array is processed. Each recognised code with a non-empty value is committed
        // synchronously to preferences, where getBackupSate and getAsyncAutoStreamResult read
        // their delay lists; other codes are ignored.
        if (null != data && data instanceof JSONArray) {
            JSONArray jsonObjects = (JSONArray) data;
            int size = jsonObjects.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject1 = jsonObjects.optJSONObject(i);
                String key = jsonObject1.optString("code");
                String value = jsonObject1.optString("value");
                if ("REQUEST_RATE_ISOK".equals(key)) {
                    if (!TextUtils.isEmpty(value))
                        Utils.getPreferences().edit().putString("REQUEST_RATE_ISOK", value)
                                .commit();
                } else if ("REQUEST_RATE_GET_JOB_RESULT".equals(key)) {
                    if (!TextUtils.isEmpty(value))
                        Utils.getPreferences().edit()
                                .putString("REQUEST_RATE_GET_JOB_RESULT", value).commit();
                } else if ("LANGUAGE_PACKAGE_UPDATETIME".equals(key)) {
                    if (!TextUtils.isEmpty(value)) {
                        Utils.getPreferences().edit()
                                .putString("LANGUAGE_PACKAGE_UPDATETIME", value).commit();
                    }
                } else {
                    Log.info(TAG, " do nothing ");
                }
            }
        }
    }

    /**
     * 退出排队
     *
     * @param context
     * @param bundle
     */
    public void quitQueue(Context context, Bundle bundle) {
        // A missing pkgName returns silently. The reply is not inspected and the queue index is
        // reset to 0 whatever the result.
        String path = bundle.getString("pkgName", "");
        if (TextUtils.isEmpty(path)) {
            Log.info(TAG, "package name is null");
            return;
        }
        HttpRequest request = getHttpRequest(context, context.getString(R.string.api_queue_quit));
        request.params.put("pkg", path);
        setLocationParams(context, request);
        setPublicParams(request);
        request.headers = buildHeader(sessionBundle);
        HttpResponse resultModel = HttpHelper.get(request);
        QueueEventSender.getInstance().setQueueIndex(0);
    }

    /**
     * 设备重启
     *
     * @param context
     * @return
     */
    public String reboot(Context context) {
        return reboot(context, context.getString(R.string.api_reboot));
    }

    public String reboot(Context context, String uri) {
        // A needed token refresh is attempted with the original token saved first; a refresh
        // failure is swallowed and the request still goes out. No status check; an empty reply
        // gives "".
        if (Utils.needAuthToken(sessionBundle)) {
            try {
                sessionBundle.putString("originalAccessToken", sessionBundle.getString("accessToken"));
                getAuthToken(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HttpRequest addonsToolRequest = getHttpRequest(context, uri);
        addonsToolRequest.params.put("userPhoneId", sessionBundle.getString("userPhoneId"));
        setLocationParams(context, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        addonsToolRequest.params = null;
        final HttpResponse resultModel = HttpHelper.post(addonsToolRequest);
        Log.info(TAG, "======reboot======" + resultModel.content);
        if (TextUtils.isEmpty(resultModel.content)) {
            Log.info(TAG, "====== reboot is  null ======");
            return "";
        }
        return resultModel.content;
    }

    /**
     * 记录新设备的codec
     *
     * @param context
     * @return
     */
    public boolean recordNewCodec(Context context) {
        // Delegates with the record-codec API path taken from resources.
        return recordNewCodec(context,
                context.getString(R.string.api_record_codec));
    }

    /**
     * 记录新设备的codec
     *
     * @param context
     * @param uri
     * @return
     */
    public boolean recordNewCodec(Context context, String uri) {
        // Reports the codec of AcsManager's getStreamConfig(2) for this phone model and room
        // session; the result comes from checkBoolResult, so error replies read as false.
        HttpRequest request = getHttpRequest(context, uri);
        request.params.put("category", Build.MODEL);
        int codec = AcsManager.getInstance().getStreamConfig(2).codec;
        Log.info(TAG, "codec is " + codec);
        request.params.put("coding", String.valueOf(codec));
        request.params.put("roomSession", sessionBundle.getString("roomSession"));
        setPublicParams(request);
        request.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            request.body = buildParams(request.params, null).getBytes();
        } else {
            request.body = HttpHelper.buildQuery(request.params, null).getBytes();
        }
        request.params = null;
        final HttpResponse result = HttpHelper.post(request);
        return checkBoolResult(result);
    }

    /**
     * Abstract hook each concrete request class must implement; nothing in this class calls it.
     */
    public abstract void recycle();

    /**
     * 拒绝排队
     *
     * @param context
     * @param bundle
     */
    public void refuseQueue(Context context, Bundle bundle) {
        // A missing pkgName returns silently. The reply is ignored and, unlike quitQueue, the
        // queue index is left as it was.
        String path = bundle.getString("pkgName", "");
        if (TextUtils.isEmpty(path)) {
            Log.info(TAG, "package name is null");
            return;
        }
        HttpRequest request = getHttpRequest(context, context.getString(R.string.api_queue_refuse));
        request.params.put("pkg", path);
        setLocationParams(context, request);
        setPublicParams(request);
        request.headers = buildHeader(sessionBundle);
        HttpResponse resultModel = HttpHelper.get(request);
    }

    /**
     * 删除不需要的key
     *
     * @param bundle
     */
    public void removeExcessKeys(Bundle bundle) {
        // Strips launch results and per-launch options so the bundle can start a new session;
        // accessToken, secretKey, userId and userPhoneId are kept.
        bundle.remove("address");
        bundle.remove("aport");
        bundle.remove("deviceId");
        bundle.remove("customize");
        bundle.remove("useQueue");
        bundle.remove("pkgs");
        bundle.remove("useHEVC");
        bundle.remove("atype");
        bundle.remove("roomSession");
        bundle.remove("memberId");
        bundle.remove("buildDevice");
        bundle.remove("method");
        bundle.remove("fastLaunch");
        bundle.remove("queueToken");
        bundle.remove("show_menu");
        bundle.remove("workmode");
        bundle.remove("userPriority");
        bundle.remove("clientGroupCode");
        bundle.remove("assign_device");
        bundle.remove("originalAccessToken");
        bundle.remove("screenshot_callback_url");
        bundle.remove("obsInfoUrl");
    }

    /**
     * Renews the token held in sessionBundle.
     */
    public boolean renewalToken(Context context) {
        return renewalToken(context, sessionBundle);
    }

    /**
     * token 续时
     *
     * @param context
     * @param bundle
     * @return
     */
    public boolean renewalToken(Context context, Bundle bundle) {
        // The body is always signed with buildParams, whatever USE_CLIENT_TOKEN says. No location
        // is sent, and the result comes from checkBoolResult.
        HttpRequest request = getHttpRequest(context,
                context.getString(R.string.api_client_token_renewal_token));
        setPublicParams(request);
        request.headers = buildHeader(bundle);
        request.body = buildParams(request.params, null).getBytes();
        request.params = null;
        return checkBoolResult(HttpHelper.post(request));
    }

    /**
     * 设备繁忙后重新自动调度
     *
     * @param context
     * @param bundle
     */
    public void restartAfterBusy(Context context, Bundle bundle) {
        // Ignores the bundle argument and restarts autoStream on sessionBundle with a fresh start
        // time and retry count.
        autoStream(context);
    }

    /**
     * Delegates with the root API path taken from resources.
     */
    public String root(Context context, int status) {
        return root(context, status, context.getString(R.string.api_client_token_root));
    }

    /**
     * Token根权限接口
     *
     * @param context
     * @param status
     * @return
     */
    public String root(Context context, int status, String uri) {
        // Same token-refresh and reply handling as reboot, with status sent as a decimal string.
        if (Utils.needAuthToken(sessionBundle)) {
            try {
                sessionBundle.putString("originalAccessToken", sessionBundle.getString("accessToken"));
                getAuthToken(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HttpRequest addonsToolRequest = getHttpRequest(context, uri);
        addonsToolRequest.params.put("status", Integer.toString(status));
        addonsToolRequest.params.put("userPhoneId", sessionBundle.getString("userPhoneId"));
        setLocationParams(context, addonsToolRequest);
        addonsToolRequest.headers = buildHeader(sessionBundle);
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            addonsToolRequest.body = buildParams(addonsToolRequest.params, null).getBytes();
        } else {
            addonsToolRequest.body = HttpHelper.buildQuery(addonsToolRequest.params, null).getBytes();
        }
        addonsToolRequest.params = null;
        final HttpResponse resultModel = HttpHelper.post(addonsToolRequest);
        Log.info(TAG, "======root======" + resultModel.content);
        if (TextUtils.isEmpty(resultModel.content)) {
            Log.info(TAG, "====== root is  null ======");
            return "";
        }
        return resultModel.content;

    }

    /**
     * 设置AFK
     *
     * @param context
     * @param bundle
     * @return
     */
    public String setAFKTime(Context context, Bundle bundle) {
        // Delegates with the AFK API path taken from resources.
        return setAFKTime(context, bundle,
                context.getString(R.string.api_device_set_afk_time));
    }

    public String setAFKTime(Context context, Bundle bundle, String uri) {
        // hangUpTime must be present and numeric: a missing entry becomes "null" and throws
        // NumberFormatException. Values above Integer.MAX_VALUE are capped, so 3000000000 is
        // stored back as the string "2147483647"; smaller values keep their original type.
        String s = String.valueOf(bundle.get("hangUpTime"));
        long aLong = Long.parseLong(s);
        if (aLong > Integer.MAX_VALUE) {
            Log.info(TAG, "hangUpTime too large  set max value");
            int time = Integer.MAX_VALUE;
            bundle.putString("hangUpTime", String.valueOf(time));
        }
        HttpRequest request = getHttpRequest(context, uri);
        parseBundleRequestParams(bundle, request);
        request.headers = buildHeader(bundle, "ACCESS_TOKEN");
        if (IS_APP_CLIENT.USE_CLIENT_TOKEN) {
            request.body = buildParams(request.params, null).getBytes();
        } else {
            request.body = HttpHelper.buildQuery(request.params, null).getBytes();
        }
        request.params = null;
        final HttpResponse resultModel = HttpHelper.post(request);
        checkHttpResult(resultModel);
        return resultModel.content;
    }

    /**
     * 设置业务场景
     *
     * @param request
     */
    public void setBizType(HttpRequest request) {
        // 21 is used when sessionBundle has no int bizType.
        request.params.put("bizType", String.valueOf(sessionBundle.getInt("bizType", 21)));
    }

    public void setLocationParams(Context context, HttpRequest request) {
        // A location cached in sessionBundle is reused. Otherwise fine or coarse permission is
        // required, and the first provider with a last known fix is formatted as "lon,lat" with
        // two decimals in Locale.US, so 116.4074, 39.9042 becomes "116.41,39.90". The result is
        // cached for later requests. Without permission or a fix, or on an exception, no location
        // parameter is added.
        String location = sessionBundle.getString("location");
        if (TextUtils.isEmpty(location)) {
            try {
                if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) && PackageManager.PERMISSION_GRANTED !=
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Log.info(TAG, "not has location permission");
                    return;
                }
                LocationManager locationManager = AcsServices.getLocationManager();
                List<String> providerslist = locationManager.getAllProviders();
                Location location1 = null;
                for (String provider : providerslist) {
                    location1 = locationManager.getLastKnownLocation(provider);
                    if (null != location1) {
                        break;
                    }
                }
                if (null != location1) {
                    location = String.format(Locale.US, "%.2f,%.2f", location1.getLongitude(), location1.getLatitude());
                    sessionBundle.putString("location", location);
                    request.params.put("location", location);
                }
            } catch (Exception e) {
                Log.info(TAG, e.toString());
            }
        } else {
            request.params.put("location", location);
        }

    }

    /**
     * 设置业务场景
     *
     * @param memId
     */
    public void setMemberId(String memId) {
        // Writes the static field, so the value is shared by all instances.
        memberId = memId;
    }

    public void setPublicParams(HttpRequest request) {
        // weightScore is userPriority from sessionBundle (0 when absent), followed by the bizType
        // parameter.
        request.params.put("weightScore", String.valueOf(sessionBundle.getInt("userPriority", 0)));
        setBizType(request);
    }

    /**
     * 直接开始
     *
     * @param context
     */
    public void start(Context context) {
        // Entry point of a launch. The key is refreshed from sessionBundle and the token fetched
        // when Utils.needAuthToken says so. With useQueue false the queue token is cleared and
        // autoStream runs directly. Otherwise an empty queueToken joins the queue and an existing
        // one resumes it.
        String secretKey = sessionBundle.getString("secretKey");
        Utils.updateKey(secretKey);
        String queueToken = sessionBundle.getString("queueToken");
        //是否需要排队
        boolean useQueue = sessionBundle.getBoolean("useQueue", true);

        Log.info(TAG, "queueToken == " + queueToken);
        //sdk 获取uuid
        if (Utils.needAuthToken(sessionBundle)) {
            getAuthToken(context);
        }
        if (!useQueue) {
            sessionBundle.putString("queueToken", "");
            autoStream(context);
            return;
        }
        if (TextUtils.isEmpty(queueToken)) {
            joinQueue(context, sessionBundle);
        } else {
            QueueEventSender.getInstance().resumeQueue(sessionBundle);
        }
    }

    //发送打点
    public void uploadProfileTrace(Context context, JSONObject root) {
        // The URL is the trace host plus the resource pattern filled with channel and today's date
        // as yyyy-MM-dd (default locale and time zone). The reply is discarded, so a failed upload
        // can only be seen in the log.
        String res = postJsonUnSign(root,
                UrlUtils.formatUrl(TraceConfig.getTraceHost() +
                        String.format(context.getString(R.string.api_profile_trace_upload),
                                CloudAppClient.getChannel(), new SimpleDateFormat("yyyy-MM-dd").format(new Date()))));
    }

    /**
     * resApi is the caller's own format string and must take the channel and then the date as its
     * two placeholders.
     */
    public void uploadStatusTrace(Context context, String resApi, JSONObject jsonObject) {
        String res = postJsonUnSign(jsonObject,
                UrlUtils.formatUrl(TraceConfig.getTraceHost() + String.format(resApi, CloudAppClient.getChannel(),
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date()))));
    }

    public void uploadTrace(Context context, JSONObject jsonObject) {
        // Same URL scheme as uploadProfileTrace, against the trace-upload resource.
        String res = postJsonUnSign(jsonObject,
                UrlUtils.formatUrl(TraceConfig.getTraceHost() +
                        String.format(context.getString(R.string.api_trace_upload), CloudAppClient.getChannel(),
                                new SimpleDateFormat("yyyy-MM-dd").format(new Date()))));
    }

    public void uploadTraceBehaviorInfo(Context context, JSONObject jsonObject) {
        // Same URL scheme, against the behaviour-info resource; the returned body is ignored.
        postJsonUnSign(jsonObject, UrlUtils.formatUrl(TraceConfig.getTraceHost() + String.format(context.getString(R.string.api_trace_behavior_info),
                CloudAppClient.getChannel(), new SimpleDateFormat("yyyy-MM-dd").format(new Date()))));
    }

}
