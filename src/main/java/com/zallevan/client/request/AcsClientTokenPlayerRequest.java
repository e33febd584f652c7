/*
 * Binds each request operation of BaseRequest to the endpoint path for client-token access, which
 * it reads from Android string resources through the given Context. Every override looks up its
 * resource and passes it, with the caller's arguments, to the BaseRequest overload of the same
 * name, which does the actual request work. Only three methods add logic: autoStream records a
 * start timestamp first, notifyScreenshot may refresh the auth token in params before sending, and
 * reboot picks its endpoint from the current cloud type.
 */
package com.zallevan.client.request;

import android.content.Context;
import android.os.Bundle;

import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

/**
 * Holds no state of its own; authCache and autoStreamStartTime come from BaseRequest and are
 * shared with the inherited request logic.
 */
public class AcsClientTokenPlayerRequest extends BaseRequest {

    /**
     * Nothing to release here, since this class keeps no resources beyond what BaseRequest holds.
     */
    @Override
    public void recycle() {

    }

    @Override
    public void join(Context ctx) {
        // The resource lookup runs on every call, so the endpoint follows the Context's current
        // resources rather than a cached value.
        join(ctx, ctx.getString(R.string.api_client_token_join));
    }




    @Override
    public void autoStream(Context ctx) {
        // The timestamp is stored before the request goes out, so the inherited field marks when
        // the auto-stream attempt began, not when it finished.
        autoStreamStartTime = System.currentTimeMillis();
        Log.info("AcsClientTokenPlayerRequest","autoStream start  = "+autoStreamStartTime);
        // The trailing 0 is passed through unchanged to the base overload; the same literal
        // appears in getBackupSate, getObsTmpUrl and openStreaming.
        autoStream(ctx, ctx.getString(R.string.api_client_token_start), 0);
    }

    @Override
    public boolean getBackupSate(Context ctx, String userId, Bundle params) {
        return getBackupSate(ctx, userId, params, ctx.getString(R.string.api_client_token_state_query), 0);
    }

    @Override
    public String getObsTmpUrl(Context ctx, String deviceId) {
        return super.getObsTmpUrl(ctx, ctx.getString(R.string.api_client_token_get_osb_tmp_url), deviceId, 0);
    }

    @Override
    public String getDownloadUrl(Context ctx, Bundle params) {
        return getDownloadUrl(ctx, ctx.getString(R.string.api_client_token_download_backup_files), params);
    }

    @Override
    public boolean downloadProfile(Context ctx, String userId) {
        return downloadProfile(ctx, userId, ctx.getString(R.string.api_client_token_get_profile));
    }

    @Override
    public boolean recordNewCodec(Context ctx) {
        return recordNewCodec(ctx, ctx.getString(R.string.api_client_token_record_codec));
    }

    @Override
    public String getProfileLastCodec(Context ctx, String userId) {
        return getProfileLastCodec(ctx, userId, ctx.getString(R.string.api_client_token_last_profile_codec));
    }

    @Override
    public boolean openStreaming(Context ctx, String userId, String bufferType) {
        return openStreaming(ctx, userId, bufferType, ctx.getString(R.string.api_client_token_open_streaming), 0);
    }

    @Override
    public boolean batchStorage(Context ctx, String userId, Bundle params) {
        return batchStorage(ctx, userId, ctx.getString(R.string.api_client_token_batchStorage), params);
    }

    @Override
    public boolean checkSupportDecOptimization(Context context) {
        return checkSupportDecOptimization(context, context.getString(R.string.api_client_token_device_check_support_dec_optimization));
    }

    @Override
    public String notifyScreenshot(Context ctx, Bundle params) {
        // Auth refresh happens only when Utils.needsAuthRefresh says so; otherwise params go to
        // the screenshot endpoint exactly as supplied.
        if (Utils.needsAuthRefresh(params)) {
            try {
                // The incoming token is saved in authCache before getAuthToken runs, so it is kept
                // alongside whatever token that call produces.
                authCache.putString("originalAccessToken", params.getString("accessToken"));
                getAuthToken(ctx);
                // Copies back the accessToken and secretKey that getAuthToken left in authCache,
                // overwriting the caller's values in the same Bundle.
                params.putString("accessToken", authCache.getString("accessToken"));
                params.putString("secretKey", authCache.getString("secretKey"));
            } catch (Exception e) {
                Log.info("AcsClientTokenPlayerRequest", "notifyScreenshot exception");
                e.printStackTrace();
                // Any failure in the refresh returns null without calling the screenshot endpoint,
                // so callers must handle a null result.
                return null;
            }
        }
        return notifyScreenshot(ctx, params, ctx.getString(R.string.api_client_token_screenshot));
    }


    @Override
    public void getAsyncAutoStreamResult(Context ctx, Bundle params, String handleThread, int timeout) {
        getAsyncAutoStreamResult(ctx, params, handleThread, ctx.getString(R.string.api_client_token_device_get_asyn_autostream), timeout);
    }


    /**
     * The control-related methods from here through kickAllUsers read resources named api_client_*
     * rather than api_client_token_*, and pass their arguments to the base overloads in the same
     * order.
     */
    @Override
    public boolean acquireCtrl(Context context, String t, String appid, String didAndSerialnum) {
        return acquireCtrl(context, context.getString(R.string.api_client_acquire_ctr), t, appid, didAndSerialnum);
    }

    @Override
    public boolean auditCtrl(Context context, String initiator, String ctrler, int appid, String didAndSerialnum) {
        return auditCtrl(context, context.getString(R.string.api_client_ctrl_audit), initiator, ctrler, appid, didAndSerialnum);
    }

    @Override
    public boolean grantCtrl(Context context, String t, String appid) {
        return grantCtrl(context, context.getString(R.string.api_client_grant_ctrl), t, appid);
    }

    @Override
    public boolean countermandCtrl(Context context, String t, String appid) {
        return countermandCtrl(context, context.getString(R.string.api_client_countermand_ctrl), t, appid);
    }

    @Override
    public boolean kickUser(Context context, String t) {
        return kickUser(context, context.getString(R.string.api_client_kick_user), t);
    }

    @Override
    public boolean kickAllUsers(Context context) {
        return kickAllUsers(context, context.getString(R.string.api_client_kick_all_users));
    }

    @Override
    public String setAFKTime(Context ctx, Bundle params) {
        return setAFKTime(ctx, params, ctx.getString(R.string.api_client_token_device_set_afk_time));
    }

    @Override
    public String reboot(Context context, String deviceId) {
        // Uses the reboot endpoint only when cloudType equals "cloudphone"; any other value,
        // including null, since the literal is the receiver of equals, selects the restart
        // endpoint.
        String api = context.getString("cloudphone".equals(CloudAppClientInternal.cloudType) ? R.string.api_client_token_reboot : R.string.api_client_token_restart);
        return super.reboot(context, api);
    }

    @Override
    public String installApk(Context ctx, String params) {
        return super.installApk(ctx, ctx.getString(R.string.api_client_token_install_apk), params);
    }

    @Override
    public String getPlayerLicenseVerify(Context ctx, Bundle params) {
        // Reconnect license verification goes through the api_check_token_reconnect resource with
        // params handed over as given.
        return super.getPlayerLicenseVerify(ctx, ctx.getString(R.string.api_check_token_reconnect), params);
    }
}
