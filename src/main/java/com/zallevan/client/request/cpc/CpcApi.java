package com.zallevan.client.request.cpc;

import android.os.Bundle;

import com.sq.api.ApiConfig;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.HttpCallback;
import com.sq.api.sign.TokenSigner;

/** The cloud phone (CPC) API of {@code com.sq.api}: its paths, and the calls the dispatcher makes. */
public class CpcApi extends CpcApiRequest {
    public static final String CONFIG_KEY = "cpc";
    private static final String V1 = "/clientapi/cp/v1/";

    /** The signed calls' config under {@link #CONFIG_KEY}: {@link HttpConfig}'s base URL and app, the user token, the app secret. */
    public static ApiConfig config(String appSecret) {
        ApiConfig config = new ApiConfig.Builder(CONFIG_KEY).setBaseUrl(HttpConfig.getBaseUrl()).setAppId(HttpConfig.appId)
                .setToken(HttpConfig.clientKey).setVersion(HttpConfig.cloudRegion).setDeviceId(HttpConfig.accountId)
                .setSigner(new TokenSigner(EXCLUDED_PATHS)).build();
        config.setSecret(appSecret);
        return config;
    }

    /** Synchronous without a callback (the answer's text), else asynchronous (""). */
    protected String call(String path, Bundle body, HttpCallback callback) {
        if (callback != null) {
            requestAsync(path, body, callback);
            return "";
        }
        HttpResponse response = request(path, body);
        return response != null ? response.getBodyByteString() : null;
    }

    @Override
    public String getConfigKey() {
        return CONFIG_KEY;
    }

    @Override
    public String getAllCpPath() {
        return V1 + "cp/all";
    }

    @Override
    public String getParseUserInfoPath() {
        return V1 + "user/info/parse";
    }

    @Override
    public String getParseMobileUrlPath() {
        return V1 + "user/mobile/parse";
    }

    @Override
    public String getConfigPath() {
        return V1 + "sdk/config/init";
    }

    @Override
    public String getQueryPhoneInfoPath() {
        return V1 + "user/device/info";
    }

    @Override
    public String getUpdateRateFpsPath() {
        return V1 + "user/device/rate/fps";
    }

    @Override
    public String buildUrl(String service, String bodyStr) {
        return service + "?" + bodyStr;
    }

    @Override
    public String getScreenshotPath() {
        return V1 + "user/device/screenshot";
    }

    @Override
    public String getAppGroupMapPath() {
        return V1 + "app/group/map";
    }

    @Override
    public String getTenantReadyPath() {
        return V1 + "tenant/ready";
    }

    public String getPhoneInfo(Bundle body, HttpCallback callback) {
        return queryPhoneInfo(body, callback);
    }

    public void reqSdkInitConfig(Bundle body, HttpCallback callback) {
        requestConfig(body, callback);
    }

    public void installBlackList(Bundle body, HttpCallback callback) {
        requestAppGroupMap(body, callback);
    }

    public void notifyScreenshot(Bundle body, HttpCallback callback) {
        requestScreenshot(body, callback);
    }

    public boolean recordCodec(Bundle body) {
        return recordDeviceCodec(body);
    }

    public String downloadI18nLanguageConfig(String bizType, String langCode, Bundle body) {
        body.putString("bizType", bizType);
        body.putString("langCode", langCode);
        return call(V1 + "i18n/language/config", body, null);
    }

    public void renewalClientToken(Bundle body, HttpCallback callback) {
        call(V1 + "client/token/renewal", body, callback);
    }

    public void requestUploadLogTempUrl(Bundle body, HttpCallback callback) {
        call(V1 + "log/upload/url", body, callback);
    }

    public String reboot(Bundle body, HttpCallback callback) {
        return call(V1 + "user/device/reboot", body, callback);
    }

    public void obsLogRecord(Bundle body, HttpCallback callback) {
        call(V1 + "log/upload/record", body, callback);
    }

    public void systemAnnouncement(Bundle body, HttpCallback callback) {
        call(V1 + "system/announcement", body, callback);
    }

    public void userPhoneIp(Bundle body, HttpCallback callback) {
        call(V1 + "user/device/ip", body, callback);
    }

    public void deviceDistribute(Bundle body, HttpCallback callback) {
        call(V1 + "open/device/distribute", body, callback);
    }

    public void deviceList(Bundle body, HttpCallback callback) {
        call(V1 + "open/device/list", body, callback);
    }

    public void getUserIdByPhoneNumber(Bundle body, HttpCallback callback) {
        call(V1 + "open/user/id/by/phone", body, callback);
    }

    public void registerUserId(Bundle body, HttpCallback callback) {
        call(V1 + "open/user/register", body, callback);
    }

    public void latestFixVersion(Bundle body, HttpCallback callback) {
        call(V1 + "open/sdk/fix/latest", body, callback);
    }

    public void tempAuthToken(Bundle body, HttpCallback callback) {
        call(V1 + "open/token/temp", body, callback);
    }
}
