/*
 * Static entry point of a cloud-device streaming SDK: the host app calls init once (or again to
 * refresh settings), then starts, joins, shares or directly opens a remote session, and drives
 * rights, screenshots, uploads, key input and device requests through it. Most calls first check
 * hasInit(), which only reads mInitOnce, and they return quietly or with an empty, false or
 * default value until init has run. Launch requests go through checkIsAlertServiceInfo, which asks
 * the server for an announcement, may show a dialog, and then hands off to startLaunch,
 * joinLaunch, shareLaunch or directLaunch. Session state lives in shared static fields and in
 * singletons such as RequestConfig, PlayerManager and PlayerLauncher, so the channel and SDK
 * version are best set before init, and fini tears the per-init parts down again.
 */
package com.zallevan.client.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.config.MachineRegionalConfig;
import com.zallevan.client.launch.LaunchCost;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.player.AcsPlayerActivity;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.DialogHelper;
import com.zallevan.client.player.PlayerManager;
import com.zallevan.client.player.PlayerType;
import com.zallevan.client.player.PlayerTypeHolder;
import com.zallevan.client.player.RebootHelper;
import com.zallevan.client.player.RetryHelper;
import com.zallevan.client.player.Rtsa2StreamConfig;
import com.zallevan.client.request.RequestConfig;
import com.zallevan.client.request.cpc.HttpConfig;
import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.zallevan.client.trace.ElkTracer;
import com.zallevan.client.trace.LifecycleTracer;
import com.zallevan.client.trace.TraceType;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.Utils;
import com.zallevan.client.utils.upload.UploadManager;
import com.cylara.acsdk.adapter.AcsAdapter;
import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.helper.FrameAspectHelper;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.utils.BSLog;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static and public, so a value set here, for example sCloudType or mClientGroupCode,
 * applies to every later session in the process.
 */
public final class CloudAppClient{
    public static final String TAG = "CloudAppClient";
    /**
     * Default cloud type; init replaces it when args carry a non-empty "cloud_type", and start
     * copies it into any launch args that lack one.
     */
    static public String sCloudType = "cloudphone";
    /**
     * Gate read by hasInit(); set true by the first init that gets a non-null context and args,
     * and reset only by fini.
     */
    static public boolean mInitOnce = false;
    /**
     * Records that native libraries and the workspace are set up; fini does not clear it, so after
     * fini and a new init those two steps are skipped while the rest of the one-time block runs
     * again.
     */
    static public boolean mIsAcsdemoInited = false;
    /**
     * Copied into every launch bundle as "useHEVC"; init sets it from "isH265" only inside the
     * one-time block, so later init calls leave it alone and useHEVC() is the way to change it
     * afterwards.
     */
    static public boolean mIsUseHEVC = false;
    /**
     * Set by setSdkVersion; used as the API version when init gets no "apiVersion" and shown by
     * version(), so it is null unless setSdkVersion ran first.
     */
    static public String mSdkVersion;
    static public String mSdkFixPatchVersion = null;
    /**
     * Set by setClientGroupCode after init; checkIsAlertServiceInfo adds it to launch args as
     * "clientGroupCode" when it is non-empty.
     */
    static public String mClientGroupCode = null;
    /**
     * Written by setChannel; getChannel substitutes a built-in default while it is empty.
     */
    public static String sChannel;
    /**
     * A new random id on each init, handed to the tracer; fini sets it back to null.
     */
    public static String sTraceIdProcess;
    /**
     * Reread from "serverApiGrayTest" on every init, false when the key is absent.
     */
    public static boolean sServerGrayTest;

    /**
     * Events the SDK reports to the host app, registered through setCallBack, which init also
     * calls each time with its callback argument. Only onScreenshotFailed has a default empty
     * body, so implementers must provide every other method.
     */
    public static interface Callback {

        void onTerminated();

        void onInterrupted(int code, String msg);

        void onFailure(int code, String msg);

        void onSuccess(); //连接云端机器成功

        void onRetry(int tryMSTimes);//重试中

        void onUserExit();

        void onConnectedSuccess();//连上设备的成功

        void onAcquireCtrl(String info);// 获取控制权消息通知

        void onUserIdle();

        void onExpiredTick(Activity act, long expireTime);

        void onPermissionResult(String resultMsg);

        void onPermissionRequest(String msg);//权限请求响应

        void onProfileReceived(String profile);

        void onOrientationChange(int orientation);//视频流的方向改变

        void onMenuOnClick(Activity activity, int menuId);

        void onExitConfirm();

        void onPayment(Activity activity, String payOrderId);//请求用户支付操作

        void onExtMessageReceived(Activity activity, String msg);

        void onActionMessage(String msg);

        void onScreenshotUpdate(String url, String event);//截屏上传

        void onScreenshotAuthFailed(String url);//截屏后鉴权失败

        default void onScreenshotFailed(String reason){ };//截屏上传失败
        //副本状态
        void onSlotsInfo(String slotInfo);

        void onRebootSuccess();//重启流程成功结束

        void onRebootFailed(String msg);//重启流程失败

        void onRoomInfoUpdate(String msg);//云应用上报的房间信息

        void onRestoreFilesDownloadComplete(String path);

        void onRestoreFilesDownloadFailure(Bundle bundle, String url, String path);

        void onApkInstalled(String msg);

        void onApkInstallFailed(String url, String path);

        void onHttpResponse(String msg);//http服务器返回响应
    }

    // 流媒体录屏
    public static void startScreenRecord(String fileName, Map<String, String> map) {
        // Before init the recording request is dropped without any notice to the caller.
        if (!hasInit()) return;
        CloudAppClientInternal.startScreenRecord(fileName, map);
    }

    public static void stopScreenRecord() {
        if (!hasInit()) return;
        CloudAppClientInternal.stopScreenRecord();
    }

    /**
     * Forwards to the ELK tracer without the init check and returns true whatever the tracer does.
     */
    static public boolean tracerElk(TraceType traceType, String opCode, int retCode, String msg, String reqId, Bundle args) {
        ElkTracer.getInstance().trace(traceType, opCode, retCode, msg, reqId, args);
        return true;
    }

    /**
     *  global init
     */
    synchronized static public void init(Context context, Callback callback, CloudAppEnv env, boolean testEnv){
        // Passes an empty bundle, so every option takes its default: texture view on, UDP not
        // forced, retry limit left unchanged, workspace under the app's documents directory.
        init(context, callback, env, testEnv, new Bundle());
    }

