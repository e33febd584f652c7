/*
 * Gathers launch timing milestones into one shared static JSON object and reports them once the
 * launch ends. Either traceClickStart or traceCostInPartKey creates the object on first use and
 * records the original time stamp. Each traceCostInPartKey call then stores the milliseconds
 * elapsed since that stamp under its key. endTraceCostTime adds the success flag, copies the JSON
 * text into the options bundle, sends an ELK trace and clears the object so the next launch starts
 * fresh. Between runs, the bundle key traceCostTime can carry an earlier click stamp.
 */
package com.zallevan.client.launch;

import android.os.Bundle;

import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.cylara.utils.Log;

import org.json.JSONObject;

/**
 * 耗时统计类
 */
public final class LaunchCost {

    /**
     * KEY_ORIGINAL_TIME is the field that every elapsed time in this class is measured from, and
     * KEY_CLICK holds the click cost written by traceClickStart.
     */
    public static final String KEY_START = "start";                                            // 整个方法进入开始的时候的位置打点
    public static final String KEY_ORIGINAL_TIME = "original_time";                          // 原始时间，一般用于标记 最开始的时候点击的截段，用于统计算点击的耗时
    public static final String KEY_CLICK = "click";                                          // 点击耗时计算
    public static final String KEY_HTTP_REQ_CLOUD_APP_END_CPC = "http_req_cloudapp_end_cpc";  // req cloudapp 申请接口结束
    public static final String KEY_HTTP_REQ_CLOUD_APP_BEGIN_CPC = "http_req_cloudapp_begin_cpc";  // req cloudapp 申请接口开始
    public static final String KEY_CALL_ACTIVITY_BEGIN = "UI_call_activity_begin";                 // UI 层调用 传入任务参数 调用 begin 触发
    public static final String KEY_CALL_ACTIVITY_END = "UI_call_activity_end";                     // UI 层调用 传入任务参数 调用 end 触发

    public static final String KEY_HTTP_CHECK_PHONE_STATUS_END_CPC = "http_check_phone_status_end_cpc";  // checkPhoneStatus 申请接口结束
    public static final String KEY_HTTP_CHECK_PHONE_STATUS_BEGIN_CPC = "http_check_phone_status_begin_cpc"; // checkPhoneStatus 开始

    public static final String KEY_RECV_KEY_FRAME = "recv_first_key_frame";          // 收到第一个关键帧
    public static final String KEY_LAUNCH = "launch";                                // launch

    public static final String KEY_HTTP_AUTOSTREAM_END = "http_autostream_end";      // http stream 耗时 end
    public static final String KEY_HTTP_AUTOSTREAM_BEGIN = "http_autostream_begin";  // begin

    public static final String KEY_HTTP_OPEN_STREAMING_BEGIN_CPC = "http_openstreaming_begin_cpc"; // begin openstreaming
    public static final String KEY_HTTP_OPEN_STREAMING_END_CPC = "http_openstreaming_end_cpc";  // end openstreaming

    public static final String KEY_HTTP_CHECK_LICENSE = "http_check_license";                  // 校验 license

    // 通过 autostream 调用 launch
    public static final String KEY_CALL_ACS_PLAYER_LAUNCH_BY_AUTOSTREAM = "call_acs_player_launch_autostream";

    // 通过缓存调用 launch
    public static final String KEY_CALL_ACS_PLAYER_LAUNCH_BY_CACHE = "call_acs_player_launch_by_cache";

    // 启动延迟
    public static final String KEY_LAUNCH_DELAYED = "launchDelayed";

    /**
     * Null between launches; endTraceCostTime sets it back to null after reporting, and both trace
     * methods recreate it when they find it null.
     */
    public static JSONObject launchJson;

