/*
 * Serves as the single entry point a host app uses to set up a remote cloud-phone client, start,
 * join or share a streamed session, and relay uploads, screenshots and device queries as
 * CloudAppClient calls and JSON listener messages. initImpl must run first: it fills the
 * business-info registry, resolves project, member, license and domain values, initialises
 * CloudAppClient and sets initialized, which most entry points check. Start, share and join paths
 * build a Bundle from StartConfig and remember that config, so later upload and screenshot results
 * reach its listener. Screenshot calls share ScreenshotManager's pendingListener and
 * pendingDeviceId, allowing one SDK-channel request at a time.
 */
package com.sq.sdk.cloudgame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudAppDefaultQueueUiListener;
import com.zallevan.client.api.CloudAppEnv;
import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.launch.LaunchCost;
import com.zallevan.client.player.PlayerType;
import com.zallevan.client.utils.SpUtils;
import com.king.zxing.CaptureActivity;
import com.cylara.acsdk.widget.PlayerFragment;
import com.sq.base.BaseInit;
import com.sq.libhotfix.download.ProBusinessRegistry;
import com.sq.sdk.cloudgame.callback.ErrMessage;
import com.sq.sdk.cloudgame.callback.RecentClickHelper;
import com.sq.sdk.cloudgame.callback.ScreenshotHistory;
import com.sq.sdk.cloudgame.handler.CrashHandler;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.kernel.CloudCallbackImpl;
import com.sq.sdk.cloudgame.ui.CloudJoinLivePlayActivity;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;
import com.sq.sdk.cloudgame.ui.CloudPlayerDialog;
import com.sq.sdk.cloudgame.ui.DialogUtils;
import com.galravex.cloudphone.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: cloud sdk for third application
 */
public class CloudSdk implements ICloudSdkApi {

    private static final String TAG = "CloudSdk";
    /** The merchants' access details per environment, with their API and ELK domains (a setting: the start points them at the stand-in). */
    public static String businessInfoConfig = "[{\"env\": \"local\",\"pid\": \"\",\"memid\": \"YOUR_MEMBER_ID\",\"applicenseId\": \"YOUR_APP_LICENSE_ID\",\"serverToken\": \"YOUR_SERVER_TOKEN\",\"domainName\":\"https://test.cloud.example\",\"elkDomainName\":\"https://log.cloud.example\"},{\"env\": \"pro\",\"pid\": \"\",\"memid\": \"YOUR_MEMBER_ID\",\"applicenseId\": \"YOUR_APP_LICENSE_ID\",\"serverToken\": \"YOUR_SERVER_TOKEN\",\"domainName\":\"https://test.cloud.example\",\"elkDomainName\":\"https://log.cloud.example\"},{\"env\": \"pro_cluster\",\"pid\": \"\",\"memid\": \"\",\"applicenseId\": \"YOUR_CLUSTER_APP_LICENSE_ID\",\"serverToken\": \"YOUR_CLUSTER_SERVER_TOKEN\",\"domainName\":\"https://api.cloud.example\",\"elkDomainName\":\"https://log.cloud.example\"}]";

    public static boolean mIsAdmin;
    /**
     * Client callback chosen in initImpl, either the caller's or a CloudCallbackImpl wrapping the
     * init listener. Start paths hand it the StartConfig, exitStreaming reinstalls it on
     * CloudAppClient, and fini releases it.
     */
    public CloudAppClient.Callback callback;
    /**
     * Set by initImpl and cleared by fini. The start paths refuse to run while it is null, and
     * upload results are logged and dropped while it is null.
     */
    public SdkConfig mSdkConfig;
    /**
     * Overwritten by every init and start call, so it holds the most recent context. It is the
     * fallback for upload error dialogs and the context for crash-log upload.
     */
    public Context appContext;
    /**
     * Resolved in initImpl in this order: the built-in pair, then the host's BusinessInfo, then
     * the registry entry when both are empty. The init result also reports it under projectId.
     */
    public String memberId;
    /**
     * True only after initImpl reaches its end and false again after fini; most public calls log
     * and return early while it is false.
     */
    public boolean initialized;
    /**
     * Last config passed to a start, share or join call; it decides which listener receives upload
     * and screenshot results.
     */
    public StartConfig startConfig;
    /**
     * Created at most once across repeated inits; fini unregisters its receiver and drops it.
     */
    public RecentClickHelper recentClickHelper;

