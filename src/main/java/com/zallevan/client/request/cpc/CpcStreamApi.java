package com.zallevan.client.request.cpc;

import android.os.Bundle;

/** The CPC stream requests' paths (apply a cloud app or phone, poll the result, check the device, open streaming). */
public class CpcStreamApi extends CloudPhoneStreamRequest {
    private static final String V1 = "/clientapi/cp/v1/";

    public CpcStreamApi() {
        super(HttpConfig.env == null ? null : HttpConfig.getBaseUrl(), HttpConfig.env, CpcApi.CONFIG_KEY);
    }

    @Override
    public String queryApplyResultUrl() {
        return V1 + "user/app/apply/result";
    }

    @Override
    public String applyCloudAppUrl() {
        return V1 + "user/app/apply";
    }

    @Override
    public String applyPhoneUrl() {
        return V1 + "user/device/apply";
    }

    @Override
    public String applyResultUrl() {
        return V1 + "user/device/apply/result";
    }

    @Override
    public String checkStatusUrl() {
        return V1 + "user/device/status";
    }

    @Override
    public String openStreamingUrl() {
        return V1 + "user/device/open/streaming";
    }

    public boolean checkPhoneStatus(Bundle bundle) {
        return checkCloudPhoneStatus(bundle);
    }

    public String requestApplyCloudApp(Bundle bundle) {
        return applyCloudApp(bundle);
    }
}
