/*
 * Dispatches named cloud requests to the shared IRequestV2 instance from PlayerRequestFactory by
 * looking up the method of that name through reflection and running it on an AsyncTask. Each
 * public helper picks a method name and retry settings and passes them to executeRequest, which
 * reports a non-empty result through IRequestListener.onSuccess and errors through onError.
 * Retries are controlled by loopCount: -1 turns them off. Otherwise a response with empty data, or
 * a thrown exception, sleeps for onceWait and starts a fresh task with loopCount plus one. Method
 * names must match IRequestV2 methods taking (Context, Bundle), or the lookup throws.
 */
package com.zallevan.client.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.trace.CloudAppTracer;
import com.zallevan.client.trace.CloudAppTracerInternal;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class CloudRequests {

   /**
    * Uses the application context from ContextHolder, as do the other single-purpose helpers that
    * follow.
    */
   public static void tempAuthToken(Bundle bundle,
                                                  IRequestListener listener) {
        Log.info("HttpRequester", "requestTempAuthToken begin ");
        sendRequest(ContextHolder.getContext(), "getAuthToken" , bundle, listener);
    }

    public static void sendRequest(Context context, String methodName, Bundle bundle,
                                   IRequestListener listener) {
        // A loopCount of -1 turns retries off, so maxLoopCount and the 1000 ms wait have no effect
        // and exactly one attempt is made.
        executeRequest(context, methodName, bundle, listener, -1, 0, 1000);
    }

    /**
     * Entry point for retry rounds: executeRequest calls back into it with loopCount raised by
     * one, passing the same bundle and listener.
     */
    public static void sendRequestWithRetry(Context context, String methodName, Bundle bundle,
                                            IRequestListener listener, int loopCount, int maxLoopCount,
                                            long onceWait) {
        executeRequest(context, methodName, bundle, listener, loopCount, maxLoopCount, onceWait);
    }

    public static void userPhoneIp(Bundle bundle, IRequestListener requestListener){
        sendRequest(ContextHolder.getContext(),"getUserPhoneIP",bundle,requestListener);
    }

    public static void deviceFreeze(Bundle bundle, IRequestListener requestListener){
        sendRequest(ContextHolder.getContext(),"deviceFreeze",bundle,requestListener);
    }

    public static void installBlackList(Bundle bundle, IRequestListener requestListener){
        sendRequest(ContextHolder.getContext(), "getInstallBlackList", bundle, requestListener);
    }

    public static void deviceRecycle(Bundle bundle,IRequestListener requestListener){
        sendRequest(ContextHolder.getContext(),"deviceRecycle",bundle,requestListener);
    }

    public static void captureScreenshot(Bundle bundle,IRequestListener requestListener){
        sendRequest(ContextHolder.getContext(),"captureScreenshot",bundle,requestListener);
    }

    public static void pollingCaptureScreenshotUrl(Bundle bundle, IRequestListener requestListener,
                                                int maxLoopCount, long onceWait) {
        Log.info("HttpRequester", " --- pollingGetCaptureScreenshotUrl begin ----");
        // -1 selects the defaults of 60 rounds and 1000 ms. Starting at 0 with a maximum of 60, a
        // retry fires for each count from 0 through 60, so up to 62 invocations and about a minute
        // of waiting before the last response is delivered.
        int loopCount = (int) (-1 == maxLoopCount ? 60 : maxLoopCount);
        long onceWaitTime = (long) (-1 == onceWait ? 1000 : onceWait);
        executeRequest(ContextHolder.getContext(),"getCaptureScreenshotUrl",bundle,requestListener, 0, loopCount, onceWaitTime);
    }

    public static void initConfig(Bundle bundle,IRequestListener requestListener){
        sendRequest(ContextHolder.getContext(),"getSdkConfigInit",bundle,requestListener);
    }

    public static void notifyScreenshot(Bundle bundle,IRequestListener requestListener){
        sendRequest(ContextHolder.getContext(),"notifyScreenshot",bundle,requestListener);
    }

    public static void systemAnnouncement(Bundle bundle, IRequestListener requestListener){
        sendRequest(ContextHolder.getContext(),"getServiceAlertInfo",bundle,requestListener);
    }

    public static void obsLogRecord(Bundle bundle,IRequestListener listener){
        // Starting at 1 with a maximum of 3, retries happen at counts 1, 2 and 3, giving at most
        // four attempts one second apart.
        executeRequest(ContextHolder.getContext(), "reportObsLogRecord", bundle, listener, 1, 3, 1000);
    }

    public static void queryConfigInfo(Bundle bundle, IRequestListener listener){
        sendRequest(ContextHolder.getContext(), "queryConfigInfo", bundle, listener);
    }

    public static void deviceDistribute(Bundle bundle, IRequestListener listener){
        sendRequest(ContextHolder.getContext(), "deviceDistribute", bundle, listener);
    }

    public static void deviceList(Bundle bundle, IRequestListener listener){
        sendRequest(ContextHolder.getContext(), "deviceList", bundle, listener);
    }

    public static void deviceRenewal(Bundle bundle, IRequestListener listener){
        sendRequest(ContextHolder.getContext(), "deviceRenewal", bundle, listener);
    }

    public static void roomRightGrant(Bundle bundle, IRequestListener listener){
        sendRequest(ContextHolder.getContext(), "roomRightGrant", bundle, listener);
    }

    public static void roomRightRefresh(Bundle bundle, IRequestListener listener){
        sendRequest(ContextHolder.getContext(), "roomRightRefresh", bundle, listener);
    }

    public static void setAFKTime(Bundle bundle, IRequestListener listener){
        // Starting at 0 with a maximum of 3 allows up to five attempts, 500 ms apart.
        executeRequest(ContextHolder.getContext(), "setAFKTime", bundle, listener, 0, 3, 500);
    }

    public static void logUploadObsUrl(Bundle bundle, IRequestListener listener){
        // Same budget as obsLogRecord: at most four attempts one second apart.
        executeRequest(ContextHolder.getContext(), "getLogUploadObsUrl", bundle, listener, 1, 3, 1000);
    }

    public final static void putRequestBundle(Bundle bundle) {
        // The same shared request object later receives the reflective calls made in
        // executeRequest.
        PlayerRequestFactory.getRequest().putBundle(bundle);
    }

    public static void cloudShareApi(CloudShareApiType cloudShareApiType, Bundle bundle, IRequestListener listener) {
        // Stays empty for any type not matched below, including null.
        String methodName = "";
        if (cloudShareApiType == CloudShareApiType.SHARE_API_TYPE_AVAILABLE_DEVICES) {
            methodName = "getAvailableDevices";
        } else if (cloudShareApiType == CloudShareApiType.SHARE_API_TYPE_DEVICE_SHARING_LIST) {
            methodName = "getDevicesShareList";
        } else if (cloudShareApiType == CloudShareApiType.SHARE_API_TYPE_CHECK_RECONNECT) {
            methodName = "getShareDevicesReconnect";
        } else if (cloudShareApiType == CloudShareApiType.SHARE_API_TYPE_CREATE_SHARE) {
            methodName = "createShare";
        } else if (cloudShareApiType == CloudShareApiType.SHARE_API_TYPE_BE_SHARED) {
            methodName = "getShearedDevices";
        } else if (cloudShareApiType == CloudShareApiType.SHARE_API_TYPE_SHARING_LIST) {
            methodName = "getSharingDevices";
        } else if (cloudShareApiType == CloudShareApiType.SHARE_API_TYPE_END_SHARE) {
            methodName = "finishShare";
        }
        // An unmapped type returns here, and the listener is never called.
        if (TextUtils.isEmpty(methodName)) {
            return;
        }
        CloudRequests.sendRequest(ContextHolder.getContext(), methodName, bundle, listener);
    }

    // Invokes the IRequestV2 method of that name in the background and retries while loopCount allows.
    public static void executeRequest(final Context context, final String methodName,
                                       final Bundle bundle, final IRequestListener requestListener,
                                       final int loopCount, final int maxLoopCount, final long onceWait) {
        // Runs on the caller's thread, once per round including retries, so the bundle must not be
        // null.
        Utils.setSecretKey(bundle.getString("secretKey"));
        new AsyncTask<Object, Object, String>() {
            @Override
            public String doInBackground(Object... objects) {
                try {
                    // Needs an exact (Context, Bundle) signature. An unknown name throws
                    // NoSuchMethodException, which the catch below retries like any other failure.
                    Method method = IRequestV2.class.getMethod(methodName, Context.class, Bundle.class);
                    Log.info("HttpRequester", String.format("execute method is %s  loopCount is %s maxLoopCount is %s  onceWait  is %s", method.getName(), loopCount, maxLoopCount, onceWait));
                    // The invoked method runs synchronously on this worker thread, and anything it
                    // throws arrives wrapped in InvocationTargetException.
                    String result = (String) method.invoke(PlayerRequestFactory.getRequest(), context, bundle);
                    // An empty result skips the data check and is returned unchanged, and
                    // onPostExecute then drops it without calling the listener.
                    if (!TextUtils.isEmpty(result)) {
                        String retDataObj = new JSONObject(result)
                                .optString("data");
                        // Retry while the response carries no data.
                        if ((TextUtils.isEmpty(retDataObj) || "null".equals(retDataObj))
                                && (-1 != loopCount && loopCount <= maxLoopCount)) {
                            int nextLoopCount = loopCount + 1;
                            // Sleeping blocks this worker thread. The next round runs as a new
                            // task while this one returns null, so only the final round reaches
                            // the listener.
                            Thread.sleep(onceWait);
                            Log.info("HttpRequester", String.format("method  %s loop start count is %s maxCount is %s", methodName, nextLoopCount, maxLoopCount));
                            sendRequestWithRetry(context, methodName, bundle, requestListener, nextLoopCount, maxLoopCount, onceWait);
                            return null;
                        }
                    }
                    // Reached with usable data or once retries are used up; in the latter case a
                    // response with empty data still goes to onSuccess.
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a JSON parse error on the result, is retried under
                    // the same loopCount rule as empty data.
                    if (-1 != loopCount && loopCount <= maxLoopCount) {
                        int nextLoopCount = loopCount + 1;
                        try {
                            Thread.sleep(onceWait);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        Log.info("HttpRequester", String.format(" Exception method  %s loop start count is %s maxCount is %s", methodName, nextLoopCount, maxLoopCount));
                        sendRequestWithRetry(context, methodName, bundle, requestListener, nextLoopCount, maxLoopCount, onceWait);
                        return null;
                    }
                    // Builds the error JSON that onError receives once retries are used up.
                    JSONObject erroJson = new JSONObject();
                    try {
                        String errorMsg = e.getMessage();
                        if (e instanceof InvocationTargetException) {
                            Throwable targetException = ((InvocationTargetException) e).getTargetException();
                            if (targetException instanceof AcsPlayerException) {
                                // When the exception carries the raw server response, that
                                // response becomes the error object as is; otherwise code and
                                // message are assembled from the exception.
                                String originData = ((AcsPlayerException) targetException).getOriginData();
                                if (TextUtils.isEmpty(originData)) {
                                    erroJson.putOpt("code", ((AcsPlayerException) targetException).getCode());
                                    erroJson.putOpt("message", e.getCause().getMessage());
                                } else {
                                    erroJson = new JSONObject(originData);
                                }

                                AcsPlayerException playerException = (AcsPlayerException) targetException;
                                if (null != playerException) {
                                    // The tracer then gets the request URL, headers and body
                                    // instead of the plain exception message.
                                    errorMsg = CloudAppTracer.buildRequestInfo(playerException.getRequestUrl(),
                                            playerException.getRequestHeaders(), playerException.getRequestBody());
                                }
                            } else {
                                // Other exceptions thrown by the invoked method are given code -1.
                                erroJson.putOpt("code", -1);
                                erroJson.putOpt("message", targetException.getCause().getMessage());
                            }
                        } else {
                            // Exceptions not thrown by the invoked method, such as a failed
                            // lookup, return at this point once retries are used up, skipping both
                            // the tracer report and the listener.
                            erroJson.putOpt("code", -1);
                            erroJson.putOpt("message", e.getCause().getMessage());
                            return null;
                        }
                        {
                            //record and handle error
                            CloudAppTracerInternal.getInstance().reportRequestError(bundle, erroJson.optInt("code"),
                                    erroJson.optString("message"), methodName, errorMsg);
                            // Runs after reportRequestError, so the tracer keeps the original
                            // message while the listener sees the message ApiErrorCode supplies
                            // for recognised server error codes.
                            if (ApiErrorCode.checkIsServerApiErrCode(erroJson.optInt("code"))) {
                                erroJson.putOpt("message", ApiErrorCode.getServerUniqueErrMsg(ContextHolder.getContext()));
                            }
                        }

                    } catch (Exception e1) {
                        // A failure while building the error still leads to publishing whatever
                        // erroJson holds at that point.
                        e1.printStackTrace();
                    }
                    // The listener is passed as progress value 0 and the JSON as value 1, and
                    // onProgressUpdate calls onError on the main thread.
                    publishProgress(requestListener, erroJson.toString());
                }
                return null;
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                // Null comes from retry hand-offs and error paths, whose outcome is delivered by
                // another task or through onProgressUpdate.
                if (TextUtils.isEmpty(s)) {
                    Log.info("HttpRequester", "onPostExecute result is null");
                    return;
                }
                // The result may hold tokens, so only its length is logged.
                Log.info("HttpRequester", String.format("method is %s request result length is %s", methodName, s.length()));
                final IRequestListener listener = requestListener;
                if (null == listener) {
                    Log.info("HttpRequester", "onPostExecute requestListener is null");
                    return;
                }
                // Runs on the main thread, where AsyncTask posts onPostExecute.
                listener.onSuccess(s);
            }

            @Override
            public void onProgressUpdate(Object... values) {
                super.onProgressUpdate(values);
                final IRequestListener listener = requestListener;
                if (null != listener) {
                    // Index 1 matches the publishProgress call, where index 0 holds the listener.
                    listener.onError((String) values[1]);
                }
            }
        }.execute();
    }
}
