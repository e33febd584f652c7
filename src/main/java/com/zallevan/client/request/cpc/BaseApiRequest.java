/*
 * Runs HTTP calls against the API configuration picked by the subclass's getConfigKey, either
 * blocking through request or queued through requestAsync, and reports failed calls to
 * TraceReporter. Both paths first pass the response headers to HttpGreyRolloutCtrl and then trace
 * the result through handleResponse, so the grey-rollout state used by later setCommonHeaderParams
 * calls follows the latest response. checkResponse turns a bad response into an
 * AcsPlayerException, and httpGet does a plain GET against the configured base URL. sneakyThrow
 * lets these methods rethrow checked exceptions without declaring them.
 */
package com.zallevan.client.request.cpc;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.player.PlayerSettings;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.trace.TraceUtils;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;
import com.sq.api.ApiConfig;
import com.sq.api.ApiManager;
import com.sq.api.AsyncHttpRequest;
import com.sq.api.HttpRequest;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.HttpCallback;
import com.sq.api.util.BundleUtils;
import com.galravex.cloudphone.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 基础请求类
 */
public abstract class BaseApiRequest {
    public static String TAG = "BaseApiRequest";

    public static final HashSet<String> EXCLUDED_PATHS = new HashSet<>(Arrays.asList("consumerapi/free/v1/tnCpUser/getInitData"));

    /**
     * Filled by setCommonHeaderParams with trace and grey-rollout headers. The map is kept on the
     * instance and its keys are overwritten on each call, so the latest call's values win.
     */
    public Map<String, String> commonHeaders = new HashMap<>();
    public String serviceUrl;

    /**
     * Serializes the bundle to JSON once and passes both forms on: the bundle is kept for trace
     * reports and the string is the actual request body.
     */
    public HttpResponse request(String path, Bundle body) {
        String bodyStr = BundleUtils.toJsonString(body);
        return request(path, body, bodyStr);
    }

    public HttpResponse request(String path, Bundle body, String bodyStr) {
        HttpRequest httpRequest = new HttpRequest
                .Builder()
                .path(path)
                .body(bodyStr)
                .build();
        // The configuration comes from the subclass key. If it is missing, the failure is reported
        // with status -1 and null is returned without tracing or grey-rollout updates, so callers
        // must handle a null response.
        ApiConfig apiConfig = ApiManager.getInstance().getConfig(getConfigKey());
        if (apiConfig == null) {
            TraceReporter.getInstance().reportHttpError(body, -1, "http apiConfig is null", path, bodyStr);
            return null;
        }
        HttpResponse httpResponse = httpRequest.execute(apiConfig);
        // Grey-rollout headers are stored before tracing, so the next request built through
        // setCommonHeaderParams already sees this response's grey state.
        if (httpResponse != null) {
            // 设置灰度
            HttpGreyRolloutCtrl.setResponseGreyRollout(httpResponse.getHeaders());
        }
        handleResponse(this, path, httpResponse, body, bodyStr);
        return httpResponse;
    }

