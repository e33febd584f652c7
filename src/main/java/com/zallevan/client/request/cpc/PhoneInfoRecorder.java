package com.zallevan.client.request.cpc;

import android.os.Bundle;

import com.zallevan.client.utils.SpUtils;

import org.json.JSONObject;

/** Keeps a cloud phone's address from its IP answer ({@code data.external{address,aport}, data.deviceId}). */
public final class PhoneInfoRecorder {
    private PhoneInfoRecorder() {
    }

    public static void record(Bundle bundle, JSONObject data) {
        JSONObject external = data.optJSONObject("external");
        if (external != null) {
            SpUtils.addUserPhoneInfo(bundle.getString("userPhoneId"), external.optString("address"),
                    external.optInt("aport"), data.optString("deviceId"));
        }
    }
}