    /**
     * Being synchronized on the class, concurrent init calls run one after another.
     */
    synchronized static public void init(Context context, Callback callback, CloudAppEnv env, boolean testEnv, Bundle args) {
        // A null context or null args returns before anything is touched, leaving mInitOnce
        // unchanged, so the SDK stays uninitialised.
        if (context == null || args == null) {
            return;
        }
        BSLog.setup();
        // only the keys are logged, the values contain credentials
        com.cylara.utils.Log.info(TAG, args.keySet().toString());
        Utils.init();
        boolean isH265 = args.getBoolean("isH265");
        boolean enableStretch = args.getBoolean("enableStretch");
        String projectId = args.getString("projectId");
        String memberId = args.getString("memberId");
        boolean enableProgressBar = args.getBoolean("enableProgressBar");
        boolean enableShareTphd = args.getBoolean("enable_share_tphd");
        // -1 marks a value that was not supplied; only a positive value later changes the error
        // retry policy.
        int errMaxTimes = args.getInt("errMaxTimesClearCache", -1);
        sServerGrayTest = args.getBoolean("serverApiGrayTest", false);
        boolean enableTextureView = args.getBoolean("enable_videoview_texture", true);
        boolean isNotNeedLoadLibsInAcs = args.getBoolean("isNotNeedLoadLibsInAcs", false);
        // Applied on every init call; fini resets it to false.
        HttpApiDispatch.setUseHttpApi(args.getBoolean("integrate_use_direct_no_http", false));

        String workSpace = args.getString("workspace");
        // With no workspace given, a folder named after the package is used: on KitKat and later
        // "<external files dir>/Documents/<package>", otherwise a hard-coded sdcard path followed
        // by the package name.
        if(TextUtils.isEmpty(workSpace) || Utils.isEmptyExtra(args, "workspace")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                workSpace = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + context.getPackageName();
            else
                workSpace = "/sdcard/qcom/" + context.getPackageName();
        }
        // Read and applied on each init, so a later init without "forceUdp" turns forced UDP off
        // again.
        boolean forceUdp = args.getBoolean("forceUdp");
        PlayerLauncher.setForceUdp(forceUdp);
        com.cylara.utils.Log.info(TAG, "workSpace is " + workSpace + ", forceUdp " + forceUdp);
        // Only a present, non-empty "cloud_type" replaces sCloudType; otherwise the previous
        // value, initially the default, carries over between init calls.
        if (!Utils.isEmptyExtra(args, "cloud_type")) {
            sCloudType = args.getString("cloud_type");
        }
        // getInt yields 0 when the key is missing; the value goes to RebootHelper further down.
        int screenshotIntervalMS = args.getInt("screenshotInterval");
        //call on every init
        setCallBack(callback);
        setEnv(env);
        // Project and member ids are overwritten on every init, replacing a memberId set earlier
        // through setMemberId, even with null when args lack "memberId".
        RequestConfig.setProjectId(projectId);
        RequestConfig.getInstance().setMemberId(memberId);
        com.cylara.utils.Log.info(TAG, "mInitOnce  "+ mInitOnce + ",  sServerGrayTest " + sServerGrayTest + ", enableTextureView " + enableTextureView + ", cloudType " + sCloudType);

        // Runs once per init/fini cycle: context holder, native libraries and workspace (once per
        // process, see mIsAcsdemoInited), player fragment defaults, the default ACS player type,
        // the HEVC flag and screenshot TLS.
        if(!mInitOnce){
            mInitOnce = true;
            com.cylara.utils.ContextHolder.init(context);

            com.cylara.utils.Log.info(TAG, "isNotNeedLoadLibsInAcs " + isNotNeedLoadLibsInAcs + ", mIsAcsdemoInited");
            if(!mIsAcsdemoInited) {
                // Setting "isNotNeedLoadLibsInAcs" true skips this load; hotLoadLibs does not set
                // mIsAcsdemoInited, so without the flag init still loads the libraries.
                if(!isNotNeedLoadLibsInAcs){
                    com.cylara.acsdk.AcsSdk.loadLibs(context, null);
                }
                // testEnv picks the test workspace initialiser here and is also passed on to
                // HttpConfig below.
                if(testEnv) {
                    com.cylara.acsdk.AcsSdk.initTestWorkspace(context, new File(workSpace), testEnv);
                }else {
                    com.cylara.acsdk.AcsSdk.initWorkspace(context, new File(workSpace));
                }
                mIsAcsdemoInited = true;
            }
            // Stretch and progress bar options take effect only on this first init; later init
            // calls with other values do not reinitialise the fragment defaults.
            PlayerFragment.initialize(true, false, enableStretch, false, enableProgressBar);
            // Only the starting value; setPlayerType can replace it later, unless the server has
            // specified a type.
            RequestConfig.setPlayerType(PlayerType.PLAYER_ACS);
            mIsUseHEVC = isH265;
            // Stores the TLS flag in the SDK preferences, where isEnableScreenShotTls reads it
            // back.
            enableScreenShotTls(true);
        }
        // A fresh process trace id for each init call, passed with getChannel() to the tracer, so
        // setChannel must come before init for the tracer to see a custom channel.
        sTraceIdProcess = UUID.randomUUID().toString();
        com.zallevan.client.trace.ali.AliTracer.getInstance().init(context, getChannel(), sTraceIdProcess);
        String aid = args.getString("aid");
        String ak = args.getString("ak");
        String userToken = args.getString("userToken");
        String[] httpdomainName = args.getStringArray("httpDomainName");
        String apiVersion = args.getString("apiVersion");
        // An empty "apiVersion" falls back to mSdkVersion.
        if (TextUtils.isEmpty(apiVersion)){
            apiVersion = mSdkVersion;
        }
        if (!Utils.isEmptyExtra(args, "elkDomainName")) {
            com.zallevan.client.trace.ElkConfig.setDomainName( args.getString("elkDomainName"));
        }
        String mobile_phone_uid = args.getString("mobilePhoneUid");
        // Maps the public environment to the HTTP backend: LOCAL to NEWTEST, PRO to YYX, and
        // anything else, null included, to SQC.
        HttpConfig.CloudEnv e = HttpConfig.CloudEnv.SQC;
            if(env == CloudAppEnv.LOCAL) e = HttpConfig.CloudEnv.NEWTEST;
            else if(env == CloudAppEnv.PRO) e = HttpConfig.CloudEnv.YYX;
        HttpConfig.init(context,e,httpdomainName, aid, ak, userToken, projectId, memberId, testEnv, apiVersion, mobile_phone_uid);

        // The render type is set only when this flag is true, its default; when false the media
        // config keeps whatever render type it already has.
        if (enableTextureView) {
            com.cylara.acsdk.media.MediaConfig.setRenderType(102);
        }
        // These singletons are set up again on every init and released or exited by fini.
        com.zallevan.client.cache.CacheManager.getInstance().init(context);
        SpUtils.init(context);
        RebootHelper.getInstance().init(context, screenshotIntervalMS);
        HttpApiDispatch.reqSdkInitConfig();

        // When sharing with an auxiliary device is enabled, launches are delayed by 3000 ms.
        if (enableShareTphd) {//辅助设备延迟起播
            Log.i(TAG, "------- enableShareTphd setLaunchDelayed 3s -------");
            com.cylara.acsdk.AcsSdk.getInstance().setLaunchDelayed(3000);
        }

        if (errMaxTimes > 0) {
            com.zallevan.client.player.ErrorRetryPolicy.getInstance().setMaxErrorTimes(errMaxTimes);
        }

        Log.i(TAG, "VERSION=" + version());
        // The success trace is emitted only after every step above has run; an exception from any
        // earlier step prevents it.
        LifecycleTracer.getInstance().trace(args, "init", 200, "success");
    }

