/*
 * Fetches the SDK's init configuration from the server and applies it to shared static settings,
 * running once until reset is called. requestSdkInitConfig picks one of two request paths through
 * CloudAppClientInternal.Options.useCpc. On the CPC path the HTTP response goes to
 * parseSdkInitConfig, which checks the channel and then copies the player type, cache, HTTP timing
 * and retry values and machine-region data into the shared SdkInitConfig item. On the other path
 * the body goes to parseTenantConfig, which applies only the player type and the cache-error
 * threshold, and only when the tenant matches the session member id.
 */
package com.zallevan.client.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.config.MachineRegionalConfig;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.request.RequestHelper;
import com.zallevan.client.request.UserSession;
import com.zallevan.client.request.cpc.CPCHttpHelper;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.Log;
import com.cylara.utils.TaskExecutor;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.ResponseCallback;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public final class ConfigHelper {

    /**
     * Written by reset and by both parse methods here, which also mirror it into
     * PlayerTypeHolder.serverPlayerType; it stays null until a response names a known player
     * interface.
     */
    static PlayerType playerType; // 平台下发的播放器类型
    /**
     * Set through setUserPlayerType, which also mirrors it into
     * PlayerSettings.userSpecifyPlayerType.
     */
    static PlayerType userPlayerType; // 用户上层设置的播放器类型
    /**
     * Captured once when the class loads; parseSdkInitConfig writes into the fields of this shared
     * item in place rather than replacing it.
     */
    private static SdkInitConfig.ConfigItem sdkConfig = SdkInitConfig.getConfigItem();
    /**
     * Guards requestSdkInitConfig so that it runs once until reset clears it.
     */
    private static boolean initialized;

    /**
     * 重置信息为初次使用状态
     */
    public static void reset() {
        initialized = false;
        playerType = null;
        userPlayerType = null;
    }

    /**
     * 请求软件初始化信息，软件只需要请求一次
     */
    public static void requestSdkInitConfig(final Bundle bundle) {
        // The flag is set before the request goes out, so a failed or rejected response does not
        // allow a second request; only reset reopens it.
        if (!initialized) {
            initialized = true;
        } else {
            return;
        }
        // useCpc selects the CPC API, with parseSdkInitConfig handling the result; otherwise
        // RequestHelper is used, with parseTenantConfig handling the result.
        if (CloudAppClientInternal.Options.useCpc) {
            Log.info("ConfigHelp", " todo reqSdkInitConfig ");
            try {
                // The request itself carries an empty Bundle, and the caller's bundle is used only
                // for trace reports; the catch covers exceptions thrown while starting the
                // request, not those inside the callback.
                CPCHttpHelper.getInstance().getApi().reqSdkInitConfig(new Bundle(), new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        // A null response or a non-200 status is dropped silently, with no trace
                        // report; only a parse failure after a 200 is reported, with code 400.
                        if (response == null) {
                            return;
                        }
                        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                            return;
                        }
                        Log.info("ConfigHelp", "reqSdkInitConfig success " + response.getBodyByteString());
                        if (!parseSdkInitConfig(bundle, response)) {
                            // Reached when the body is empty, "data" is missing, the channel does
                            // not match, or parsing throws.
                            TraceReporter.getInstance().report(bundle, "requestSdkInitConfig", 400L, "update SdkInitConfig failed");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RequestHelper.requestSdkConfigInit(bundle, new IRequestListener() {
                @Override
                public void onError(String reason) {
                    Log.info("ConfigHelp", "requestSdkConfigInit onError " + reason);
                }

                @Override
                public void onSuccess(String result) {
                    Log.info("ConfigHelp", " requestSdkConfigInit onSuccess " + result);
                    // Only success is parsed; an error is just logged and initialized stays true.
                    parseTenantConfig(result);
                }
            });
        }
    }

    public static void setUserPlayerType(PlayerType type) {
        Log.info("ConfigHelp", "setUserSpecifyPlayerType from upLayer " + type);
        // The chained assignment stores the same value in both this class and PlayerSettings.
        userPlayerType = PlayerSettings.userSpecifyPlayerType = type;
    }

    /**
     * Returns "RTSA_v3" only when the user-set type is PLAYER_RTSA_V3; every other case, including
     * a null user type, gives "RTSA", and the server-supplied playerType is not consulted.
     */
    public static String getPlayerTypeName() {
        if (userPlayerType != null) {
            if (userPlayerType == PlayerType.PLAYER_RTSA) {
                return "RTSA";
            } else if (userPlayerType == PlayerType.PLAYER_RTSA_V3) {
                return "RTSA_v3";
            }
        }
        return "RTSA";
    }

    /**
     * Returns false on an empty body, a missing "data" key, a channel mismatch or any exception;
     * returns true when "data" is present but not an object, in which case nothing is applied.
     */
    private static boolean parseSdkInitConfig(final Bundle bundle, HttpResponse response) {
        try {
            String result = response.getBodyByteString();
            if (TextUtils.isEmpty(result)) {
                Log.info("ConfigHelp", " parseCPCSdkInitConfigResult is NULL return");
                return false;
            }
            JSONObject jObj = new JSONObject(result);
            if (!jObj.has("data")) {
                Log.info("ConfigHelp", " parseCPCSdkInitConfigResult data is NULL return");
                return false;
            }
            JSONObject data = jObj.optJSONObject("data");
            if (data != null) {
                // optLong yields 0 when the key is missing, so only a positive id replaces the
                // member id; this runs before the channel check, so it is applied even when the
                // channel then fails to match.
                long tenant = data.optLong("fkTenantId");
                if (tenant > 0) {
                    CloudAppClient.setMemberId(tenant + "");
                }
                String targetChannel = data.optString("channel");
                // Every setting after this point is applied only when the channel matches.
                boolean matched = isChannelMatch(targetChannel);
                if (!matched) {
                    Log.info("ConfigHelp", " Not match the channel and version return");
                    return false;
                }

                // 播放器配置
                String playerInterface = data.optString("rtsaInterface");
                if (!TextUtils.isEmpty(playerInterface)) {
                    Log.info("ConfigHelp", "update from sq-server setPlayerType  " + playerInterface);
                    // Matching ignores case; any other non-empty value is logged but leaves the
                    // player type unchanged.
                    if ("RTSA".equalsIgnoreCase(playerInterface)) {
                        playerType = PlayerTypeHolder.serverPlayerType = PlayerType.PLAYER_RTSA;
                    } else if ("RTSA_v3".equalsIgnoreCase(playerInterface)) {
                        playerType = PlayerTypeHolder.serverPlayerType = PlayerType.PLAYER_RTSA_V3;
                    }
                }

                // 缓存清理配置
                if (data.optBoolean("isForceClearCache")) {
                    sdkConfig.isForceClearCache = true;
                    CloudAppClient.cleanCloudSdkCache();
                }
                // For this and each numeric setting below, optInt returns 0 for a missing or
                // unparseable key, and the > 0 test keeps the current value in that case; for
                // example, httpTimeout 0 or -5 leaves sdkConfig.httpTimeout as it was.
                int errMaxTimesClearCache = data.optInt("errMaxTimesClearCache");
                if (errMaxTimesClearCache > 0) {
                    sdkConfig.errMaxTimesClearCache = errMaxTimesClearCache;
                }

                // 国际化版本号
                String languageVersion = data.optString("languageVersion");
                if (!TextUtils.isEmpty(languageVersion)) {
                    sdkConfig.t18nLanguagePkgVersionCode = languageVersion;
                    // commit writes the preference synchronously before parsing continues.
                    Utils.getPreferences().edit().putString("LANGUAGE_PACKAGE_UPDATETIME", languageVersion).commit();
                }

                // HTTP超时及重试配置
                int httpTimeout = data.optInt("httpTimeout");
                if (httpTimeout > 0) {
                    sdkConfig.httpTimeout = httpTimeout;
                }
                int httpReadTimeout = data.optInt("httpReadTimeout");
                if (httpReadTimeout > 0) {
                    sdkConfig.httpReadTimeout = httpReadTimeout;
                }
                int httpStartLoopInterval = data.optInt("httpStartLoopInterval");
                if (httpStartLoopInterval > 0) {
                    sdkConfig.httpStartLoopInterval = httpStartLoopInterval;
                }
                int httpApiLoopRetryMaxCount = data.optInt("httpApiLoopRetryMaxCount");
                if (httpApiLoopRetryMaxCount > 0) {
                    sdkConfig.httpApiLoopRetryMaxCount = httpApiLoopRetryMaxCount;
                }
                int httpApiReqCloudGameLoopRetryMaxCount = data.optInt("httpApiReqCloudGameLoopRetryMaxCount");
                if (httpApiReqCloudGameLoopRetryMaxCount > 0) {
                    sdkConfig.httpApiReqCloudGameLoopRetryMaxCount = httpApiReqCloudGameLoopRetryMaxCount;
                }
                int httpApiFailRetryMaxCount = data.optInt("httpApiFailRetryMaxCount");
                if (httpApiFailRetryMaxCount > 0) {
                    sdkConfig.httpApiFailRetryMaxCount = httpApiFailRetryMaxCount;
                }
                int httpApiLoopInterval = data.optInt("httpApiLoopInterval");
                if (httpApiLoopInterval > 0) {
                    sdkConfig.httpApiLoopInterval = httpApiLoopInterval;
                }
                int httpApiFailRetryInterval = data.optInt("httpApiFailRetryInterval");
                if (httpApiFailRetryInterval > 0) {
                    sdkConfig.httpApiFailRetryInterval = httpApiFailRetryInterval;
                }
                int httpApiHotFixFailRetryMaxCount = data.optInt("httpApiHotFixFailRetryMaxCount");
                if (httpApiHotFixFailRetryMaxCount > 0) {
                    sdkConfig.httpApiHotFixFailRetryMaxCount = httpApiHotFixFailRetryMaxCount;
                }
                int httpApiHotFixFailRetryInterval = data.optInt("httpApiHotFixFailRetryInterval");
                if (httpApiHotFixFailRetryInterval > 0) {
                    sdkConfig.httpApiHotFixFailRetryInterval = httpApiHotFixFailRetryInterval;
                }
                int wssUploadFileRetryCount = data.optInt("wssUploadFileRetryCount");
                if (wssUploadFileRetryCount > 0) {
                    sdkConfig.wssUploadFileRetryCount = wssUploadFileRetryCount;
                }
                int wssUploadFileRetryInterval = data.optInt("wssUploadFileRetryInterval");
                if (wssUploadFileRetryInterval > 0) {
                    sdkConfig.wssUploadFileRetryInterval = wssUploadFileRetryInterval;
                }

                // Final so the background Runnable below can capture it for the trace report.
                final String machineRegional = data.optString("machineRegional");
                if (!TextUtils.isEmpty(machineRegional)) {
                    Log.info("ConfigHelp", "update from sq-server setMachineRegional  " + machineRegional);
                    String savedRegional = Utils.getPreferences().getString("LANGUAGE_MACHINE_REGIONAL", "");
                    // The preference is rewritten only when the value differs, and it stores the
                    // string still Base64-encoded.
                    if (TextUtils.isEmpty(savedRegional) || !savedRegional.equals(machineRegional)) {
                        Utils.getPreferences().edit().putString("LANGUAGE_MACHINE_REGIONAL", machineRegional).commit();
                    }
                    // Invalid Base64 makes decode throw IllegalArgumentException, which the outer
                    // catch turns into false after the preference has already been saved.
                    String target = new String(Base64.decode(machineRegional, Base64.DEFAULT));
                    Log.info("ConfigHelp", "update from sq-server setMachineRegional  " + target);
                    MachineRegionalConfig.getInstance().setLocalMachineInfo(target);

                    // The location lookup runs on TaskExecutor after setLocalMachineInfo, so it
                    // sees the new info; the report pairs that location with the encoded string.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            long targetMachineLocation = MachineRegionalConfig.getInstance().getTargetMachineLocation();
                            Log.info("ConfigHelp", "getTargetMachineLocation " + targetMachineLocation);
                            TraceReporter.getInstance().report(bundle, "oth_machine_regional_id", targetMachineLocation, machineRegional);
                        }
                    });
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解析租户信息
     */
    public static void parseTenantConfig(String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            // The tenant id is compared with the session member id parsed as a long; a member id
            // that is not a decimal number throws NumberFormatException, which the catch absorbs,
            // so nothing is applied.
            long tenant = jObj.optInt("fkTenantId");
            if (Long.parseLong(UserSession.getInstance().getMemId()) == tenant) {
                // 播放器配置
                String playerInterface = jObj.optString("rtsaInterface");
                if (!TextUtils.isEmpty(playerInterface)) {
                    Log.info("ConfigHelp", "update from sq-server setPlayerType  " + playerInterface);
                    if ("RTSA".equalsIgnoreCase(playerInterface)) {
                        playerType = PlayerTypeHolder.serverPlayerType = PlayerType.PLAYER_RTSA;
                    } else if ("RTSA_v3".equalsIgnoreCase(playerInterface)) {
                        playerType = PlayerTypeHolder.serverPlayerType = PlayerType.PLAYER_RTSA_V3;
                    }
                }
                int errMaxTimesClearCache = jObj.optInt("errMaxTimesClearCache");
                if (errMaxTimesClearCache > 0) {
                    // This path stores the threshold through CacheCleanHelper, while the CPC path
                    // stores it in sdkConfig.
                    CacheCleanHelper.getInstance().setErrMaxTimesClearCache(errMaxTimesClearCache);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 渠道号匹配
     *
     * @return 是否匹配
     */
    private static boolean isChannelMatch(String targetChannel) {
        // An empty or missing channel counts as a mismatch.
        if (TextUtils.isEmpty(targetChannel)) {
            return false;
        }
        String sdkChannel = CloudAppClient.getChannel();
        // Prefix match: for example, server channel "abc_01" matches SDK channel "abc", but "ab"
        // does not.
        boolean isMatch = targetChannel.startsWith(sdkChannel);
        Log.info("ConfigHelp", "checkMatch  " + targetChannel + ", " + sdkChannel + ", isMatch " + isMatch);
        return isMatch;
    }
}
