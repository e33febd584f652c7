/*
 * Decides when repeated player errors should wipe cached launch data, and reports each wipe
 * through TraceReporter. onErrDangerousCodeFail counts occurrences per error code. Once a count
 * would pass PlayerConfig's errMaxTimesClearCache, it either deletes profile.json for code -993 or
 * clears the cache for the current launch bundle. onError321AuthFail clears the cache on the first
 * auth-fail code. Counters live in errorTimes, and resetErrDangerousFailTimes sets them back to
 * zero; the constructor also calls it.
 */
package com.zallevan.client.player;

import android.os.Bundle;

import com.zallevan.client.cache.CacheManager;
import com.zallevan.client.launch.LaunchManager;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CacheHelper {

    // <errCode + times>
    public Map<Integer, Integer> errorTimes = new HashMap<>();

    /**
     * The Holder class defers creating the single instance until getInstance first touches it.
     */
    public static class Holder {
        public static final CacheHelper INSTANCE = new CacheHelper();

        public static CacheHelper getInstance() {
            return INSTANCE;
        }
    }

    public static CacheHelper getInstance() {
        return Holder.getInstance();
    }

    public CacheHelper() {
        resetErrDangerousFailTimes();
    }

    public void setMaxErrorTimes(int maxErrorTimes) {
        Log.error("CacheHelper", "maxErrorTimes " + maxErrorTimes);
        // Zero or negative values are ignored, which keeps the previous limit.
        if (maxErrorTimes > 0) {
            PlayerConfig.config.errMaxTimesClearCache = maxErrorTimes;
        }
    }

    private boolean clearProfileFile() {
        File profile = new File(ContextHolder.getContext().getExternalCacheDir().getAbsolutePath() + File.separator
                + "profile.json");
        if (profile.exists()) {
            Log.info("CacheHelper", " onProfileErr deleted " + profile.getAbsolutePath());
            Utils.deleteFile(profile);
        }
        return true;
    }

    public boolean onErrDangerousCodeFail(int code, AcsPlayer.AcsArgs args) {
        try {
            boolean contains = errorTimes.containsKey(code);
            if (contains) {
                // Example with a limit of 3: calls store 1, 2 and 3; the fourth computes 4 > 3 and
                // clears. The stored count is not raised in that branch, so each later call clears
                // again until a reset.
                int times = errorTimes.get(code) + 1;
                if (times > PlayerConfig.config.errMaxTimesClearCache) {
                    Log.info("CacheHelper", "onErrDangerousCodeFail clear cache > " + PlayerConfig.config.errMaxTimesClearCache);
                    if (code == -993) {
                        clearProfileFile();
                    } else {
                        Bundle bundle = LaunchManager.getInstance().getLaunchBundle();
                        CacheManager.getInstance().clearCache(bundle);
                        TraceReporter.getInstance().
                                report(bundle, String.format("onErrDangerousCodeFail (%s) 错误次数达到上限(%d)，主动清缓存走autoStream", code + args.msg, times));
                    }
                    return true;
                } else {
                    errorTimes.put(code, times);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean resetErrDangerousFailTimes() {
        Log.info("CacheHelper", "resetErrDangerousFailTimes ");
        errorTimes.clear();
        //Key值为errCode, Value为出现的次数
        errorTimes.put(-999, 0);
        errorTimes.put(-998, 0);
        errorTimes.put(1006, 0);
        errorTimes.put(-993, 0);
        return true;
    }

    public boolean onError321AuthFail(int code, AcsPlayer.AcsArgs args) {
        try {
            Bundle bundle = LaunchManager.getInstance().getLaunchBundle();
            // Matches either the direct code or the value carried in args.
            if (code == 1012 || args.value == 1012
                    || code == 1018 || args.value == 1018) {
                Log.info("CacheHelper", " ACSRET_AUTH_FAIL 云机主动通知端侧需要走 autostream ");
                CacheManager.getInstance().clearCache(bundle);

                TraceReporter.getInstance().
                        report(bundle, String.format("onError321AuthFail (%s ) 云机主动通知端侧清缓存走autoStream", code + args.msg));
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