    /**
     * Builds the grant request from the session bundle held by RequestConfig, adding "rights" from
     * the args' "permissions" and setting "visitorUid" from that bundle's "token".
     */
    static public void roomRightGrant(Bundle args, IRequestListener listener) {
        if (!hasInit()) return;
        Bundle bundle = RequestConfig.getInstance().getBundle();
        bundle.putString("rights", args.getString("permissions"));
        bundle.putString("visitorUid", bundle.getString("token"));
        HttpApiDispatch.reqRoomRightGrant(bundle, listener);
    }

    /**
     * Uses the same session bundle as roomRightGrant, with "visitorUid" set to the given encrypted
     * phone id.
     */
    static public void roomRightRefresh(String encryptedUserPhoneId, IRequestListener listener) {
        if (!hasInit()) return;
        Bundle bundle = RequestConfig.getInstance().getBundle();
        bundle.putString("visitorUid", encryptedUserPhoneId);
        HttpApiDispatch.reqRoomRightRefresh(bundle, listener);
    }

    static public final void invokeCloudShareApi(CloudShareApiType type, Bundle args, IRequestListener listener) {
        if (!hasInit()) return;
        // Passes args on as given; unlike the two calls above it adds no session fields.
        HttpApiDispatch.reqCloudShareApi(type, args, listener);
    }

    /**
     * 申请当前会话方向的设备控制权
     */
    static public void acquireCtrl() {
        if (!hasInit()) return;
        CloudAppClientInternal.acquireCtrl();
    }

    /**
     * 申请当前会话房间的设备控制权
     */
    static public void rightsApply(String object, String remarkName, String remarkCode) {
        if (!hasInit()) return;
        CloudAppClientInternal.rightsApply(remarkName, object, remarkCode);
    }

    /** A viewer asks the room's owner for {@code permissions} (the owner audits it). */
    static public void rightsAsk(String permissions) {
        // Sends the permission string as the object with empty remark name and code, so it goes
        // through the same init check as rightsApply.
        rightsApply(permissions, "", "");
    }

    static public void rightsAudit(String object, String ifAudit, int rightType, String rightId) {
        if (!hasInit()) return;
        CloudAppClientInternal.rightsAudit(ifAudit, object, rightType, rightId);
    }

    static public void rightsAdd(String rightCode, String... tokens) {
        if (!hasInit()) return;
        // With no tokens given, the varargs parameter forwards an empty array.
        CloudAppClientInternal.rightsAdd(rightCode, tokens);
    }

    static public void rightsCancel(String rightCode, String... tokens) {
        if (!hasInit()) return;
        CloudAppClientInternal.rightsCancel(rightCode, tokens);
    }

    /**
     * 申请管理员
     *
     * @param object Object to be transferred
     */
    static public void roomTransferAdmin(boolean object) {
        if (!hasInit()) return;
        // Goes straight to the adapter rather than through the internal layer used by the other
        // rights calls.
        AcsAdapter.getInstance().transferAdmin(object);
    }

    /**
     * 管理员踢出观赛者
     *
     * @param object Object to be revoked
     */
    static public void visitorExit(String... object) {
        if (!hasInit()) return;
        CloudAppClientInternal.visitorExit(object);
    }

    static public void roomClose() {
        if (!hasInit()) return;
        CloudAppClientInternal.roomClose();
    }

    public static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static public final void notifyScreenshot(Bundle args, IRequestListener listener) {
        if (!hasInit()) return;
        HttpApiDispatch.reqNotifyScreenshot(args, listener);
    }

    static public final void pollingGetCaptureScreenshotUrl(IRequestListener listener) {
        if (!hasInit()) return;
        HttpApiDispatch.reqPollingGetCaptureScreenshotUrl(listener);
    }

    static public final void requestCaptureScreenshot(Bundle args, IRequestListener listener) {
        if (!hasInit()) return;
        // A null args gets a default request (compress ratio 0.5, quality 100, forced); a bundle
        // supplied by the caller gets none of these defaults.
        if (args == null){
            args = new Bundle();
            args.putDouble("compressRatio", 0.5);
            args.putInt("quality", 100);
            args.putBoolean("force", true);
        }
        // Session fields are copied into args, overwriting any same-named keys the caller set, and
        // the room player session comes from the session bundle's "token"; the caller's bundle is
        // modified in place.
        Bundle bundle = RequestConfig.getInstance().getBundle();
        args.putString("traceCode", bundle.getString("traceCode"));
        args.putString("accessToken", bundle.getString( "accessToken"));
        args.putString("secretKey", bundle.getString("secretKey"));
        args.putString("userId", bundle.getString("userId"));
        args.putString("userPhoneId", bundle.getString("userPhoneId"));
        args.putString("roomPlayerSession", bundle.getString("token"));
        HttpApiDispatch.reqCaptureScreenshot(args, listener);
    }

    static public final void uploadFile(String filePath, String uploadKey, FileMimeType mimeType, final IRequestListener listener) {
        if (!hasInit()) return;
        // Derives the file key from the file through FileUtils before handing it, the path and the
        // chosen MIME type to PlayerManager.
        PlayerManager.getInstance().uploadFile(com.cylara.utils.FileUtils.getFileKey(new File(filePath)), filePath, uploadKey, mimeType, listener);
    }

    static public final void uploadFile(String filePath, String uploadKey, final IRequestListener listener) {
        if (!hasInit()) return;
        // This overload always uploads as APK.
        PlayerManager.getInstance().uploadFile(filePath, uploadKey, null, FileMimeType.APK, listener);
    }

