/*
 * Reuses the base stream-bundle assembly, then raises the audio port, copies the RTSA signature
 * fields into the bundle and caches the bundle by phone ID. Each API override passes an RTSA
 * endpoint taken from string resources to the superclass helper of the same name. Checked
 * failures, including a missing signature, leave through sneakyThrow as undeclared throws, so
 * callers get them without a throws clause.
 */
package com.zallevan.client.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.cache.StreamBundleCache;
import com.zallevan.client.exception.AcsPlayerException;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

import org.json.JSONObject;

public class RtsaPlayerRequest extends IRequestV2 {

    @Override
    public void recycle() {

    }

    /**
     * Copies five signature fields under bundle keys that differ from the JSON names: rtsaAppid
     * becomes rtsaAppId and rtsaCTime becomes ctime. An absent string is stored as empty and an
     * absent time as 0.
     */
    public void putRtsaParams(Bundle bundle, JSONObject rtsaSignature) {
        try {
            // A null signature raises AcsPlayerException with code 5021000 and the invalid-params
            // message, which the catch below rethrows.
            if (rtsaSignature == null) {
                throw new AcsPlayerException(5021000,
                        ContextHolder.getContext().getResources().getString(R.string.invalid_params));
            }
            bundle.putString("rtsaAppId", rtsaSignature.optString("rtsaAppid"));
            bundle.putString("rtsaRoomId", rtsaSignature.optString("rtsaRoomId"));
            bundle.putString("rtsaUserId", rtsaSignature.optString("rtsaUserId"));
            bundle.putLong("ctime", rtsaSignature.optLong("rtsaCTime"));
            bundle.putString("rtsaToken", rtsaSignature.optString("rtsaToken"));
            // Only the keys are logged so the token stays out of the log.
            Log.info("RtsaPlayerRequest", "bundle is " + bundle.keySet());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void assembleStreamBundle(Bundle bundle, JSONObject streamObj) {
        try {
            // The base class fills the bundle first, and the aport read below depends on that; a
            // missing aport reads as 0 and is stored as 2.
            super.assembleStreamBundle(bundle, streamObj);
            JSONObject data = null;
            // A code of 1 means the payload sits under data, as in
            // {code:1,data:{rtsaSignature:...}}; any other code means the signature is looked up
            // on the object itself. A missing code throws JSONException, which leaves unchecked.
            if (1 == streamObj.getInt("code")) {
                data = streamObj.getJSONObject("data");
            } else {
                data = streamObj;
            }
            JSONObject rtsaSignature = data.optJSONObject("rtsaSignature");
            // The RTSA audio port sits two above the one the server reports.
            int rtsAport = bundle.getInt("aport") + 2;
            // The new value replaces the one under the same key, so a reported 5000 is stored as
            // 5002.
            bundle.putInt("aport", rtsAport);
            putRtsaParams(bundle, rtsaSignature);
            // Caching happens after the RTSA fields are added, so the cached bundle includes them,
            // and an empty phone ID skips caching.
            String phoneId = bundle.getString("userPhoneId", "");
            if (!TextUtils.isEmpty(phoneId)) {
                StreamBundleCache.getInstance().put(phoneId, bundle);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void autoStream(Context context) {
        // The start time goes into the inherited autoStreamStartTime field and is logged before
        // the start request is made.
        autoStreamStartTime = System.currentTimeMillis();
        Log.info("RtsaPlayerRequest", "autoStream start  = " + autoStreamStartTime);
        autoStream(context, context.getString(R.string.api_rtsa_start), 0);
    }

    @Override
    public boolean downloadProfile(Context context, String url) {
        // Like the overrides below, this only swaps in the RTSA endpoint resource, while request
        // building and parsing stay in the superclass helpers.
        return downloadProfile(context, url, context.getString(R.string.api_rtsa_get_profile));
    }

    @Override
    public boolean batchStorage(Context context, String batchId, Bundle paramsBundle) {
        return batchStorage(context, batchId, context.getString(R.string.api_rtsa_batchStorage), paramsBundle);
    }

    @Override
    public String getObsTmpUrl(Context context, String url) {
        return super.getObsTmpUrl(context, context.getString(R.string.api_rtsa_get_osb_tmp_url), url, 0);
    }

    @Override
    public String notifyScreenshot(Context context, Bundle uploadParamsBundle) {
        return notifyScreenshot(context, uploadParamsBundle, context.getString(R.string.api_rtsa_screenshot));
    }

    @Override
    public String getDownloadUrl(Context context, Bundle downParamsBundle) {
        return getDownloadUrl(context, context.getString(R.string.api_rtsa_download_backup_files), downParamsBundle);
    }

    @Override
    public boolean getBackupSate(Context context, String recordId, Bundle state) {
        return getBackupSate(context, recordId, state, context.getString(R.string.api_rtsa_state_query), 0);
    }

    @Override
    public String installApk(Context context, String backupID) {
        return super.installApk(context, context.getString(R.string.api_rtsa_install_apk), backupID);
    }

    @Override
    public boolean checkSupportDecOptimization(Context context) {
        return checkSupportDecOptimization(context, context.getString(R.string.api_rtsa_device_check_support_dec_optimization));
    }

    @Override
    public boolean recordNewCodec(Context context) {
        return recordNewCodec(context, context.getString(R.string.api_rtsa_record_codec));
    }

    @Override
    public String getProfileLastCodec(Context context, String recordId) {
        return getProfileLastCodec(context, recordId, context.getString(R.string.api_rtsa_last_profile_codec));
    }

    @Override
    public void getAsyncAutoStreamResult(Context context, Bundle commonParamsBundle, String taskId, int checkTimes) {
        getAsyncAutoStreamResult(context, commonParamsBundle, taskId, context.getString(R.string.api_rtsa_device_get_asyn_autostream), checkTimes);
    }

    @Override
    public String setAFKTime(Context context, Bundle afkTimeParamsBundle) {
        return setAFKTime(context, afkTimeParamsBundle, context.getString(R.string.api_rtsa_device_set_afk_time));
    }

    @Override
    public void join(Context context) {
        join(context, context.getString(R.string.api_rtsa_join));
    }

    @Override
    public boolean openStreaming(Context context, String openStreamingUrl, String devsn) {
        return openStreaming(context, openStreamingUrl, devsn, context.getString(R.string.api_rtsa_open_streaming), 0);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(...), which the
        // compiler accepts as ending the branch.
        throw (T) thrown;
    }
}
