/*
 * Launches a cloud player session from a Bundle and keeps the launch-wide state, with helpers that
 * call the session's backend. launch() stores the bundle, then a task on the shared executor
 * branches on the bundle's "method" value into join, start, share or direct paths, and each path
 * ends in PlayerController.launch. The start path first tries a cached license bundle through
 * startFromCache, verified by checkLicense or the cpc API. Only when that reports failure does it
 * invalidate the cache and run the full open-stream flow in startImpl. State shared across calls
 * is the singleton, the static executor, the launching flag, launchBundle and RequestManager's
 * bundle, which every path fills through putBundle before the player starts.
 */
package com.zallevan.client.launch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.cache.PlayerLicenseCache;
import com.zallevan.client.config.InstallBlackConfig;
import com.zallevan.client.config.LanguageConfig;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.ConnectStatsReporter;
import com.zallevan.client.player.LaunchPreparer;
import com.zallevan.client.player.PlayerController;
import com.zallevan.client.player.PlayerType;
import com.zallevan.client.player.RetryHelper;
import com.zallevan.client.request.IRequest;
import com.zallevan.client.request.RequestApi;
import com.zallevan.client.request.RequestManager;
import com.zallevan.client.request.cpc.CpcRequestManager;
import com.zallevan.client.trace.ApiCallTracer;
import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.zallevan.client.trace.ali.AliTracer;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.AcsdkPreferences;
import com.cylara.utils.ByteEncoder;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;
import com.cylara.utils.TaskExecutor;
import com.galravex.cloudphone.R;

import java.io.InterruptedIOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Singleton reached through getInstance. The other helpers here read or write RequestManager's
 * current bundle, so they expect a launch to have populated it.
 */
public class PlayerLauncher {

    private static final String TAG = "PlayerLauncher";

    /**
     * Only read and written through the two accessors below. The launch paths in this class branch
     * on CloudAppClientInternal.ApiConfig.IS_CPC_API instead.
     */
    public static boolean cpcEnabled = false;

    public static boolean isCpcEnabled() {
        return cpcEnabled;
    }