    static public final void cancelUploadFile(String uploadKey, String filePath) {
        cancelUploadFile(uploadKey, filePath, null);
    }

    static public void cancelUploadFile(String uploadKey, String filePath, IRequestListener listener) {
        // Unlike most calls, reports the uninitialised state to the listener as a JSON error with
        // isSuccess false instead of returning silently.
        if (!hasInit()) {
            if (listener != null) {
                listener.onError("{\"isSuccess\":false,\"msg\": \"client sdk is not init\"}");
            }
            return;
        }
        UploadManager.cancelUpload(uploadKey, filePath, listener);
    }

    static public void removeIconFromLauncher(String packageName, String appSid, String appName, boolean isAppUpload){
        if (!hasInit()) return;
        // Uploaded apps are removed by package, sid and name; other apps by sid and name only.
        if(isAppUpload){
            UploadManager.removeUploadedAppIcon(packageName, appSid, appName);
        }else{
            UploadManager.removeAppIcon(appSid, appName);
        }
    }

    static public final void requestDeviceFreeze(Bundle args, final IRequestListener listener) {
        if (!hasInit()) return;
        HttpApiDispatch.reqDeviceFreeze(args, listener);
    }

    static public final void requestDeviceDistribute(Bundle args, final IRequestListener listener) {
        if (!hasInit()) return;
        HttpApiDispatch.reqDeviceDistribute(args, listener);
    }

    static public final void requestDeviceRenewal(Bundle args, final IRequestListener listener) {
        if (!hasInit()) return;
        HttpApiDispatch.reqDeviceRenewal(args, listener);
    }

    static public final void requestDeviceRecycle(Bundle args, final IRequestListener listener) {
        if (!hasInit()) return;
        HttpApiDispatch.reqDeviceRecycle(args, listener);
    }

    static public final void requestDeviceList(Bundle args, final IRequestListener listener) {
        if (!hasInit()) return;
        HttpApiDispatch.reqDeviceList(args, listener);
    }

    static public final void requestUserPhoneIp(Bundle args, final IRequestListener listener) {
        if (!hasInit()) return;
        HttpApiDispatch.reqUserPhoneIp(args, listener);
    }

    /**
     * These four API switches skip the init check, so they can be set before init.
     */
    static public final void useAsyncRequest(boolean useAsync){
        CloudAppClientInternal.useAsyncRequest(useAsync);
    }

    static public final void usePoolApi(boolean usePool){
        CloudAppClientInternal.usePoolApi(usePool);
    }

    static public final void useClientTokenApi(boolean clientApi){
        CloudAppClientInternal.useClientTokenApi(clientApi);
    }

    static public final void useCpcApi(boolean cpcApi){
        CloudAppClientInternal.useCpcApi(cpcApi);
    }

    static public void setRtsa2StreamParams(boolean clientApi, int resolutionX, int resolutionY){
        if(!hasInit())  return;
        Rtsa2StreamConfig.getInstance().setParams(clientApi, resolutionX, resolutionY);
    }

    // 重启云应用
    static public void reboot() {
        if (!hasInit()) return;
        // Equivalent to reboot(null): a reboot without options.
        PlayerManager.getInstance().reboot(null);
    }

    static public void reboot(Bundle args) {
        if (!hasInit()) return;
        PlayerManager.getInstance().reboot(args);
    }

    static public void release() {
        if (!hasInit()) return;
        UploadManager.release();
    }

    static public void root(int type, IRequestListener listener) {
        if (!hasInit()) return;
        PlayerManager.getInstance().root(type, listener);
    }

    /**
     * 更新 token 和 secret
     *
     * @param object token
     * @param sdkKey secret
     */
    static public void updateTokenAndSecret(String object, String sdkKey) {
        if (!hasInit()) return;
        PlayerManager.getInstance().updateTokenAndSecret(object, sdkKey);
    }

    static public void enableScreenShotTls(boolean enable) {
        // commit() writes the preference synchronously before returning; no init check is made.
        com.cylara.acsdk.AcsSdk.getPreferences().edit().putBoolean("screenShotTls", enable).commit();
    }

    static public boolean isEnableScreenShotTls() {
        // Reads false when the flag was never written.
        return com.cylara.acsdk.AcsSdk.getPreferences().getBoolean("screenShotTls", false);
    }

    static public void updateScreenShot(boolean enable, String socketKey) {
        if (!hasInit()) return;
        CloudAppClientInternal.updateScreenShot(enable, socketKey);

    }

    /**
     * 在直播间内，单独成立新的连接去做截屏
     *
     * @param enable
     * @param args
     * @param connectType
     */
    static public void updateScreenShot(boolean enable, JSONObject args, final int connectType, String socketKey) {
        if (!hasInit()) return;
        // When the screenshot socket for this key is ready only the enable flag is applied;
        // otherwise a device connection is opened with args and connectType, and the enable flag
        // is not applied on that path.
        if (CloudAppClientInternal.isScreenshotSocketReady(socketKey)) {
            Log.i(TAG, " updateScreenShot line1144"+socketKey);
            updateScreenShot(enable, socketKey);
        } else {
            Log.i(TAG, " connectDevices line1147");
            connectDevices(args, connectType);
        }
    }

    /**
     * 授予控制权
     */
    static public void grantCtrl(int... tokens) {
        if (!hasInit()) return;
        CloudAppClientInternal.grantCtrl(tokens);
    }

    public static String getSubChannel() {
        return mClientGroupCode;
    }

    public static void setClientGroupCode(String clientGroupCode) {
        // Calls before init are ignored, so the code must be set after init to reach the launch
        // args.
        if (!hasInit()) return;
        mClientGroupCode = clientGroupCode;
    }

    /**
     *Connect to the cloud device
     *
     * @param object Device connection information
     * @param type Device connection type
     */
    static public void connectDevices(JSONObject object, int type) {
        if (!hasInit()) return;
        CloudAppClientInternal.connectDevices(object, type);
    }

    static public void enableShadowVersionProtocol(boolean open){
        if (!hasInit()) return;
        // Only true has an effect; false leaves any earlier switch in place.
        if(open){
            AcsConfigEx.nativeShadowVersion();
        }
    }

    public static void disconnectDevices() {
        if (!hasInit()) return;
        CloudAppClientInternal.disconnectDevices();
    }

    public static int getPlayerOrientation() {
        // No init check; reads the orientation from PlayerManager's stream info and converts it to
        // a player orientation.
        return CloudAppClientInternal.toPlayerOrientation(PlayerManager.getInstance().getStreamInfo().orientation);
    }

    static public void startGame(String message) {
        if (!hasInit()) return;
        CloudAppClientInternal.forwardHelperRequest(message);
    }

