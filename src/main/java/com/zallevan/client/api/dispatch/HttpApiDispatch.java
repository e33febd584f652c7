/*
 * Routes each cloud-service request to one of two back ends, chosen per call by reading
 * CloudAppClientInternal.cpcConfig.isCpcEnabled at the moment the work runs. When it is set, the
 * request goes to the CpcClient API or open API, and the HttpResponse is turned into
 * IRequestListener onSuccess or onError calls. When it is not set, the request goes to
 * CloudRequests or LocalRequestManager. Some methods queue their work on TaskExecutor and others
 * run on the caller's thread, so a listener may be called back from either side. The static flag
 * mIsUserOnboardHttpApi, set through setUseHttpApi, turns renewalClientToken and reqSdkInitConfig
 * into immediate returns.
 */
package com.zallevan.client.api.dispatch;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.PlayerInitializer;
import com.zallevan.client.request.CloudRequests;
import com.zallevan.client.request.LocalRequestManager;
import com.zallevan.client.request.cpc.CpcClient;
import com.zallevan.client.request.cpc.PhoneInfoRecorder;
import com.zallevan.client.request.cpc.openapi.OpenApiResponseParser;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.TaskExecutor;
import com.cylara.utils.Log;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.ResponseCallback;
import com.galravex.cloudphone.R;

import org.json.JSONObject;

public final class HttpApiDispatch {
    /**
     * Tag passed to every Log.info call in this class.
     */
    public static final String TAG = "HttpApiDispatch";
    /**
     * Starts false; public, so it can be written directly as well as through setUseHttpApi, and
     * both paths feed the early returns in renewalClientToken and reqSdkInitConfig.
     */
    public static boolean mIsUserOnboardHttpApi = false;

    /**
     * Reports the flag as last written, whether by setUseHttpApi or by direct assignment.
     */
    public static boolean isUserOnboardHttpApi() {
        return mIsUserOnboardHttpApi;
    }

    /**
     * Returns without queuing anything when the onboard flag is set; otherwise the renewal runs on
     * TaskExecutor, so the caller never waits on the network here.
     */
    public static void renewalClientToken(final Bundle bundle) {
        if (mIsUserOnboardHttpApi) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable, so the mode in force when the task executes decides
                // the route, not the mode at call time.
                if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
                    Log.info(TAG, "pending  to renewalClientToken ");
                    try {
                        // The callback only logs on status 200; other statuses and a null response
                        // are ignored, and anything thrown while starting the call is printed and
                        // swallowed.
                        CpcClient.getInstance().getApi().renewalClientToken(
                                bundle,
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(HttpResponse response) {
                                        if (response != null) {
                                            if (response.getStatusCode() == 200) {
                                                response.getBodyByteString();
                                                Log.info(TAG, "renewalClientToken success");
                                            }
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The local route renews using only the application context; the caller's
                    // bundle is not passed on in this branch.
                    LocalRequestManager.getInstance().renewalToken(ContextHolder.getContext());
                }
            }
        });
    }

