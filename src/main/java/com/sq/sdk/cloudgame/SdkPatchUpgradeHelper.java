/*
 * Asks the server for an SDK hot-fix patch and reports the outcome through TraceHelper.
 * checkSdkHotFixUpdate first uploads any trace log left on disk, then requests the latest fix
 * version from CloudAppClient. The asynchronous success callback filters the answer by channel,
 * base SDK version, rollback flag and any recorded failed version before handing a GetPatchParam
 * to HotFixHandler.startUpdate. The shared static lastUploadTime links uploadInitFileTempTraceLog
 * with traceLogDelayed, which holds a report back until five seconds after the last file upload.
 */
package com.sq.sdk.cloudgame;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.os.HandlerCompat;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.trace.TraceType;
import com.sq.api.HttpResult;
import com.sq.libhotfix.bean.GetPatchParam;
import com.sq.libhotfix.bean.LastFixBean;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.trace.TraceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkPatchUpgradeHelper {

    /**
     * Wall-clock milliseconds of the last completed file upload. It stays 0 until the first
     * upload, which makes traceLogDelayed report at once.
     */
    public static long lastUploadTime = 0;

    /**
     * Sends the whole saved trace file as one HOTFIX event, taking code, message and userId from
     * its last non-empty line, then deletes the file. If the file is missing or reads as empty,
     * the method returns early, keeping the file and leaving lastUploadTime unchanged. A read
     * IOException leaves buffer null, which lands in that empty case.
     */
    public static void uploadInitFileTempTraceLog(Context context, Bundle bundle) {
        // Creates the sdkPatch directory under the app's files dir when absent.
        File dirBase = new File(context.getFilesDir().getAbsolutePath() + "/sdkPatch/");
        if (!dirBase.exists()) {
            dirBase.mkdirs();
        }
        File logFile = new File(dirBase, CloudSdkSuper.sHotFixTraceLog);

        try {
            if (!logFile.exists()) {
                Log.d("cp-sqHotfix", "uploadInitFileTempTraceLog file not exist");
                return;
            }

            // Read file content
            InputStream inputStream = new FileInputStream(logFile);
            byte[] buffer = null;
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                int bytesRead;
                while ((bytesRead = inputStream.read(b)) != -1) {
                    bos.write(b, 0, bytesRead);
                }
                inputStream.close();
                buffer = bos.toByteArray();
            } catch (IOException e) {
            }
            String traceLog = null;
            if (buffer != null) {
                traceLog = new String(buffer);
            }
            if (TextUtils.isEmpty(traceLog)) {
                Log.d("cp-sqHotfix", "uploadInitFileTempTraceLog file is empty");
                return;
            }

            String lastMsg = "";
            String lastUserId = "";
            int lastCode = 0;
            String[] logArray = traceLog.split("\n");
            int logCount = logArray.length;
            if (logCount > 0) {
                // Fallback used when no non-empty line is found; it parses to message "", userId
                // "" and code 0.
                String lastLog = "{}";
                // Keeps the last non-empty line: for the lines a, "", b the record parsed is b.
                for (String log : logArray) {
                    if (TextUtils.isEmpty(log)) continue;
                    lastLog = log;
                }
                // If the last line is not a JSON object, the defaults "", "" and 0 remain and the
                // upload still goes ahead.
                try {
                    JSONObject lastLogObj = new JSONObject(lastLog);
                    lastMsg = lastLogObj.optString("message");
                    lastUserId = lastLogObj.optString("userId");
                    lastCode = lastLogObj.optInt("code", 0);
                } catch (JSONException e) {
                }
            }

            // The full file text travels under traceLog, while the parsed fields fill the event's
            // code, message and userId.
            bundle.putString("traceLog", traceLog);
            TraceHelper.traceLog(TraceType.HOTFIX, "SdkApi", lastCode, lastMsg, lastUserId, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a successful report or after any exception inside the try, so a file that
        // fails mid-upload is still deleted and not sent again. The timestamp set next starts the
        // five-second window used by traceLogDelayed.
        com.sq.libhotfix.download.util.FileUtil.deleteFile(logFile);
        lastUploadTime = System.currentTimeMillis();
    }

    /**
     * Reports at once if more than 5000 ms have passed since lastUploadTime; otherwise it posts
     * the same report to the main looper for the remaining time. Example: an upload at time T and
     * a call at T+1200 give st 1200 and a delay of 3800 ms, so the report lands at about T+5000.
     * The bundle is captured by reference, so keys added before the delayed post runs are sent
     * too. The code comes from the bundle's "code" int, or 0 if absent.
     */
    public static void traceLogDelayed(Bundle bundle, String result, String userId) {
        long st = System.currentTimeMillis() - lastUploadTime;
        if (st > 5000) {
            TraceHelper.traceLog(TraceType.HOTFIX, "PatchManager", bundle.getInt("code", 0),
                    result, userId, bundle);
            return;
        }
        //距上次上传不足5s时延迟上报
        HandlerCompat.createAsync(Looper.getMainLooper()).postDelayed(() -> {
            TraceHelper.traceLog(TraceType.HOTFIX, "PatchManager", bundle.getInt("code", 0),
                    result, userId, bundle);
        }, 5000 - st);
    }

    /**
     * Returns once the request is sent; the filtering and any download start happen later in the
     * callback. authCode goes into the request as userId and is reused as the trace userId.
     * accessToken is sent but kept out of the log line.
     */
    public static void checkSdkHotFixUpdate(Context context, String extraChannel, String authCode, String accessToken) {
        try {
            // Runs before the three error values are read, so they reflect any cleanup it does.
            HotFixHandler.autoCleanHotFixError();
            final boolean isHotFixError = HotFixHandler.getSpIsHotFixError();
            final String spHotFixErrorVer = HotFixHandler.getSpHotFixErrorVersion();
            final int spHotFixErrorVerCode = HotFixHandler.getSpHotFixErrorVersionCode();

            Bundle traceLogBundle = new Bundle();
            final String sdkFixVersion = HotFixHandler.getSdkFixVersion();
            final long sdkFixVersionCode = HotFixHandler.getSdkFixVersionCode();
            final String sdkVersion = HotFixHandler.getSdkVersion();
            final long sdkVersionCode = HotFixHandler.getSdkVersionCode();
            // A non-empty extraChannel is appended after an underscore. This exact string is later
            // compared with the server's channel when the push is not global.
            final String channel = (!TextUtils.isEmpty(extraChannel)) ? ("shenghecpcapp_" + extraChannel) : "shenghecpcapp";

            //补丁包热更新日志upload
            traceLogBundle.putString("sdkFixVersion", sdkFixVersion);
            traceLogBundle.putLong("sdkFixVersionCode", sdkFixVersionCode);
            traceLogBundle.putString("sdkVersion", sdkVersion);
            traceLogBundle.putLong("sdkVersionCode", sdkVersionCode);
            traceLogBundle.putString("channel", channel);
            // Passes a copy, so the traceLog key added during upload stays out of traceLogBundle,
            // which is reused for every later report of this check.
            uploadInitFileTempTraceLog(context, new Bundle(traceLogBundle));

            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(accessToken)) {
                bundle.putString("accessToken", accessToken);
            }
            if (!TextUtils.isEmpty(authCode)) {
                bundle.putString("userId", authCode);
            }

            bundle.putString("sdkFixVersion", sdkFixVersion);
            bundle.putLong("sdkFixVersionCode", sdkFixVersionCode);
            bundle.putString("sdkVersion", sdkVersion);
            bundle.putLong("sdkVersionCode", sdkVersionCode);
            bundle.putString("channel", channel);

            // the access token is left out of the log
            Bundle logBundle = new Bundle(bundle);
            logBundle.remove("accessToken");
            Log.d("cp-sqHotfix", "checkSdkHotFixUpdate bundle: " + logBundle);
            CloudAppClient.requestSdkLatestFixVersion(bundle, new IRequestListener() {
                @Override
                public void onSuccess(String json) {
                    try {
                        // Stored first so every later trace from this callback carries the raw
                        // server reply.
                        traceLogBundle.putString("fixApiData", json);
                        HttpResult<LastFixBean> bean = null;
                        Type _type = com.sq.base.pub.JsonUtil.getType(HttpResult.class, LastFixBean.class);
                        try {
                            bean = com.sq.base.pub.JsonUtil.gson.fromJson(json, _type);
                        } catch (Exception e) {
                            com.sq.base.pub.Log.e("JsonUtil", e.getMessage());
                        }
                        // A reply that cannot be parsed, or one without data, ends the check with
                        // only a debug log and no trace event.
                        if (bean == null) {
                            Log.d("cp-sqHotfix", "checkSdkHotFixUpdate fail bean " + json);
                            return;
                        }
                        if (bean.getData() == null) {
                            Log.d("cp-sqHotfix", "checkSdkHotFixUpdate fail bean " + json);
                            return;
                        }
                        // A global push skips the channel match; otherwise the server's channel
                        // must equal this one exactly.
                        if (bean.getData().isGlobalPushFlag()) {
                            Log.d("cp-sqHotfix", "checkSdkHotFixUpdate isGlobalPushFlag = true, global update.");
                        } else {
                            if (!channel.equals(bean.getData().getChannel())) {
                                Log.d("cp-sqHotfix", "checkSdkHotFixUpdate ignore, channel is diff. this:" + channel + ", server:" + bean.getData().getChannel());
                                return;
                            }
                        }
                        //基础版本的sdk版本号不一致，忽略修复版本。
                        if (sdkVersionCode != bean.getData().getSdkVersionCode() || !sdkVersion.equals(bean.getData().getSdkVersion())) {
                            Log.d("cp-sqHotfix", "checkSdkHotFixUpdate ignore, base sdk version is diff. sdkVersionCode: " + sdkVersionCode + " sdkVersion: " + sdkVersion);
                            return;
                        }

                        SdkInitConfig.ConfigItem configItem = SdkInitConfig.getConfigItem();
                        // In rollback mode the server's new fix version is the target even when it
                        // is lower than the current one.
                        if (bean.getData().isRollbackFixVersion()) {
                            //远程回滚到基础版本apk
                            if (bean.getData().getNewSdkFixVersionCode() == 0 && sdkFixVersionCode != 0) {
                                HotFixHandler.clearUpdate();
                                Log.d("cp-sqHotfix", "checkSdkHotFixUpdate, rollback to base version apk.");
                                traceLogDelayed(traceLogBundle, "clear patch, and rollback to base apk", authCode);
                                return;
                            }
                            //如果服务端回滚的版本号和当前云机版本是一致的，则忽略下载补丁包热更新
                            if (sdkFixVersionCode == bean.getData().getNewSdkFixVersionCode() && sdkFixVersion.equals(bean.getData().getNewSdkFixVersion())) {
                                Log.d("cp-sqHotfix", "checkSdkHotFixUpdate ignore, rollbackFixVersion is true. fixVersion is same with server：" + sdkFixVersion + "  " + sdkFixVersionCode);
                            } else {
                                //上次热更新失败了
                                if (isHotFixError) {
                                    // The version that failed last time is not retried: a server
                                    // target equal to it by both name and code is skipped and
                                    // reported with isHotFixError. A different target clears the
                                    // stored failure and falls through to the download.
                                    if (spHotFixErrorVer.equals(bean.getData().getNewSdkFixVersion()) && spHotFixErrorVerCode == bean.getData().getNewSdkFixVersionCode()) {
                                        String rt = "checkSdkHotFixUpdate ignore, isHotFixError is true. fixVersion is same with server：" + bean.getData().getNewSdkFixVersion() + "  " + bean.getData().getNewSdkFixVersionCode();
                                        Log.d("cp-sqHotfix", rt);
                                        traceLogBundle.putString("isHotFixError", "true");
                                        traceLogDelayed(traceLogBundle, rt, authCode);
                                        return;
                                    } else {
                                        HotFixHandler.cleanHotFixErrorSp();
                                        Log.d("cp-sqHotfix", "checkSdkHotFixUpdate isHotFixError is true" + " , error fixVersion "
                                                + spHotFixErrorVer + "  " + spHotFixErrorVerCode + " . fixVersion is diff with server："
                                                + bean.getData().getNewSdkFixVersion() + "  " + bean.getData().getNewSdkFixVersionCode());
                                    }
                                }
                                //如果服务端回滚的版本号和当前云机版本不一致，则开始下载补丁包热更新
                                Log.d("cp-sqHotfix", "checkSdkHotFixUpdate start download patch, rollbackFixVersion is true");
                                // The retry count and interval for fetching the patch come from
                                // the shared SdkInitConfig item. PatchDownloadCallback receives
                                // traceLogBundle and authCode for its own reports.
                                HotFixHandler.startUpdate(new GetPatchParam(bean.getData(),
                                                configItem.httpApiHotFixFailRetryMaxCount,
                                                configItem.httpApiHotFixFailRetryInterval),
                                        new PatchDownloadCallback(traceLogBundle, authCode));
                            }
                        } else {
                            //如果服务端版本号比当前版本号高，则开始下载补丁包热更新
                            if (sdkFixVersionCode < bean.getData().getNewSdkFixVersionCode()) {
                                //上次热更新失败了
                                if (isHotFixError) {
                                    // Same failed-version check as in rollback mode.
                                    if (spHotFixErrorVer.equals(bean.getData().getNewSdkFixVersion()) && spHotFixErrorVerCode == bean.getData().getNewSdkFixVersionCode()) {
                                        String rt = "checkSdkHotFixUpdate ignore, isHotFixError is true. fixVersion is same with server：" + bean.getData().getNewSdkFixVersion() + "  " + bean.getData().getNewSdkFixVersionCode();
                                        Log.d("cp-sqHotfix", rt);
                                        traceLogBundle.putString("isHotFixError", "true");
                                        traceLogDelayed(traceLogBundle, rt, authCode);
                                        return;
                                    } else {
                                        HotFixHandler.cleanHotFixErrorSp();
                                        Log.d("cp-sqHotfix", "checkSdkHotFixUpdate isHotFixError is true" + " , error fixVersion "
                                                + spHotFixErrorVer + "  " + spHotFixErrorVerCode + " . fixVersion is diff with server："
                                                + bean.getData().getNewSdkFixVersion() + "  " + bean.getData().getNewSdkFixVersionCode());
                                    }
                                }
                                // Reached only when the server's code is strictly higher. Example:
                                // current 3 and server 5 start a download, while a server value of
                                // 3 or 2 goes to the else branch and is only logged.
                                Log.d("cp-sqHotfix", "checkSdkHotFixUpdate start download patch, rollbackFixVersion is false");
                                HotFixHandler.startUpdate(new GetPatchParam(bean.getData(),
                                                configItem.httpApiHotFixFailRetryMaxCount,
                                                configItem.httpApiHotFixFailRetryInterval),
                                        new PatchDownloadCallback(traceLogBundle, authCode));
                            } else {
                                Log.d("cp-sqHotfix", "checkSdkHotFixUpdate ignore, sdkFixVersionCode >= server newSdkFixVersionCode. this:" + sdkFixVersionCode + ", server:" + bean.getData().getNewSdkFixVersionCode());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // Network or server failure: the error text is stored under result and also
                    // sent as the message through traceLogDelayed.
                    Log.e("cp-sqHotfix", "get sdk fix version onError " + error);
                    traceLogBundle.putString("result", "server api error: " + error);
                    traceLogDelayed(traceLogBundle, "server api error: " + error, authCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
