/*
 * Adapts the generic RTSA player request to client-token endpoints: each override reads an
 * endpoint string from app resources and hands it, with the caller's arguments, to the matching
 * base-class overload. Most methods are pure delegation. notifyScreenshot first refreshes
 * credentials through the shared sessionBundle when the bundle needs an auth token. reboot chooses
 * its endpoint from the global CloudAppClientInternal.cloudType.
 */
package com.zallevan.client.request;

import android.content.Context;
import android.os.Bundle;

import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

public class RtsaClientTokenPlayerRequest extends RtsaPlayerRequest {

    @Override
    public void autoStream(Context context) {
    	// The start time goes into the inherited field and is logged before the request is sent,
    	// so it marks when the call began rather than when a response arrives.
    	autoStreamStartTime = System.currentTimeMillis();
    	Log.info("RtsaClientTokenPlayerRequest", "autoStream start  = " + autoStreamStartTime);
    	autoStream(context, context.getString(R.string.api_client_token_rtsa_start), 0);
    }

    @Override
    public boolean checkSupportDecOptimization(Context context)
    {
        return checkSupportDecOptimization(context, context.getString(R.string.api_client_token_rtsa_device_check_support_dec_optimization));
    }

    @Override
    public String getPlayerLicenseVerify(Context context, Bundle bundle) {
        return super.getPlayerLicenseVerify(context, context.getString(R.string.api_rtsa_check_token_reconnect), bundle);
    }

    @Override
    public String installApk(Context context, String url) {
        return super.installApk(context, context.getString(R.string.api_client_token_rtsa_install_apk), url);
    }

	@Override
	public void recycle() {
	}

	@Override
	public void join(Context context) {
		join(context, context.getString(R.string.api_client_token_rtsa_join));
	}

	@Override
	public boolean openStreaming(Context context, String host, String hostToken) {
		return openStreaming(context, host, hostToken,
				context.getString(R.string.api_client_token_rtsa_open_streaming), 0);
	}
    @Override
    public boolean batchStorage(Context context, String originData, Bundle sntparams) {
		return batchStorage(context, originData, context.getString(R.string.api_client_token_rtsa_batchStorage), sntparams);
	}

	@Override
	public String setAFKTime(Context context, Bundle bundle) {
		return setAFKTime(context, bundle, context.getString(R.string.api_client_token_rtsa_device_set_afk_time));
	}

	@Override
	public boolean downloadProfile(Context context, String host) {
		return downloadProfile(context, host,
				context.getString(R.string.api_client_token_rtsa_get_profile));
	}

	@Override
	public boolean getBackupSate(Context context, String downloadId, Bundle params) {
		return getBackupSate(context, downloadId, params,
				context.getString(R.string.api_client_token_rtsa_state_query), 0);
	}

	@Override
	public String getObsTmpUrl(Context context, String field) {
		return super.getObsTmpUrl(context,
				context.getString(R.string.api_client_token_rtsa_get_osb_tmp_url), field, 0);
	}

	@Override
	public String getDownloadUrl(Context context, Bundle bundle) {
		return getDownloadUrl(context, context.getString(R.string.api_client_token_rtsa_download_backup_files), bundle);
	}

	@Override
	public String notifyScreenshot(Context context, Bundle bundle) {
		if (Utils.needAuthToken(bundle)) {
			//step1 : update origin access token
			try {
				// The caller's token is kept in the shared sessionBundle before getAuthToken runs.
				// The refreshed accessToken and secretKey are then copied back from sessionBundle,
				// so the caller's bundle is changed in place.
				sessionBundle.putString("originalAccessToken", bundle.getString("accessToken"));
				getAuthToken(context);//update accessToken
				bundle.putString("accessToken", sessionBundle.getString("accessToken"));
				bundle.putString("secretKey", sessionBundle.getString("secretKey"));
			} catch (Exception e) {
				Log.info("RtsaClientTokenPlayerRequest", "notifyScreenshot exception");
				e.printStackTrace();
				// Any failure while refreshing returns null, and the screenshot request is never
				// sent.
				return null;
			}
		}

		return notifyScreenshot(context, bundle, context.getString(R.string.api_client_token_rtsa_screenshot));
	}

	@Override
	public String reboot(Context context, String appId) {
		// The literal is the receiver of equals, so a null cloudType is allowed and selects the
		// restart endpoint, as does any value other than "cloudphone". The appId argument is not
		// passed on.
		return super.reboot(context, context.getString(
				"cloudphone".equals(CloudAppClientInternal.cloudType) ?
						R.string.api_client_token_reboot :
						R.string.api_client_token_restart));
	}

	@Override
	public boolean recordNewCodec(Context context) {
		return recordNewCodec(context,
				context.getString(R.string.api_client_token_rtsa_record_codec));
	}

	@Override
	public String getProfileLastCodec(Context context, String host) {
		return getProfileLastCodec(context, host,
				context.getString(R.string.api_client_token_rtsa_last_profile_codec));
	}
}