    public static void reqCaptureScreenshot(Bundle bundle, final IRequestListener listener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            Log.info(TAG, " pending todo reqCaptureScreenshot ");
        } else {
            // Non-CPC mode hands both the bundle and the listener to CloudRequests, which is then
            // responsible for calling the listener.
            CloudRequests.captureScreenshot(bundle, listener);
        }
    }

    // Returns true when the cloud type reported by the server differs from the requested one.
    public static boolean reqCheckPhoneInfo(Bundle bundle) {
        // Stays false on every path except a successful mismatch: non-CPC mode, empty reply, a
        // code other than "1", or any exception caught below.
        boolean hasNotify = false;
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            try {
                // Read before the copy so the comparison uses the caller's requested value; if the
                // key is absent this is null.
                String cpcRequestCloudType = bundle.getString("cloud_type");
                Bundle newBundle = new Bundle();
                // The API receives a fresh Bundle holding all of the caller's entries, so any keys
                // added to it do not appear in the caller's bundle.
                newBundle.putAll(bundle);
                // Called with a null callback and returns the reply text directly, so this method
                // blocks the calling thread until the reply arrives.
                String respContent = CpcClient.getInstance().getApi().getPhoneInfo(newBundle, null);
                if (!TextUtils.isEmpty(respContent)) {
                    JSONObject resp = new JSONObject(respContent);
                    String code = resp.optString("code");
                    // The code is compared as a string; optString yields an empty string when the
                    // key is missing, which fails this test.
                    if ("1".equals(code)) {
                        JSONObject data = resp.optJSONObject("data");
                        int guajiModeStatus = data.optInt("guajiModeStatus");
                        int startFlowBizType = data.optInt("startFlowBizType");
                        String startFlowPkg = data.optString("startFlowPkg");
                        int startFlowType = data.optInt("startFlowType");
                        // Only a biz type of exactly 1 survives; any other value, such as 0 or 2,
                        // becomes 0 here.
                        int cpCloudType = startFlowBizType == 1 ? startFlowBizType : 0;
                        // Example: startFlowBizType 1 gives "cloudapp", while 2 gives
                        // "cloudphone".
                        String cpcCloudType = cpCloudType == 1 ? "cloudapp" : "cloudphone";
                        // Example: a requested cloud_type of "cloudphone" with a server biz type
                        // of 1 gives true. A missing cloud_type (null) never equals either name,
                        // so any successful reply then gives true.
                        if (!cpcCloudType.equals(cpcRequestCloudType)) {
                            hasNotify = true;
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.info(TAG, "checkPhoneInfo");
        }
        return hasNotify;
    }

    public static void reqCloudShareApi(CloudShareApiType type, Bundle bundle, final IRequestListener listener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            Log.info(TAG, "pending  to reqCloudShareApi ");
        } else {
            // In non-CPC mode the share type, bundle and listener pass through unchanged.
            CloudRequests.cloudShareApi(type, bundle, listener);
        }
    }

    /**
     * Runs on the caller's thread through the open API. A null response gives onError with an
     * empty string. A non-200 status gives "code : error", for example "500 : " followed by the
     * error text, or nothing after the colon when getError is null. Status 200 passes the raw
     * body.
     */
    public static void reqDeviceDistribute(final Bundle bundle, final IRequestListener requestListener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            try {
                CpcClient.getInstance().getOpenApi().deviceDistribute(bundle, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        if (response == null) {
                            if (requestListener != null)
                                requestListener.onError("");
                            return;
                        }
                        if (response.getStatusCode() != 200) {
                            int code = response.getStatusCode();
                            String error = response.getError() != null ? response.getError().toString() : "";
                            if (requestListener != null)
                                requestListener.onError(code + " : " + error);
                            return;
                        }
                        if (requestListener != null)
                            requestListener.onSuccess(response.getBodyByteString());
                    }
                });
            } catch (Exception e) {
                // An exception while issuing the call is only printed, so the listener is never
                // told in that case.
                e.printStackTrace();
            }
        } else {
            // Non-CPC mode leaves listener handling to CloudRequests.
            CloudRequests.deviceDistribute(bundle, requestListener);
        }
    }

    public static void reqDeviceFreeze(Bundle bundle, final IRequestListener listener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            Log.info(TAG, " pending todo requestDeviceFreeze ");
        } else {
            // Non-CPC mode forwards the bundle and listener unchanged.
            CloudRequests.deviceFreeze(bundle, listener);
        }
    }

    /**
     * Follows the same response mapping as reqDeviceDistribute, with an empty-string error for a
     * null response and "code : error" for a non-200 status, but calls deviceList on the open API.
     */
    public static void reqDeviceList(final Bundle bundle, final IRequestListener requestListener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            try {
                CpcClient.getInstance().getOpenApi().deviceList(bundle, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        if (response == null) {
                            if (requestListener != null)
                                requestListener.onError("");
                            return;
                        }
                        if (response.getStatusCode() != 200) {
                            int code = response.getStatusCode();
                            String error = response.getError() != null ? response.getError().toString() : "";
                            if (requestListener != null)
                                requestListener.onError(code + " : " + error);
                            return;
                        }
                        if (requestListener != null)
                            requestListener.onSuccess(response.getBodyByteString());
                    }
                });
            } catch (Exception e) {
                // As in reqDeviceDistribute, a thrown exception is printed and the listener gets
                // no callback.
                e.printStackTrace();
            }
        } else {
            CloudRequests.deviceList(bundle, requestListener);
        }
    }

    public static void reqDeviceRecycle(Bundle bundle, final IRequestListener listener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            Log.info(TAG, " pending todo reqDeviceRecycle ");
        } else {
            // Non-CPC mode forwards the bundle and listener unchanged.
            CloudRequests.deviceRecycle(bundle, listener);
        }
    }

    public static void reqDeviceRenewal(Bundle bundle, final IRequestListener listener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            Log.info(TAG, "pending  to reqDeviceRenewal ");
        } else {
            // Non-CPC mode forwards the bundle and listener unchanged.
            CloudRequests.deviceRenewal(bundle, listener);
        }
    }

    /**
     * Returns the configuration text synchronously on the caller's thread. The CPC route passes
     * bizType, langCode and the bundle through unchanged, while the local route builds a request
     * path itself and does not use the bundle.
     */
    public static String reqDownloadI18LanguageConfig(String bizType, String langCode, Bundle bundle) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            Log.info(TAG, " CPC to reqDownloadI18LanguageConfig ");
            String result = CpcClient.getInstance().getApi().downloadI18nLanguageConfig(bizType, langCode, bundle);
            return result;
        } else {
            // A null or empty bizType becomes "default" before formatting.
            if (TextUtils.isEmpty(bizType)) bizType = "default";
            String request_path = String.format(ContextHolder.getContext().getString(R.string.config_i18n_cn), bizType);
            // Only the exact code "en" selects the English template; any other code, including
            // null, keeps the config_i18n_cn path. Example: bizType null with langCode "en"
            // formats config_i18n_en with "default".
            if ("en".equals(langCode)) {
                request_path = String.format(ContextHolder.getContext().getString(R.string.config_i18n_en), bizType);
            }
            Log.info(TAG, "SQC reqDownloadI18LanguageConfig request_path == " + request_path);
            String result = LocalRequestManager.getInstance().downloadDefaultI18Config(ContextHolder.getContext(), request_path);
            return result;
        }
    }

    public static void reqGetUserIdByPhoneNumber(final Bundle bundle, final IRequestListener listener) {
        // Runs on TaskExecutor; if the listener is null, nothing observable happens on any path.
        TaskExecutor.getInstance().execute(() -> {
            if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
                try {
                    CpcClient.getInstance().getOpenApi().getUserIdByPhoneNumber(bundle, response -> {
                        if (listener != null) {
                            if (response != null) {
                                if (response.getStatusCode() == 200) {
                                    listener.onSuccess(response.getBodyByteString());
                                } else {
                                    // A missing error falls back to the connect-failed text.
                                    String error = response.getError() == null ?
                                            ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed)
                                            : response.getError().toString();
                                    // The status and the error text are joined with no separator,
                                    // so 404 with text "x" arrives as "404x".
                                    listener.onError(response.getStatusCode() + error);
                                }
                            } else {
                                listener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                    }
                }
            } else if (listener != null) {
                // Non-CPC mode has no route for this request and reports the connect-failed text
                // right away.
                listener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
            }
        });
    }

    public static void reqInstallBlackList(final Bundle bundle, final IRequestListener iRequestListener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Evaluated on the executor thread, like the other queued methods.
                if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
                    Log.info(TAG, "pending to reqInstallBlackList ");
                    try {
                        // The CPC route sends the caller's bundle as is. Responses map to body on
                        // 200, status plus error text otherwise, and connect-failed for a null
                        // response or a thrown exception.
                        CpcClient.getInstance().getApi().installBlackList(bundle, new ResponseCallback() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                if (iRequestListener != null) {
                                    if (response != null) {
                                        if (response.getStatusCode() == 200) {
                                            String bodyString = response.getBodyByteString();
                                            iRequestListener.onSuccess(bodyString);
                                        } else {
                                            int statusCode = response.getStatusCode();
                                            String error = response.getError() == null ? ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed) : response.getError().toString();
                                            iRequestListener.onError(statusCode + error);
                                        }
                                    } else {
                                        iRequestListener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (iRequestListener != null) {
                            iRequestListener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                        }
                    }
                } else {
                    // The local route builds a new bundle instead of forwarding the caller's, so
                    // only clientGroupCode is carried over and any other caller keys are dropped.
                    Bundle req_bundle = new Bundle();
                    // The key is renamed from clientGroupCode to appGroupCode; a missing key
                    // stores null.
                    req_bundle.putString("appGroupCode", bundle.getString("clientGroupCode"));
                    // The member id comes from LocalRequestManager's state, not from the caller.
                    req_bundle.putString("fkMemberId", LocalRequestManager.getInstance().getMemId());
                    // The page size is passed as the string "100", not as an int.
                    req_bundle.putString("pageSize", "100");

                    CloudRequests.installBlackList(req_bundle, iRequestListener);
                }
            }
        });
    }

    public static void reqLogUploadObsUrl(final Bundle bundle, final IRequestListener iRequestListener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            // Runs on the caller's thread with no try/catch around this call, so anything it
            // throws while issuing the request reaches the caller rather than the listener.
            CpcClient.getInstance().getApi().requestUploadLogTempUrl(bundle, new ResponseCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    if (iRequestListener != null) {
                        // A null response maps to connect-failed, status 200 to the body, and any
                        // other status to the status code joined directly to the error text.
                        if (response != null) {
                            if (response.getStatusCode() == 200) {
                                String bodyString = response.getBodyByteString();
                                iRequestListener.onSuccess(bodyString);
                            } else {
                                int statusCode = response.getStatusCode();
                                String error = response.getError() == null ? ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed) : response.getError().toString();
                                iRequestListener.onError(statusCode + error);
                            }
                        } else {
                            iRequestListener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                        }
                    }
                }
            });
        } else {
            CloudRequests.logUploadObsUrl(bundle, iRequestListener);
        }
    }

    public static void reqNotifyScreenshot(final Bundle bundle, final IRequestListener requestListener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            Log.info(TAG, " todo reqNotifyScreenshot ");
            try {
                CpcClient.getInstance().getApi().notifyScreenshot(bundle, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        // A null response returns with no callback, so the listener may never hear
                        // back in that case.
                        if (response == null) {
                            return;
                        }
                        if (response.getStatusCode() == 200) {
                            if (requestListener != null)
                                requestListener.onSuccess(response.getBodyByteString());
                        } else {
                            // The separator differs from some sibling methods here: the error
                            // arrives as "status : error", with the connect-failed text used when
                            // getError is null.
                            int statusCode = response.getStatusCode();
                            String error = response.getError() == null ? ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed) : response.getError().toString();
                            if (requestListener != null)
                                requestListener.onError(statusCode + " : " + error);
                            return;
                        }
                    }
                });
            } catch (Exception e) {
                // Unlike reqDeviceDistribute, a thrown exception here is both printed and reported
                // to the listener as connect-failed.
                e.printStackTrace();
                if (requestListener != null)
                    requestListener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
            }
        } else {
            CloudRequests.notifyScreenshot(bundle, requestListener);
        }
    }

    public static void reqPollingGetCaptureScreenshotUrl(final IRequestListener listener) {
        // The token bundle is read and copied before the mode check, so this runs in both modes.
        // There is no null check, unlike in reqReboot, so a token bundle must already be stored
        // before this call.
        Bundle token = LocalRequestManager.getInstance().getBundle();
        Bundle bundle = new Bundle();
        bundle.putString("traceCode", token.getString("traceCode"));
        bundle.putString("accessToken", token.getString("accessToken"));
        bundle.putString("secretKey", token.getString("secretKey"));
        bundle.putString("userId", token.getString("userId"));
        bundle.putString("userPhoneId", token.getString("userPhoneId"));
        // The stored "token" value is sent under the different key roomPlayerSession; the other
        // five keys keep their names.
        bundle.putString("roomPlayerSession", token.getString("token"));
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            Log.info(TAG, " pending todo reqPollingGetCaptureScreenshotUrl ");
        } else {
            // The listener and the two literal arguments, 10 and 3000L, are handed to
            // CloudRequests, which controls the polling.
            CloudRequests.pollingCaptureScreenshotUrl(bundle, listener, 10, 3000L);
        }
    }

    /**
     * Returns the reboot result synchronously on the caller's thread. The CPC route passes the
     * bundle with a null callback.
     */
    public static String reqReboot(Bundle bundle) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            String result = CpcClient.getInstance().getApi().reboot(bundle, null);
            return result;
        } else {
            Bundle token = LocalRequestManager.getInstance().getBundle();
            if (token != null) {
                // The caller's entries are merged into the bundle returned by getBundle, and the
                // caller's value wins on any shared key, including secretKey.
                token.putAll(bundle);
                // Runs after the merge, so a secretKey supplied by the caller is the one saved.
                Utils.saveSecretKey(token.getString("secretKey"));
            }
            // Runs even when the token bundle is null, in which case the merge and save above are
            // skipped; the caller's bundle itself is not passed to reboot.
            String result = LocalRequestManager.getInstance().reboot(ContextHolder.getContext());
            return result;
        }
    }

    public static void reqRecordCodec(final Bundle bundle){
        // Queued on TaskExecutor with no listener, so the result of recording is never reported
        // back.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
                        Log.info(TAG, " to reqRecordCodec ");
                        CpcClient.getInstance().getApi().recordCodec(bundle);
                    } else {
                        // The local route records using only the context and ignores the bundle.
                        LocalRequestManager.getInstance().recordNewCodec(ContextHolder.getContext());
                    }
                } catch (Exception e) {
                    // Exceptions from either route are printed and dropped.
                    e.printStackTrace();
                }
            }
        });
    }

    public static void reqRegisterUserId(final Bundle bundle, final IRequestListener requestListener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            Log.info(TAG, "  to reqRegisterUserId ");
            try {
                CpcClient.getInstance().getOpenApi().registerUserId(bundle, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        // A null response or a null listener ends the callback silently.
                        if (response == null || requestListener == null) {
                            return;
                        }
                        if (response.getStatusCode() == 200) {
                            String bodyStr = response.getBodyByteString();
                            requestListener.onSuccess(bodyStr);
                        } else {
                            int statusCode = response.getStatusCode();
                            String error = response.getError() == null ? ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed) : response.getError().toString();
                            // The status code and error text are concatenated with no separator.
                            requestListener.onError(statusCode + error);
                            return;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // The listener gets the exception message, which may be null.
                if (requestListener != null)
                    requestListener.onError(e.getMessage());
            }
        } else if (requestListener != null) {
            // Non-CPC mode has no route for this request and reports the connect-failed text.
            requestListener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
        }
    }

    public static void reqReortObsLogRecord(Bundle bundle, final IRequestListener listener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            // Like reqLogUploadObsUrl, this runs on the caller's thread with no try/catch, so an
            // exception while issuing the call propagates to the caller.
            CpcClient.getInstance().getApi().obsLogRecord(bundle, new ResponseCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    if (listener != null) {
                        if (response != null) {
                            if (response.getStatusCode() == 200) {
                                String bodyString = response.getBodyByteString();
                                listener.onSuccess(bodyString);
                            } else {
                                int statusCode = response.getStatusCode();
                                String error = response.getError() == null ? ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed) : response.getError().toString();
                                listener.onError(statusCode + error);
                            }
                        } else {
                            listener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                        }
                    }
                }
            });
        } else {
            // Non-CPC mode leaves listener handling to CloudRequests.
            CloudRequests.obsLogRecord(bundle, listener);
        }
    }

    public static void reqRoomRightGrant(Bundle bundle, final IRequestListener listener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            Log.info(TAG, "pending  to reqRoomRightGrant ");
        } else {
            // Non-CPC mode forwards the bundle and listener unchanged.
            CloudRequests.roomRightGrant(bundle, listener);
        }
    }

    public static void reqRoomRightRefresh(Bundle bundle, final IRequestListener listener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            Log.info(TAG, "pending  to reqRoomRightRefresh ");
        } else {
            // Non-CPC mode forwards the bundle and listener unchanged.
            CloudRequests.roomRightRefresh(bundle, listener);
        }
    }

    public static void reqSdkInitConfig() {
        // The onboard flag skips both steps below.
        if (mIsUserOnboardHttpApi) return;
        // Player initialisation runs first and in both modes, with an empty bundle.
        PlayerInitializer.init(new Bundle());
        // Only the local route also requests the init config, with an empty bundle and a null
        // listener, so its outcome is not reported to any caller.
        if (!CloudAppClientInternal.cpcConfig.isCpcEnabled)
            CloudRequests.initConfig(new Bundle(), null);
    }

    public static void reqSdkLatestFixVersion(final Bundle bundle, final IRequestListener requestListener) {
        // Runs on TaskExecutor with the same response mapping as reqGetUserIdByPhoneNumber: body
        // on 200, status plus error text otherwise, and connect-failed on a null response, an
        // exception or non-CPC mode.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
                    Log.info(TAG, "  to renewalClientToken ");
                    try {
                        // Uses the open API, not the regular API.
                        CpcClient.getInstance().getOpenApi().latestFixVersion(
                                bundle,
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(HttpResponse response) {
                                        if (requestListener != null) {
                                            if (response != null) {
                                                if (response.getStatusCode() == 200) {
                                                    String bodyString = response.getBodyByteString();
                                                    requestListener.onSuccess(bodyString);
                                                } else {
                                                    int statusCode = response.getStatusCode();
                                                    String error = response.getError() == null ? ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed) : response.getError().toString();
                                                    requestListener.onError(statusCode + error);
                                                }
                                            } else {
                                                requestListener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                                            }
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        if (requestListener != null) {
                            requestListener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                        }
                    }
                } else if (requestListener != null) {
                    requestListener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                }
            }
        });
    }

    public static void reqSystemAnnocument(final Bundle bundle, final IRequestListener requestListener) {
        if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
            Log.info(TAG, "  to reqSystemAnnocument ");
            try {
                CpcClient.getInstance().getApi().systemAnnouncement(bundle, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        // Nothing is checked before the body is read. A null response, a body that
                        // is not JSON, or a missing data object all throw inside this try and
                        // reach the listener as onError with the exception message.
                        try {
                            String content = response.getBodyByteString();
                            // Only the inner data object is forwarded on success; the outer
                            // envelope is dropped.
                            JSONObject data = new JSONObject(content).getJSONObject("data");
                            if (data != null && data.has("labelType")) {
                                // labelType 2 adds warnType 1 and labelType 5 adds warnType 2. Any
                                // other labelType, or no labelType, leaves data without a
                                // warnType.
                                if (data.getInt("labelType") == 2) {
                                    data.put("warnType", 1);
                                } else if (data.getInt("labelType") == 5) {
                                    data.put("warnType", 2);
                                }
                            }
                            if (requestListener != null)
                                requestListener.onSuccess(data.toString());
                        } catch (Exception e) {
                            if (requestListener != null)
                                requestListener.onError(e.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (requestListener != null)
                    requestListener.onError(e.getMessage());
            }
        } else {
            CloudRequests.systemAnnouncement(bundle, requestListener);
        }
    }

    public static void reqTempAuthToken(final Bundle bundle, final IRequestListener requestListener) {
        try {
            if (CloudAppClientInternal.cpcConfig.isCpcEnabled) {
                // The whole method, including this call, sits inside one try whose catch only
                // prints, so a failure while issuing the request never reaches the listener.
                CpcClient.getInstance().getOpenApi().tempAuthToken(
                        bundle,
                        new ResponseCallback() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                // A null response gives an empty-string error, and a non-200
                                // status gives "code : error", matching reqDeviceDistribute.
                                if (response == null){
                                    if (requestListener != null)
                                        requestListener.onError("");
                                    return;
                                }
                                if (response.getStatusCode() != 200) {
                                    int code = response.getStatusCode();
                                    String error = response.getError() != null ? response.getError().toString() : "";
                                    if (requestListener != null)
                                        requestListener.onError(code + " : " + error);
                                    return;
                                }
                                // Unlike the other handlers, a 200 reply is passed through
                                // OpenApiResponseParser.parse, and the listener receives the
                                // parsed text rather than the raw body.
                                String cacheRespContent = OpenApiResponseParser.parse(response);
                                if (requestListener != null)
                                    requestListener.onSuccess(cacheRespContent);
                            }
                        });
            } else {
                // The local route is also inside the try, so exceptions thrown by CloudRequests
                // are printed and swallowed.
                CloudRequests.tempAuthToken(bundle, requestListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reqUserPhoneIp(Bundle bundle, final IRequestListener requestListener) {
        // Starts from the global mode, but the bundle can override it for this call only.
        boolean mIsCpc = CloudAppClientInternal.cpcConfig.isCpcEnabled;
        // Example: with the global flag false and isPlatformCpc true in the bundle, this call
        // takes the CPC route while every other method stays local.
        if (bundle != null && bundle.containsKey("isPlatformCpc")) {
            mIsCpc = bundle.getBoolean("isPlatformCpc");
        }
        Log.info(TAG, "  to reqUserPhoneIp isCpc "+mIsCpc);
        if (mIsCpc) {
            try {
                Bundle newBundle = new Bundle();
                // The copy is captured by the callback below, so the recorder sees the request
                // parameters as sent, separate from the caller's bundle.
                newBundle.putAll(bundle);
                Log.info(TAG, " reqUserPhoneIp newBundle == " + newBundle);
                CpcClient.getInstance().getApi().userPhoneIp(
                        newBundle,
                        new ResponseCallback() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                // A null response produces no callback at all.
                                if (response != null) {
                                    try {
                                        if (response.getStatusCode() == 200) {
                                            String respContent = response.getBodyByteString();
                                            Log.info(TAG, "reqUserPhoneIp onResponse respContent == " + respContent);
                                            JSONObject resp = new JSONObject(respContent);
                                            JSONObject data = resp.optJSONObject("data");
                                            // The phone info is recorded before onSuccess, so
                                            // listeners that read it afterwards see the new data;
                                            // a reply with no data object passes null here.
                                            PhoneInfoRecorder.record(newBundle, data);
                                            if (requestListener != null)
                                                requestListener.onSuccess(respContent);
                                        } else {
                                            int statusCode = response.getStatusCode();
                                            String error = response.getError() == null ? ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed) : response.getError().toString();
                                            if (requestListener != null)
                                                requestListener.onError(statusCode + error);
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (requestListener != null) {
                                            requestListener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                                        }
                                        return;
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // Failures while issuing the request are reported as connect-failed and not
                // printed.
                if (requestListener != null) {
                    requestListener.onError(ContextHolder.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                }
            }
        } else {
            // Non-CPC mode forwards the original bundle, including any isPlatformCpc key, to
            // CloudRequests.
            CloudRequests.userPhoneIp(bundle, requestListener);
        }
    }

    /**
     * Passing true turns renewalClientToken and reqSdkInitConfig into no-ops; the other methods in
     * this class ignore the flag.
     */
    public static void setUseHttpApi(boolean isOnboard) {
        mIsUserOnboardHttpApi = isOnboard;
    }

}