    public static void setCpcEnabled(boolean enabled) {
        cpcEnabled = enabled;
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    public volatile static PlayerLauncher instance;
    /**
     * Shared by launch and downloadBackupFiles. cancel shuts it down, and getInstance builds a
     * replacement on its next call.
     */
    public static ExecutorService executor;
    /**
     * Stamped when the launch task starts running. It is the base for the cache-cost trace, and
     * resetLaunchState sets it back to 0.
     */
    public long launchTime;
    public long startTime;

    /**
     * Only the most recent launch task is kept here, so cancel can interrupt just that one.
     */
    public Future<?> launchFuture;
    
    public static PlayerLauncher getInstance() {
        if (instance == null) {
            synchronized (PlayerLauncher.class) {
                if (instance == null) {
                    instance = new PlayerLauncher();
                }
            }
        }
        // This check runs on every call, outside the lock. After cancel calls shutdownNow the pool
        // rejects new tasks, so a fresh cached pool is created here; callers must go through
        // getInstance again before the next launch.
        if (executor == null || executor.isTerminated() || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        return instance;
    }


    /**
     * Returns true as soon as the task is queued; the real outcome reaches the user only through
     * PlayerController. The bundle must be non-null, because the task reads it without a check.
     */
    public boolean launch(final Bundle bundle) {
        Log.info(TAG, "[trace] launch begin ");
        // Done before submitting, so isLaunching already reports true while the task waits in the
        // queue.
        setLaunchBundle(bundle);

        launchFuture = executor.submit(new Runnable() {
            @Override
            public void run() {

                final Context context = ContextHolder.getContext();
                launchTime = System.currentTimeMillis();

                String methodName = bundle.getString("method");
                // Applied ahead of the method dispatch, so join, start, share and direct all get
                // the idle timeout, as do unknown methods.
                applyIdleTimeout(bundle);

                //下载 国际化 配置文件
                LanguageConfig.reqDownloadI18LanguageCfg(null);
                //获取安装黑名单
                InstallBlackConfig.requestInstallBlackList(bundle);
                // Join is the only branch that applies the secret key before any request is made.
                if ("join".equals(methodName)) {
                    Log.info(TAG, "launch with JOIN ");
                    Utils.applySecretKey(bundle.getString("secretKey"));
                    joinImpl(context, bundle);
                } else if ("start".equals(methodName)) {
                    Log.info(TAG, "launch with START ");
                    // 先尝试用缓存的授权数据直接拉流，失败后再走完整的开流请求
                    Log.error(TAG, String.format("[trace] cost time [start --> launch]  %sms", launchTime - startTime));
                    LaunchCost.traceCostInPartKey(bundle,"launch");
                    LaunchPreparer.getInstance().prepare();
                    //连接云机参数统计上报
                    ConnectStatsReporter.getInstance().report(bundle);

                    //检测client 请求  网关模式 是否开启兼容模式
                    checkInteractionMode(bundle);

                    Log.info(TAG, "[trace] =========== launch from cache begin =========");
                    boolean isLaunchFromCacheSuccess = startFromCache(context, bundle);
                    Log.info(TAG, "[trace] launch isLaunchFromCacheSuccess = " + isLaunchFromCacheSuccess);

                    // The cache result is recorded in RequestManager's bundle; sendGameConfig
                    // later reads this "cacheLaunch" key for non-cloudphone sessions.
                    if (RequestManager.getInstance().getBundle() != null) {
                        RequestManager.getInstance().getBundle().putBoolean("cacheLaunch",isLaunchFromCacheSuccess);
                    }

                    long costTimeCache = System.currentTimeMillis() - launchTime;
                    Log.error(TAG, String.format("[trace] cost time [launch --> startFromCache]  %sms", System.currentTimeMillis() - launchTime));
                    // Tracing sits in its own try block so a tracer failure cannot stop the
                    // fallback below from running.
                    try {
                        ElkCpcStreamTracer.getInstance().traceCost(ElkCpcStreamTracer.StreamingSteps.LAUNCH_CACHE, bundle, 200,
                                "CacheLaunch "+isLaunchFromCacheSuccess, costTimeCache);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Log.info(TAG, "[trace] =========== launch from cache end ========= ");
                    // When startFromCache returns false, the stale cache entry for this bundle is
                    // dropped before the full open-stream request runs.
                    if (!isLaunchFromCacheSuccess) {
                        PlayerLicenseCache.getInstance().invalidate(bundle);

                        Log.info(TAG, "trace launch go openstream " + bundle.keySet().toString());
                        Log.info(TAG, "IS_CPC_API " + CloudAppClientInternal.ApiConfig.IS_CPC_API);
                        // On the cpc API no token refresh or secret key step happens here;
                        // startImpl goes straight to the cpc calls.
                        if (CloudAppClientInternal.ApiConfig.IS_CPC_API) {

                            Log.info(TAG, " use cpc api");
                        } else {
                            // A bundle flagged "retry" refreshes its auth token first. The flag is
                            // then cleared so a later launch with the same bundle skips the
                            // refresh. A refresh exception is only printed, and startImpl still
                            // runs.
                            if (bundle.getBoolean("retry", false)) {
                                try {
                                    Log.info(TAG, "launch go autostream isFromDoRetry need update authToken first ");
                                    RequestManager.getInstance()
                                            .getAuthToken(ContextHolder.getContext(), bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                bundle.putBoolean("retry", false);
                            } else {
                                Utils.applySecretKey(bundle.getString("secretKey"));
                            }
                        }
                        //打开流程
                        startImpl(context, bundle);
                    }
                } else if ("share".equals(methodName)) {
                    Log.info(TAG, "launch with SHARE ");
                    // After a successful share launch the task waits 2 s before any grant. Only a
                    // permissions value containing "control" is granted; for example
                    // "view,control" is rewritten to just "control" before roomRightGrant. An
                    // interrupt during the sleep, such as from cancel, skips the grant.
                    boolean ret = startShare(context, bundle);
                    try {
                        if (ret) {
                            Thread.sleep(2000);
                            String permission = bundle.getString("permissions", "");
                            if (!TextUtils.isEmpty(permission) && permission.contains("control")) {
                                bundle.putString("permissions", "control");
                                CloudAppClient.roomRightGrant(bundle, new IRequestListener() {
                                    @Override
                                    public void onError(String s) {
                                        Log.info(TAG, "roomRightGrant onError" + s);
                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        Log.info(TAG, "roomRightGrant onSuccess" + s);
                                    }
                                });
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if ("direct".equals(methodName)) {
                    Log.info(TAG, "launch with DIRECT ");
                    // Direct makes no HTTP request. The connection details are saved through
                    // SpUtils and the player is launched with the caller's bundle; a missing
                    // "aport" reads as 0.
                    RequestManager.getInstance().putBundle(bundle);

                    String userPhoneInfo = bundle.getString("userPhoneId");
                    String ip = bundle.getString("address");
                    int port = bundle.getInt("aport");
                    String deviceId = bundle.getString("deviceId");
                    SpUtils.addUserPhoneInfo(userPhoneInfo, ip, port, deviceId);

                    boolean result = PlayerController.getInstance().launch(bundle);
                    Log.error(TAG, "DIRECT callSuperLaunch " + result);
                } else {
                    // A null or unrecognised method ends the launch with error -1000 and no
                    // request is made.
                    PlayerController.getInstance().notifyError(-1000, R.string.invalid_params);
                }
            }
        });
        return true;
    }

    public void onRelease() {

    }

    /**
     * Only delegates to onRelease, whose body is empty.
     */
    public void release() {
        onRelease();

    }

    /**
     * shutdownNow and cancel(true) both interrupt the running task. Blocking I/O interrupted this
     * way surfaces as InterruptedIOException, which joinImpl, startImpl and startFromCache's
     * cloudapp step log without reporting.
     */
    public void cancel() {
        Log.info(TAG, " =====cancel==== " + PlayerController.getInstance().getStatus());

        if(executor!=null&&!executor.isShutdown()){
            executor.shutdownNow();
        }
        if(launchFuture!=null){
            launchFuture.cancel(true);
        }


    }

    /**
     * Returns 0 when the server answers result true. It returns 1 when access is denied with type
     * 2: streaming is stopped, the thread pauses 500 ms, then dialog 5021200 shows the server msg
     * or a default text. It returns -1 for an empty response or a denial of any other type, which
     * sends the caller to the full open flow. Malformed JSON throws to the caller, and retry only
     * feeds the trace.
     */
    private int checkLicense(Context context, Bundle bundle,int retry) throws Exception {
        Log.info(TAG, "[trace] requestHttpLicenseVerify begin ");
        String result = RequestManager.getInstance().getPlayerLicenseVerify(context, bundle);
        Log.info(TAG, "[trace] getPlayerLicenseVerify resp data = " + result);
        ElkCpcStreamTracer.getInstance().traceRequest(ElkCpcStreamTracer.StreamingSteps.API_REQ_CHECK_PHONE_STATUS, bundle, 200,
                "getPlayerLicenseVerify result :: " + result, "device/check/reconnect",retry);
        if (!TextUtils.isEmpty(result)) {
            Log.info(TAG, " getPlayerLicenseVerify response ok ");
            JSONObject resultJson = new JSONObject(result);
            Log.info(TAG, "getPlayerLicenseVerify result " + resultJson.toString());
            boolean hasRight = resultJson.optBoolean("result");
            if (hasRight) {
                Log.info(TAG, " getPlayerLicenseVerify available !!! ");
                return 0;
            } else {
                //返回结果，无次权限，直接提示用户
                int type = resultJson.optInt("type");
                if (type == 2) {
                    //显示服务器返回的错误描述，没有则显示默认提示
                    String msg = resultJson.optString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = ContextHolder.getContext().getResources().getString(R.string.streamsdk_ui_connect_error);
                    }
                    Log.info(TAG, " getPlayerLicenseVerify unavailable to show dialog ...");
                    CloudAppClientInternal.stopStreaming();
                    Thread.sleep(500);
                    PlayerController.getInstance().showErrorDialog(5021200, msg);
                    return 1;
                } else {
                    Log.info(TAG, " getPlayerLicenseVerify go autostream !!! ");
                }
            }
        }
        return -1;
    }


    /*
     * 部分参数重新绑定进去
     * */
    private void copyAuthInfo(Bundle oldBundle, Bundle newBundle) {

        // Puts the caller's credentials into the cached bundle. For a share, RequestManager's
        // bundle is overwritten in place with newBundle's contents, or newBundle itself is used
        // when none exists. The old token is kept as originalAccessToken, getAuthToken is called,
        // and the token and key are read back from that bundle. Otherwise token and key are copied
        // straight from oldBundle. In both cases the license cache is updated with the old and new
        // bundles.
        if (Utils.isShare(oldBundle)) { //分享时候updata一下accesstoken和secretkey在bundle里面
            try {
                Bundle currentBundle = RequestManager.getInstance().getBundle();
                if (currentBundle != null) {
                    currentBundle.clear();
                    currentBundle.putAll(newBundle);
                } else {
                    // When RequestManager has no bundle, currentBundle and newBundle are the same
                    // object, so the reads below return newBundle's own values.
                    currentBundle = newBundle;
                }
                currentBundle.putString("originalAccessToken", oldBundle.getString("accessToken"));
                RequestManager.getInstance().getAuthToken(ContextHolder.getContext());

                newBundle.putString("originalAccessToken", oldBundle.getString("accessToken"));
                newBundle.putString("accessToken", currentBundle.getString("accessToken"));
                newBundle.putString("secretKey", currentBundle.getString("secretKey"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newBundle.putString("accessToken", oldBundle.getString("accessToken"));
            newBundle.putString("secretKey", oldBundle.getString("secretKey"));
        }
        PlayerLicenseCache.getInstance().update(oldBundle, newBundle);
    }

    // 空闲超时（毫秒），为 0 时不限制
    private void applyIdleTimeout(Bundle bundle) {
        // Converts seconds to milliseconds, for example 300 gives 300000. A missing key reads as
        // 0, and 0 is stored as Integer.MAX_VALUE, which stands for no limit.
        int idleTime = bundle.getInt("idleBackgroundTime");
        Log.info(TAG, "idleBackgroundTime = " + idleTime);
        int defaultValue;
        if (idleTime == 0) {
            defaultValue = Integer.MAX_VALUE;
        } else {
            defaultValue = idleTime * 1000;
        }
        AcsdkPreferences.getPreferences().edit()
                .putInt("appIdleTimeout", defaultValue)
                .commit();
    }

    /**
     * Compatible mode can only be switched on when all of these hold: the cpc API is active, the
     * channel starts with "shenghecpcapp", and "modeInteraction" is true (its default).
     * reqCheckPhoneInfo then decides. "enable_mode_interaction" is written every time, false in
     * all other cases.
     */
    private void checkInteractionMode(Bundle bundle) {
        boolean enableModeInteraction = bundle.getBoolean("modeInteraction", true);
        Log.info(TAG, "--- checkIsCloudModeInteraction enableInteractive = " + enableModeInteraction);
        boolean useCompatibleMode = false;
        if (CloudAppClientInternal.ApiConfig.IS_CPC_API && !TextUtils.isEmpty(CloudAppClient.getChannel()) && CloudAppClient.getChannel().startsWith("shenghecpcapp") && enableModeInteraction) {
            useCompatibleMode = HttpApiDispatch.reqCheckPhoneInfo(bundle);
            Log.info(TAG, "--- for shenghecpcapp reqCheckPhoneInfo ---" + useCompatibleMode);
            if (useCompatibleMode) {
                PlayerLicenseCache.getInstance().clear();
            }

        }
        bundle.putBoolean("enable_mode_interaction", useCompatibleMode);
    }

    /**
     * The return value means "handled", not "streamed": true stops the caller from running the
     * full open. Any exception, including one from checkLicense, is printed and yields false, so
     * the caller falls back to startImpl.
     */
    private boolean startFromCache(final Context context, Bundle bundle) {
        try {
            long startTime = System.currentTimeMillis();
            String packageName = bundle.getString("pkgName");
            String userPhoneId = bundle.getString("userPhoneId");
            // The cache is keyed by package name plus userPhoneId, falling back to userId when no
            // phone id is given.
            if (TextUtils.isEmpty(userPhoneId)) {
                userPhoneId = bundle.getString("userId");
            }
            Log.info(TAG, "startImplFromCache userPhoneId = " + userPhoneId);
            boolean isExist = PlayerLicenseCache.getInstance().isExist(packageName, userPhoneId);
            Log.info(TAG, "PlayerLicenseCache isExist = " + isExist);

            if (!isExist) {
                return false;
            }
            boolean hasDuplicate = PlayerLicenseCache.getInstance().hasDuplicate();
            Log.info(TAG, "PlayerLicenseCache hasDuplicate = " + hasDuplicate);
            // If the cache holds duplicate bundles, the cache is not used at all, and the miss is
            // traced with code 400.
            if (hasDuplicate) {
                Log.info(TAG, " PlayerLicenseCache hasDuplicateBundles ");
                ElkCpcStreamTracer.getInstance().trace(ElkCpcStreamTracer.StreamingSteps.LAUNCH_CACHE_FAILED, bundle, 400,"hasDuplicateBundles");
                return false;
            }
            Bundle licenseVerifyBundle = PlayerLicenseCache.getInstance().getBundle(userPhoneId);
            if (licenseVerifyBundle == null) {
                return false;
            }

            // A fresh Bundle is built so the per-launch fields below are not written into the
            // object the cache returned.
            Bundle newBundle = new Bundle();
            newBundle.putAll(licenseVerifyBundle);
            copyAuthInfo(bundle, newBundle);
            newBundle.putString("traceCode", bundle.getString("traceCode"));
            newBundle.putString("traceId", bundle.getString("traceId"));
            newBundle.putString("clientGroupCode", bundle.getString("clientGroupCode"));
            newBundle.putLong("traceCostTime", bundle.getLong("traceCostTime"));
            newBundle.putLong("launchDelayed", 0L);
            // Config values are copied only when non-empty, so an empty request value never
            // replaces the config already in the cached bundle.
            if (!TextUtils.isEmpty(bundle.getString("config"))) {
                newBundle.putString("config", bundle.getString("config"));
            }
            if (!TextUtils.isEmpty(bundle.getString("config_pkg_name"))) {
                newBundle.putString("config_pkg_name", bundle.getString("config_pkg_name"));
            }

            // resp means "go ahead and launch from the cache"; ret is what the method returns when
            // that launch does not happen.
            boolean resp = false;
            // 返回值：检查结果，拉流成功时为拉流结果
            boolean ret;
            if (CloudAppClientInternal.ApiConfig.IS_CPC_API) {
                LaunchCost.traceCostInPartKey(bundle,"http_check_phone_status_begin_cpc");
                resp = CpcRequestManager.getInstance().getApi().checkPhoneStatus(newBundle);
                LaunchCost.traceCostInPartKey(bundle,"http_check_phone_status_end_cpc");
                ret = resp;
                // Cloudapp sessions also need a cloud app applied. An empty response clears both
                // flags, which lets the caller fall back. An exception clears only resp, so ret
                // stays true and there is no fallback; the error is passed to handleException
                // unless it is an interrupt.
                if (resp && "cloudapp".equals(bundle.getString("cloud_type"))) {
                    try {
                        LaunchCost.traceCostInPartKey(bundle,"http_req_cloudapp_begin_cpc");
                        String retResp = CpcRequestManager.getInstance().getApi().requestApplyCloudApp(bundle);
                        Log.info(TAG, "requestApplyCloudApp result " + !TextUtils.isEmpty(retResp));
                        LaunchCost.traceCostInPartKey(bundle,"http_req_cloudapp_end_cpc");
                        if(TextUtils.isEmpty(retResp)){
                            resp=false;
                            ret = false;
                        }
                    } catch (Exception e) {
                        Log.error(TAG, "requestApplyCloudApp error " + e.getMessage());
                        if (e instanceof InterruptedIOException) {
                            Log.info(TAG, "shutdown ，no handle ");
                        } else {
                            PlayerController.getInstance().handleException(e);
                        }
                        resp = false;
                    }
                }
            }else {
                int result = checkLicense(context, newBundle, 0);
                Log.warn(TAG, "requestHttpLicenseVerify resp code  " + result);
                LaunchCost.traceCostInPartKey(bundle,"http_check_license");

                // Traced cases: result 0 gives resp true and ret true. Result 1 (dialog already
                // shown) gives resp false and ret true, so no fallback. Result -1 gives both
                // false, which triggers the full open.
                if (result != -1) {
                    resp = true;
                } else {
                    resp = false;
                }
                ret = resp;
                if (resp && result == 0) {
                    resp = true;
                } else {
                    resp = false;
                }
            }

            Log.warn(TAG, "startStreamingFlow resp  " + resp);
            LaunchCost.traceCostInPartKey(bundle,"http_check_license");
            // Launch order is LaunchBundles.prepare, then prepareLaunch with the cache flag true,
            // then the player launch. Only a successful launch makes newBundle RequestManager's
            // bundle and writes it back to the cache.
            if (resp) {
                //resp为true，可以进行流的启动
                Log.warn(TAG, "callSuperLaunch " + newBundle.keySet().toString());
                LaunchBundles.prepare(newBundle);
                CloudAppClientInternal.prepareLaunch(newBundle, true);
                ret = PlayerController.getInstance().launch(newBundle);

                Log.info(TAG, "===> getPlayerLicenseVerify callSuperLaunch result = " + ret);
                if (ret) {
                    RequestManager.getInstance().putBundle(newBundle);
                    LaunchCost.traceCostInPartKey(bundle,"call_acs_player_launch_by_cache");
                    PlayerLicenseCache.getInstance().update(bundle, newBundle);
                }


            }
            long endTime = System.currentTimeMillis();
            Log.info(TAG, String.format("[trace] For Cache endConnect is %s , cost is %s ", endTime, endTime - startTime));
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * A missing "pkgs" defaults to "qcom.android". playerType only takes effect for 1 or 2, used
     * as an index into PlayerType.values(). The default "-1", 0, values of 3 and above, and
     * non-numeric text leave the player type as it was.
     */
    private boolean joinImpl(Context context, Bundle bundle) {
        try {
            String pkgs = bundle.getString("pkgs");
            if (TextUtils.isEmpty(pkgs)) {
                bundle.putString("pkgs", "qcom.android");
            }
            Log.info(TAG, "joinImpl " + bundle.keySet().toString());
            bundle.getString("transportMode", "p2p");

            String playerType = bundle.getString("playerType", "-1");
            Log.info(TAG, "joinImpl playerType " + playerType);
            try {
                int type = Integer.parseInt(playerType);
                if (type > 0) {
                    PlayerType.values();
                    if (type < 3) {
                        CloudAppClient.setPlayerType(PlayerType.values()[type]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // RequestManager gets the bundle before init and join. The player is then launched
            // with RequestManager's bundle rather than the argument.
            RequestManager.getInstance().putBundle(bundle);
            RequestManager.init(context);
            RequestManager.getInstance().join(context);
            long startConnect = System.currentTimeMillis();
            Log.info(TAG, " joinConnect  begin = " + startConnect);

            boolean ret = PlayerController.getInstance().launch(RequestManager.getInstance().getBundle());

            long endConnect = System.currentTimeMillis();
            Log.info(TAG, String.format("joinConnect is %s ,  retry count %s ，cost is %s ",
                    endConnect, RetryHelper.getInstance().getRetryCount(), endConnect - startConnect));
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            // An interrupted I/O call here comes from cancel, so it is only logged and not
            // reported as an error.
            if (e instanceof InterruptedIOException) {
                Log.info(TAG, "shutdown ，no handle ");
            } else {
                PlayerController.getInstance().handleException(e);
            }
        }
        return false;
    }


    /**
     * The package is forced to "android". Unlike join and start, every exception here, interrupts
     * included, goes to handleException.
     */
    private boolean startShare(Context context, Bundle bundle) {
        try {
            bundle.putString("pkgs", "android");
            //分享方式连接
            RequestManager.getInstance().putBundle(bundle);
            RequestManager.getInstance().openSharedDevice(context, bundle);
            long startConnect = System.currentTimeMillis();
            Log.info(TAG, " shareConnect  begin = " + startConnect);

            boolean ret = PlayerController.getInstance().launch(RequestManager.getInstance().getBundle());

            long endConnect = System.currentTimeMillis();
            Log.info(TAG, String.format("shareConnect is %s ,  retry count %s ，cost is %s ",
                    endConnect, RetryHelper.getInstance().getRetryCount(), endConnect - startConnect));
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            PlayerController.getInstance().handleException(e);
        }
        return false;
    }


    /**
     * "useQueue" defaults to true. In that case neither open request runs, and the player is
     * launched straight from the bundle just stored in RequestManager.
     */
    private boolean startImpl(Context context, Bundle bundle) {
        try {
            LaunchCost.traceCostInPartKey(bundle,"http_autostream_begin");
            bundle.putString("pkgs", bundle.getString("pkgName"));
            RequestManager.getInstance().putBundle(bundle);
            boolean useQueue = bundle.getBoolean("useQueue", true);
            if (!useQueue) {
                // On the cpc path openStreaming runs even when checkPhoneStatus returns false. The
                // cloudapp apply step happens only when the check passed and cloud_type is
                // "cloudapp".
                if (CloudAppClientInternal.ApiConfig.IS_CPC_API) {
                    LaunchCost.traceCostInPartKey(bundle,"http_check_phone_status_begin_cpc");
                    boolean result = CpcRequestManager.getInstance().getApi().checkPhoneStatus(bundle);
                    LaunchCost.traceCostInPartKey(bundle,"http_check_phone_status_end_cpc");
                    if (result && "cloudapp".equals(bundle.getString("cloud_type"))) {
                        LaunchCost.traceCostInPartKey(bundle,"http_req_cloudapp_begin_cpc");
                        CpcRequestManager.getInstance().getApi().requestApplyCloudApp(bundle);
                        LaunchCost.traceCostInPartKey(bundle,"http_req_cloudapp_end_cpc");
                    }
                    LaunchCost.traceCostInPartKey(bundle,"http_openstreaming_begin_cpc");
                    CpcRequestManager.getInstance().getApi().openStreaming(bundle);
                    LaunchCost.traceCostInPartKey(bundle,"http_openstreaming_end_cpc");
                    // The bundle is stored again after the cpc calls, so RequestManager holds it
                    // as it stands once they have returned.
                    RequestManager.getInstance().putBundle(bundle);
                } else {
                    RequestManager.init(context);
                    RequestManager.getInstance().start(context);
                }
            }
            long startConnect = System.currentTimeMillis();
            Log.info(TAG, "startImpl startConnect  begin = " + startConnect);
            LaunchCost.traceCostInPartKey(bundle,"http_autostream_end");
            // The flag is false here; startFromCache passes true for a cache launch.
            CloudAppClientInternal.prepareLaunch(bundle, false);
            boolean ret = PlayerController.getInstance().launch(RequestManager.getInstance().getBundle());
            long endConnect = System.currentTimeMillis();
            Log.info(TAG, String.format("startImpl endConnect is %s ,  retry count %s ，cost is %s ",
                    endConnect, RetryHelper.getInstance().getRetryCount(), endConnect - startConnect));
            LaunchCost.traceCostInPartKey(bundle,"call_acs_player_launch_autostream");
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception is traced with code 400 first. Only those that are not interrupts
            // are then reported.
            ElkCpcStreamTracer.getInstance().trace(ElkCpcStreamTracer.StreamingSteps.START_IMPL_EXCEPTION, bundle, 400,e.getMessage());
            if (e instanceof InterruptedIOException) {
                Log.info(TAG, "shutdown ，no handle ");
            } else {
                PlayerController.getInstance().handleException(e);
            }
        }
        return false;
    }

    /**
     * Builds a new request bundle from RequestManager's current bundle, which must exist, so it
     * needs a prior launch. An empty or "android" package becomes "qcom.android", userPhoneId
     * falls back to userId, and the seconds are sent as text in "hangUpTime".
     */
    public void setAfkTime(int seconds,int failedWaitTime, IRequestListener tListener) {
        final Bundle bundle = new Bundle();
        Bundle streamBundle = RequestManager.getInstance().getBundle();
        bundle.putString("accessToken", streamBundle.getString("accessToken"));
        bundle.putString("secretKey", streamBundle.getString("secretKey"));

        String pkg = streamBundle.getString("pkgName");
        if (TextUtils.isEmpty(pkg) || "android".equals(pkg)) {
            pkg = "qcom.android";
        }
        bundle.putString("pkg", pkg);
        String userPhoneId = streamBundle.getString("userPhoneId");
        if (TextUtils.isEmpty(userPhoneId)) {
            userPhoneId = streamBundle.getString("userId");
        }
        bundle.putString("userPhoneId", userPhoneId);
        bundle.putString("userId", streamBundle.getString("userId"));
        bundle.putString("hangUpTime", String.valueOf(seconds));

        RequestApi.setHangUpTime(bundle, new IRequestListener() {
            @Override
            public void onError(String s) {
                // Without a caller listener, the failure is raised globally as 5021015. It is
                // traced with the same code either way.
                Log.info(TAG, "========setAFKTime onError  retry max callback fail========");
                if (tListener != null) {
                    tListener.onError(s);
                } else {
                    CloudAppClientInternal.notifyError(5021015, s);
                }

                ApiCallTracer.getInstance().trace(bundle, "setAFKTime", 5021015L,
                        "onError seconds =" + seconds);

            }

            @Override
            public void onSuccess(String s) {
                Log.info(TAG, "========setAFKTime onSuccess========" + s);
                if (tListener != null) {
                    tListener.onSuccess(s);
                }
                ApiCallTracer.getInstance().trace(bundle, "setAFKTime", 200L,
                        "onSuccess seconds =" + seconds);
            }
        });
    }


    /**
     * Runs on TaskExecutor rather than the launch executor, so cancel does not stop it. Both
     * uploads share one try block, so if the first throws the second is skipped.
     */
    public void uploadBehavior(final JSONObject stats) {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.info(TAG, "DemoElk behavior  uploadTraceBehaviorInfo  " + stats.toString());
                    RequestManager.getInstance().uploadTraceBehaviorInfo(ContextHolder.getContext(), stats);
                    AliTracer.getInstance().upload(stats);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public Bundle getRequestBundle() {
        return RequestManager.getInstance().getBundle();
    }

    /**
     * Cloudphone sessions send the config whenever both config_pkg_name and config are non-empty.
     * Other session types send it only when "cacheLaunch" is true, using pkgName. The config text
     * is turned into bytes with the platform default charset, encoded, and sent as an
     * onUpdateCpConfig event.
     */
    public void sendGameConfig(Bundle bundle) {
        if (bundle != null) {
            try {
                Log.info(TAG, "sendGameConfigToCloud " + CloudAppClientInternal.cloudType + ", " + bundle.toString());

                if ("cloudphone".equals(CloudAppClientInternal.cloudType)) {
                    String packageName = bundle.getString("config_pkg_name", "");
                    Log.info(TAG, "cloudphone CLOUD_APP_KEY_CONFIG_PKG values " + packageName);
                    if (!TextUtils.isEmpty(packageName)) {
                        String config = bundle.getString("config", "");
                        if (!TextUtils.isEmpty(config)) {
                            Log.info(TAG, "cloudphone sendGameConfigToCloud exec ");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("pkg", packageName);
                            jsonObject.put("_cp_config", ByteEncoder.encode(config.getBytes()));

                            CloudAppClient.sendActionEvent("onUpdateCpConfig", jsonObject);
                        }
                    }
                } else {
                    // "cacheLaunch" is the flag the start path writes into RequestManager's
                    // bundle, which getRequestBundle returns.
                    boolean cacheLaunch = bundle.getBoolean("cacheLaunch", false);
                    if (cacheLaunch) {
                        String config = bundle.getString("config", "");
                        if (!TextUtils.isEmpty(config)) {
                            Log.info(TAG, "cloudapp sendGameConfigToCloud exec ");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("pkg", bundle.getString("pkgName"));
                            jsonObject.put("_cp_config", ByteEncoder.encode(config.getBytes()));

                            CloudAppClient.sendActionEvent("onUpdateCpConfig", jsonObject);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public IRequest getRequest() {
        return RequestManager.getInstance();
    }

    public void resetRetry() {
        RetryHelper.getInstance().reset();
    }

    /**
     * Copies the live session's roomSession, or an empty string when absent, into the given bundle
     * before applying it. RequestManager must already hold a bundle.
     */
    public void prepareRoomSession(final Bundle bundle) {
        String currentRoomSession = RequestManager.getInstance().getBundle().getString("roomSession", "");
        bundle.putString("roomSession", currentRoomSession);
        Utils.applyRoomSession(bundle);
    }

    /**
     * 查看当前是否已经准备就绪
     */
    public boolean isReady() {
        return Utils.isReadyState(Utils.getState());
    }


    public long startTimeMs;
    private static volatile boolean forceUdp;
    /**
     * This flag is static while launchBundle belongs to the instance. setLaunchBundle sets it;
     * resetLaunchState, onConnected, onTerminated and reset clear it.
     */
    private static volatile boolean launching;
    /**
     * Starts as an empty Bundle, and setLaunchBundle ignores null, so the getters below never
     * return null.
     */
    private volatile Bundle launchBundle = new Bundle();

    public static void setForceUdp(boolean udp) {
        forceUdp = udp;
    }

    public static boolean isLaunching() {
        return launching;
    }

    public void setLaunchBundle(Bundle bundle) {
        if (bundle != null) {
            launchBundle = bundle;
            launching = true;
        }
    }

    /**
     * getLaunchBundle, getBundle and getLaunchTrace all return this same object, so a change made
     * through any one of them shows in the others.
     */
    public Bundle getLaunchBundle() {
        return launchBundle;
    }

    public Bundle getBundle() {
        return launchBundle;
    }

    public Bundle getLaunchTrace() {
        return launchBundle;
    }

    /** A background start ({@code silent}) shows no player UI of its own. */
    public boolean isSilent() {
        // Reads the flag from the bundle passed to the latest launch, so it is false before any
        // launch.
        return launchBundle.getBoolean("silent", false);
    }

    public void setGameConfig(Bundle bundle) {
        sendGameConfig(bundle);
    }

    public void setKeepingTime(int seconds, int failedWaitTime, IRequestListener listener) {
        setAfkTime(seconds, failedWaitTime, listener);
    }

    /**
     * Also zeroes both timestamps, so the next cost trace starts from a clean state.
     */
    public void resetLaunchState() {
        launching = false;
        startTime = 0;
        launchTime = 0;
    }

    public void onConnected(Bundle bundle) {
        launching = false;
    }

    public void onTerminated() {
        launching = false;
    }

    public void reset() {
        launching = false;
    }

    /** Restores the cloud app's backed-up files of the current session ({@code Utils.downloadAndRestoreFiles}). */
    public void downloadBackupFiles(final Bundle args) {
        // Runs on the launch executor, so getInstance must have created it, and cancel's
        // shutdownNow interrupts a restore that is still running.
        executor.execute(() -> Utils.downloadAndRestoreFiles(args));
    }
}
