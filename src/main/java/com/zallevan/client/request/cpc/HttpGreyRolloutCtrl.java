/*
 * Keeps grey-rollout state in a shared static map. setResponseGreyRollout fills it from response
 * headers, and buildRequestHeaders reads it to mark later requests as "gray" or "normal". The two
 * therefore form a loop in which each request's tag depends on the most recent response that
 * carried a gray-enable header. Besides the tag, buildRequestHeaders also writes trace, IP,
 * device-model, build-id and SDK-version headers into the map it is given.
 */
package com.zallevan.client.request.cpc;

import android.os.Build;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class HttpGreyRolloutCtrl {
    /**
     * Shared across all requests and threads without synchronization. It only changes when a
     * response carries the gray-enable header.
     */
    public static Map<String, String> grayHeaders = new HashMap<>();

    public static Map<String, String> buildRequestHeaders(Map<String, String> headers, String traceId) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        // Defaults to normal, and switches to gray only when the stored enable value is exactly
        // "true".
        RequestTag tag = RequestTag.NORMAL;
        if (grayHeaders.size() > 0) {
            String isGray = grayHeaders.get("cp-response-gray-enable");
            if (!TextUtils.isEmpty(isGray) && "true".equals(isGray)) {
                tag = RequestTag.GRAY;
            }
        }

        if (tag == RequestTag.GRAY) {
            String version = grayHeaders.get("cp-response-gray-version");
            if (!TextUtils.isEmpty(version)) {
                // The stored version is sent only in gray mode and only when it is not empty, so
                // no version header is added in normal mode.
                headers.put("cp-request-gray-version", grayHeaders.get("cp-response-gray-version"));
            }
        }

        headers.put("cp-request-tag", tag == RequestTag.NORMAL ? "normal" : "gray");
        headers.put("cp-request-traceid", traceId);
        headers.put("cp-request-ip", Utils.getIpAddress());
        headers.put("cp-request-os", Build.MODEL);
        headers.put("cp-request-hid", Build.ID);

        headers.put("cp-request-sdk-version", CloudAppClient.mSdkVersion);
        headers.put("cp-request-sdk-version-fix-patch", CloudAppClient.mSdkFixPatchVersion);

        return headers;
    }

    /**
     * State changes only when the response has a non-empty gray-enable header. Boolean.valueOf
     * maps "true" in any letter case to "true" and every other value to "false". The version, tag
     * and trace id are copied alongside, even when they are null.
     */
    public static void setResponseGreyRollout(Map<String,String> headers) {
        if (headers == null) {
            return;
        }
        Log.info("HttpGreyRolloutCtrl","httpreq setResponseGreyRollout begin " + headers.size());
        try {
            String responseTag = headers.get("cp-response-tag");
            String traceId = headers.get("cp-request-traceid");
            String isGray = headers.get("cp-response-gray-enable");
            String version = headers.get("cp-response-gray-version");

            if (!TextUtils.isEmpty(isGray)) {
                if (Boolean.valueOf(isGray)) {
                    grayHeaders.put("cp-response-gray-enable", "true");
                } else {
                    grayHeaders.put("cp-response-gray-enable", "false");
                }
                grayHeaders.put("cp-response-gray-version", version);
                grayHeaders.put("cp-response-tag", responseTag);
                grayHeaders.put("cp-request-traceid", traceId);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum RequestTag {
        NORMAL,
        GRAY;
    }
}
