/*
 * Builds the bundles for the specific endpoints and sends them through the inherited request or
 * requestAsync, while subclasses supply each endpoint path and the URL builder. Most methods share
 * one calling convention: with a callback the call is queued and "" is returned at once; without
 * one the call blocks and returns the body string, or null when there is no response. Some methods
 * copy and rename fields from the caller's bundle into a new one and fill gaps from
 * RequestManager, HttpConfig, the device model or the codec adapter. Because of that, the server
 * sees different keys from the ones the caller passed.
 */
package com.zallevan.client.request.cpc;

import android.os.Build;
import android.os.Bundle;

import com.zallevan.client.request.RequestManager;
import com.cylara.acsdk.adapter.CodecAdapter;
import com.cylara.utils.Log;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.HttpCallback;

import org.json.JSONObject;

public abstract class CpcApiRequest extends BaseApiRequest {

    public abstract String getAllCpPath();

    public abstract String getParseUserInfoPath();

    public abstract String getParseMobileUrlPath();

    public abstract String getConfigPath();

    public abstract String getQueryPhoneInfoPath();

    /**
     * Sends the caller's bundle unchanged. An empty string means the call was queued, while null
     * means a blocking call got no response.
     */
    public String queryPhoneInfo(Bundle body, HttpCallback callback) {
        if (callback != null) {
            this.requestAsync(this.getQueryPhoneInfoPath(), body, callback);
            return "";
        } else {
            HttpResponse response = this.request(this.getQueryPhoneInfoPath(), body);
            return response != null ? response.getBodyByteString() : null;
        }
    }

    public String updateRateFps(Bundle body, HttpCallback callback) {
        Bundle cpBody = new Bundle();
        // Only the device id is forwarded, under a new name and parsed as a long. A missing or
        // non-numeric "userPhoneId" throws NumberFormatException before any request is made.
        cpBody.putLong("userDeviceId", Long.valueOf(body.getString("userPhoneId")));
        if (callback != null) {
            this.requestAsync(this.getUpdateRateFpsPath(), cpBody, callback);
            return "";
        } else {
            HttpResponse response = this.request(this.getUpdateRateFpsPath(), cpBody);
            return response != null ? response.getBodyByteString() : null;
        }
    }

    public abstract String getUpdateRateFpsPath();

    /**
     * Sends the device model and the current codec value together with the device and session ids
     * from the caller. Returns the response's boolean "data" field, or false when there is no
     * response or it cannot be parsed.
     */
    public boolean recordDeviceCodec(Bundle body) {
        Bundle bundle = new Bundle();
        bundle.putString("category", Build.MODEL);
        int codec = CodecAdapter.getInstance().getCodecInfo(2).codec;
        Log.info(BaseApiRequest.TAG,"codec is " + codec);
        bundle.putString("coding", String.valueOf(codec));
        bundle.putString("userDeviceId", body.getString("userDeviceId"));
        bundle.putString("roomSession", body.getString("roomSession"));
        HttpResponse response = this.request("/clientapi/cp/v1/user/device/record/category/coding", bundle);
        return response != null ? this.checkBoolDataResult(response.getBodyByteString()) : false;
    }

