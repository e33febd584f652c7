/*
 * Uploads a file to object storage in two steps. requestInfo asks a server, through HttpResult,
 * for upload details, and uploadFile sends the file with an HTTP PUT to the signed URL using the
 * headers from that reply. obsUpload ties the steps together, trying each one up to three times,
 * and checks the details with isValidInfo between them. Both steps rethrow failures unchanged
 * through sneakyThrow, so exceptions reach obsUpload's catch blocks, which log them and try again.
 */
package com.cylara.acsdk.perflog;

import android.text.TextUtils;

import com.cylara.acsdk.adapter.DeviceConfig;
import com.cylara.utils.Log;
import com.cylara.utils.RandomHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class ObsHelper {
    /**
     * Shared client with 6000 ms connect, read and write timeouts.
     */
    public static final OkHttpClient HTTP_CLIENT = createClient(6000);

    public static OkHttpClient createClient(int timeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Redirects, automatic retries and caching are off, so each call makes one attempt at the
        // exact signed URL and obsUpload handles retrying.
        builder
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .followRedirects(false)
                .retryOnConnectionFailure(false)
                .cache(null);

        return builder.build();
    }

    public static JSONObject requestInfo(String obsInfoUrl, String accessToken, String objectPath) {
        try {
            JSONObject ret = null;
            // req holds the access token, OS and phone id; param holds the object path and, when
            // known, the device id.
            HashMap<String, String> req = new HashMap<>();
            req.put("ACCESS_TOKEN", accessToken);

            HashMap<String, String> param = new HashMap<>();
            param.put("objectPath", objectPath);

            req.put("os", "android");

            String boxid = DeviceConfig.getBoxId();

            // Without a box id, a random six-character phone_id is sent and no deviceId is added;
            // otherwise the box id fills both fields.
            if (TextUtils.isEmpty(boxid)) {
                boxid = RandomHelper.randomString(6);
                req.put("phone_id", boxid);
            } else {
                param.put("deviceId", boxid);
                req.put("phone_id", boxid);
            }

            com.cylara.https.HttpResult rsp = com.cylara.https.HttpResult.request(obsInfoUrl, req, param);
            // An unsuccessful response returns null instead of throwing, and obsUpload treats that
            // as a retryable miss.
            if (rsp.isSuccessful()) {
                ret = new JSONObject(rsp.body);
            }

            return ret;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    public static JSONObject uploadFile(JSONObject info, File file) {
        try {
            Request.Builder builder = new Request.Builder();
            JSONObject headers;

            // getString and getJSONObject throw if signedUrl or headers is missing, which is why
            // obsUpload checks isValidInfo first.
            builder.url(info.getString("signedUrl"));

            headers = info.getJSONObject("headers");

            for (Iterator<String> it = headers.keys(); it.hasNext(); ) {
                String key = it.next();
                builder.header(key, headers.getString(key));
            }

            // The raw file is sent as the body with type text/plain, whatever its contents.
            Request req = builder.put(RequestBody.create(MediaType.parse("text/plain"), file)).build();

            Response rsp = HTTP_CLIENT.newCall(req).execute();

            try {
                // The result is the JSON body with rspCode added, or, when the body is empty, an
                // object holding only rspCode. A body that is not JSON makes the constructor
                // throw.
                if ((rsp.body() != null)) {
                    String body = rsp.body().string();

                    if (!TextUtils.isEmpty(body)) {
                        return new JSONObject(body).put("rspCode", rsp.code());
                    }
                }

                return  new JSONObject().put("rspCode", rsp.code());
            } finally {
                // Closes the response on every path, including when parsing throws.
                rsp.close();
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    public static boolean obsUpload(String obsInfoUrl, String accessToken, String objectPath, File file) {
        JSONObject info = null;

        // retry-- > 0 runs the body with retry at 3, 2 and 1, giving three attempts. A null reply
        // sleeps one second. An exception, including a reply without "data", is logged and retried
        // at once with no sleep.
        for (int retry = 3; retry-- > 0; ) {
            try {
                info = requestInfo(obsInfoUrl, accessToken, objectPath);
                if (info != null) {
                    info = info.getJSONObject("data");
                    break;
                } else {
                    Thread.sleep(1000);
                }
            } catch (Exception ex) {
                Log.error("OBSHelper", ex.toString());
                ex.printStackTrace();
            }
        }

        // After three failed tries, info is null or lacks signedUrl or headers, and no upload is
        // tried.
        if (!isValidInfo(info)) {
            return false;
        }

        for (int retry = 3; retry-- > 0; ) {
            try {
                JSONObject rsp = uploadFile(info, file);
                // Only status 200 counts as success; any other code waits one second and tries
                // again.
                if (rsp != null && HttpURLConnection.HTTP_OK == rsp.getInt("rspCode")) {
                    return  true;
                } else {
                    Thread.sleep(1000);
                }
            } catch (Exception ex) {
                Log.error("OBSHelper", ex.toString());
                ex.printStackTrace();
            }
        }

        return  false;
    }

    public static boolean isValidInfo(JSONObject info) {
        return info != null && info.has("signedUrl") && info.has("headers");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the original Throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
