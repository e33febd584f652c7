/*
 * Runs the base stream-bundle assembly, then caches the finished bundle under its user phone ID;
 * recycle does nothing.
 */
package com.zallevan.client.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.cache.StreamBundleCache;

import org.json.JSONObject;

public class DefaultPlayerRequest extends IRequestV2 {

    @Override
    public void assembleStreamBundle(Bundle bundle, JSONObject streamObj) {
        super.assembleStreamBundle(bundle, streamObj);
        // Bundles without a phone ID are not cached.
        String phoneId = bundle.getString("userPhoneId", "");
        if (!TextUtils.isEmpty(phoneId)) {
            StreamBundleCache.getInstance().put(phoneId, bundle);
        }
    }

    @Override
    public void recycle() {

    }
}
