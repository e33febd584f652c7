/*
 * Classifies RTSA-related player errors by their code, args.value and message text. onRtsa116Error
 * recognises the multi-device login kick-out, a message containing both RTSA and 116. It reports
 * this once and latches rtsa116Handling, so later calls return true until reset. handleRtsaError
 * clears the launch-bundle cache and reports an invalid token in three cases: a message containing
 * RTSA and 501, code -989 with value 501, or code 1006. A true return means the error was handled;
 * code 1006 clears the cache but still returns false.
 */
package com.zallevan.client.player;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.cache.CacheManager;
import com.zallevan.client.launch.LaunchManager;
import com.zallevan.client.trace.TraceReporter;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.utils.Log;

public class Rtsa501Helper {

    /**
     * Latch for a kick-out in progress; while it is set, onRtsa116Error short-circuits to true for
     * any input.
     */
    public boolean rtsa116Handling;

    public static class Holder {
        public static final Rtsa501Helper INSTANCE = new Rtsa501Helper();

        public static Rtsa501Helper getInstance() {
            return INSTANCE;
        }
    }

    public static Rtsa501Helper getInstance() {
        return Holder.getInstance();
    }

    public boolean onRtsa116Error(int code, AcsPlayer.AcsArgs acsArgs) {
        if (rtsa116Handling) {
            Log.info("Rtsa501Helper", " onRtsa116Error in-doing 116 ");
            return true;
        }
        // These three codes are the only ones whose message is inspected; a null acsArgs falls
        // through to false.
        if (acsArgs != null &&
                (code == 6 || code == -998 || code == -989)) {
            Bundle bundle = LaunchManager.getInstance().getLaunchBundle();
            String detailMsg = acsArgs.msg;
            if (!TextUtils.isEmpty(detailMsg) && detailMsg.contains("RTSA") && detailMsg.contains("116")) {
                Log.info("Rtsa501Helper", " onRtsa116Error 116 ");
                TraceReporter.getInstance().
                        report(bundle, String.format("onRtsa116Error (%s ) 多端登录互踢提示弹窗！(正常) ", code + acsArgs.msg));
                // Cleared again by reset()
                rtsa116Handling = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Must be called before a new 116 error can be detected again.
     */
    public void reset() {
        rtsa116Handling = false;
    }


    public boolean handleRtsaError(int code, AcsPlayer.AcsArgs args) {
        try {
            Bundle bundle = LaunchManager.getInstance().getLaunchBundle();
            if (code == 6 || code == -998 || code == -989) {
                String detailMsg = args.msg;
                Log.info("Rtsa501Helper", "handleNativeNotify detailMsg " + detailMsg);
                if (!TextUtils.isEmpty(detailMsg) && detailMsg.contains("RTSA") && detailMsg.contains("501")) {
                    Log.info("Rtsa501Helper", "RTSA Error 501 reset cache token ");
                    CacheManager.getInstance().clearCache(bundle);
                    Log.error("Rtsa501Helper", "handleNativeNotify RTSA token invailad " +
                            "need to remove license and go auto stream do retry " );
                    TraceReporter.getInstance().
                            report(bundle, String.format("onRtsa501Error (%s ) 云机token失效，自动清缓存走autoStream", code + args.msg));
                    return true;
                }
            }

            // Catches a 501 reported through value rather than message text, for example code -989
            // with value 501 and a message containing RTSA but not 501.
            boolean isRtsa501 = (code == -989 &&
                    args.value == 501 && args.msg.contains("RTSA"));
            if (isRtsa501) {
                Log.info("Rtsa501Helper", " ACSERR_RTSA_ERROR " + 501 + " ");
                CacheManager.getInstance().clearCache(bundle);
                Log.error("Rtsa501Helper",
                        "handleNativeNotify RTSA code = -989, value 501 need to remove license and go auto stream do retry  " );
                TraceReporter.getInstance().
                        report(bundle, String.format("onRtsa501Error (%s ) 云机token失效，自动清缓存走autoStream", code + args.msg));
                return true;
            }

            // Reached only when neither RTSA check matched; 1006 is also one of the codes
            // CacheHelper counts.
            if (code == 1006) {
                Log.info("Rtsa501Helper", "RTSA INVALID_TOKEN ");
                CacheManager.getInstance().clearCache(bundle);

                TraceReporter.getInstance().
                        report(bundle, String.format("onRtsa501Error (%s ) 云机token失效，自动清缓存走autoStream", code + args.msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