    /**
     * 结束耗时统计并上报，返回本次的耗时数据
     */
    public static String endTraceCostTime(Bundle options,boolean stopFlag,int netQuality,String tag) {
        String cost = "";
        try {
            // With no trace in progress, nothing is reported and the method returns the empty
            // string, the same result as when any step throws.
            if (launchJson != null) {
                launchJson.put("isSuccess", stopFlag);
                cost = launchJson.toString();
                Log.error("LaunchCost", "launch endCostTime " + cost);
                // The stamp comes from traceClickStart or traceCostInPartKey, and the difference
                // below is the total time to now; for example, a stamp of 1000 and a current time
                // of 4500 give 3500 ms.
                long originTime = launchJson.optLong(LaunchCost.KEY_ORIGINAL_TIME);
                // 在成功或者失败的时候 统计耗时的时间的专属打点；
                long errStageCostTime = (System.currentTimeMillis() - originTime);
                // 附带一个 launchCost 数据
                options.putString("launchCost", cost);
                // 需要上传到 ELK 的数据 在这部分进行整合处理
                if(stopFlag) {
                    // 成功播放 关键帧打点
                    ElkCpcStreamTracer.StreamSdkQ().StreamSdkW(options, netQuality, "ReceivedFirstIFrame", errStageCostTime);
                }else {
                    // 失败播放 关键帧打点
                    ElkCpcStreamTracer.StreamSdkQ().StreamSdkQ(options, netQuality, tag, errStageCostTime);
                }

                // 已上报，重置统计数据
                options.putLong("traceCostTime", 0);
                // Clearing the object here means a second call finds it null, returns the empty
                // string and does not report again.
                launchJson = null;
                return cost;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * 点击 click 开始的结束的时候开始统计 总耗时
     */
    public static void traceClickStart(Bundle optionsBundle) {
        try {
            Log.info("LaunchCost", "traceClickStart ");
            // 打点耗时处理
            long traceClickCostTime = optionsBundle.getLong("traceCostTime");
            // An object left by an earlier traceCostInPartKey call is reused, so the original time
            // written below replaces the stamp that call set.
            if (launchJson == null) {
                launchJson = new JSONObject();
            }

            // 用于后面计算 总的耗时；
            if(traceClickCostTime == 0) {
                // 仅在第一次的时候的时候写入，
                launchJson.put(KEY_ORIGINAL_TIME, System.currentTimeMillis());
                //第一次 的点击的耗时为0
                launchJson.put(KEY_CLICK, 0);
            }else{
                //目前 traceClickCostTime 为点击的时候开始的最初点
                launchJson.put(KEY_ORIGINAL_TIME, traceClickCostTime);
                //记录点击的最新时间
                launchJson.put(KEY_CLICK, System.currentTimeMillis() - traceClickCostTime);
            }
            // retry is false when the bundle does not carry it.
            launchJson.put("retry", optionsBundle.getBoolean("retry", false));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 记录 keyTag 阶段相对原始时间的耗时
     */
    public static void traceCostInPartKey(Bundle optionsBundle, String keyTag) {
        try {

            if (launchJson == null) {
                // 只有当第一次打点的时候，才会执行
                launchJson = new JSONObject();
                launchJson.put(KEY_ORIGINAL_TIME, System.currentTimeMillis());
                launchJson.put("retry", optionsBundle.getBoolean("retry", false));
            }
            // launchDelayed 写入一次后从 options 中移除
            if(optionsBundle.getLong("launchDelayed") > 0) {
                launchJson.put("launchDelayed", optionsBundle.getLong("launchDelayed"));
                // 移除掉该位置
                optionsBundle.remove("launchDelayed");
            }


            // Each stage value is the elapsed time since the shared origin, not since the previous
            // stage; for example, an origin of 1000 and a current time of 1800 store 800 under
            // keyTag. A repeated keyTag overwrites its earlier value.
            long originTime = launchJson.optLong(LaunchCost.KEY_ORIGINAL_TIME);
            long costOfStageTime = (System.currentTimeMillis() - originTime);
            Log.warn("LaunchCost", keyTag + ", " + costOfStageTime);
            launchJson.put(keyTag, costOfStageTime);
        } catch (Exception exception) {
            // Exceptions are only printed and not rethrown, so a tracing failure does not reach
            // the caller.
            exception.printStackTrace();
        }
    }
}
