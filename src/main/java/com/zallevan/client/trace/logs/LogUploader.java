/*
 * Uploads the File returned by StreamSdkE.StreamSdkQ() in three stages: ask HttpApiDispatch for a
 * signed upload target, PUT the file to it over a dedicated OkHttp client, then report the object
 * key through HttpApiDispatch.reqReortObsLogRecord. Each stage runs on TaskExecutor, and results
 * reach the caller through IRequestListener callbacks rather than return values. The PUT is tried
 * up to three times, one second apart; a 200 deletes the local file, calls the caller's onSuccess,
 * and starts the record report, whose outcome is only logged.
 */
package com.zallevan.client.trace.logs;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.cylara.acsdk.helper.StreamSdkE;
import com.cylara.utils.Log;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.TaskExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {

    /**
     * One shared client with 6000 ms connect, read and write timeouts, no redirects, no automatic
     * retry and no cache; the loop in uploadLogFile does the retrying.
     */
    public final static OkHttpClient client = createClient(6 * 1000);
    public static void uploadLogs(Bundle params, IRequestListener callback) {
        uploadLogFile(StreamSdkE.StreamSdkQ(), params, callback);
    }

    public static OkHttpClient createClient(int timeout) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .followRedirects(false)
                .retryOnConnectionFailure(false)
                .cache(null).build();
    }

    /**
     * Fetches the upload target on a TaskExecutor thread and forwards only the response's data
     * object as a string. Example: {"data":{"signedUrl":"u"}} gives
     * onSuccess("{\"signedUrl\":\"u\"}"); an empty body, unparsable JSON or a missing data object
     * all end in onError("upload url is empty").
     */
    public static void requestObsUrl(Bundle params, IRequestListener callback) {
        Log.info("LogsObsUpload", "getLogUploadObsUrl go ");
        TaskExecutor.getInstance().execute(() -> {
            try {
                HttpApiDispatch.reqLogUploadObsUrl(params, new IRequestListener() {
                    @Override
                    public void onError(String s) {
                        Log.info("LogsObsUpload", "onError result " + s);
                        if (callback != null) {
                            callback.onError(s);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                JSONObject obj1 = obj.optJSONObject("data");
                                if (callback != null && obj1 != null) {
                                    callback.onSuccess(obj1.toString());
                                    // Returning here keeps the fallback onError below from also
                                    // firing after a success.
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (callback != null) {
                            callback.onError("upload url is empty");
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("upload happen exception");
            }
        });
    }


    /**
     * Copies params, adds packName (the pkgName value, or the app's package name when that is
     * empty) and fileSuffixName, requests the upload target, then uploads and reports using the
     * object key and signed URL it returns.
     */
    public static void uploadLogFile(File file, Bundle params, IRequestListener callback) {
        try {
            String name = file.getName();
            int pos = name.lastIndexOf('.');
            String suffix = "zip";
            // The suffix is whatever follows the last dot, with zip kept when there is no dot or
            // only a leading one: report.log.gz gives gz, while .hidden gives zip.
            if (pos > 0) {
                suffix = name.substring(pos + 1);
            }

            Bundle uploadParams = new Bundle();
            uploadParams.putAll(params);
            String pkgName = params.getString("pkgName");
            if (TextUtils.isEmpty(pkgName)) {
                pkgName = ContextHolder.getContext().getPackageName();
            }
            uploadParams.putString("packName", pkgName);
            uploadParams.putString("fileSuffixName", suffix);
            requestObsUrl(uploadParams, new IRequestListener() {
                @Override
                public void onError(String s) {
                    if (callback != null) {
                        callback.onError(s);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject obj = new JSONObject(result);
                            String objectKey = obj.optString("objectKey");
                            String signedUrl = obj.optString("signedUrl");
                            // Only Host and Content-Type are taken from the headers object; a
                            // missing one becomes an empty string through optString.
                            JSONObject headers = obj.optJSONObject("headers");
                            Map<String, String> headersMap = new HashMap<>();
                            headersMap.put("Host", headers.optString("Host"));
                            headersMap.put("Content-Type", headers.optString("Content-Type"));
                            // Retries run on a TaskExecutor thread because doUpload blocks on a
                            // synchronous call. num-- > 0 gives three attempts: it tests 3, 2 and
                            // 1 as greater than zero, then 0 stops the loop.
                            TaskExecutor.getInstance().execute(() -> {
                                int num = 3;
                                while (num-- > 0) {
                                    boolean uploaded = uploadTo(signedUrl, headersMap, file);
                                    Log.info("LogsObsUpload", " uploadFileToObs result " + uploaded);
                                    if (uploaded) {
                                        if (callback != null) {
                                            callback.onSuccess("success");
                                        }
                                        // uploadParams, the copy built above, gains filePath set
                                        // to the object key and logType 1 before the report; the
                                        // caller already has onSuccess and is not told how the
                                        // report ends.
                                        uploadParams.putString("filePath", objectKey);
                                        uploadParams.putInt("logType", 1);
                                        reportRecord(uploadParams, new IRequestListener() {
                                            @Override
                                            public void onError(String s) {
                                                Log.info("LogsObsUpload", "reportUploadLogRecord onError " + s);
                                            }

                                            @Override
                                            public void onSuccess(String s) {
                                                Log.info("LogsObsUpload", "reportUploadLogRecord onSuccess " + s);
                                            }
                                        });

                                        return;
                                    }
                                    // Each failed attempt, the last one included, is followed by a
                                    // one-second pause, and only then does the caller get
                                    // onError("failed").
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (callback != null) {
                                    callback.onError("failed");
                                }
                            });

                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes straight to doUpload, giving true only when the PUT answered 200.
     */
    public static boolean uploadTo(String signedUrl, Map<String, String> headers, File file) {
        return doUpload(signedUrl, headers, file);
    }

    /**
     * Sends the record on a TaskExecutor thread; an exception from the dispatch call reaches
     * callback.onError with its message, and a null callback is allowed.
     */
    public static void reportRecord(Bundle bundle, IRequestListener callback) {
        Log.info("LogsObsUpload", "reportUploadLogRecord go ");
        TaskExecutor.getInstance().execute(() -> {
            try {
                HttpApiDispatch.reqReortObsLogRecord(bundle, callback);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Returns false without sending anything for an empty URL or a null file. Every header is sent
     * as given, and the body's media type comes from a Content-Type entry matched
     * case-insensitively, otherwise text/plain; for example, a content-type entry of
     * application/zip sends the file as application/zip.
     */
    public static boolean doUpload(
            String signedUrl,
            Map<String, String> headers,
            File file) {
        if (TextUtils.isEmpty(signedUrl) || file == null) {
            Log.info("LogsObsUpload", " uploadObsTempUrl params is  null return ");
            return false;
        }
        try {
            Request.Builder builder = new Request.Builder();
            String contentType = "text/plain";
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                        contentType = entry.getValue();
                    }
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
            Log.info("LogsObsUpload", "contentType " + contentType);
            Request request = builder
                    .url(signedUrl)
                    .put(RequestBody.create(MediaType.parse(contentType), file))
                    .build();
            Response response = client.newCall(request).execute();
            try {
                Log.info("LogsObsUpload", "status:" + response.code());
                int code = response.code();
                // Only a 200 counts as uploaded and deletes the local file, so any other status
                // leaves the file for the next attempt; the finally closes the response either
                // way.
                if (code == 200) file.delete();
                return code == 200;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Network errors and timeouts from execute land here and count as a failed attempt.
            e.printStackTrace();
        }

        return false;
    }

}
