package com.zallevan.client.request.cpc;

import android.os.Bundle;

import com.sq.api.core.callbak.HttpCallback;

/** Base of the CPC stream requests: the API base and the common calls (headers, profile, recorded codec) of {@link CpcApiRequest}. */
public abstract class BaseStreamRequest extends CpcApi {
    public String baseUrl;

    public void fillCommonParams(Bundle bundle) {
        setCommonHeaderParams(bundle);
    }

    public String requestProfile(Bundle bundle, HttpCallback callback) {
        return call("/clientapi/cp/v1/user/device/profile/get", bundle, callback);
    }

    public String getCodecId(Bundle bundle) {
        return getDeviceCodec(bundle);
    }
}
