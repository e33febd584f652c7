/*
 * Drives the HTTP sequence that gets a cloud phone ready and opens a stream to it, with subclasses
 * supplying every endpoint URL through the abstract getters. startStreaming reads bindStatus from
 * the bundle: 0 applies for a phone, polls the apply result for a device id and then checks the
 * phone's status, while any other value goes straight to the status check. openStreaming then
 * requests stream credentials, copies them into the same bundle and records a codec choice and a
 * downloaded profile; applyCloudApp separately submits an app task and polls its result. Every
 * step passes state through the caller's Bundle, which is changed in place. Each retry loop is a
 * recursive call that carries its attempt count, limit and sleep interval, with limits read from
 * PlayerSettings.configItem.
 */
package com.zallevan.client.request.cpc;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.config.LanguageConfig;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.player.PlayerSettings;
import com.zallevan.client.player.PlayerType;
import com.zallevan.client.request.RequestConfig;
import com.zallevan.client.request.cpc.resp.RespDataBean;
import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.zallevan.client.trace.TraceUtils;
import com.zallevan.client.cache.CacheManager;
import com.zallevan.client.launch.LaunchManager;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;
import com.sq.api.HttpResult;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.util.JsonUtils;
import com.galravex.cloudphone.R;

import java.io.File;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Cloud phone streaming requests.<br/>
 * If the bindStatus in bundle data is 0, a phone is applied for, its apply result is polled
 * and its status is checked; otherwise only its status is checked.
 */
public abstract class CloudPhoneStreamRequest extends BaseStreamRequest {

    /**
     * Wall-clock millis taken at the start of each startStreamingFlow attempt; since a retry
     * resets it, the logged costTime covers only the attempt that finished.
     */
    public long start = 0L;

    public CloudPhoneStreamRequest(String baseUrl, HttpConfig.CloudEnv env, String group) {
        // StreamLog.TAG is assigned through the class, so every instance shares it and it holds
        // the simple name of whichever subclass was constructed last; the static
        // assembleStreamBundle logs under it too.
        StreamLog.TAG = getClass().getSimpleName();

        this.baseUrl = baseUrl;
    }