    /**
     * Maps a response to error codes in this order: a null response or status -1 gives 5021100;
     * 401 gives 5021002; any other non-200 gives 5021101; a 200 with an empty body gives 5021102.
     * A normal return means status 200 with a non-empty body.
     */
    public void checkResponse(HttpResponse response) {
        try {
            //httpResponse为空或状态码为-1的处理
            if (null == response || -1 == response.getStatusCode()) {
                throw new AcsPlayerException(
                        5021100,
                        Utils.formatErrorMessage(
                                String.valueOf(5021100),
                                ContextHolder.getContext().getString(R.string.streamsdk_ui_connect_fail)));
            }

            int statusCode = response.getStatusCode();
            String rspStr = response.getBodyByteString();

            Log.info(TAG, " checkRespStartStreamingResult statusCode  " + statusCode);
            //http-401的处理
            if (401 == statusCode) {
                throw new AcsPlayerException(
                        5021002,
                        Utils.formatErrorMessage(
                                String.valueOf(502401),
                                ContextHolder.getContext().getString(R.string.streamsdk_dialog_invalid_token_401))
                        );
            } else if (200 != statusCode) {
                String statusCodeStr = String.valueOf(statusCode);
                int errorCode = 5021101;
                String message;
                // 503 gets a rate-limiting message. Any other status gets the generic error text,
                // a newline, and the status label plus the number; for example, 500 ends in the
                // label followed by "500". The status is also passed separately as a string.
                if (503 == statusCode) {
                    message = ContextHolder.getContext().getString(R.string.streamsdk_ui_connect_limiting);
                } else {
                    message = ContextHolder.getContext().getString(R.string.streamsdk_ui_connect_error) +
                            "\n" + ContextHolder.getContext().getString(R.string.streamsdk_ui_append_status_code) +
                            statusCode;
                }
                throw new AcsPlayerException(errorCode, Utils.formatErrorMessage(String.valueOf(errorCode), message), "", statusCodeStr);
            }

            if (TextUtils.isEmpty(rspStr)) {
                throw new AcsPlayerException(
                        5021102,
                        ContextHolder.getContext().getString(R.string.streamsdk_dialog_response_empty_data));
            }
        } catch (Throwable e) {
            // Catches everything only to rethrow the same throwable unwrapped, so callers receive
            // the AcsPlayerException itself rather than a wrapper.
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the top-level "data" field as a boolean. A missing field, or input that cannot be
     * parsed as JSON, gives false instead of throwing.
     */
    public boolean checkBoolDataResult(String resp) {
        try {
            JSONObject jsonObject = new JSONObject(resp);
            Log.info(TAG, "========checkBoolDataResult=========" + jsonObject);
            return jsonObject.optBoolean("data", false);
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the same config key as request, but the lookup result is not null-checked here. The
     * method returns true as soon as the call is queued, not when it succeeds.
     */
    public boolean requestAsync(final String path, final Bundle body, final HttpCallback callback) {
        final String bodyStr = BundleUtils.toJsonString(body);
        AsyncHttpRequest.enqueue(ApiManager.getInstance().getConfig(getConfigKey()), path, bodyStr, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                if (httpResponse != null) {
                    // Unlike the blocking path, a failure while storing grey headers is logged and
                    // swallowed so that the caller's callback still runs.
                    try {
                        HttpGreyRolloutCtrl.setResponseGreyRollout(httpResponse.getHeaders());
                    } catch (Exception e) {
                        Log.info(TAG, "setResponseGreyRollout error" + e.getMessage());
                    }
                }
                // The caller's callback runs before the response is traced, so tracing cannot
                // delay or block it; a null callback only skips delivery.
                if (callback != null) {
                    callback.onResponse(httpResponse);
                }
                handleResponse(BaseApiRequest.this, path, httpResponse, body, bodyStr);
            }
        });
        return true;
    }

    /**
     * 从bundle中移除多地域相关的参数
     */
    public void removeRegionIds(Bundle body) {
        // Both keys are removed independently, and a bundle holding neither is left unchanged.
        if (body.containsKey("fkVizExtCloudRegionIds")) {
            body.remove("fkVizExtCloudRegionIds");
        }

        if (body.containsKey("cloudRegionIds")) {
            body.remove("cloudRegionIds");
        }
    }

    /**
     * Appends repUrl straight to the configured base URL without adding a separator, and uses the
     * timeouts from PlayerSettings.current. Any failure, including a non-success status that makes
     * getInputStream throw, is rethrown unchanged through sneakyThrow.
     */
    public String httpGet(String repUrl) {
        try {
            String baseUrl = ApiManager.getInstance().getConfig(getConfigKey()).getBaseUrl();
            URL url = new URL(baseUrl + repUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(PlayerSettings.current.httpReadTimeout);
            connection.setConnectTimeout(PlayerSettings.current.httpTimeout);
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                String response = readStream(input);
                return response;
            } finally {
                if (input != null) {
                    input.close();
                }
                // Runs whether reading succeeds or fails, so the connection is released on both
                // paths.
                connection.disconnect();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Names the ApiManager configuration used by request, requestAsync and httpGet, which lets
     * each subclass target its own service.
     */
    public abstract String getConfigKey();

    /**
     * Makes sure the bundle carries a traceId, creating a random UUID when it is empty, and writes
     * it back into the bundle. This way the header and the bundle share one id, and repeated calls
     * with the same bundle reuse it.
     */
    public void setCommonHeaderParams(Bundle body) {
        String traceId = body.getString("traceId");
        if (Utils.isBundleValueEmpty(body, "traceId")) {
            traceId = UUID.randomUUID().toString();
            body.putString("traceId", traceId);
        }
        HttpGreyRolloutCtrl.buildRequestHeaders(commonHeaders, traceId);
        Log.info(TAG, "setCommonHeaderParams at baseApi ");
    }

    /**
     * A static entry point so the anonymous callback in requestAsync can trace through the outer
     * instance.
     */
    public static void handleResponse(BaseApiRequest request, String path, HttpResponse httpResponse, Bundle body, String bodyStr) {
        request.traceResponse(path, httpResponse, body, bodyStr);
    }

    /**
     * Reports three cases: no response at all (status -1), an HTTP status other than 200, or a 200
     * whose JSON "code" is present and not "1". A 200 with an empty body or no code is not
     * reported. Any parsing error is swallowed so tracing never affects the caller.
     */
    private void traceResponse(String path, HttpResponse httpResponse, Bundle body, String bodyStr) {
        try {
            if (httpResponse == null) {
                TraceReporter.getInstance().reportHttpError(body, -1, "httpResponse is null", path, bodyStr);
                return;
            }

            if (httpResponse.getStatusCode() != 200) {
                String response = TraceUtils.getErrorInfo(httpResponse);
                TraceReporter.getInstance().reportHttpError(body, httpResponse.getStatusCode(), httpResponse.getError() != null ? httpResponse.getError().toString() : "request http api failed", httpResponse.getUrl(), response);
            } else {
                String body1 = httpResponse.getBodyByteString();
                if (!TextUtils.isEmpty(body1)) {
                    JSONObject jsonObject = new JSONObject(body1);
                    String code = jsonObject.optString("code");
                    if (!TextUtils.isEmpty(code) && !"1".equals(code)) {
                        Log.error(TAG, "traceReqApiErr code " + code + " msg " + jsonObject.optString("message"));
                        String response = TraceUtils.getErrorInfo(httpResponse);
                        TraceReporter.getInstance().reportHttpError(body, httpResponse.getStatusCode(), jsonObject.optString("message"), httpResponse.getUrl(), response);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream line by line and concatenates the lines with no separators, so line breaks
     * are dropped; for example, "a\nb" becomes "ab". The stream is closed here even though callers
     * may close it again.
     */
    public static String readStream(InputStream is) {
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String str = "";
            String data;
            while ((data = br.readLine()) != null) {
                str += data;
            }
            // Each close sits in its own try, so a failure in one still lets the others run and
            // the text read so far is still returned.
            try {
                is.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                isr.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                br.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return str;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