    /**
     * Installed as CloudAppClient's global upload listener in initImpl and removed in fini. Each
     * outcome becomes a JSON body whose status is error, progress or success. It goes to the
     * StartConfig listener when a start config exists, otherwise to the init listener.
     */
    public final IRequestListener uploadListener = new IRequestListener() {
        // Weak reference to the last error dialog, so a new upload failure replaces the shown one
        // instead of stacking dialogs, and the dialog is not kept alive after its window goes.
        public WeakReference<CloudPlayerDialog> dialogRef;

        @Override
        public void onError(String result) {
            // The package name is read at the top level first and from uploadModel only when that
            // is empty. A parse failure is printed, and later steps either fall back to the raw
            // result or are skipped by their own catch blocks.
            JSONObject model = null;
            JSONObject jsonObject = null;
            String pkgName = null;
            try {
                jsonObject = new JSONObject(result);
                model = jsonObject.optJSONObject("uploadModel");
                pkgName = jsonObject.optString("pkgName");
                if (TextUtils.isEmpty(pkgName)) {
                    pkgName = model.optString("pkgName");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                CloudAppClient.removeIconFromLauncher(startConfig.getUserPhoneId(), pkgName, result, true);
                Context context;
                // The assignment inside the condition runs first, so context holds the top context
                // or null. The top context is preferred so the dialog attaches to a visible
                // window, and appContext is the fallback.
                if ((context = Utils.getTopContext()) != null || appContext != null) {
                    try {
                        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
                            dialogRef.get().dismiss();
                            dialogRef.clear();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog text is the error JSON's message field, and its only button
                    // dismisses it.
                    CloudPlayerDialog dialog = DialogUtils.showOkDialog(context != null ? context : appContext, jsonObject.optString("message"), new CloudPlayerDialog.DialogListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialogRef = new WeakReference<>(dialog);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject ret = new JSONObject();
            try {
                // fillUploadAction runs before the other fields. If it throws, the catch leaves
                // ret without isSuccess, pkgName, message and status.
                fillUploadAction(CloudSdk.this, ret, jsonObject);
                ret.putOpt("isSuccess", false);
                ret.putOpt("pkgName", pkgName);
                if (model != null) {
                    // The message carries the upload model as a string when one was found;
                    // otherwise it carries the whole raw result.
                    ret.putOpt("message", model.toString());
                } else {
                    ret.putOpt("message", result);
                }
                ret.putOpt("status", "error");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Errors are also sent with code 200, so receivers must read the status field to tell
            // error, progress and success apart.
            if (mSdkConfig == null) {
                Log.d(TAG, " mSdkConfig is null");
            } else {
                if (startConfig != null) {
                    if (startConfig.getListener() != null) {
                        startConfig.getListener().onMessage(200, ret.toString());
                    }
                } else if (mSdkConfig.getSdkInitListener() != null) {
                    mSdkConfig.getSdkInitListener().onMessage(200, ret.toString());
                }
            }
        }

        @Override
        public void onProgress(String result, float progress) {
            IRequestListener.super.onProgress(result, progress);
            JSONObject ret = new JSONObject();
            try {
                JSONObject jsonObject = new JSONObject(result);
                fillUploadAction(CloudSdk.this, ret, jsonObject);
                ret.putOpt("pkgName", jsonObject.optString("pkgName"));
                // Rounds to two decimals. For example, 0.12345 times 100 is 12.345, which rounds
                // to 12, and dividing by 100f gives 0.12.
                ret.putOpt("progress", Math.round(progress * 100) / 100f);
                ret.putOpt("message", result);
                ret.putOpt("status", "progress");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSdkConfig == null) {
                Log.d(TAG, " mSdkConfig is null");
            } else {
                if (startConfig != null) {
                    if (startConfig.getListener() != null) {
                        startConfig.getListener().onMessage(200, ret.toString());
                    }
                } else if (mSdkConfig.getSdkInitListener() != null) {
                    mSdkConfig.getSdkInitListener().onMessage(200, ret.toString());
                }
            }
        }

        @Override
        public void onSuccess(String result) {
            JSONObject ret = new JSONObject();
            try {
                JSONObject jsonObject = new JSONObject(result);
                fillUploadAction(CloudSdk.this, ret, jsonObject);
                ret.putOpt("isSuccess", true);
                ret.putOpt("pkgName", jsonObject.optString("pkgName"));
                // Success always reports progress 100, whatever the last progress callback
                // carried.
                ret.putOpt("progress", 100);
                ret.putOpt("message", result);
                ret.putOpt("status", "success");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSdkConfig == null) {
                Log.d(TAG, " mSdkConfig is null");
            } else {
                if (startConfig != null) {
                    if (startConfig.getListener() != null) {
                        startConfig.getListener().onMessage(200, ret.toString());
                    }
                } else if (mSdkConfig.getSdkInitListener() != null) {
                    mSdkConfig.getSdkInitListener().onMessage(200, ret.toString());
                }
            }
        }
    };

    // 加入链接的参数分隔符与各参数前缀
    public String paramSeparator = "&";
    /**
     * These fields are public and mutable, and joinCloudGame reads them on every call. It matches
     * each prefix with indexOf, so a prefix is not anchored to the start of a piece.
     */
    public String sessionPrefix = "s=";
    public String pkgsPrefix = "p=";
    public String secretKeyPrefix = "k=";
    public String tokenPrefix = "t=";
    public String devicePrefix = "d=";
    public String ownerPrefix = "o=";

    /**
     * 根据上传文件类型填写回调的 action
     */
    public static void fillUploadAction(CloudSdk sdk, JSONObject result, JSONObject callbackJson) throws JSONException {
        // Picks the callback action from the file MIME type, read at the top level or, when that
        // is empty, from uploadModel. The enum ordinal decides: ordinal 1 gives onImageUploading,
        // 2 gives onFilesUploading, and any other gives onAppUploading. An empty or unknown name
        // makes FileMimeType.valueOf throw IllegalArgumentException, which reaches the caller's
        // catch. A null result or callback JSON only logs.
        if (result != null && callbackJson != null) {
            String mimeType = callbackJson.optString("fileMimeType");
            if (TextUtils.isEmpty(mimeType)) {
                JSONObject model = callbackJson.optJSONObject("uploadModel");
                if (model != null) {
                    mimeType = model.optString("fileMimeType");
                }
            }
            int ordinal = FileMimeType.valueOf(mimeType).ordinal();
            if (ordinal == 1) {
                result.putOpt("action", "onImageUploading");
            } else if (ordinal == 2) {
                result.putOpt("action", "onFilesUploading");
            } else {
                result.putOpt("action", "onAppUploading");
            }
        } else {
            Log.d(TAG, String.format(" result is %s ,  callback is %s ", result, callbackJson));
        }
    }

    /**
     * When ErrMessage classifies result as an invalid-token error, it sends an onFailureConnect
     * message with code 5021002 to the init listener and returns true. The shown callers ignore
     * the boolean and still forward the raw error to their own listener.
     */
    public static boolean isInvalidTokenResult(CloudSdk sdk, String result) {
        if (ErrMessage.checkInvalidToken(result)) {
            String message = Utils.buildMessage("onFailureConnect", 5021002, "", null);
            SdkConfig config = sdk.mSdkConfig;
            if (config != null && config.getSdkInitListener() != null) {
                sdk.mSdkConfig.getSdkInitListener().onMessage(200, message);
            }
            return true;
        }
        return false;
    }

    /**
     * Passes needWs, liveRoomUrl, deviceTag and times to the shared ScreenshotManager; its two
     * trailing arguments are the constants 0.5 and 100.
     */
    public boolean connectScreenShotDevices(boolean needWs, String liveRoomUrl, String deviceTag, int times, int[] gameIds) {
        return ScreenshotManager.Holder.INSTANCE.connectScreenShotDevices(needWs, liveRoomUrl, deviceTag, times, 0.5, 100);
    }

    /**
     * The JVM initialises InstanceHolder on first access, so the single CloudSdk instance is
     * created once, on the first call.
     */
    public static ICloudSdkApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final CloudSdk INSTANCE = new CloudSdk();
    }

    /**
     * 初始化
     */
    @Override
    public boolean init(Context context, SdkConfig config) {
        // Delegates with no callback, so initImpl wraps the init listener in a CloudCallbackImpl.
        return initImpl(context, config, null);
    }

    /**
     * Returns false for a null context or config, or when CloudSdkSuper says init did not happen
     * at application creation; otherwise it returns true. The steps depend on their order: the
     * registry arrays are filled before proBusinessInfo is looked up, the Bundle is complete
     * before CloudAppClient.init, and initialized is set before the hotfix check and the init
     * callback.
     */
    public boolean initImpl(Context context, SdkConfig config, CloudAppClient.Callback callBack) {
        if (context == null || config == null) {
            return false;
        }
        try {
            // Any Throwable from this check is logged and init carries on, so only an explicit
            // false stops it.
            if (!CloudSdkSuper.isInitOnAppCreate) {
                context.getString(R.string.unisdk_toast_sdk_init_failed);
                return false;
            }
        } catch (Throwable e) {
            Log.w(TAG, "This version not has isInitOnAppCreate " + e.getMessage());
        }

        BaseInit.init();
        // Reports the fixed SDK version string together with the current hotfix version code to
        // the client.
        CloudAppClient.setSdkVersion("1.0.24", HotFixHandler.getSdkFixVersionCode() + "");
        CloudAppClient.usePoolApi(config.isUsePoolAPI());
        CloudAppClient.useClientTokenApi(config.isUseClientTokenAPI());
        CloudAppClient.setChannel("YOUR_CHANNEL_CODE");
        appContext = context;
        mSdkConfig = config;
        ScreenshotManager screenshotManager = ScreenshotManager.Holder.INSTANCE;
        int screenshotInterval = config.getScreenshotInterval();
        // The handler runs on the main looper with the manager itself as Handler.Callback, so its
        // delayed screenshot messages are handled on the UI thread.
        screenshotManager.handler = new Handler(Looper.getMainLooper(), screenshotManager);
        // LaunchHelper and ScreenshotManager share one screenshot directory, under the app's
        // external Documents folder.
        LaunchHelper.screenshotDir = ScreenshotManager.screenshotDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                .getAbsolutePath() + "/screenshots";
        // A zero or negative interval keeps whatever interval the manager already has.
        if (screenshotInterval > 0) {
            screenshotManager.screenshotInterval = screenshotInterval;
        }
        Log.setEnable(config.isEnableLog());
        //初始化集成多个应用的商户信息
        if (!TextUtils.isEmpty(businessInfoConfig)) {
            Log.d("ProHelper", "initProBusinessInfo");
            try {
                // Each array entry becomes a BusinessInfo at the same index in businessInfos and
                // domainNames. Both arrays are sized before the loop. A missing key makes
                // getString throw JSONException, which ends the loop and leaves that slot and all
                // later slots null.
                JSONArray array = new JSONArray(businessInfoConfig);
                ProBusinessRegistry.businessInfos = new BusinessInfo[array.length()];
                ProBusinessRegistry.domainNames = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (item != null) {
                        BusinessInfo info = new BusinessInfo();
                        info.env = item.getString("env");
                        info.proId = item.getString("pid");
                        info.memId = item.getString("memid");
                        info.appLicenseId = item.getString("applicenseId");
                        info.serverToken = item.getString("serverToken");
                        info.domainName = item.getString("domainName");
                        info.elkDomainName = item.getString("elkDomainName");
                        ProBusinessRegistry.businessInfos[i] = info;
                        ProBusinessRegistry.domainNames[i] = info.domainName;
                        Log.d("ProHelper", "read business " + info.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("ProHelper", "End of initProBusinessInfo ");
        }
        String liveRoomId = config.getLiveRoomId();
        Log.i("Config", "initSpConfig roomId " + liveRoomId);
        try {
            // The fallback user id is created once from a time-seeded Random and stored under
            // sqcloud_uid. commit writes it at once, later inits reuse it, and start and join
            // calls use it when StartConfig has no user id.
            SharedPreferences preferences = SpConst.getPreferences(context);
            SpConst.userId = preferences.getString("sqcloud_uid", null);
            if (SpConst.userId == null) {
                SpConst.userId = "" + Math.abs(new Random(System.currentTimeMillis()).nextInt());
                preferences.edit().putString("sqcloud_uid", SpConst.userId).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty room id leaves any earlier SpConst.liveRoomId in place.
        if (!TextUtils.isEmpty(liveRoomId)) {
            SpConst.liveRoomId = liveRoomId;
        }
        //初始错误消息拦截
        ErrMessage.initMessage(context);

        //以下是接口初始化回调
        if (callBack == null) {
            // A callback passed as initImpl's third argument wins over the default
            // CloudCallbackImpl.
            callback = new CloudCallbackImpl(context, config.getSdkInitListener());
        } else {
            callback = callBack;
        }
        CloudAppEnv env = config.getAppEnv();
        CloudType type = config.getCloudType();
        // Built-in project and member pair for each environment. Environments not listed here get
        // the cluster pair.
        String[] configMerchantIds;
        if (env == CloudAppEnv.PRO_CLUSTER) {
            configMerchantIds = new String[]{"YOUR_CLUSTER_PROJECT_ID", ""};
        } else if (env == CloudAppEnv.PRO) {
            configMerchantIds = new String[]{"YOUR_PRO_PROJECT_ID", ""};
        } else if (env == CloudAppEnv.LOCAL) {
            configMerchantIds = new String[]{"", ""};
        } else {
            configMerchantIds = new String[]{"YOUR_CLUSTER_PROJECT_ID", ""};
        }
        // When Constants.is39Game holds, the GAME_39 ids replace the defaults: index 2 for
        // PRO_CLUSTER and index 1 for PRO, from the app or phone table by cloud type. Other
        // environments keep the defaults.
        String[] game39Ids = null;
        if (Constants.is39Game()) {
            if (env == CloudAppEnv.PRO_CLUSTER) {
                game39Ids = (type == CloudType.CLOUD_TYPE_APP) ? Constants.GAME_39.cloudAppIds[2] : Constants.GAME_39.cloudPhoneIds[2];
            } else if (env == CloudAppEnv.PRO) {
                game39Ids = (type == CloudType.CLOUD_TYPE_APP) ? Constants.GAME_39.cloudAppIds[1] : Constants.GAME_39.cloudPhoneIds[1];
            }
        }
        if (game39Ids != null) {
            Log.d("ProHelper", " using specifyAllInOneBusinessInfo ");
            configMerchantIds = game39Ids;
        }
        String projectId;
        // The pair is read only when it has exactly two entries. Otherwise projectId is empty and
        // memberId keeps the value from any earlier init.
        if (configMerchantIds.length == 2) {
            projectId = configMerchantIds[0];
            memberId = configMerchantIds[1];
        } else {
            projectId = "";
        }
        BusinessInfo businessInfo = config.getBusinessInfo();
        Log.d(TAG, "sdkConfig  businessInfo is null ? " + (businessInfo == null));
        // Non-empty project and member ids from the host's BusinessInfo override the built-in
        // ones.
        if (businessInfo != null) {
            if (!TextUtils.isEmpty(businessInfo.proId)) {
                projectId = businessInfo.proId;
                Log.d(TAG, " using upLayer projectId " + projectId);
            }
            if (!TextUtils.isEmpty(businessInfo.memId)) {
                memberId = businessInfo.memId;
                Log.d(TAG, " using upLayer memberId " + memberId);
            }
        }

        // Options handed to CloudAppClient.init. isNotNeedLoadLibsInAcs mirrors
        // CloudSdkSuper.isInited.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isH265", config.isSupport265());
        bundle.putBoolean("enableStretch", config.isEnableStretch());
        bundle.putString("projectId", projectId);
        bundle.putString("memberId", memberId);
        bundle.putBoolean("enableProgressBar", true);
        bundle.putBoolean("enable_share_tphd", Constants.isEnableShareTphd());
        bundle.putInt("errMaxTimesClearCache", config.getClearCacheErrTimes());
        bundle.putBoolean("enable_videoview_texture", true);
        bundle.putBoolean("isNotNeedLoadLibsInAcs", CloudSdkSuper.isInited);
        // The platform from SdkConfig is stored before useCpcApi reads SPlatform.isCpcPlatform, so
        // this order decides which API the client uses.
        if (config.getPlatform() != null) {
            Log.d(TAG, "isUseCpcPlatform from upLayer " + config.getPlatform());
            SPlatform.setPlatformType(config.getPlatform());
        }
        CloudAppClient.useCpcApi(SPlatform.isCpcPlatform());
        // An empty BusinessInfo lets the registry fallbacks below fill the license id, server
        // token and log domain.
        if (businessInfo == null) {
            businessInfo = new BusinessInfo();
        }
        //配置接入健参数
        BusinessInfo proBusinessInfo;
        try {
            // Env ordinal 0 takes registry entry 0, ordinal 3 takes entry 1, and any other ordinal
            // takes entry 2; businessInfoConfig lists its entries in local, pro, pro_cluster
            // order. A null or short array throws, the catch leaves proBusinessInfo null, and
            // every registry fallback below is skipped.
            int ordinal = config.getAppEnv().ordinal();
            if (ordinal == 0) {
                proBusinessInfo = ProBusinessRegistry.businessInfos[0];
            } else if (ordinal == 3) {
                proBusinessInfo = ProBusinessRegistry.businessInfos[1];
            } else {
                proBusinessInfo = ProBusinessRegistry.businessInfos[2];
            }
        } catch (Exception e) {
            Log.e("ProHelper", "ProBusinessInfo is null");
            proBusinessInfo = null;
        }
        // Host values win, and registry values only fill empty fields. For example, if the host
        // gives a server token but no license id, aid comes from the registry and userToken from
        // the host.
        if (TextUtils.isEmpty(businessInfo.appLicenseId) && proBusinessInfo != null) {
            businessInfo.appLicenseId = proBusinessInfo.appLicenseId;
        }
        if (TextUtils.isEmpty(businessInfo.serverToken) && proBusinessInfo != null) {
            businessInfo.serverToken = proBusinessInfo.serverToken;
        }
        // A non-empty host domain is passed to ProBusinessRegistry.setDomain for the configured
        // environment, before the domain list is read below.
        if (!TextUtils.isEmpty(businessInfo.domainName)) {
            ProBusinessRegistry.setDomain(config.getAppEnv(), businessInfo.domainName);
        }
        bundle.putString("aid", businessInfo.appLicenseId);
        if (!TextUtils.isEmpty(businessInfo.appKey)) {
            bundle.putString("ak", businessInfo.appKey);
        }
        bundle.putString("userToken", businessInfo.serverToken);
        // The client receives every domain in the registry, not only the entry chosen above.
        if (ProBusinessRegistry.domainNames != null) {
            Log.d(TAG, "getProDomainames " + ProBusinessRegistry.domainNames);
            bundle.putStringArray("httpDomainName", ProBusinessRegistry.domainNames);
        }
        if (TextUtils.isEmpty(businessInfo.elkDomainName) && proBusinessInfo != null) {
            businessInfo.elkDomainName = proBusinessInfo.elkDomainName;
        }
        if (!TextUtils.isEmpty(businessInfo.elkDomainName)) {
            bundle.putString("elkDomainName", businessInfo.elkDomainName);
        }
        if (config.getScreenshotInterval() > 0) {
            bundle.putInt("screenshotInterval", config.getScreenshotInterval());
        }
        //云手机sdk初始化
        CloudAppClient.init(context, callback, config.getAppEnv(), config.isEnableLog(), bundle);

        //设置上传的监听
        CloudAppClient.setUploadGlobalListener(uploadListener);
        // Selects the RTSA player when Constants.isBoxRTSA holds. A later start can still switch
        // players through the StartConfig protocol.
        if (Constants.isBoxRTSA()) {
            CloudAppClient.setPlayerType(PlayerType.PLAYER_RTSA);
        }
        // The registry member id is the last resort, used only when neither the host's
        // BusinessInfo nor the built-in pair gave one.
        if (TextUtils.isEmpty(businessInfo.memId) && TextUtils.isEmpty(memberId) && proBusinessInfo != null) {
            memberId = proBusinessInfo.memId;
            Log.d(TAG, " using configProBusinessInfo memberId " + memberId);
        }
        CloudAppClient.setMemberId(memberId);

        // Shadow version protocol is enabled except when Constants.isWX holds.
        if (Constants.isWX()) {
            CloudAppClient.enableShadowVersionProtocol(false);
        } else {
            CloudAppClient.enableShadowVersionProtocol(true);
        }
        if (Constants.isBoxStream()) {
            CloudAppClient.setRtsa2StreamParams(false, 2, 30);
        }
        if (!TextUtils.isEmpty(config.getBusinessChannelCode())) {
            Log.i(TAG, "getBusinessChannelCode = " + config.getBusinessChannelCode());
            CloudAppClient.setClientGroupCode(config.getBusinessChannelCode());
        }
        // Created only once across repeated inits; its listener just logs clicks.
        if (recentClickHelper == null) {
            recentClickHelper = new RecentClickHelper(context, new RecentClickHelper.RecentClickListener() {
                @Override
                public void onRecentClick() {
                    Log.i(TAG, " onRecentClick notify ");
                }

                @Override
                public void onRecentDismiss() {
                }
            });
        }

        // Set before the hotfix check and the init callback, so a listener that calls back into
        // the SDK from onInitResult already passes the initialized guard.
        initialized = true;
        //check hotfix
        SdkPatchUpgradeHelper.checkSdkHotFixUpdate(context, config.getBusinessChannelCode(), "", "");
        Log.d(TAG, "======== end of init =========");
        //init回调
        if (config.getSdkInitListener() != null) {
            // The projectId key in the init result carries memberId, not the resolved projectId.
            JSONObject object = new JSONObject();
            try {
                object.putOpt("action", "init");
                object.putOpt("result", "success");
                object.putOpt("code", "1");
                object.putOpt("projectId", memberId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            config.getSdkInitListener().onInitResult(200, object.toString());
        }

        return true;
    }

    @Override
    public String getVersion() {
        // The first two parts are constants and the last two come from HotFixHandler, joined with
        // comma and space.
        return "1.0.24, 1024, " + HotFixHandler.getSdkFixVersion() + ", " + HotFixHandler.getSdkFixVersionCode();
    }

    /* 检测权限 */
    public final boolean checkStoragePermission(Context context) {
        //检测权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The method returns true only when read-storage access is already granted. Otherwise
            // an Activity is asked for it with request code 65297, unless a rationale should be
            // shown, and false is returned either way, so the start that called it is abandoned
            // and must be retried after the grant. A non-Activity context simply gets false.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                //判断是否需要提示用户为何要进行授予权限
                //如果用户有拒绝权限，且没有选择“以后不再询问”，则下次会根据需要，进行提示
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Log.d(TAG, " User have not granted permission ");
                } else {
                    // 再次重新申请权限
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            65297);
                    Log.d(TAG, " requestPermissions ");
                }
            }
            //未获得权限，返回false
            return false;
        }

        return true;
    }

    /**
     * Acts only when a start config exists. It cleans that config and puts the init-time callback
     * back on CloudAppClient, because the start paths handed the callback a StartConfig.
     */
    public void exitStreaming() {
        Log.e(TAG, " exitStreaming ");
        if (startConfig != null) {
            Log.e(TAG, " ------ clean -------- ");
            startConfig.clean();
            CloudAppClient.setCallBack(callback);
        }
    }

    /**
     * 启动游戏
     */
    @Override
    public boolean start(Context context, StartConfig startConfig) {
        // Delegates with no fragment, so the session launches through LaunchHelper.
        return startImpl(context, startConfig, null);
    }

    /**
     * 直接启动（统一sdk 启动）
     *
     * @param data 包名、参数
     */
    @Override
    public boolean startDirect(Context context, StartConfig startConfig, Bundle data) {
        // Works like startImpl but fills the caller's Bundle instead of a new one, so keys the
        // caller set survive unless overwritten below. It skips StartConfig's domain and platform
        // overrides, the CPC fields and expendParams, adds modeInteraction, and always launches
        // through LaunchHelper with the tag direct.
        Log.i(TAG, "[trace] Direct start BEGIN ------- ");
        appContext = context;
        // Runs before the argument checks, so appContext is replaced even when this call returns
        // false.
        if (mSdkConfig == null || startConfig == null || data == null) {
            return false;
        }
        ScreenshotManager screenshotManager = ScreenshotManager.Holder.INSTANCE;
        screenshotManager.setScreenshotInterval(startConfig.getScreenshotInterval());
        // Before init, a 400 message with action init goes to the start listener and the call
        // returns false.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            //回调数据
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("action", "init");
                resultJson.put("message", "Please call function init first.");
                startConfig.getListener().onMessage(400, resultJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        //配置流播放器
        int protocol = startConfig.getProtocol();
        Log.i(TAG, "streamingProtocol " + protocol);
        // Protocol 1 selects the ACS player and 2 selects RTSA. Zero, negative and other values
        // keep the current player type.
        if (protocol > 0) {
            if (protocol == 1) {
                CloudAppClient.setPlayerType(PlayerType.PLAYER_ACS);
            } else if (protocol == 2) {
                CloudAppClient.setPlayerType(PlayerType.PLAYER_RTSA);
            }
        }
        //设置回调
        CloudAppClient.Callback callback = this.callback;
        // The default callback receives the new config so its session events reach this start's
        // listener.
        if (callback != null && callback instanceof CloudCallbackImpl) {
            ((CloudCallbackImpl) callback).setStartConfig(startConfig);
        }
        // Stored before the permission check, so even a start refused for permission moves upload
        // results to this config's listener.
        this.startConfig = startConfig;

        if (mSdkConfig.isPermissionCheck() && !checkStoragePermission(context)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "onUserPermission");
                jsonObject.put("message", "Need permissions: android.permission.READ_EXTERNAL_STORAGE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (startConfig.getListener() != null) {
                startConfig.getListener().onMessage(400, jsonObject.toString());
            }
            return false;
        }

        data.putString("pkgName", startConfig.getPkgName());
        data.putString("accessToken", startConfig.getuToken());
        data.putString("secretKey", startConfig.getuKey());
        data.putInt("hangUpTime", startConfig.getKeepingTime()); //设置挂起的时间
        data.putString("userPhoneId", startConfig.getUserPhoneId());
        // Uses the id generated in initImpl when StartConfig has no user id.
        data.putString("userId", TextUtils.isEmpty(startConfig.getUserId()) ? SpConst.userId : startConfig.getUserId());
        data.putString("config", startConfig.getGameConfig()); //透传参数
        data.putString("cloud_type", mSdkConfig.getCloudType() == CloudType.CLOUD_TYPE_APP ? "cloudapp" : "cloudphone");
        data.putInt("vencType", mSdkConfig.getEncoderType());
        data.putBoolean("useQueue", startConfig.isQueue()); //是否排队模式
        data.putBoolean("fastLaunch", true); //快速模式
        data.putInt("idleTime", startConfig.getIdleTime()); //空闲设备回收时间
        data.putInt("position", startConfig.getDevicePosition());
        data.putLong("traceCostTime", System.currentTimeMillis());
        android.util.Log.i(TAG, "start config orientation " + startConfig.getOrientation() + ", cloudType " + data.getString("cloud_type"));
        data.putInt("orientation", startConfig.getOrientation()); //横屏或竖屏
        if (!TextUtils.isEmpty(startConfig.getScreenShotUrl())) {
            data.putString("screenshot_callback_url", startConfig.getScreenShotUrl());
        }
        if (!TextUtils.isEmpty(startConfig.getTransportMode())) {
            data.putString("transportMode", startConfig.getTransportMode());
        }
        data.putBoolean("modeInteraction", startConfig.isEnableModeInteractive());
        if (startConfig.isQueue()) {
            CloudAppClient.setQueueListener(new CloudAppDefaultQueueUiListener());
        }
        if (startConfig.getUploadAppBandwidth() != 0) {
            Log.d(TAG, "setUploadBandwidth = " + startConfig.getUploadAppBandwidth());
            CloudAppClient.setUploadBandwidth(startConfig.getUploadAppBandwidth());
        }
        // Frame aspect is chosen in this order: the explicit StartConfig type's ordinal, then the
        // resolution state saved for this phone, then 0; -1 means nothing is saved. For example,
        // no type and a saved state of 2 sends 2. The first argument is always false.
        int resolveType = SpConst.getResolutionState(context, startConfig.getUserPhoneId());
        boolean setSpecifyFrameAspect = false;
        if (startConfig.getFrameAspectType() != null) {
            Log.d(TAG, "setSpecifyFrameAspect = " + startConfig.getFrameAspectType().ordinal());
            CloudAppClient.setSpecifyFrameAspect(setSpecifyFrameAspect, startConfig.getFrameAspectType().ordinal());
        } else if (resolveType != -1) {
            CloudAppClient.setSpecifyFrameAspect(setSpecifyFrameAspect, resolveType);
        } else {
            CloudAppClient.setSpecifyFrameAspect(setSpecifyFrameAspect, 0);
        }
        Log.i(TAG, " startCloudPhone BEGIN costTime ------- ");
        // traceCostTime, put above, and this call both mark the moment the launch began, for cost
        // tracing.
        LaunchCost.traceClickStart(data);
        return LaunchHelper.launch(context, startConfig, data, ScreenshotManager.screenshotDir, "direct");
    }

    /**
     * 启动游戏
     */
    public boolean startImpl(Context context, StartConfig startConfig, PlayerFragment inputFragment) {
        // Builds a new launch Bundle from StartConfig and starts the session. With a
        // PlayerFragment it runs inside that fragment through CloudAppClient.start; otherwise it
        // goes through LaunchHelper with the tag start. Unlike startDirect, it applies
        // StartConfig's domain and platform, adds CPC binding fields on the CPC platform, and
        // merges expendParams last.
        Log.i(TAG, "[trace]  start BEGIN ------- " + inputFragment);
        appContext = context;
        if (mSdkConfig == null || startConfig == null) {
            Log.e(TAG, "startImpl return");
            return false;
        }
        ScreenshotManager screenshotManager = ScreenshotManager.Holder.INSTANCE;
        screenshotManager.setScreenshotInterval(startConfig.getScreenshotInterval());
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            //回调数据
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("action", "init");
                resultJson.put("message", "Please call function init first.");
                startConfig.getListener().onMessage(400, resultJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        //start 中修改平台配置，以及对比是否前后一致
        if (!TextUtils.isEmpty(startConfig.getDomainName())) {
            ProBusinessRegistry.setDomain(mSdkConfig.getAppEnv(), startConfig.getDomainName());
        }
        if (startConfig.getPlatform() != null) {
            Log.d(TAG, "In start isUseCpcPlatform from upLayer " + startConfig.getPlatform());
            SPlatform.setPlatformType(startConfig.getPlatform());
            CloudAppClient.useCpcApi(SPlatform.isCpcPlatform());
            if (mSdkConfig.getPlatform() != startConfig.getPlatform()) {
                Log.e(TAG, "Attention: the has been transfer platform in start, from "
                        + mSdkConfig.getPlatform() + " to " + startConfig.getPlatform());
            }
        }
        //配置流播放器
        int protocol = startConfig.getProtocol();
        Log.i(TAG, "streamingProtocol " + protocol);
        if (protocol > 0) {
            if (protocol == 1) {
                CloudAppClient.setPlayerType(PlayerType.PLAYER_ACS);
            } else if (protocol == 2) {
                CloudAppClient.setPlayerType(PlayerType.PLAYER_RTSA);
            }
        }
        //设置回调
        CloudAppClient.Callback callback = this.callback;
        if (callback != null && callback instanceof CloudCallbackImpl) {
            ((CloudCallbackImpl) callback).setStartConfig(startConfig);
        }
        this.startConfig = startConfig;
        if (mSdkConfig.isPermissionCheck() && !checkStoragePermission(context)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "onUserPermission");
                jsonObject.put("message", "Need permissions: android.permission.READ_EXTERNAL_STORAGE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (startConfig.getListener() != null) {
                startConfig.getListener().onMessage(400, jsonObject.toString());
            }
            Log.e(TAG, "need permission return");
            return false;
        }

        Bundle data = new Bundle();
        data.putString("pkgName", startConfig.getPkgName());
        data.putString("accessToken", startConfig.getuToken());
        data.putString("secretKey", startConfig.getuKey());
        data.putInt("hangUpTime", startConfig.getKeepingTime()); //设置挂起的时间
        data.putString("userPhoneId", startConfig.getUserPhoneId());
        data.putString("userId", TextUtils.isEmpty(startConfig.getUserId()) ? SpConst.userId : startConfig.getUserId());
        data.putString("config", startConfig.getGameConfig()); //透传参数
        data.putString("cloud_type", mSdkConfig.getCloudType() == CloudType.CLOUD_TYPE_APP ? "cloudapp" : "cloudphone");
        data.putInt("vencType", mSdkConfig.getEncoderType());
        data.putBoolean("useQueue", startConfig.isQueue()); //是否排队模式
        data.putBoolean("fastLaunch", true); //快速模式
        data.putInt("idleTime", startConfig.getIdleTime()); //无人操作时挂起时间
        data.putInt("idleBackgroundTime", startConfig.getIdleBackgroundTime()); //云机挂起的时间
        data.putInt("position", startConfig.getDevicePosition());
        data.putLong("traceCostTime", System.currentTimeMillis());
        android.util.Log.i(TAG, "start config orientation " + startConfig.getOrientation() + ", cloudType " + data.getString("cloud_type"));
        data.putInt("orientation", startConfig.getOrientation()); //横屏或竖屏
        if (!TextUtils.isEmpty(startConfig.getScreenShotUrl())) {
            data.putString("screenshot_callback_url", startConfig.getScreenShotUrl());
        }
        if (!TextUtils.isEmpty(startConfig.getTransportMode())) {
            data.putString("transportMode", startConfig.getTransportMode());
        }
        if (startConfig.isQueue()) {
            CloudAppClient.setQueueListener(new CloudAppDefaultQueueUiListener());
        }
        if (startConfig.getUploadAppBandwidth() != 0) {
            Log.d(TAG, "setUploadBandwidth = " + startConfig.getUploadAppBandwidth());
            CloudAppClient.setUploadBandwidth(startConfig.getUploadAppBandwidth());
        }
        int resolveType = SpConst.getResolutionState(context, startConfig.getUserPhoneId());
        boolean setSpecifyFrameAspect = false;
        if (startConfig.getFrameAspectType() != null) {
            Log.d(TAG, "setSpecifyFrameAspect = " + startConfig.getFrameAspectType().ordinal());
            CloudAppClient.setSpecifyFrameAspect(setSpecifyFrameAspect, startConfig.getFrameAspectType().ordinal());
        } else if (resolveType != -1) {
            CloudAppClient.setSpecifyFrameAspect(setSpecifyFrameAspect, resolveType);
        } else {
            CloudAppClient.setSpecifyFrameAspect(setSpecifyFrameAspect, 0);
        }
        Log.d(TAG, "isCpcPlatform " + SPlatform.isCpcPlatform());
        // A CPC launch also carries the bind status, instance id and device id, and its single
        // region id is wrapped in a one-element array.
        if (SPlatform.isCpcPlatform()) {
            data.putInt("bindStatus", startConfig.getBindStatus());
            data.putString("instanceId", startConfig.getInstanceId());
            data.putLongArray("cloudRegionIds", new long[]{startConfig.getCloudRegionId()});
            data.putString("deviceId", startConfig.getDeviceId());
        }
        // putAll runs last, so a key in expendParams, such as orientation, overrides the value set
        // from StartConfig above.
        if (startConfig.getExpendParams() != null) {
            data.putAll(startConfig.getExpendParams());
        }
        Log.i(TAG, " startCloudPhone BEGIN costTime ------- ");
        LaunchCost.traceClickStart(data);
        // With a host fragment, the session plays in the host's own UI; otherwise LaunchHelper
        // opens it with the SDK's UI.
        if (inputFragment != null) {
            Log.i(TAG, " start with uplayer customize Activity UI ");
            return CloudAppClient.start(inputFragment, data);
        } else {
            Log.i(TAG, " start with unionSdk ");
            return LaunchHelper.launch(context, startConfig, data, ScreenshotManager.screenshotDir, "start");
        }
    }

    /**
     * 打开共享设备
     */
    @Override
    public boolean openSharedDevice(Context context, StartConfig startConfig) {
        // Opens a device shared with this user. Unlike the start paths, it checks initialized
        // before the null checks. The package is fixed to qcom.android, sharedToken and any phone
        // permissions are added, orientation is sent only when non-zero, and LaunchHelper launches
        // with the tag share.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        appContext = context;
        if (mSdkConfig == null || startConfig == null) {
            return false;
        }
        ScreenshotManager screenshotManager = ScreenshotManager.Holder.INSTANCE;
        screenshotManager.setScreenshotInterval(startConfig.getScreenshotInterval());
        //设置回调
        CloudAppClient.Callback callback = this.callback;
        if (callback != null && callback instanceof CloudCallbackImpl) {
            ((CloudCallbackImpl) callback).setStartConfig(startConfig);
        }
        this.startConfig = startConfig;
        if (mSdkConfig.isPermissionCheck() && !checkStoragePermission(context)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "onUserPermission");
                jsonObject.put("message", "Need permissions: android.permission.READ_EXTERNAL_STORAGE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (startConfig.getListener() != null) {
                startConfig.getListener().onMessage(400, jsonObject.toString());
            }
            return false;
        }
        Bundle data = new Bundle();
        data.putString("pkgName", "qcom.android");
        data.putString("accessToken", startConfig.getuToken());
        data.putString("secretKey", startConfig.getuKey());
        data.putInt("hangUpTime", startConfig.getKeepingTime()); //设置挂起的时间
        data.putString("sharedToken", startConfig.getSharedToken());
        data.putString("userPhoneId", startConfig.getUserPhoneId());
        data.putString("userId", TextUtils.isEmpty(startConfig.getUserId()) ? SpConst.userId : startConfig.getUserId());
        data.putString("config", startConfig.getGameConfig()); //透传参数
        data.putInt("vencType", mSdkConfig.getEncoderType());
        data.putInt("position", startConfig.getDevicePosition());
        data.putBoolean("useQueue", startConfig.isQueue()); //是否排队模式
        data.putBoolean("fastLaunch", true); //快速模式
        data.putInt("idleTime", startConfig.getIdleTime()); //空闲设备回收时间
        if (startConfig.getOrientation() != 0) {
            data.putInt("orientation", startConfig.getOrientation());
        }
        if (!TextUtils.isEmpty(startConfig.getScreenShotUrl())) {
            data.putString("screenshot_callback_url", startConfig.getScreenShotUrl());
        }
        if (!TextUtils.isEmpty(startConfig.getPhonePermissions())) {
            data.putString("permissions", startConfig.getPhonePermissions());
        }
        return LaunchHelper.launch(context, startConfig, data, ScreenshotManager.screenshotDir, "share");
    }

    /**
     * 通过加入链接加入云游戏
     */
    @Override
    public void joinCloudGame(Context context, String joinUrl, StartConfig startConfig) {
        // Joins a running session from a link. The link is parsed only when it contains
        // /game.html?. Each piece split on the separator is checked against every prefix, so a
        // piece holding two prefixes sets both keys, and each value runs to the end of its piece.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        if (TextUtils.isEmpty(joinUrl)) {
            return;
        }
        Bundle data = new Bundle();
        // 从链接参数中解析房间会话、包名、密钥、令牌、设备与房主
        if (joinUrl.contains("/game.html?")) {
            // For example, game.html?s=r1&p=pk&k=sk&t=tk splits into pieces ending in s=r1, then
            // p=pk, k=sk and t=tk. That gives roomSession r1, pkgs pk, secretKey sk and
            // accessToken tk.
            for (String param : joinUrl.split(paramSeparator)) {
                int sessionIndex = param.indexOf(sessionPrefix);
                if (sessionIndex >= 0) {
                    data.putString("roomSession",
                            param.subSequence(sessionIndex + sessionPrefix.length(), param.length()).toString());
                }
                int pkgsIndex = param.indexOf(pkgsPrefix);
                if (pkgsIndex >= 0) {
                    data.putString("pkgs", param.subSequence(pkgsIndex + pkgsPrefix.length(), param.length()).toString());
                }
                int secretKeyIndex = param.indexOf(secretKeyPrefix);
                if (secretKeyIndex >= 0) {
                    data.putString("secretKey",
                            param.subSequence(secretKeyIndex + secretKeyPrefix.length(), param.length()).toString());
                }
                int tokenIndex = param.indexOf(tokenPrefix);
                if (tokenIndex >= 0) {
                    data.putString("accessToken",
                            param.subSequence(tokenIndex + tokenPrefix.length(), param.length()).toString());
                }
                int deviceIndex = param.indexOf(devicePrefix);
                if (deviceIndex >= 0) {
                    data.putString("userPhoneId",
                            param.subSequence(deviceIndex + devicePrefix.length(), param.length()).toString());
                }
                int ownerIndex = param.indexOf(ownerPrefix);
                if (ownerIndex >= 0) {
                    data.putString("owner", param.subSequence(ownerIndex + ownerPrefix.length(), param.length()).toString());
                }
            }
        }
        // With a StartConfig, its token and key replace the link's values only when both are
        // non-empty. userPhoneId and userId always replace the link's values, even when the phone
        // id is null.
        if (startConfig != null) {
            this.startConfig = startConfig;
            CloudAppClient.Callback callback = this.callback;
            if (callback != null && callback instanceof CloudCallbackImpl) {
                ((CloudCallbackImpl) callback).setCloudSdkListener(startConfig.getListener());
            }
            if (!TextUtils.isEmpty(startConfig.getuToken()) && !TextUtils.isEmpty(startConfig.getuKey())) {
                data.putString("accessToken", startConfig.getuToken());
                data.putString("secretKey", startConfig.getuKey());
            }
            data.putString("userPhoneId", startConfig.getUserPhoneId());
            data.putString("userId", TextUtils.isEmpty(startConfig.getUserId()) ? SpConst.userId : startConfig.getUserId());
            // The live-play activity is chosen first, with orientation forced to 1. Next comes the
            // SDK player activity, unless isUseStreamAcsPayerUI is set, and CloudAppClient.join
            // below is the last case. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
            // either activity.
            if (startConfig.isJoinUseLivePlayUI()) {
                Log.i(TAG, "joinCloudGame with livePlayUI");
                data.putInt("orientation", 1);
                Intent intent = new Intent(context, CloudJoinLivePlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("method", "join");
                intent.putExtras(data);
                context.startActivity(intent);
                return;
            }
            if (!startConfig.isUseStreamAcsPayerUI()) {
                Log.d(TAG, "joinCloudGame with customize ui");
                Intent intent = new Intent(context, CloudPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("method", "join");
                intent.putExtras(data);
                context.startActivity(intent);
                return;
            }
        }
        // Reached without a StartConfig, or when the ACS player UI is requested. The generated
        // user id fills a missing userId, and join runs with the menu shown and no fragment.
        if (!data.containsKey("userId")) {
            data.putString("userId", SpConst.userId);
        }
        data.putBoolean("show_menu", true);
        CloudAppClient.join(null, data);
    }

    /**
     * 停止游戏
     */
    @Override
    public boolean stop(Context context) {
        // Returns false only before init. When SdkConfig has multiplexing on and a start config
        // exists, its keeping time is pushed to the client before stopping. An Activity context is
        // finished afterwards.
        Log.e(TAG, " stop ");
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        //处理复用时间
        if (getSdkConfig() != null && getSdkConfig().isMultiplexing() && startConfig != null) {
            CloudAppClient.setKeepingTime(startConfig.getKeepingTime());
        }
        CloudAppClient.stop();
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
        return true;
    }

    /**
     * 退出sdk
     */
    @Override
    public boolean fini() {
        // Tears down in order: first the recent-click receiver, then device connections and the
        // client, then exitStreaming while startConfig and callback still exist, and finally the
        // upload listener, callback and remaining fields. It does not check initialized and always
        // returns true.
        if (recentClickHelper != null) {
            BroadcastReceiver receiver = recentClickHelper.receiver;
            if (receiver != null) {
                recentClickHelper.context.unregisterReceiver(receiver);
                recentClickHelper.receiver = null;
            }
            recentClickHelper = null;
        }
        ScreenshotManager screenshotManager = ScreenshotManager.Holder.INSTANCE;
        CloudAppClient.disconnectDevices();
        CloudAppClient.fini();
        BaseInit.init();
        //退出流
        exitStreaming();
        CloudAppClient.setUploadGlobalListener(null);
        if (callback != null && callback instanceof CloudCallbackImpl) {
            ((CloudCallbackImpl) callback).fini();
            callback = null;
        }
        // Clearing pendingListener lets the next SDK-channel screenshot request proceed after a
        // new init.
        screenshotManager.pendingListener = null;
        startConfig = null;
        mSdkConfig = null;
        appContext = null;
        initialized = false;
        return true;
    }

    /**
     * 获取设备ID(注意：sdk初始化之后才可以获取)
     */
    @Override
    public String getDeviceId() {
        return CloudAppClient.getDeviceId();
    }

    /**
     * 清空缓存
     */
    @Override
    public boolean cleanCloudSdkCache() {
        CloudAppClient.cleanCloudSdkCache();
        return true;
    }

    /**
     * 调整画质
     */
    @Override
    public boolean tuneQuality(QualityLevel level) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        // The QualityLevel ordinal is passed straight through as the client profile, so reordering
        // that enum changes the profile sent.
        CloudAppClient.setProfile(level.ordinal());
        return true;
    }

    /**
     * 云手机续期
     */
    @Override
    public void requestDeviceRenewal(Bundle bundle, final ICloudSdkListener listener) {
        // Before init nothing is sent. The raw result text is relayed to the listener with 400 on
        // error and 200 on success.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        CloudAppClient.requestDeviceRenewal(bundle, new IRequestListener() {
            @Override
            public void onError(String result) {
                Log.d(TAG, " ====== requestDeviceRenewal onError ====== " + result);
                if (listener != null) {
                    listener.onMessage(400, result);
                }
            }

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, " ====== requestDeviceRenewal onSuccess ====== " + result);
                if (listener != null) {
                    listener.onMessage(200, result);
                }
            }
        });
    }

    /**
     * 获取设备列表
     */
    @Override
    public void requestDeviceList(Bundle bundle, final ICloudSdkListener listener) {
        // Uses the same relay as the renewal request: raw result text, 400 on error and 200 on
        // success, with nothing sent before init.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        CloudAppClient.requestDeviceList(bundle, new IRequestListener() {
            @Override
            public void onError(String result) {
                Log.d(TAG, " ====== requestDeviceList onError ====== " + result);
                if (listener != null) {
                    listener.onMessage(400, result);
                }
            }

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, " ====== requestDeviceList onSuccess ====== " + result);
                if (listener != null) {
                    listener.onMessage(200, result);
                }
            }
        });
    }

    /*
    获取当前云手机分配的云端地址ID*/
    @Override
    public long getCurrentDeviceRegionId() {
        return CloudAppClient.getTargetMachineRegionId();
    }

    /**
     * 查询设备列表，用于分配设备
     */
    @Override
    public void requestDeviceDistribute(Bundle bundle, final ICloudSdkListener listener) {
        // Before init it only logs. Otherwise the device list used for allocation is relayed raw,
        // with 400 on error and 200 on success.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        CloudAppClient.requestDeviceDistribute(bundle, new IRequestListener() {
            @Override
            public void onError(String result) {
                Log.d(TAG, " ====== requestDeviceDistribute onError ====== " + result);
                if (listener != null) {
                    listener.onMessage(400, result);
                }
            }

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, " ====== requestDeviceDistribute onSuccess ====== " + result);
                if (listener != null) {
                    listener.onMessage(200, result);
                }
            }
        });
    }

    /**
     * 轮询获取截图地址
     */
    @Override
    public void pollingGetScreenshot(Bundle bundle, final ICloudSdkListener listener) {
        // Error results are also checked for an invalid token, which additionally notifies the
        // init listener with code 5021002.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        CloudAppClient.pollingGetCaptureScreenshotUrl(new IRequestListener() {
            @Override
            public void onError(String result) {
                Log.d(TAG, " ====== pollingGetScreenshot onError ====== " + result);
                isInvalidTokenResult(CloudSdk.this, result);
                if (listener != null) {
                    listener.onMessage(400, result);
                }
            }

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, " ====== pollingGetScreenshot onSuccess ====== " + result);
                if (listener != null) {
                    listener.onMessage(200, result);
                }
            }
        });
    }

    @Override
    public Set<String> getUploadingFiles() {
        // Before init this returns null rather than an empty set.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return null;
        }
        return CloudAppClient.getUploadingList();
    }

    /**
     * 取消上传文件
     *
     * @param devId
     * @param fileUri
     */
    @Override
    public void cancelUploadFile(String devId, String fileUri, IRequestListener listener) {
        // Before init it only logs, and the listener is not called.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        CloudAppClient.cancelUploadFile(devId, fileUri, listener);
    }

    /**
     * 刷新token
     *
     * @param uToken
     * @param uKey
     */
    @Override
    public void updateTokenAndSecret(String uToken, String uKey) {
        Log.d(TAG, "updateTokenAndSecret ");
        // Before init the new token and key are dropped with only a log line.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        CloudAppClient.updateTokenAndSecret(uToken, uKey);
    }

    /**
     * 上传文件
     *
     * @param packageName
     * @param filePath
     * @param fileMimeType
     * @param listener
     */
    @Override
    public void uploadFileToCloudPhone(String packageName, String filePath, FileMimeType fileMimeType,
                                       IRequestListener listener) {
        // Before init it only logs and the listener is never called. Progress and results then
        // come through the listener passed here.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        CloudAppClient.uploadFile(packageName, filePath, fileMimeType, listener);
    }

    /**
     * 向云机发送透传数据
     *
     * @param message
     */
    @Override
    public void sendMsgToCloud(String message) {
        // Before init the message is dropped with only a log line.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        CloudAppClient.sendExtMessageToCloud(message);
    }

    @Override
    public void updateIMUserInfo(String url, String memberId, String password, int idLong, int osType, long timeOut) {
    }

    @Override
    public void loginWithIM(Context context, String scenesType, String phoneId, IImLoginListener listener) {
    }

    /**
     * 传递安装包到云端
     *
     * @param type
     * @param map
     */
    @Override
    public void requestUploadApps(String type, Map<String, String> map) {
        // Only INSTALL does work. Each package-to-path entry is uploaded when its path is
        // non-empty and the file exists, and the other entries are logged and skipped. UNINSTALL
        // and any other type do nothing.
        Log.d(TAG, " requestUploadApps === " + type);
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        switch (type) {
            case "INSTALL":
                for (String packageName : map.keySet()) { // 获取map集合所有的键(keySet)
                    String filePath = map.get(packageName); // 根据键获取值
                    if (TextUtils.isEmpty(filePath)) {
                        Log.d(TAG, " filePath is empty");
                        continue;
                    }
                    File file = new File(filePath);
                    if (!file.exists()) {
                        Log.d(TAG, String.format(" file %s not exists", filePath));
                        continue;
                    }
                    CloudAppClient.uploadFile(packageName, filePath, null);
                }
                break;
            case "UNINSTALL":

                break;
            default:
                break;
        }
    }

    /**
     * Before init it only logs. Channel 1 means the SDK captures the screenshot itself, and
     * channel 0, or any other channel with a callback URL, asks the client to notify that URL.
     * Another channel with no URL does nothing. A missing screenshotChannel reads as 0, because
     * Bundle.getInt defaults to 0.
     */
    @Override
    public void notifyScreenshot(Bundle params, final ICloudSdkListener listener) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        ScreenshotManager screenshotManager = ScreenshotManager.Holder.INSTANCE;
        if (params == null) {
            Log.d("ScreenshotHelper", " ====== notifyScreenshot bundle is null return  ====== ");
            if (listener != null) {
                // Null params are answered with code 400 and a fixed error text.
                listener.onMessage(400, "\u53c2\u6570\u9519\u8bef");
            }
            return;
        }
        try {
            int screenshotChannel = params.getInt("screenshotChannel");
            String userPhoneId = params.getString("userPhoneId");
            String callbackUrl = params.getString("screenshot_callback_url");
            // A missing package defaults to qcom.android, the same package openSharedDevice uses.
            if (TextUtils.isEmpty(params.getString("pkgName"))) {
                params.putString("pkgName", "qcom.android");
            }
            // 截图通道：1 由 SDK 截图，其余走回调地址
            if (screenshotChannel == 1) {
                Log.d("ScreenshotHelper", " ====== notifyScreenshot SDK  ====== ");
                // While another SDK-channel request is pending, this request is dropped without
                // calling its listener.
                if (screenshotManager.pendingListener != null) {
                    Log.d("ScreenshotHelper", "return line429");
                } else {
                    // Claimed before either branch, so a second request that arrives during the IP
                    // lookup is also dropped.
                    screenshotManager.pendingListener = listener;
                    // With a known phone record and a cached IP, the capture starts at once.
                    // Otherwise the IP is fetched first, and PhoneIpScreenshotListener continues
                    // with the same params and listener.
                    if (SpUtils.isExistUserId(userPhoneId) && !TextUtils.isEmpty(SpUtils.getIP(userPhoneId))) {
                        screenshotManager.requestScreenshot(params, listener);
                    } else {
                        Log.d("ScreenshotHelper", "to get phone");
                        CloudAppClient.requestUserPhoneIp(params, new PhoneIpScreenshotListener(screenshotManager, params, listener));
                    }
                }
            } else if (screenshotChannel == 0 || !TextUtils.isEmpty(callbackUrl)) {
                CloudAppClient.notifyScreenshot(params, new UrlScreenshotListener(screenshotManager, callbackUrl, userPhoneId, listener));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onMessage(400, "\u53c2\u6570\u9519\u8bef");
            }
        }
    }

    /**
     * 定时截图使用的回调 返回截图内容
     *
     * @param deviceId
     * @param path
     * @param callback
     */
    public void notifyToUpLayerScreenshotUpdate(String deviceId, String path, ICloudSdkListener callback) {
        // Delivers a finished screenshot at path for deviceId. Empty arguments, an unknown device,
        // or a repeat within half the interval clear pendingListener and return without any
        // callback. Otherwise it reports 200 when the file exists and 400 when it does not, and
        // the pending listener also hears only when pendingDeviceId matches.
        ScreenshotManager screenshotManager = ScreenshotManager.Holder.INSTANCE;
        Log.d("ScreenshotHelper", "======> cb notifyToUpLayerScreenshotUpdate deviceId " + deviceId);
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(path)) {
            screenshotManager.pendingListener = null;
            return;
        }
        if (!SpUtils.isExistUserId(deviceId)) {
            Log.d("ScreenshotHelper", "notifyToUpLayerScreenshotUpdate not exist return");
            screenshotManager.pendingListener = null;
            return;
        }
        Handler handler = screenshotManager.handler;
        if (handler != null) {
            // Cancels any queued message 5501 on the manager's handler before this result is
            // handled.
            handler.removeMessages(5501);
        }
        // 同一设备在半个截图间隔内重复回调时忽略
        boolean isDoubleRepeat = false;
        // For example, with intervalMs 10000 the threshold is 5000. A callback 3000 ms after the
        // recorded time is dropped and the time reset to now; one 6000 ms after passes and leaves
        // the recorded time unchanged. A device seen for the first time records now and passes.
        if (ScreenshotHistory.screenshotTimes.size() > 0 && ScreenshotHistory.screenshotTimes.containsKey(deviceId)) {
            long lastTime = ScreenshotHistory.screenshotTimes.get(deviceId).longValue();
            long elapsed = System.currentTimeMillis() - lastTime;
            Log.i("ScreenshotHistory", "isDoubleRepeat ms " + elapsed + ", intervalMs " + ScreenshotHistory.intervalMs);
            if (elapsed < ScreenshotHistory.intervalMs / 2L) {
                Log.i("ScreenshotHistory", "isDoubleRepeat < return true ");
                ScreenshotHistory.screenshotTimes.put(deviceId, System.currentTimeMillis());
                isDoubleRepeat = true;
            }
        } else if (!TextUtils.isEmpty(deviceId) && !ScreenshotHistory.screenshotTimes.containsKey(deviceId)) {
            ScreenshotHistory.screenshotTimes.put(deviceId, System.currentTimeMillis());
        }
        if (isDoubleRepeat) {
            Log.d("ScreenshotHelper", "notifyToUpLayerScreenshotUpdate isDoubleRepeat return");
            screenshotManager.pendingListener = null;
            return;
        }
        SdkConfig sdkConfig = ((CloudSdk) getInstance()).getSdkConfig();
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        ICloudSdkListener listener = callback;
        try {
            result.putOpt("action", "onScreenshotUpdate");
            data.putOpt("path", path);
            data.putOpt("deviceId", deviceId);
            result.putOpt("data", data);
            StartConfig startConfig = ((CloudSdk) getInstance()).getStartConfig();
            // An explicit callback wins, then the StartConfig listener. The init listener is used
            // only when neither exists.
            if (callback == null && startConfig != null && startConfig.getListener() != null) {
                listener = startConfig.getListener();
            }
            if (new File(path).exists()) {
                if (listener != null) {
                    listener.onMessage(200, result.toString());
                    Log.d("ScreenshotHelper", "notifyToUpLayerScreenshotUpdate  success " + result.toString());
                } else if (sdkConfig.getSdkInitListener() != null) {
                    sdkConfig.getSdkInitListener().onMessage(200, result.toString());
                }
                // A matching pendingDeviceId receives the result and both pending fields are
                // cleared. A pending device that SpUtils no longer knows is dropped. Otherwise the
                // pending request keeps waiting for a capture of its own device.
                if (screenshotManager.pendingListener != null) {
                    if (!TextUtils.isEmpty(screenshotManager.pendingDeviceId) && screenshotManager.pendingDeviceId.equals(deviceId)) {
                        screenshotManager.pendingListener.onMessage(200, result.toString());
                        Log.d("ScreenshotHelper", "notifyToUpLayerScreenshotUpdate specify cb success " + result.toString());
                        screenshotManager.pendingDeviceId = null;
                        screenshotManager.pendingListener = null;
                        return;
                    }
                    if (!SpUtils.isExistUserId(screenshotManager.pendingDeviceId)) {
                        screenshotManager.pendingDeviceId = null;
                        screenshotManager.pendingListener = null;
                        Log.i("ScreenshotHelper", " notifyToUpLayerScreenshotUpdate isExistUserId not clear ");
                        return;
                    }
                    Log.i("ScreenshotHelper", " notifyToUpLayerScreenshotUpdate nothing ");
                }
                return;
            }
            // The missing-file text is added, and the same listener and pending routing repeats
            // with code 400.
            result.putOpt("message",
                    "\u622a\u56fe\u6587\u4ef6\u4e0d\u5b58\u5728, \u8bf7\u786e\u8ba4\u662f\u5426\u5df2\u5f00\u542f\u4e91\u673a");
            if (listener != null) {
                listener.onMessage(400, result.toString());
                Log.d("ScreenshotHelper", "notifyToUpLayerScreenshotUpdate  failed " + result.toString());
            } else if (sdkConfig.getSdkInitListener() != null) {
                sdkConfig.getSdkInitListener().onMessage(400, result.toString());
            }
            if (screenshotManager.pendingListener != null) {
                if (!TextUtils.isEmpty(screenshotManager.pendingDeviceId) && screenshotManager.pendingDeviceId.equals(deviceId)) {
                    screenshotManager.pendingListener.onMessage(400, result.toString());
                    Log.d("ScreenshotHelper", "notifyToUpLayerScreenshotUpdate specify cb failed " + result.toString());
                    screenshotManager.pendingDeviceId = null;
                    screenshotManager.pendingListener = null;
                    return;
                }
                if (!SpUtils.isExistUserId(screenshotManager.pendingDeviceId)) {
                    screenshotManager.pendingDeviceId = null;
                    screenshotManager.pendingListener = null;
                    return;
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception escaped the block above. It reports 400 and always clears
        // the pending request.
        try {
            result.putOpt("message", "\u622a\u56fe\u4e0d\u5b58\u5728");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onMessage(400, result.toString());
        } else if (sdkConfig.getSdkInitListener() != null) {
            sdkConfig.getSdkInitListener().onMessage(400, result.toString());
        }
        screenshotManager.pendingDeviceId = null;
        screenshotManager.pendingListener = null;
    }

    /**
     * 接口请求截图失败
     *
     * @param msg
     */
    public void notifyScreenshotConnectFailed(String msg) {
        // Fails the pending SDK-channel request. It cancels message 5501 and sends the pending
        // listener a 400 onScreenshotUpdate with an empty path, the pending device id and msg.
        // Both pending fields are always cleared so a new request can start, even when no device
        // was pending and nothing was sent.
        ScreenshotManager screenshotManager = ScreenshotManager.Holder.INSTANCE;
        Log.d("ScreenshotHelper", "notifyScreenshotConnectFailed msg = " + msg);
        Handler handler = screenshotManager.handler;
        if (handler != null) {
            handler.removeMessages(5501);
        }
        if (screenshotManager.pendingListener != null && !TextUtils.isEmpty(screenshotManager.pendingDeviceId)) {
            JSONObject result = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                result.putOpt("action", "onScreenshotUpdate");
                data.putOpt("path", "");
                data.putOpt("deviceId", screenshotManager.pendingDeviceId);
                result.putOpt("data", data);
                result.putOpt("message", msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            screenshotManager.pendingListener.onMessage(400, result.toString());
            Log.d("ScreenshotHelper", "notifyScreenshotConnectFailed " + result.toString());
        }
        screenshotManager.pendingDeviceId = null;
        screenshotManager.pendingListener = null;
    }

    @Override
    public void sendInstallUrlsToCloud(String urls) {
        // Wraps the urls string as the data of an install_urls function message sent to the cloud.
        // Unlike sendMsgToCloud, it does not check initialized.
        if (TextUtils.isEmpty(urls)) {
            Log.d(TAG, " postInstallUrls urls is null ");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("funcName", "install_urls");
            jsonObject.put("data", urls);
            CloudAppClient.sendExtMessageToCloud(jsonObject.toString());
            Log.d(TAG, " postInstallUrls is  " + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验加入链接的参数
     *
     * @param deepLinkUrl
     * @return
     */
    @Override
    public boolean verifyJoinLinkParams(String deepLinkUrl) {
        // Accepts a link only when it contains open/params?s=, &k= and &t=. For example,
        // open/params?s=r1&k=a&t=b passes, yet joinCloudGame parses only links containing
        // /game.html?, so passing here does not mean joinCloudGame extracts any parameters.
        if (TextUtils.isEmpty(deepLinkUrl)) {
            return false;
        }
        return deepLinkUrl.contains("open/params?s=") && deepLinkUrl.contains("&k=") && deepLinkUrl.contains("&t=");
    }

    /**
     * 拉起扫码界面
     *
     * @param activityContext
     * @param requestCode
     */
    @Override
    public void startScanQRCode(Activity activityContext, int requestCode) {
        // When camera access is denied, it only requests it with code 65280 and returns. The
        // scanner opens on a later call once access is granted, and its result returns to the
        // Activity under requestCode.
        if (ActivityCompat.checkSelfPermission(activityContext, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_DENIED) {
            /* 没有拍照权限，先申请 */
            ActivityCompat.requestPermissions(activityContext,
                    new String[]{Manifest.permission.CAMERA},
                    65280);
        } else {
            /* 打开扫描界面扫描条形码或二维码 */
            Intent openCameraIntent = new Intent(activityContext, CaptureActivity.class);
            activityContext.startActivityForResult(openCameraIntent, requestCode);
        }
    }

    /**
     * 发送按键消息
     *
     * @param key
     */
    @Override
    public void sendKeyEvent(int key) {
        // No initialized check; the key code goes straight to the client.
        CloudAppClient.sendKeyEvent(key);
    }

    /**
     * 告知设备ID给SDK
     *
     * @param userDeviceIds
     */
    @Override
    public void setDeviceList(List<String> userDeviceIds) {
        // Stores the list for the restart path of initSdkLineScreenshot and runs SyncAllUpload
        // once per id. One Bundle is reused, with userPhoneId overwritten on each pass. A null
        // list clears the stored list and syncs nothing.
        Log.d(TAG, "setDeviceList is empty ? " + (userDeviceIds == null));
        ScreenshotManager screenshotManager = ScreenshotManager.Holder.INSTANCE;
        Log.i("ScreenshotHelper", "setUserDeviceIdList is empty ? " + (userDeviceIds == null));
        if (userDeviceIds != null) {
            Log.i("ScreenshotHelper", "setUserDeviceIdList size : " + userDeviceIds.size());
        }
        screenshotManager.deviceIdList = userDeviceIds;
        if (userDeviceIds != null) {
            Bundle params = new Bundle();
            for (String userPhoneId : userDeviceIds) {
                params.putString("userPhoneId", userPhoneId);
                CloudAppClient.SyncAllUpload(params);
                Log.d(TAG, userPhoneId + "---- end SyncAllUpload -----");
            }
        }
    }

    @Override
    public boolean requestShareDeviceApi(CloudShareApiType type, Bundle params, final ICloudSdkListener listener) {
        // Returns true as soon as the request is dispatched, and the outcome arrives later through
        // the listener. Errors are also checked for an invalid token.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        CloudAppClient.invokeCloudShareApi(type, params, new IRequestListener() {

            @Override
            public void onError(String result) {
                Log.i(TAG, "requestShareDeviceApi onError " + result);
                isInvalidTokenResult(CloudSdk.this, result);
                if (listener != null) {
                    listener.onMessage(400, result);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onMessage(200, result);
                }
            }
        });

        return true;
    }

    @Override
    public boolean requestTphdApi(CloudTphdRightsApiType type, Bundle params, final ICloudSdkListener listener) {
        // Dispatches a rights or room operation by type, reading its arguments from params. Only
        // RIGHTS_GRANT and RIGHTS_ROOM_REFRESH report through the listener, and the other types
        // return true without calling it. Any exception, such as a null params for a type that
        // reads it, returns false.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        try {
            if (type == CloudTphdRightsApiType.RIGHTS_ADD) {
                CloudAppClient.rightsAdd(params.getString("permissions"), params.getStringArray("token_array"));
            } else if (type == CloudTphdRightsApiType.RIGHTS_APPLY) {
                CloudAppClient.rightsApply(params.getString("accessToken"), params.getString("permissions"),
                        params.getString("owner"));
            } else if (type == CloudTphdRightsApiType.RIGHTS_AUDIT) {
                CloudAppClient.rightsAudit(params.getString("permissions"), params.getString("accessToken"),
                        params.getInt("audit_status"), params.getString("owner"));
            } else if (type == CloudTphdRightsApiType.RIGHTS_GRANT) {
                CloudAppClient.roomRightGrant(params, new IRequestListener() {

                    @Override
                    public void onError(String result) {
                        if (listener != null) {
                            listener.onMessage(400, result);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (listener != null) {
                            listener.onMessage(200, result);
                        }
                    }
                });
            } else if (type == CloudTphdRightsApiType.RIGHTS_CANCEL) {
                CloudAppClient.rightsCancel(params.getString("permissions"), params.getString("accessToken"));
            } else if (type == CloudTphdRightsApiType.RIGHTS_ROOM_CLOSE) {
                CloudAppClient.roomClose();
            } else if (type == CloudTphdRightsApiType.RIGHTS_VISITOR_EXIT) {
                CloudAppClient.visitorExit(params.getStringArray("token_array"));
            } else if (type == CloudTphdRightsApiType.RIGHTS_ROOM_REFRESH) {
                CloudAppClient.roomRightRefresh(params.getString("userId"), new IRequestListener() {

                    @Override
                    public void onError(String result) {
                        if (listener != null) {
                            listener.onMessage(400, result);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (listener != null) {
                            listener.onMessage(200, result);
                        }
                    }
                });
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean requestUploadSdkLogs(Bundle bundle, final ICloudSdkListener listener) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        // A missing userPhoneId is taken from the current StartConfig, or else a random UUID, so
        // the uploaded logs always carry some phone id. The outcome is reported only through the
        // listener.
        if (TextUtils.isEmpty(bundle.getString("userPhoneId"))) {
            StartConfig startConfig = getStartConfig();
            if (startConfig != null && !TextUtils.isEmpty(startConfig.getUserPhoneId())) {
                bundle.putString("userPhoneId", getStartConfig().getUserPhoneId());
            } else {
                bundle.putString("userPhoneId", UUID.randomUUID().toString());
            }
        }
        CloudAppClient.uploadClientLogs(bundle, new IRequestListener() {
            @Override
            public void onError(String result) {
                if (listener != null) {
                    listener.onMessage(400, result);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onMessage(200, result);
                }
            }
        });
        return false;
    }


    public SdkConfig getSdkConfig() {
        return mSdkConfig;
    }

    public StartConfig getStartConfig() {
        return startConfig;
    }

    /** whether the player's stream plays (its callback says) */
    public boolean playing;

    public void setPlayingStatus(boolean playing) {
        this.playing = playing;
    }

    public boolean isInited() {
        return initialized;
    }

    @Override
    public void reboot(Bundle bundle) {
        // A null bundle calls the no-argument reboot; otherwise the bundle is passed on.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        if (bundle == null) {
            CloudAppClient.reboot();
        } else {
            CloudAppClient.reboot(bundle);
        }
    }

    /**
     * 保存消息到云端
     *
     * @param key
     * @param value
     */
    @Override
    public void saveExtMessageToCloud(String key, String value) {
        // No initialized check; the key and value go straight to the client.
        CloudAppClient.saveExtMessageToCloud(key, value);
    }

    /**
     * 直播接口
     *
     * @param openId
     * @param callback
     */
    @Override
    public void joinLiveRoom(String openId, LiveRoomListener callback) {
    }

    @Override
    public void initSdkLineScreenshot(Bundle params) {
        // Passes no devices, so the ids stored by setDeviceList are used.
        initSdkLineScreenshot(params, null);
    }

    @Override
    public void initSdkLineScreenshot(Bundle params, List<ScreenshotDevice> devices) {
        // With explicit devices, each one lacking a cached IP or license cache is asked for its IP
        // with its own temporary token and secret. requestCount counts only those requests and
        // goes to startLineScreenshot. For example, three devices with one already cached give a
        // requestCount of 2.
        if (devices != null && devices.size() != 0) {
            Log.d(TAG, "initSdkLineScreenshot" + params + ", " + devices.size());
            ScreenshotManager screenshotManager = ScreenshotManager.Holder.INSTANCE;
            int requestCount = 0;
            for (ScreenshotDevice device : devices) {
                // 已有 IP 与授权缓存的设备无需再请求
                if (!TextUtils.isEmpty(SpUtils.getIP(device.userPhoneId))
                        && CloudAppClient.checkIsHasLicenseCache(device.userPhoneId)) {
                    Log.d("ScreenshotHelper", "connectWsLineScreenshotCombinedDevices has existed continue");
                    continue;
                }
                Bundle deviceParams = new Bundle();
                deviceParams.putBoolean("isPlatformCpc", SPlatform.PlatformType.CPC == device.platform);
                deviceParams.putString("userPhoneId", device.userPhoneId);
                deviceParams.putString("accessToken", device.tempToken);
                deviceParams.putString("secretKey", device.tempSecret);
                deviceParams.putString("userId", device.userId);
                CloudAppClient.requestUserPhoneIp(deviceParams, null);
                requestCount++;
            }
            screenshotManager.startLineScreenshot(requestCount, params);
        } else {
            Log.d(TAG, "initSdkLineScreenshot" + params);
            // Without devices, the stored id list is used and params are copied into one Bundle,
            // which is reused with userPhoneId overwritten per request. With no stored ids, line
            // screenshots are not started.
            ScreenshotManager screenshotManager = ScreenshotManager.Holder.INSTANCE;
            Bundle deviceParams = new Bundle();
            deviceParams.putAll(params);
            if (screenshotManager.deviceIdList != null && screenshotManager.deviceIdList.size() > 0) {
                int requestCount = 0;
                for (String userPhoneId : screenshotManager.deviceIdList) {
                    if (!TextUtils.isEmpty(SpUtils.getIP(userPhoneId)) && CloudAppClient.checkIsHasLicenseCache(userPhoneId)) {
                        Log.d("ScreenshotHelper", "connectWsLineScreenshotAppRestart has existed continue");
                        continue;
                    }
                    deviceParams.putString("userPhoneId", userPhoneId);
                    Log.d("ScreenshotHelper", "connectWsLineScreenshotAppRestart requestUserPhoneIp " + userPhoneId);
                    CloudAppClient.requestUserPhoneIp(deviceParams, null);
                    requestCount++;
                }
                screenshotManager.startLineScreenshot(requestCount, params);
            }
        }
        // Crash logs are uploaded whenever params is non-null, whichever path ran, using the last
        // context this SDK received.
        if (params != null) {
            CrashHandler.uploadCrashLog(appContext, params);
        }
    }
}