    /**
     * Returns true when the profile response is empty (nothing is written) or when content was
     * written, even if the write reported failure, since isWriteSuccess is only logged. It returns
     * false for empty or literal "null" content and for any exception, including a response
     * without a data object; openStreamingWithRetry ignores the result, so a failed download never
     * stops streaming.
     */
    private boolean downloadProfile(Bundle bundle) {
        try {
            String profileJson = requestProfile(bundle, null);
            if (!TextUtils.isEmpty(profileJson)) {
                JSONObject resultJson = new JSONObject(profileJson);
                JSONObject dataJson = resultJson.optJSONObject("data");
                String content = "";
                // Prefers the content field; jsonContent is read only when content is absent, so
                // an empty content field is not replaced by jsonContent.
                if (dataJson.has("content")) {
                    content = dataJson.optString("content");
                } else {
                    content = dataJson.optString("jsonContent");
                }
                if (TextUtils.isEmpty(content) || "null".equals(content)) {
                    Log.info(StreamLog.TAG, "====== downloadProfile  content is  null ======");
                    return false;
                }

                boolean isWriteSuccess = Utils.writeToFile(content, AcsConfig.getCacheDir() + File.separator + "profile.json");
                Log.info(StreamLog.TAG, "====== downloadProfile write complete======" + content + " write result ==" + isWriteSuccess);
            }
            return true;
        } catch (Exception exception) {
            Log.info(StreamLog.TAG, "====== downloadProfile Exception ======" + exception);
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the codec decision as the boolean useHEVC in the bundle. With no usable codec id
     * (empty or the text "null") the device default from Utils.isHevcDefault stands; otherwise
     * only the id "32" yields true, so an id of "7" forces false even on an HEVC-default device.
     */
    private void getCategoryCodingRecord(Bundle bundle) {
        String categoryCodingRecord = getCodecId(bundle);
        Log.info(StreamLog.TAG, "getCategoryCodingRecord codecId = " + categoryCodingRecord);

        boolean useHEVC = Utils.isHevcDefault();
        if (!TextUtils.isEmpty(categoryCodingRecord) && !"null".equals(categoryCodingRecord)) {
            useHEVC = String.valueOf(32).equals(categoryCodingRecord);
        }
        Log.info(StreamLog.TAG, "getCategoryCodingRecord useHevc == " + useHEVC);
        bundle.putBoolean("useHEVC", useHEVC);
    }

    //loop apply app
    @SneakyThrows
    private String applyCloudAppWithRetry(final Bundle bundle, int count, int maxCount, long interval) {
        // Submits an app task, then waits httpStartLoopInterval and polls queryApplyResult with
        // the returned task id in a fresh bundle, so the poll sends only applyAppTaskId. A
        // response counts as accepted only with code "1" and a non-zero task id; anything else is
        // thrown as 5552. The stop test is count > maxCount, so with maxCount 2 attempts run at
        // counts 0, 1, 2 and 3, four in all; a count of -1 disables retries.
        try {
            final HttpResponse httpResponse = request(applyCloudAppUrl(), bundle);
            checkResponse(httpResponse);
            JSONObject resultObj = new JSONObject(httpResponse.getBodyByteString());
            String resultJsonCode = resultObj.optString("code");
            String resultJsonMessage = resultObj.optString("message");
            long taskId = resultObj.optLong("data");
            if (TextUtils.isEmpty(resultJsonCode) || !"1".equals(resultJsonCode) || taskId == 0) {
                throw new AcsPlayerException(5552, resultJsonMessage,
                        resultJsonMessage, resultJsonCode).setRequestUrl(httpResponse.getUrl());
            }

            Log.info(StreamLog.TAG, "requestApplyCloudApp success and to loop get ApplyAppResult ... taskId " + taskId);

            Bundle bundleData = new Bundle();
            bundleData.putLong("applyAppTaskId", taskId);

            // This wait happens only on the success path, before the first poll; the retry
            // interval below is separate.
            Thread.sleep(PlayerSettings.configItem.httpStartLoopInterval);

            return queryApplyResult(bundleData);
        } catch (Exception exception) {
            if (exception instanceof AcsPlayerException) {
                int errorCode = ((AcsPlayerException) exception).getCode();
                // A 5553 comes from queryApplyResult after its own polling budget is spent, so it
                // is rethrown instead of submitting the app again and restarting the poll.
                if (errorCode == 5553) {
                    Log.info(StreamLog.TAG, "requestApplyCloudAppResult fail, throw e");
                    throw exception;
                }

                if (-1 == count || count > maxCount) {
                    throw exception;
                } else {
                    count++;
                }
            } else {
                // Any non-AcsPlayerException, such as a JSON parse error, ends the loop
                // immediately; @SneakyThrows lets checked exceptions escape without a throws
                // clause.
                throw exception;
            }
            Thread.sleep(interval);
            Log.info(StreamLog.TAG, String.format("looping  requestApplyCloudApp count is %d maxCount is %d", count, maxCount));
            return applyCloudAppWithRetry(bundle, count, maxCount, interval);
        }
    }

    /**
     * Copies the openStreaming data object into the bundle: ids, the stream token under both token
     * and roomPlayerSession, port mappings, the member id and, when present, the external
     * endpoint. When both portmaps and accessInfos are non-empty, accessInfos wins because it is
     * written to the same portmaps key second. The endpoint and license are cached per userPhoneId
     * only when the address, a non-zero aport and userPhoneId are all present.
     */
    @SneakyThrows
    public static void assembleStreamBundle(Bundle bundle, JSONObject data) {
        final String userPhoneId = bundle.getString("userPhoneId");
        Log.info(StreamLog.TAG, "assembleStreamBundle " + bundle.toString());
        String deviceId = data.optString("deviceId", "");
        bundle.putString("deviceId", deviceId);
        bundle.putString("instanceId", data.optString("instanceId", ""));
        bundle.putString("token", data.optString("streamToken"));
        bundle.putString("roomPlayerSession", data.optString("streamToken"));
        if (data.has("portmaps") && !data.isNull("portmaps") && !TextUtils.isEmpty(data.getString("portmaps"))) {
            bundle.putString("portmaps", data.getString("portmaps"));
        }
        if (data.has("accessInfos") && !data.isNull("accessInfos") && !TextUtils.isEmpty(data.getString("accessInfos"))) {
            bundle.putString("portmaps", data.getString("accessInfos"));
        }
        String memberId = data.optString("memberId", "");
        Log.info(StreamLog.TAG, "openstream memberId = " + memberId);
        // The isNull check keeps a JSON null memberId out of CloudAppClient and the bundle
        // regardless of how optString renders it.
        if (!TextUtils.isEmpty(memberId) && !data.isNull("memberId")) {
            CloudAppClient.setMemberId(memberId);
            bundle.putString("memberId", memberId);
        }
        JSONObject externalStruct = data.optJSONObject("external");
        if (externalStruct != null) {
            String address = externalStruct.optString("address");
            // A missing aport or atype defaults to 0, and aport 0 later skips the per-phone
            // caching below.
            int aPort = externalStruct.optInt("aport", 0);
            int aType = externalStruct.optInt("atype", 0);
            bundle.putString("address", address);
            bundle.putInt("aport", aPort);
            bundle.putInt("atype", aType);
            try {
                // Failures here are only printed, so a launch-info error does not prevent the user
                // phone info or the license from being cached.
                LaunchManager.pushLaunchInfo(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!address.isEmpty()
                    && aPort != 0
                    && !userPhoneId.isEmpty()) {
                Log.info(StreamLog.TAG, "openStreaming addUserPhoneInfo ");
                SpUtils.addUserPhoneInfo(userPhoneId, bundle.getString("address"), bundle.getInt("aport"), deviceId);
                Log.info(StreamLog.TAG, "openStreaming pushLicense token ");

                CacheManager.getInstance().pushLicense(userPhoneId, bundle);
            }
        }
    }

    //验证是否是可以重试的错误
    private boolean isRetryableError(Exception exception) {
        // Only an AcsPlayerException with code 5551 counts as retryable for startStreamingFlow;
        // 5551 is what checkCloudPhoneStatus, applyPhoneWithRetry and an exhausted
        // getApplyResultInLoop throw, while 5552, 5553, the code-0 status error and non-SDK
        // exceptions are not retried at that level.
        if (exception instanceof AcsPlayerException) {
            int errorCode = 0;
            AcsPlayerException sdkException = (AcsPlayerException) exception;
            errorCode = sdkException.getCode();
            String errorMsg = sdkException.getMessage();
            if (errorCode == 5551) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fills request defaults only for keys the caller left unset, so explicit values win and a
     * retry keeps the earlier ones; appLandscape is recomputed every attempt. On success it
     * enriches the bundle and returns the data object as a JSON string. Every AcsPlayerException,
     * including the 5551 for a missing data object, is retried while count <= maxCount, giving
     * maxCount + 2 attempts in total.
     */
    @SneakyThrows
    private String openStreamingWithRetry(final Bundle bundle, int count, int maxCount, long interval) {
        try {
            // Orientation defaults to 1, so landscape is set only when the bundle explicitly holds
            // orientation 0.
            bundle.putBoolean("appLandscape", bundle.getInt("orientation", 1) == 0);
            if (!bundle.containsKey("pkg")) {
                // Falls back to pkgs, and to "qcom.android" when neither key is present.
                bundle.putString("pkg", bundle.getString("pkgs", "qcom.android"));
            }
            if (!bundle.containsKey("frameAspect")) {
                bundle.putString("frameAspect", Utils.getFrameAspect());
            }
            if (!bundle.containsKey("authFeature")) {
                bundle.putString("authFeature", bundle.getString("cloud_type", "cloudphone"));
            }
            if (!bundle.containsKey("protocolType")) {
                // Either RTSA player type sends protocolType 30; every other player type sends 10.
                if (RequestConfig.getPlayerType() == PlayerType.PLAYER_RTSA_V3 || RequestConfig.getPlayerType() == PlayerType.PLAYER_RTSA) {
                    bundle.putInt("protocolType", 30);
                } else {
                    bundle.putInt("protocolType", 10);
                }

            }
            if (!bundle.containsKey("enableConnectInKeepingTime")) {
                bundle.putBoolean("enableConnectInKeepingTime", true);
            }

            fillCommonParams(bundle);
            final HttpResponse httpResponse = request(openStreamingUrl(), bundle);
            checkResponse(httpResponse);
            JSONObject resultObj = new JSONObject(httpResponse.getBodyByteString());
            String resultJsonCode = resultObj.optString("code");
            String resultJsonMessage = resultObj.optString("message");
            JSONObject data = resultObj.optJSONObject("data");

            // Only a missing data object is checked here; the code field is not compared, so a
            // response with a data object proceeds whatever its code.
            if (data == null) {
                throw new AcsPlayerException(5551,
                        resultJsonMessage, resultJsonMessage, resultJsonCode).setRequestUrl(httpResponse.getUrl());
            }

            // Codec choice and profile download run before assembleStreamBundle, so they see the
            // bundle as sent in the request, without the stream fields added afterwards.
            getCategoryCodingRecord(bundle);
            //下载配置项文件
            downloadProfile(bundle);

            assembleStreamBundle(bundle, data);

            // 日志中不输出串流令牌
            Bundle logBundle = new Bundle(bundle);
            // Bundle(bundle) copies the mapping, so removing keys from logBundle leaves token and
            // roomPlayerSession in the bundle the caller keeps.
            logBundle.remove("token");
            logBundle.remove("roomPlayerSession");
            Log.info(StreamLog.TAG, "openStreaming success ===>  " + logBundle.toString());

            LanguageConfig.reqDownloadI18LanguageCfg(HttpConfig.getTenantId());

            // 接口日志
            String elkTrace = TraceUtils.buildTraceInfo(httpResponse);
            // The attempt count is traced along with the HTTP status and any error message, so a
            // success after retries shows how many attempts failed first.
            ElkCpcStreamTracer.getInstance().trace(ElkCpcStreamTracer.StreamingSteps.API_REQ_OPEN_STREAMING_INFO,
                    bundle, httpResponse.getStatusCode(), httpResponse.getError() != null ?
                            httpResponse.getError().getMessage() : "", elkTrace, count);

            return data.toString();
        } catch (Exception exception) {
            if (exception instanceof AcsPlayerException) {
                if (-1 == count || count > maxCount) {
                    throw exception;
                } else {
                    count++;
                }
            } else {
                throw exception;
            }
            Thread.sleep(interval);
            Log.info(StreamLog.TAG, String.format("looping requestOpenStreaming count is %d maxCount is %d", count, maxCount));
            return openStreamingWithRetry(bundle, count, maxCount, interval);
        }
    }


    /**
     * Endpoint polled by queryApplyResult with the bundle holding only applyAppTaskId.
     */
    public abstract String queryApplyResultUrl();

    /**
     * Polls an app task until its status is 2, returning the data object as JSON. Status 1 means
     * pending: it keeps the caller's limit and waits httpApiLoopInterval. A failed code, a missing
     * data object or any other status switches maxCount and interval to the fail-retry settings;
     * being parameters reassigned before the throw, the catch and every later recursion use the
     * new values. The stop test is count >= maxCount, so maxCount 3 gives attempts at counts 0 to
     * 3, four in all.
     */
    @SneakyThrows
    private String queryApplyResultWithRetry(Bundle bundle, int count, int maxCount, long interval) {
        try {
            final HttpResponse httpResponse = request(queryApplyResultUrl(), bundle);
            checkResponse(httpResponse);
            JSONObject resultObj = new JSONObject(httpResponse.getBodyByteString());
            String resultJsonCode = resultObj.optString("code");
            String resultJsonMessage = resultObj.optString("message");
            JSONObject data = resultObj.optJSONObject("data");
            if (TextUtils.isEmpty(resultJsonCode) || !"1".equals(resultJsonCode) || data == null) {
                Log.info(StreamLog.TAG, "requestApplyCloudAppResult failed code = " + resultJsonCode);
                // If the count has already reached the fail-retry limit, this failure ends the
                // loop at once in the catch.
                maxCount = PlayerSettings.configItem.httpApiFailRetryMaxCount;
                interval = PlayerSettings.configItem.httpApiFailRetryInterval;
                throw new AcsPlayerException(5553, resultJsonMessage, resultJsonMessage,
                        resultJsonCode).setRequestUrl(httpResponse.getUrl());
            }

            Log.info(StreamLog.TAG, "requestApplyCloudAppResult success");

            int status = data.optInt("status");
            String message = data.optString("message");

            if (status == 2) {
                Log.info(StreamLog.TAG, "requestApplyCloudAppResult success");
                return data.toString();
            } else if (status != 1) {
                Log.info(StreamLog.TAG, "requestApplyCloudAppResult failed update maxCount");
                maxCount = PlayerSettings.configItem.httpApiFailRetryMaxCount;
                interval = PlayerSettings.configItem.httpApiFailRetryInterval;
                if (TextUtils.isEmpty(message)) {
                    // The default failure text is used only when a failed status carries no
                    // message of its own.
                    message = ContextHolder.get().getString(R.string.streamsdk_ui_dialog_start_game_failed);
                }
            } else {
                Log.info(StreamLog.TAG, "requestApplyCloudAppResult status = 1 continue loop in normal maxCount and sleep ");
                interval = PlayerSettings.configItem.httpApiLoopInterval;
                // Status 1 always replaces the message with the app-not-found string, so if
                // polling runs out while still pending, that is the message thrown.
                message = ContextHolder.get().getString(R.string.streamsdk_dialog_app_not_found);
            }
            // Every non-success outcome leaves through this 5553, which applyCloudAppWithRetry
            // rethrows instead of resubmitting.
            throw new AcsPlayerException(5553, message, message,
                    resultJsonCode).setRequestUrl(httpResponse.getUrl());
        } catch (Exception exception) {
            if (exception instanceof AcsPlayerException) {
                if (-1 == count || count >= maxCount) {
                    throw exception;
                } else {
                    count++;
                }
            } else {
                throw exception;
            }
            Thread.sleep(interval);
            Log.info(StreamLog.TAG, String.format("In looping  requestApplyCloudAppResult count is %d maxCount is %d wait %d", count, maxCount, interval));
            return queryApplyResultWithRetry(bundle, count, maxCount, interval);
        }

    }

    /**
     * 流程申请安卓云机
     */
    @SneakyThrows
    private boolean startStreamingFlow(final Bundle bundle, int count, int maxCount, long interval) {
        // An interrupted thread gets false before any request. bindStatus 0, which is also what
        // getInt returns when the key is absent, applies for a phone; any other value checks the
        // existing phone, after an httpApiLoopInterval pause unless it is 50. A retryable 5551
        // restarts the whole flow; because checkCloudPhoneStatus sets bindStatus 0 before
        // throwing, a restart after a failed status check applies for a new phone.
        if (Thread.currentThread().isInterrupted()) {
            Log.info(StreamLog.TAG, " =====isInterrupted==== ");
            return false;
        }
        start = System.currentTimeMillis();
        Log.info(StreamLog.TAG, "startStreaming BEGIN " + bundle.toString());
        Log.info(StreamLog.TAG, "startStreaming start  = " + start);

        try {

            int bindStatus = bundle.getInt("bindStatus");
            Log.info(StreamLog.TAG, "bindStatus " + bindStatus);

            boolean isCheckPhoneOk = false;

            if (bindStatus == 0) {
                isCheckPhoneOk = applyPhoneWithRetry(bundle, 0, PlayerSettings.configItem.httpApiFailRetryMaxCount, PlayerSettings.configItem.httpApiFailRetryInterval);
            } else {
                if (bindStatus != 50) {
                    Thread.sleep(PlayerSettings.configItem.httpApiLoopInterval);
                }
                isCheckPhoneOk = checkCloudPhoneStatus(bundle);
            }

            long costTime = System.currentTimeMillis() - start;
            Log.info(StreamLog.TAG, "------- Execute task startStreamingFlow finish costTime = " + costTime + "ms, isCheckPhoneOk = " + isCheckPhoneOk);

            return isCheckPhoneOk;
        } catch (Exception exception) {
            exception.printStackTrace();
            if (isRetryableError(exception)) {
                // The cache is cleared on every retryable error, even when retries are used up and
                // the failure goes on to be traced and rethrown.
                CacheManager.getInstance().clearCache(bundle);
                // Retries while count <= maxCount, so with maxCount 2 the flow runs up to four
                // times.
                if (-1 != count && count <= maxCount) {
                    count++;
                    Thread.sleep(interval);
                    Log.info(StreamLog.TAG, String.format("looping startStreamingFlow count is %d maxCount is %d", count, maxCount));
                    return startStreamingFlow(bundle, count, maxCount, interval);
                }
            }

            // For the failure trace a numeric origin code from the server takes precedence; a
            // non-numeric one such as "E12", or an empty one, falls back to the exception's own
            // code, and non-SDK exceptions keep this default code and the localized
            // connect-failure text.
            int code = 5021102;
            String message = ContextHolder.get().getString(R.string.streamsdk_ui_connect_fail);
            String elkTrace = "";
            if (exception instanceof AcsPlayerException) {
                AcsPlayerException sdkException = (AcsPlayerException) exception;
                if (!TextUtils.isEmpty(sdkException.getOriginCode())) {
                    try {
                        code = Integer.parseInt(sdkException.getOriginCode());
                    } catch (Exception e) {
                        code = sdkException.getCode();
                    }
                } else {
                    code = sdkException.getCode();
                }
                message = exception.getMessage();
                elkTrace = TraceUtils.buildErrorTrace(sdkException.getRequestUrl(), sdkException.getRequestHeaders(), sdkException.getRequestBody());
            }

            ElkCpcStreamTracer.getInstance().trace(ElkCpcStreamTracer.StreamingSteps.API_REQ_FAILED, bundle, code,
                    message, elkTrace, count);

            // The original exception is rethrown after tracing, so callers see its own code and
            // message rather than the traced values.
            throw exception;
        }

    }


    /**
     * 获取接口地址
     *
     * @return url
     */
    public abstract String applyCloudAppUrl();


    /**
     * Starts polling at count 0 with the cloud-game loop limit and loop interval; inside the loop
     * the limit can drop to the fail-retry values.
     */
    public String queryApplyResult(Bundle bundle) {
        return queryApplyResultWithRetry(bundle, 0, PlayerSettings.configItem.httpApiReqCloudGameLoopRetryMaxCount, PlayerSettings.configItem.httpApiLoopInterval);
    }


    /**
     * 获取接口地址
     *
     * @return url
     */
    public abstract String applyPhoneUrl();

    /**
     * Uses the fail-retry limit and interval for resubmitting the task; polling inside uses its
     * own limits.
     */
    public String applyCloudApp(Bundle bundle) {
        return applyCloudAppWithRetry(bundle, 0, PlayerSettings.configItem.httpApiFailRetryMaxCount,
                PlayerSettings.configItem.httpApiFailRetryInterval);
    }

    /**
     * 申请机器
     *
     * @param bundle         Bundle
     * @param leftRetryCount 已重试次数(递增)
     * @return boolean
     */
    @SneakyThrows
    public boolean applyPhoneWithRetry(final Bundle bundle, int leftRetryCount, int maxCount, long interval) {
        // Applies for a phone, waits for a device id through getApplyResultInLoop, stores it and
        // returns checkCloudPhoneStatus's result. The request is sent before the try, so an
        // exception from it is not retried here. Any AcsPlayerException raised inside, including
        // exhausted polling or a failed status check, resubmits the apply request while
        // leftRetryCount <= maxCount; the counter rises from 0.
        final HttpResponse httpResponse = request(applyPhoneUrl(), bundle);
        try {
            checkResponse(httpResponse);
            String message = "连接失败，请刷新重试";
            String responseString = httpResponse.getBodyByteString();
            String code = Integer.toString(5021102);

            if (!TextUtils.isEmpty(responseString)) {
                HttpResult<Boolean> result = JsonUtils.fromJson(responseString,
                        JsonUtils.parameterize(HttpResult.class, Boolean.class)
                );
                message = result.getMessage();
                code = result.getCode();

                // Only a success result whose data is Boolean true moves on; false, null data or a
                // failure code falls to the 5551 below with the server's message and code, and an
                // empty body keeps the defaults.
                if (result.isSuccess() && (result.getData() instanceof Boolean && result.getData())) {
                    Log.info(StreamLog.TAG, " requestApplyPhone response success !");
                    String resultDeviceId = getApplyResultInLoop(bundle, 0,
                            PlayerSettings.configItem.httpApiLoopRetryMaxCount, PlayerSettings.configItem.httpApiLoopInterval);
                    Log.info(StreamLog.TAG, "requestGetApplyResultInLoop result = " + resultDeviceId);
                    // getApplyResultInLoop returns only a non-empty device id or throws, so this
                    // check passes whenever that call returns.
                    if (!TextUtils.isEmpty(resultDeviceId)) {
                        bundle.putString("deviceId", resultDeviceId);
                        //check申请实例的状态
                        return checkCloudPhoneStatus(bundle);
                    }
                }
            }

            throw new AcsPlayerException(5551, message,
                    message, code).setRequestUrl(httpResponse.getUrl());
        } catch (Exception exception) {
            if (exception instanceof AcsPlayerException) {
                if (-1 == leftRetryCount || leftRetryCount > maxCount) {
                    throw exception;
                } else {
                    leftRetryCount++;
                }
            } else {
                throw exception;
            }
            Thread.sleep(interval);
            Log.info(StreamLog.TAG, String.format("looping  requestApplyPhone count is %d maxCount is %d", leftRetryCount, maxCount));
            return applyPhoneWithRetry(bundle, leftRetryCount, maxCount, interval);
        }
    }

    /**
     * Endpoint polled by getApplyResultInLoop for the applied phone's device id.
     */
    public abstract String applyResultUrl();

    /**
     * 获取接口地址
     *
     * @return url
     */
    public abstract String checkStatusUrl();

    /**
     * 获取接口地址
     *
     * @return url
     */
    public abstract String openStreamingUrl();

    /**
     * Uses the fail-retry limit and interval; opening a stream has no separate polling phase.
     */
    public String openStreaming(Bundle bundle) {
        return openStreamingWithRetry(bundle, 0, PlayerSettings.configItem.httpApiFailRetryMaxCount, PlayerSettings.configItem.httpApiFailRetryInterval);
    }

    /**
     * 获取申请机器结果<br> 轮训查询机器是否已申请成功<br>
     *
     * @param count 轮训次数(递增)<br>
     * @return String
     */
    @SneakyThrows
    public String getApplyResultInLoop(final Bundle bundle, int count, int maxCount, long sleep) {
        // Polls until status 2 brings a non-empty device id, which is returned. Status 0 is thrown
        // at once as an AcsPlayerException with code 0; other statuses, status 2 without a device
        // id, a failed result or an unparsable body wait sleep ms and poll again, until count >
        // maxCount throws 5551 with the last status or result code as origin code. The catch only
        // logs and rethrows, adding no retries.
        try {
            Log.info(StreamLog.TAG, "requestGetApplyResultInLoop " + count);

            // machineRegionId is removed on every poll, so it is also gone from the caller's
            // bundle once polling starts.
            if (bundle.containsKey("machineRegionId")) {
                bundle.remove("machineRegionId");
            }

            fillCommonParams(bundle);

            final HttpResponse httpResponse = request(applyResultUrl(), bundle);
            checkResponse(httpResponse);
            String appResultCode = Integer.toString(5021102);
            String message = "";

            HttpResult<RespDataBean> result = JsonUtils.fromJson(httpResponse.getBodyByteString(),
                    JsonUtils.parameterize(HttpResult.class, RespDataBean.class)
            );

            if (result != null) {
                appResultCode = result.getCode();
                message = result.getMessage();
                RespDataBean data = result.getData();
                if (result.isSuccess() && data != null) {
                    int status = data.getStatus();
                    message = data.getMessage();
                    if (status == 2) {
                        String deviceId = data.getDeviceId();
                        if (!TextUtils.isEmpty(deviceId)) {
                            return deviceId;
                        }
                    }

                    // From here the status, not the server code, becomes the origin code, e.g. "3"
                    // for status 3 if the loop runs out.
                    appResultCode = status + "";

                    if (status == 0) {
                        throw new AcsPlayerException(status, message).setRequestUrl(httpResponse.getUrl());
                    }
                }
            } else {// 解析失败，使用默认消息
                message = "api接口请求报错";
            }

            if (-1 == count || count > maxCount) {
                Log.error(StreamLog.TAG, "UP exception failed");
                throw new AcsPlayerException(5551,
                        message, message, appResultCode).setRequestUrl(httpResponse.getUrl());
            } else {
                count++;
            }

            Thread.sleep(sleep);

            Log.info(StreamLog.TAG, String.format("looping requestGetApplyResultInLoop count is %d maxCount is %d", count, maxCount));
            return getApplyResultInLoop(bundle, count, maxCount, sleep);
        } catch (Exception e) {
            Log.info(StreamLog.TAG, e.getMessage());
            throw e;
        }
    }

    /**
     * 检查机器状态
     *
     * @return bool
     */
    @SneakyThrows
    public boolean checkCloudPhoneStatus(final Bundle bundle) {
        // Returns true only when the status endpoint reports status 1; status 0, 2 or any other
        // value, a failed result, a missing data object or an unparsable body all throw 5551. The
        // origin code is the status as text, the server's code when the result failed, or the
        // default code otherwise. Before throwing it resets bindStatus to 0 in the bundle, which
        // makes a restarted startStreamingFlow apply for a new phone.
        try {
            final HttpResponse httpResponse = request(checkStatusUrl(), bundle);
            checkResponse(httpResponse);
            String code = Integer.toString(5021102);
            String message = "云手机准备中，请稍等";
            int status = 0;

            HttpResult<RespDataBean> result = JsonUtils.fromJson(httpResponse.getBodyByteString(),
                    JsonUtils.parameterize(HttpResult.class, RespDataBean.class)
            );

            if (result != null) {
                if (result.isSuccess()) {
                    RespDataBean dataBean = result.getData();
                    if (dataBean != null) {
                        status = dataBean.getStatus();
                        switch (status) {
                            case 0: {
                                code = "0";
                                break;
                            }
                            case 1: {
                                Log.info(StreamLog.TAG, " check status is true ");
                                return true;
                            }
                            case 2: {
                                code = "2";
                                break;
                            }
                            default: {
                                code = status + "";
                                break;
                            }
                        }
                    } else {
                        message = "连接失败，请刷新重试";
                    }
                } else {
                    message = result.getMessage();
                    code = result.getCode();
                }
            } else {// 解析失败，使用默认消息
                message = "连接失败，请刷新重试";
            }
            Log.error(StreamLog.TAG, " up exception line 377");
            bundle.putInt("bindStatus", 0);
            throw new AcsPlayerException(5551, message,
                    message, code).setRequestUrl(httpResponse.getUrl());

        } catch (Exception e) {
            Log.info(StreamLog.TAG, "requestCheckCloudPhoneStatus " + e.getMessage());
            throw e;
        }
    }

    /**
     * 开始串流
     *
     * @param bundle Bundle
     * @return bool
     */
    public boolean startStreaming(final Bundle bundle) {
        // Starts the flow at count 0 with the fail-retry limit and interval. It returns false only
        // when the thread is interrupted at the start of an attempt; otherwise it returns true or
        // throws.
        return startStreamingFlow(bundle, 0, PlayerSettings.configItem.httpApiFailRetryMaxCount, PlayerSettings.configItem.httpApiFailRetryInterval);
    }

}