    /**
     * Builds {"action":"_cp_startGame"} plus "pkg" and "authFeature" only when they are non-empty,
     * and sends it to the adapter without the init check; any exception is printed and swallowed.
     */
    static public void startGame(String pkg, String authFeature) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", "_cp_startGame");
            if (!TextUtils.isEmpty(pkg)) {
                object.put("pkg", pkg);
            }
            if (!TextUtils.isEmpty(authFeature)) {
                object.put("authFeature", authFeature);
            }
            AcsAdapter.getInstance().sendAction(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void startCpScript(String object) {
        if (!hasInit()) return;
        try {
            // A string that is not a JSON object is printed and dropped, so nothing is sent.
            sendActionEvent("onStartCpScript", new JSONObject(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static public void setQueueListener(CloudAppQueueListener listener) {
        if (!hasInit()) return;
        com.zallevan.client.queue.AcsQueue.getInstance().setQueueListener(listener);
    }

    static public boolean isPlaying() {
        // false before init; isTerminated below has no such guard.
        if (!hasInit()) return false;
        return CloudAppClientInternal.isPlaying();
    }

    static public boolean isTerminated() {
        return CloudAppClientInternal.isTerminated();
    }

    static public void setInputIdle(int type) {
        if (!hasInit()) return;
        CloudAppClientInternal.setInputIdle(type);
    }


    static public long getTargetMachineRegionId() {
        return MachineRegionalConfig.getInstance().getTargetMachineLocation();
    }

    static public void setCallBack(Callback callback) {
        // No init check; init also calls this every time, so the callback passed to the latest
        // init replaces one set here.
        CloudAppClientInternal.setCallback(callback);
    }

    static public void setChannel(String channel) {
        // Only read by getChannel; init passes that to the tracer, so set it before init.
        sChannel = channel;
    }

    /**
     * Updates both configs without the init check; the next init overwrites them with its own
     * "memberId".
     */
    static public void setMemberId(String memberId) {
        RequestConfig.getInstance().setMemberId(memberId);
        HttpConfig.setMemberId(memberId);
    }

    static public void setEnv(CloudAppEnv env) {
        RequestConfig.setEnv(env);
    }

    static public void setPlayerType(PlayerType playerType) {
        if (!hasInit()) return;
        com.cylara.utils.Log.info(TAG, " setPlayerType " + playerType);
        // A player type chosen by the server overrides the caller's choice, in both the holder and
        // RequestConfig.
        if (PlayerTypeHolder.serverPlayerType != null) {
            com.cylara.utils.Log.error(TAG, "--------NOTE: use the server specify PlayerType ------");
            PlayerTypeHolder.setPlayerType(PlayerTypeHolder.serverPlayerType);
            RequestConfig.setPlayerType(PlayerTypeHolder.serverPlayerType);
        } else {
            PlayerTypeHolder.setPlayerType(playerType);
            RequestConfig.setPlayerType(playerType);
        }
    }

    static public void useHEVC(boolean enable){
        if(!hasInit()) return;
        com.cylara.utils.Log.info(TAG, "useHEVC = " + enable);
        mIsUseHEVC = enable;

    }

    static public void setKeepingTime(int time) {
        setKeepingTime(time, null);
    }

    static public void setKeepingTime(int time, IRequestListener listener) {
        if (!hasInit()) return;
        CloudAppClientInternal.setKeepingTime(time, listener);
    }

    static public void setUploadBandwidth(int maxBytesPerSecond) {
        if (!hasInit()) return;
        // Writes the static limit directly; the parameter is in bytes per second.
        UploadManager.maxBandwidth = maxBytesPerSecond;
    }

    static public Set<String> getUploadingList() {
        // Returns a new empty set before init rather than null.
        if (!hasInit()) return new HashSet<>();
        return UploadManager.getUploadingList();
    }

    static public void setUploadGlobalListener(IRequestListener listener) {
        if (!hasInit()) return;
        UploadManager.setGlobalListener(listener);
    }

    static public void removeUploadGlobalListener(IRequestListener listener) {
        if (!hasInit()) return;
        UploadManager.removeGlobalListener(listener);
    }

    static public void reqUploadApp(String appPath) {
        // No init check.
        UploadManager.uploadApp(appPath);
    }

    /**
     * 设置指定的画面宽高
     *
     * @param useOrn  是否使用该条件
     * @param object 宽
     * @param height 高
     */
    static public void setSpecifyFrameAspect(boolean useOrn, int object, int height) {
        if (!hasInit()) return;
        // Always applies the aspect computed from width and height; useOrn additionally pins the
        // helper's aspect size, so (false, 720, 1280) changes only the frame aspect.
        Utils.setFrameAspect(MediaInfo.aspectOf(object, height));
        if (useOrn) {
            FrameAspectHelper.setAspectSize(object, height);
        }
    }

    static public void sendInputEvent(byte[] data, int length){
        if (!hasInit()) return;
        CloudAppClientInternal.sendInputEvent(data, length);
    }


    /**
     * 设置指定的画面方向
     *
     * @param useOrn                   是否使用该条件
     * @param mediaInfoSpecifyPortrait 画面方向
     */
    static public void setSpecifyFrameAspect(boolean useOrn, int mediaInfoSpecifyPortrait) {
        if (!hasInit()) return;
        // The single-int overload treats the value as an orientation; useOrn additionally sets
        // that orientation on the helper.
        Utils.setFrameAspect(mediaInfoSpecifyPortrait);
        if (useOrn) {
            FrameAspectHelper.setOrientation(mediaInfoSpecifyPortrait);
        }
    }

    static public void setProfile(int profile) {
        if (!hasInit()) return;
        CloudAppClientInternal.setProfile(profile);
    }

    static public void sendKeyEvent(int keycode) {
        // Raw key codes bypass the init check; the three wrappers below do check it and send Back,
        // Home and App Switch.
        CloudAppClientInternal.sendKeyEvent(keycode);
    }

    static public void sendKeyBackEvent() {
        if (!hasInit()) return;
        CloudAppClientInternal.sendKeyEvent(KeyEvent.KEYCODE_BACK);
    }

    static public void sendKeyHomeEvent() {
        if (!hasInit()) return;
        CloudAppClientInternal.sendKeyEvent(KeyEvent.KEYCODE_HOME);
    }

    static public void sendKeyTasksEvent() {
        if (!hasInit()) return;
        CloudAppClientInternal.sendKeyEvent(KeyEvent.KEYCODE_APP_SWITCH);
    }

    static public void muteVoice(boolean mute) {
        if(!hasInit()) return;
        Utils.muteVoice(mute);
    }

    /**
     * 暂停直播
     *
     * @param object Pause status
     */
    static public void pauseStreaming(boolean object) {
        if (!hasInit()) return;
        CloudAppClientInternal.pauseStreaming(object);
    }

    static public String getUserInfo() {
        // Empty string before init.
        if (!hasInit()) return "";
        return CloudAppClientInternal.getUserInfo();
    }

    static public synchronized String share() {
        if (!hasInit()) return "";
        return PlayerManager.getInstance().share();
    }

    /**
     * Fills a missing "cloud_type" from sCloudType, then tags the request with one new UUID under
     * both "traceCode" and "traceId", so the launch cost and stream traces share it, before
     * delegating with no business type.
     */
    static public synchronized boolean start(PlayerFragment playerFragment, Bundle args) {
        if (!hasInit()) return false;
        if (Utils.isEmptyExtra(args, "cloud_type")) {
            args.putString("cloud_type", sCloudType);
        }
        String traceId = UUID.randomUUID().toString();
        Log.d(TAG, " trace start  traceId== " + traceId + ", cloudType " + args.getString("cloud_type"));
        args.putString("traceCode", traceId);
        args.putString("traceId", traceId);
        LaunchCost.traceCostInPartKey(args, "start");
        ElkCpcStreamTracer.getInstance().traceStart(args);
        return start(playerFragment, args, null);
    }

    /**
     * Resets the launcher state and stamps the start time, then runs the announcement check with
     * type 0; it returns true once the check has started, so the launch outcome is not reflected
     * in the return value.
     */
    static public synchronized boolean start(PlayerFragment playerFragment, Bundle args, final CloudAppBizType bizType) {
        if (!hasInit()) return false;
        com.cylara.utils.Log.info(TAG, "PlayerLauncher start " + args.toString());
        PlayerLauncher.getInstance().resetLaunchState();
        PlayerLauncher.getInstance().startTimeMs = System.currentTimeMillis();
        checkIsAlertServiceInfo(0, playerFragment, args, bizType);
        return true;
    }

    public static void startLaunch(final PlayerFragment playerFragment, final Bundle args, final CloudAppBizType bizType) {
        if (!hasInit()) return;
        com.cylara.utils.Log.info(TAG, "[trace]  =====startLaunch==== " + PlayerManager.getInstance().getLaunchState());
        // Waits 300 ms when the player manager is not idle, otherwise posts with no delay.
        long delayTime = PlayerManager.getInstance().isIdle()? 0 : 300;
        com.zallevan.client.launch.LaunchScheduler.getInstance().postDelayed(() -> {
            // Runs later on the launch scheduler and uses the same args object, so changes made to
            // it by the caller in the meantime still reach the launch.
            args.putBoolean("useHEVC", mIsUseHEVC);
            CloudAppClientInternal.prepareStart(args, bizType);
            // Installs the default queue UI listener only when none is set.
            if (com.zallevan.client.queue.AcsQueue.getInstance().getQueueListener() == null) {
                setQueueListener(new CloudAppDefaultQueueUiListener());//设置缺省排队监听
            }

            // Without a fragment the existing connection is reset before queuing.
            if (playerFragment == null)
                PlayerManager.getInstance().resetConnection();
            com.cylara.utils.Log.info(TAG, "[trace]  AcsQueue.getInstance().start ");
            com.zallevan.client.queue.AcsQueue.getInstance().start(playerFragment, args);
        }, delayTime);
    }

    static public synchronized boolean startLauncher(PlayerFragment playerFragment, Bundle args) {
        if (!hasInit()) return false;
        // Prepares launcher-specific args, then takes the normal start path, which adds cloud type
        // and trace ids.
        CloudAppClientInternal.prepareLauncher(args);
        return start(playerFragment, args);
    }

    static public synchronized boolean join(PlayerFragment player, Bundle args) {
        if (!hasInit()) return false;
        // Type 1 makes the announcement check hand off to joinLaunch; openSharedDevice and
        // directStart use 2 and 3 for shareLaunch and directLaunch.
        checkIsAlertServiceInfo(1, player, args, null);
        return true;
    }

    static public synchronized boolean openSharedDevice(PlayerFragment player, Bundle args) {
        if (!hasInit()) return false;
        checkIsAlertServiceInfo(2, player, args, null);
        return true;
    }

    static public synchronized boolean directStart(PlayerFragment playerFragment, Bundle args) {
        if (!hasInit()) return false;
        checkIsAlertServiceInfo(3, playerFragment, args, null);
        return true;
    }

    // type: 1 join, 2 share, 3 direct, otherwise start
    public static void checkIsAlertServiceInfo(final int type, final PlayerFragment fragment,
                                               final Bundle args, final CloudAppBizType bizType) {
        if (!hasInit()) return;
        Log.d(TAG," trace checkIsAlertServiceInfo begin ");
        if(!TextUtils.isEmpty(mClientGroupCode)) {
            args.putString("clientGroupCode", mClientGroupCode);
        }
        // When the onboard HTTP API is in use and args has "direct" true, the announcement is
        // skipped and directLaunch runs whatever the type.
        if (HttpApiDispatch.isUserOnboardHttpApi() && args.getBoolean("direct")){
            directLaunch(fragment, args);
        }else {
            HttpApiDispatch.reqSystemAnnocument(args, new IRequestListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.d(TAG," trace checkIsAlertServiceInfo http response success ");
                        // An empty response means no announcement, and the launch proceeds at
                        // once.
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject responseObj = new JSONObject(response);
                            responseObj.optInt("id");
                            // optInt returns 0 when "warnType" is missing, so a missing value
                            // takes the continue path.
                            int warnType = responseObj.optInt("warnType");
                            String title = responseObj.optString("title");
                            String content = responseObj.optString("content");
                            com.cylara.utils.Log.info(TAG, "warnType = " + warnType);
                            // The dialog goes on the top activity, falling back to the fragment's
                            // activity when there is none.
                            Activity activity = Utils.getTopActivity();
                            if (activity == null && fragment != null) {
                                activity = fragment.getActivity();
                            }
                            Utils.showAlertDialog(activity, title, content, new DialogHelper.OnDialogClickListener() {

                                @Override
                                public void onClick(AlertDialog dialog) {
                                    // warnType 1 blocks: the dialog is dismissed, the hosting
                                    // activity finished and nothing is launched; any other value
                                    // launches after the user dismisses the dialog.
                                    if (warnType == 1) {
                                        com.cylara.utils.Log.info(TAG, " close dialog ");
                                        dialog.dismiss();
                                        if (fragment != null && fragment.getActivity() != null) {
                                            com.cylara.utils.Log.info(TAG, " finish ");
                                            fragment.getActivity().finish();
                                        }
                                    } else {
                                        dialog.dismiss();
                                        if (type == 1) {
                                            joinLaunch(fragment, args);
                                        } else if (2 == type) {
                                            shareLaunch(fragment, args);
                                        } else if(3 == type) {
                                            directLaunch(fragment, args);
                                        } else {
                                            startLaunch(fragment, args, bizType);
                                        }
                                    }
                                }
                            });
                        } else {
                            if (type == 1) {
                                joinLaunch(fragment, args);
                            } else if (2 == type) {
                                shareLaunch(fragment, args);
                            } else if(3 == type) {
                                directLaunch(fragment, args);
                            } else {
                                startLaunch(fragment, args, bizType);
                            }
                        }

                    } catch (Exception e) {
                        // A parse or dialog error falls back to launching as if there were no
                        // announcement.
                        e.printStackTrace();
                        if (type == 1) {
                            joinLaunch(fragment, args);
                        } else if (2 == type) {
                            shareLaunch(fragment, args);
                        } else if(3 == type) {
                            directLaunch(fragment, args);
                        } else {
                            startLaunch(fragment, args, bizType);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    Log.d(TAG," trace checkIsAlertServiceInfo response error ");
                    // A failed announcement request never blocks: the launch runs first, and the
                    // error is traced afterwards.
                    if (type == 1) {
                        joinLaunch(fragment, args);
                    } else if (2 == type) {
                        shareLaunch(fragment, args);
                    } else if(3 == type) {
                        directLaunch(fragment, args);
                    } else {
                        startLaunch(fragment, args, bizType);
                    }

                    try {
                        if (!TextUtils.isEmpty(error)) {
                            JSONObject errorObject = new JSONObject(error);
                            // optInt gives 0 when "code" is missing, so only an explicit -1
                            // suppresses the trace; for example {"msg":"timeout"} is traced with
                            // code 0.
                            int code = errorObject.optInt("code");
                            if (code != -1) {
                                ElkCpcStreamTracer.getInstance().traceStep(ElkCpcStreamTracer.StreamingSteps.ANNOUNCEMENT, args, code, error);
                            }
                        }
                    } catch (Exception e) {
                        com.cylara.utils.Log.info(TAG, " trace checkIsAlertServiceInfo response error ");
                    }
                }
            });
        }

    }

    public static void joinLaunch(PlayerFragment player, Bundle args) {
        if (!hasInit()) return;
        args.putBoolean("useHEVC", mIsUseHEVC);
        CloudAppClientInternal.prepareLaunch(args);
        // A fragment counts as customised only when it already has a player; customised fragments
        // never get the built-in player activity.
        boolean customize = (player != null && player.getPlayer() != null);
        boolean fastLaunch = args.getBoolean("fastLaunch", false);
        args.putBoolean("customize", customize);
        args.putString("method", "join");
        if (player == null) {
            PlayerManager.getInstance().resetConnection();
        }
        // With fastLaunch and no customised fragment, the built-in player activity opens before
        // launch; here the connection reset comes first, while shareLaunch and directLaunch open
        // the activity before resetting.
        if (fastLaunch && !customize) {
            AcsPlayerActivity.start(args);
        }
        PlayerLauncher.getInstance().launch(args);
    }

    public static void shareLaunch(final PlayerFragment player, Bundle args) {
        if (!hasInit()) return;
        args.putBoolean("useHEVC", mIsUseHEVC);
        CloudAppClientInternal.prepareLaunch(args);
        boolean customize = (player != null && player.getPlayer() != null);
        boolean fastLaunch = args.getBoolean("fastLaunch", false);
        args.putBoolean("customize", customize);
        args.putString("method", "share");
        if (fastLaunch && !customize) {
            AcsPlayerActivity.start(args);
        }
        // Share launches run in direct mode; joinLaunch does not set it.
        PlayerManager.getInstance().setDirectMode(true);
        if (player == null) {
            PlayerManager.getInstance().resetConnection();
        }
        PlayerLauncher.getInstance().launch(args);
    }

    static public void setGameConfigToCloudApp(String pkg, String config) {
        // An empty package or config makes this a no-op; there is no init check.
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(config)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("config_pkg_name", pkg);
        args.putString("config", config);
        PlayerLauncher.getInstance().setGameConfig(args);
    }

    public static String version() {
        // Before init only the constant prefix and mSdkVersion are shown, for example "9.0.20,
        // null" when setSdkVersion was never called.
        if (!hasInit()) return "9.0.20, " + mSdkVersion;
        return "9.0.20, " + AcsConfig.getVersion() + ", " + mSdkVersion + ", " + mSdkFixPatchVersion;
    }

    public static boolean sendExtraMsgToCloudAppInOffline(String pkgName, String message) {
        if (!hasInit()) return false;
        return CloudAppClientInternal.sendExtraMsgToCloudAppInOffline(pkgName, message);
    }

    public static boolean sendExtraMsgToCloudServiceInOffline(String pkgName, JSONObject message) {
        if (!hasInit()) return false;
        return CloudAppClientInternal.sendExtraMsgToCloudServiceInOffline(pkgName, message);
    }

    //保存Ext消息到云
    public static void saveExtMessageToCloud(String message, String version) {
        if (!hasInit()) return;
        // Empty or null messages are logged and dropped.
        if (TextUtils.isEmpty(message)) {
            com.cylara.utils.Log.info(TAG, " message is empty");
            return;
        }

        try {
            // With the CPC API the message goes out as an action event: "path" holds version and
            // "data" the Base64 (no line wraps) of the message's bytes in the default charset, so
            // "hi" becomes "aGk=".
            if (!CloudAppClientInternal.ApiOptions.useCpcApi) {
                CloudAppClientInternal.saveExtMessageToCloud(message, version);
            } else {
                JSONObject object = new JSONObject();
                object.put("path", version);
                object.put("data", Base64.encodeToString(message.getBytes(), Base64.NO_WRAP));
                com.cylara.utils.Log.info(TAG, "saveExtMessageToCloud =" + object);
                sendActionEvent("onSaveExtMsg2CloudFile", object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cleanCloudSdkCache() {
        if (!hasInit()) return;
        com.zallevan.client.cache.CacheManager.getInstance().clean();
    }
    public static boolean checkIsHasLicenseCache(String key) {
        // No init check.
        return com.zallevan.client.cache.CacheManager.getInstance().hasLicenseCache(key);
    }

    public static void sendExtMessageToCloud(String message) {
        if (!hasInit()) return;
        CloudAppClientInternal.forwardHelperMessage(message);
    }

    /**
     * These request calls are synchronized on the class as well as gated by the init check.
     */
    public static synchronized void requestSdkLatestFixVersion(Bundle args, IRequestListener listener){
        if (!hasInit()) return;
        HttpApiDispatch.reqSdkLatestFixVersion(args, listener);
    }
    public static synchronized void requestTempAuthToken(Bundle args, IRequestListener listener){
        if (!hasInit()) return;
        HttpApiDispatch.reqTempAuthToken(args, listener);
    }

    public static synchronized void reqGetUserIdByPhoneNumber(Bundle bundle, IRequestListener listener){
        if (!hasInit()) return;
        HttpApiDispatch.reqGetUserIdByPhoneNumber(bundle, listener);
    }

    public static synchronized void requestRegisterUserId(Bundle args, IRequestListener listener){
        if (!hasInit()) return;
        HttpApiDispatch.reqRegisterUserId(args, listener);
    }

    public static void sendActionEvent(String event, JSONObject args) {
        if (!hasInit()) return;
        // Shared sink for the action events built by startCpScript and saveExtMessageToCloud.
        CloudAppClientInternal.sendActionEvent(event, args);
    }

    public static void setSdkVersion(String sdkVersion, String sdkFixPatchVersion){
        // Call before init so that init's API version fallback and version() can use these values.
        mSdkVersion = sdkVersion;
        mSdkFixPatchVersion = sdkFixPatchVersion;
    }

    public static synchronized void downloadBackupFiles(final Bundle args) {
        if (!hasInit()) return;
        PlayerLauncher.getInstance().downloadBackupFiles(args);
    }

    public static synchronized void requestRenewalToken(Bundle args){
        if (!hasInit()) return;
        PlayerManager.getInstance().renewToken(args);
    }

    /**
     * Same steps as shareLaunch, except that the method is "direct".
     */
    public static void directLaunch(PlayerFragment fragment, Bundle args) {
        if (!hasInit()) return;
        args.putBoolean("useHEVC", mIsUseHEVC);
        CloudAppClientInternal.prepareLaunch(args);
        boolean customize = (fragment != null && fragment.getPlayer() != null);
        boolean fastLaunch = args.getBoolean("fastLaunch", false);
        args.putBoolean("customize", customize);
        args.putString("method", "direct");
        if (fastLaunch && !customize) {
            AcsPlayerActivity.start(args);
        }
        PlayerManager.getInstance().setDirectMode(true);
        if (fragment == null) {
            PlayerManager.getInstance().resetConnection();
        }
        PlayerLauncher.getInstance().launch(args);
    }

    public static synchronized void stop() {
        if (!hasInit()) return;
        // Stops the player before disconnecting.
        PlayerManager.getInstance().stopPlayer();
        PlayerManager.getInstance().disconnect();
    }

    public static void uploadClientLogs(Bundle args, IRequestListener listener) {
        if (!hasInit()) return;
        String logFilePath = args.getString("logFilePath");
        Log.d(TAG, "uploadClientLogs logFilePath=" + logFilePath);
        // A literal "null" path counts as missing, so the general log upload runs instead.
        if (!TextUtils.isEmpty(logFilePath) && !"null".equals(logFilePath)) {
            com.zallevan.client.trace.logs.LogUploader.uploadLogFile(new File(logFilePath), args, listener);
        } else {
            com.zallevan.client.trace.logs.LogUploader.uploadLogs(args, listener);
        }
    }

    /**
     * Wires the fragment to the shared player callback and to PlayerManager; a null fragment is
     * ignored.
     */
    public static void bindFragment(PlayerFragment fragment, PlayerFragment.FragmentListener lifeCycle){
        if (!hasInit()) return;
        if (fragment != null) {
            fragment.setCallback(CloudAppClientInternal.getPlayerCallback());
            fragment.bindPlayer(PlayerManager.getInstance());
            fragment.setFragmentListener(new PlayerFragment.FragmentListener() {
                @Override
                public void onResume() {
                    // Retries resume here and pause in onPause; without a host listener the voice
                    // is unmuted and muted instead, while a host listener replaces that muting.
                    RetryHelper.getInstance().setPaused(false);
                    if(lifeCycle != null){
                        lifeCycle.onResume();
                    }else{
                        muteVoice(false);
                    }
                }

                @Override
                public void onPause() {
                    RetryHelper.getInstance().setPaused(true);
                    if(lifeCycle != null){
                        lifeCycle.onPause();
                    }else{
                        muteVoice(true);
                    }
                }
            });
        }
    }

    public static boolean hasInit() {
        // Reflects only the flag, not whether each singleton was actually set up.
        return mInitOnce;
    }

    public static String getDeviceId() {
        if (!hasInit()) return "";
        return Utils.getDeviceId();
    }

    public static String getChannel() {
        // An empty or null channel reports the built-in default.
        if (TextUtils.isEmpty(sChannel)) {
            return "democpcapp";
        }
        return sChannel;
    }

    /**
     * Tears down the per-init singletons, turns the HTTP API switch off and clears the process
     * trace id, then clears mInitOnce so later gated calls are ignored until the next init;
     * mIsAcsdemoInited, the callback, channel, cloud type and client group code are kept.
     */
    public static void fini() {
        if (!hasInit()) return;
        LifecycleTracer.getInstance().trace(new Bundle(), "fini", 200, "success");
        com.cylara.utils.Log.info(TAG, " ====== fini ======");
        SpUtils.exit();
        com.zallevan.client.cache.CacheManager.getInstance().release();
        com.zallevan.client.utils.upload.UploadTaskPool.shutdown();
        RebootHelper.getInstance().release();
        com.zallevan.client.trace.ali.AliTracer.getInstance().release();
        HttpApiDispatch.setUseHttpApi(false);
        PlayerTypeHolder.reset();
        sTraceIdProcess = null;
        mInitOnce = false;
    }

    public static void hotLoadLibs(Context context, File workSpace){
        // No init check, and mIsAcsdemoInited is left unset, so init loads the libraries again
        // unless told to skip.
        com.cylara.utils.ContextHolder.init(context);
        com.cylara.acsdk.AcsSdk.loadLibs(context, workSpace);
        return;
    }

    public static void SyncAllUpload(Bundle args) {
        // A null bundle becomes an empty one; there is no init check.
        if(null == args)
            args = new Bundle();
        UploadManager.syncAllUpload(args);
    }

    public static void connectWsScreenshotAppRestart(Bundle args) {
        // No init check.
        RebootHelper.getInstance().connectScreenshotAfterRestart(args);
    }
}