    public String getDeviceCodec(Bundle body) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", Build.MODEL);
            bundle.putString("userDeviceId",body.getString("userDeviceId"));
            HttpResponse response = this.request("/clientapi/cp/v1/user/device/get/category/coding", bundle);
            // Throws on a null response, a non-200 status or an empty body, so the JSON parsing
            // below only runs on a 200 with content.
            checkResponse(response);
            JSONObject jsonObject = new JSONObject(response.getBodyByteString());
            // If the response has no "data" object, optJSONObject returns null and the resulting
            // NullPointerException is caught below, so the caller gets "" rather than an
            // exception.
            return jsonObject.optJSONObject("data").optString("coding");
        }catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public abstract String buildUrl(String service, String bodyStr) ;

    /**
     * With a null bundle no request is made and "" is returned. Otherwise the subclass builds the
     * relative URL and httpGet fetches it, rethrowing any network failure.
     */
    public String requestUrl(String serviceUrl, String bodyStr, Bundle body) {
        return body != null ? httpGet(buildUrl(serviceUrl,bodyStr)) : "";
    }

    public String parseUserInfo(Bundle body, HttpCallback callback) {
        if (callback != null) {
            this.requestAsync(this.getParseUserInfoPath(), body, callback);
            return "";
        } else {
            HttpResponse response = this.request(this.getParseUserInfoPath(), body);
            return response != null ? response.getBodyByteString() : null;
        }
    }

    public String parseMobileUrl(Bundle body, HttpCallback callback) {
        if (callback != null) {
            this.requestAsync(this.getParseMobileUrlPath(), body, callback);
            return "";
        } else {
            HttpResponse response = this.request(this.getParseMobileUrlPath(), body);
            return response != null ? response.getBodyByteString() : null;
        }
    }

    public String requestConfig(Bundle body, HttpCallback callback) {
        if (callback != null) {
            this.requestAsync(this.getConfigPath(), body, callback);
            return "";
        } else {
            HttpResponse response = this.request(this.getConfigPath(), body);
            return response != null ? response.getBodyByteString() : null;
        }
    }


    public String requestAllCp(Bundle body, HttpCallback callback) {
        if (callback != null) {
            this.requestAsync(this.getAllCpPath(), body, callback);
            return "";
        } else {
            HttpResponse response = this.request(this.getAllCpPath(), body);
            return response != null ? response.getBodyByteString() : null;
        }
    }

    /**
     * Renames several keys for the server: screenshotInterval becomes screenshotFrequency,
     * screenshot_callback_url becomes tempSignedUploadUrl, and the single userDeviceId becomes a
     * one-element userDeviceIds array. Missing values default to compress true, ratio 0.34,
     * quality 100 and interval 60.
     */
    public String requestScreenshot(Bundle body, HttpCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("compress", body.getBoolean("compress", true));
        bundle.putDouble("compressRatio", body.getDouble("compressRatio", 0.34D));
        bundle.putString("extraReportUrl", body.getString("extraReportUrl"));
        bundle.putString("headers", body.getString("headers"));
        bundle.putString("method", body.getString("method"));
        bundle.putInt("quality", body.getInt("quality", 100));
        bundle.putInt("screenshotFrequency", body.getInt("screenshotInterval", 60));
        bundle.putString("tempSignedUploadUrl", body.getString("screenshot_callback_url"));
        bundle.putStringArray("userDeviceIds", new String[]{body.getString("userDeviceId")});
        if (callback != null) {
            this.requestAsync(this.getScreenshotPath(), bundle, callback);
            return "";
        } else {
            HttpResponse response = this.request(this.getScreenshotPath(), bundle);
            return response != null ? response.getBodyByteString() : null;
        }
    }

    public abstract String getScreenshotPath();

    /**
     * Maps clientGroupCode to appGroupCode and userDeviceId to deviceId, adds the member id of the
     * current user from RequestManager, and asks for a fixed page size of 100, sent as a string.
     */
    public String requestAppGroupMap(Bundle body, HttpCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("appGroupCode", body.getString("clientGroupCode"));
        bundle.putString("fkMemberId", RequestManager.getUserInfo().getMemId());
        bundle.putString("pageSize", "100");
        bundle.putString("deviceId", body.getString("userDeviceId"));
        if (callback != null) {
            this.requestAsync(this.getAppGroupMapPath(), bundle, callback);
            return "";
        } else {
            HttpResponse response = this.request(this.getAppGroupMapPath(), bundle);
            return response != null ? response.getBodyByteString() : null;
        }
    }

    public abstract String getAppGroupMapPath();

    /**
     * Every device-type field is fixed to "ANDROID". The serve type depends on RequestManager's
     * mode: "RTSA" when it is on, "BOX_STREAM" otherwise. The tenant id comes from HttpConfig
     * rather than from the caller's bundle.
     */
    public  String requestTenantReady(Bundle body, HttpCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("clientDeviceType", "ANDROID");
        if (RequestManager.isRtsaMode()) {
            bundle.putString("cloudDeviceServeType", "RTSA");
        } else {
            bundle.putString("cloudDeviceServeType", "BOX_STREAM");
        }

        bundle.putString("cloudDeviceType", "ANDROID");
        bundle.putString("h5ClientDeviceType", "ANDROID");
        bundle.putString("packName", body.getString("pkgName"));
        bundle.putString("tenantId", HttpConfig.getTenantId());
        if (callback != null) {
            this.requestAsync(this.getTenantReadyPath(), bundle, callback);
            return "";
        } else {
            HttpResponse response = this.request(this.getTenantReadyPath(), bundle);
            return response != null ? response.getBodyByteString() : null;
        }
    }

    public abstract String getTenantReadyPath();


}
