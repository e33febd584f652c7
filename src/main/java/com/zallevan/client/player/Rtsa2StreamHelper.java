/*
 * Chooses for each user between the RTSA player and the PLAYER_ACS box-stream player. It keeps a
 * retry count and switch time per user id in a map saved to SharedPreferences. onRtsaError
 * classifies a player error and, from RetryHelper's attempt count, writes the record and returns
 * 6660 once the count passes maxCount or 6670 before that; handleRetryAction turns those codes
 * into a switch to PLAYER_ACS. On the next launch, onLaunchCheck reads the record to go back to
 * PlayerSettings.userSpecifyPlayerType after timeoutMillis or to stay on PLAYER_ACS before it.
 */
package com.zallevan.client.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.cache.PrefsCache;
import com.zallevan.client.cache.SessionCache;
import com.zallevan.client.request.StreamRequestManager;
import com.zallevan.client.trace.StreamEventReporter;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.utils.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class  Rtsa2StreamHelper {
    // 是否开启Rtsa到box的自动切换机制
    public boolean enabled = true;
    // 允许出现的最大次数
    public int maxCount = 1;
    // 最大超时时间
    public int timeoutMillis = 30 * 60 * 1000;


    /**
     * Keyed by userPhoneId, or by userId when that is empty. Each Bundle holds an int "count" and
     * a "changeTime" in epoch milliseconds as text, which is "0" when no switch was made. The map
     * is static, so every instance shares it; it is null until init loads it or writeRecord
     * creates it.
     */
    public static Map<String, Bundle> records;

    public static SharedPreferences prefs;

    public Rtsa2StreamHelper() {}

    /**
     * The Holder field gives one shared instance, and its enabled, maxCount and timeoutMillis are
     * the ones setParams changes. An instance made with the public constructor keeps its own
     * defaults but shares the static records.
     */
    public static Rtsa2StreamHelper getInstance() {
        return Holder.getInstance();
    }

    public void release(){}

    private void printRecords() {
        if (records != null && records.size() > 0) {
            Set<Map.Entry<String, Bundle>> entrySet = records.entrySet();
            for (Map.Entry<String, Bundle> entry : entrySet) {
                String key = entry.getKey();
                Bundle value = entry.getValue();
                if(value!=null) {
                    Log.info("Rtsa2StreamHelper", "===> print key " + key + ",  count " + value.getInt("count") + ", " + value.getString("changeTime"));
                }
            }
        }
    }

    public static class Holder {
        public static final Rtsa2StreamHelper instance = new Rtsa2StreamHelper();

        public static Rtsa2StreamHelper getInstance() {
            return instance;
        }
    }

    /**
     * The file is named from the package name plus "_rtsa2stream", and the map is read under
     * "SpRtsa2Stream", the key the writes also use. Any exception is printed and swallowed; if
     * records stays null, the lookups below find no record for any user.
     */
    public void init(Context context) {
        Log.info("Rtsa2StreamHelper", "---- init ------ ");
        try {
            prefs = context.getSharedPreferences(context.getPackageName() + "_rtsa2stream", Context.MODE_PRIVATE);
            records = PrefsCache.getInstance().loadBundleMap(prefs, "SpRtsa2Stream");
            printRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only with a non-empty changeTime, more than timeoutMillis elapsed and count above
     * maxCount; the record is then removed and saved, so the user starts clean. With maxCount 1
     * and 30 minutes, count 2 switched 40 minutes ago gives true. A changeTime of "0" makes the
     * elapsed time the whole epoch time, so the count test alone decides for such records.
     */
    private boolean isOverTime(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            Bundle bundle = findRecord(uid);
            if (bundle != null) {
                int count = bundle.getInt("count");
                String changeTime = bundle.getString("changeTime");
                if (!TextUtils.isEmpty(changeTime)) {
                    long entryTime = Long.parseLong(changeTime);
                    long leftTime = System.currentTimeMillis() - entryTime;
                    Log.info("Rtsa2StreamHelper", "check entryTime = " + entryTime + ", " + "leftTime " + leftTime + ", " + "MAX_TIME_OUT_IN_STREAM " + timeoutMillis + ", " + "count = " + count);
                    // 超过超时时间且次数超过上限, 就重新走rtsa
                    if (leftTime > timeoutMillis && count > maxCount) {
                        removeRecord(uid);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches with equals over the entries and returns null when there is no map, no id or no
     * entry.
     */
    private Bundle findRecord(String uid) {
        if (records != null && !TextUtils.isEmpty(uid)) {
            Set<Map.Entry<String, Bundle>> entrySet = records.entrySet();
            for (Map.Entry<String, Bundle> entry : entrySet) {
                String key = entry.getKey();
                if (uid.equals(key)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    private void writeRecord(String key, Bundle record) {
        Log.info("Rtsa2StreamHelper", "writeDataToSp  userPhoneId " + key + ", " + record.toString());
        if (records == null) {
            records = new ConcurrentHashMap<String, Bundle>();
        }
        records.put(key, record);
        PrefsCache.getInstance().saveBundleMap(prefs, "SpRtsa2Stream", records);
    }

    /**
     * Codes 6 and -998 count only when args.msg contains the upper-case text "RTSA". -989 counts
     * whatever the message is, and args is not read for it. Any other code is not an RTSA error.
     */
    private boolean isRtsaError(int what, AcsPlayer.AcsArgs args) {
        if (what == 6 || what == -998) {
            String msg = args.msg;
            Log.info("Rtsa2StreamHelper", "args.msg  " + msg);
            if (!TextUtils.isEmpty(msg) && msg.contains("RTSA")) {
                return true;
            }
        } else if (what == -989) {
            return true;
        }
        return false;
    }

    public void onLaunchCheck(Bundle bundle) {
        try {
            Log.info("Rtsa2StreamHelper", "onLaunchCheckRtsa2Stream entry  " + bundle.toString());
            if (!enabled) {
                StreamEventReporter.getInstance().report(bundle, "onLaunchCheckRtsa2Stream", "未启用 Rtsa2Stream 切换功能 ");
                Log.info("Rtsa2StreamHelper", "onLaunchCheckRtsa2Stream disable return ");
                return;
            }
            String uid = bundle.getString("userPhoneId");
            if (TextUtils.isEmpty(uid)) {
                uid = bundle.getString("userId");
            }

            Log.info("Rtsa2StreamHelper", "onLaunchCheckRtsa2Stream step0 " + uid);
            if (TextUtils.isEmpty(uid) || !enabled) {
                Log.info("Rtsa2StreamHelper", "onLaunchCheckRtsa2Stream not to do sth ");
                return;
            }

            Log.info("Rtsa2StreamHelper", "onLaunchCheckRtsa2Stream step1 ");

            // Order matters: isOverTime removes an expired record, so hasRtsaErrTransferRecord
            // cannot then keep the user on PLAYER_ACS. If neither matches, including for a user
            // with no record, the current player type is left alone; a thrown exception is printed
            // and also leaves it.
            boolean isOvertime = isOverTime(uid);
            Log.info("Rtsa2StreamHelper", "onLaunchCheckRtsa2Stream isOverTime " + isOvertime);

            // 时间超过30分钟, 进入一下次要走rtsa
            if (isOvertime) {
                Log.info("Rtsa2StreamHelper", "onLaunchCheckRtsa2Stream with rtsa " + uid + ", userSpecifyPlayerType  " + PlayerSettings.userSpecifyPlayerType);
                // Session fields are cleared before returning to the user-chosen player type, as
                // onRtsaError does when it switches away.
                SessionCache.getInstance().clearSessionFields(bundle);
                StreamRequestManager.setPlayerType(PlayerSettings.userSpecifyPlayerType);
                StreamEventReporter.getInstance().report(bundle, "onLaunchCheckRtsa2Stream", "上一次rtsa2stream切换已超过30分钟, 重新切回rtsa");
                Log.info("Rtsa2StreamHelper", "setPlayerType PLAYER_RTSA ");
            } else if (hasRtsaErrTransferRecord(uid)) {
                Log.info("Rtsa2StreamHelper", "onLaunchCheckRtsa2Stream with boxstream " + uid);
                StreamRequestManager.setPlayerType(PlayerType.PLAYER_ACS);
                Log.info("Rtsa2StreamHelper", "setPlayerType PLAYER_ACS ");
                StreamEventReporter.getInstance().report(bundle, "onLaunchCheckRtsa2Stream", "上一次rtsa2stream切换未超过30分钟, 继续走boxstream");
            } else {
                Log.info("Rtsa2StreamHelper", "setPlayerType use default is " + StreamRequestManager.getPlayerType());

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * True only for a record with a non-empty changeTime, count above maxCount and less than
     * timeoutMillis elapsed; a missing count reads as -1. With maxCount 1 and 30 minutes, count 2
     * switched 10 minutes ago gives true. At exactly timeoutMillis elapsed, neither this nor
     * isOverTime matches.
     */
    private boolean hasRtsaErrTransferRecord(String uid) {
        boolean isHasRtsaErrTransferRecord = false;
        if (TextUtils.isEmpty(uid) || records == null || records.size() == 0) {
            return isHasRtsaErrTransferRecord;
        }

        if (records.containsKey(uid)) {
            Bundle bundle = records.get(uid);
            if (bundle == null) {
                return isHasRtsaErrTransferRecord;
            }
            int count = bundle.getInt("count", -1);
            String changeTime = bundle.getString("changeTime");
            if (!TextUtils.isEmpty(changeTime)) {
                long entryTime = Long.parseLong(changeTime);
                if (count > 0) {
                    long leftTime = System.currentTimeMillis() - entryTime;
                    Log.info("Rtsa2StreamHelper", "isHasRtsaErrTransferRecord leftTime " + leftTime);
                    // 未超过超时时间且次数超过上限, 继续走boxstream
                    if (count > maxCount && leftTime < timeoutMillis) {
                        isHasRtsaErrTransferRecord = true;
                    }
                }
            }
        }

        return isHasRtsaErrTransferRecord;
    }

    private void removeRecord(String uid) {
        if (records == null || TextUtils.isEmpty(uid)) {
            return;
        }
        if (records.containsKey(uid)) {
            records.remove(uid);
            PrefsCache.getInstance().saveBundleMap(prefs, "SpRtsa2Stream", records);
        }
    }


    /**
     * timeOut is in minutes, so 30 gives 1,800,000 ms. The report joins the three values without
     * separators, for example "true11800000".
     */
    public void setParams(boolean rtsa2stream,int count,int timeOut){
        enabled = rtsa2stream;
        maxCount = count;
        timeoutMillis = timeOut * 1000 * 60;

        StreamEventReporter.getInstance().report(com.zallevan.client.launch.LaunchManager.getInstance().getLaunchBundle(), "setParams", String.format(" 设置参数值: " + enabled + maxCount + timeoutMillis));
    }

    /**
     * Returns -1 when switching is disabled, when the error is not an RTSA error, when the launch
     * bundle has no user id, or when anything throws. The count used is RetryHelper's attempt
     * count, not the stored one. With maxCount 1, count 1 stores count 1 with changeTime "0" and
     * returns 6670; count 2 stores count 2 with the current time and returns 6660.
     */
    public int onRtsaError(int what, AcsPlayer.AcsArgs args) {
        try {
            if (!enabled) {
                StreamEventReporter.getInstance().reportMessage(com.zallevan.client.launch.LaunchManager.getInstance().getLaunchBundle(), "未启用 Rtsa2Stream 切换功能 ");
                return -1;
            }
            if (isRtsaError(what, args)) {
                Log.info("Rtsa2StreamHelper", "onRtsaError begin ");
                // The user id comes from the launch bundle here, using the same
                // userPhoneId-then-userId order as onLaunchCheck.
                Bundle request = com.zallevan.client.launch.LaunchManager.getInstance().getLaunchBundle();
                Log.info("Rtsa2StreamHelper", " onRtsaError " + request.toString());
                String uid = request.getString("userPhoneId");
                Log.info("Rtsa2StreamHelper", "userPhoneId " + uid);
                if (TextUtils.isEmpty(uid)) {
                    uid = request.getString("userId");
                }
                if (TextUtils.isEmpty(uid)) {
                    return -1;
                }

                Bundle bundle = null;
                if (records != null && records.size() > 0) {
                    bundle = records.get(uid);
                }

                if (bundle == null) {
                    Log.info("Rtsa2StreamHelper", " first crate ");
                    bundle = new Bundle();
                } else {
                    Log.info("Rtsa2StreamHelper", " get last count " + bundle.getInt("count"));
                }

                int count = RetryHelper.getInstance().getRetryCount();
                Log.info("Rtsa2StreamHelper", "onRtsaError count " + count + ", getRetryCount = " + RetryHelper.getInstance().getRetryCount());
                // 重试次数超过上限, 切换到box
                if (count > maxCount) {
                    Log.info("Rtsa2StreamHelper", "onRtsaError isTransfering " + RetryHelper.getInstance().isRetrying());
                    bundle.putString("changeTime", String.valueOf(System.currentTimeMillis()));
                    bundle.putInt("count", count);
                    writeRecord(uid, bundle);
                    SessionCache.getInstance().clearSessionFields(request); // 清空 box会话一些字段
                    // This also zeroes RetryHelper's attempt count, so the retries after the
                    // switch start again from zero.
                    RetryHelper.getInstance().updateLastRetryCode(6660);

                    Log.info("Rtsa2StreamHelper", " onRtsaError notify ERR_CODE_RTSA2STREAM ");
                    StreamEventReporter.getInstance().reportMessage(request, String.format("RtsaError 发生次数 (%s 次), 自动切换 BoxStream ", count + ""));

                    return 6660;

                } else {
                    // 未超过上限, 触发底层消息重连
                    bundle.putInt("count", count);
                    // A changeTime of "0" with count at most maxCount matches neither launch
                    // check, so the next launch keeps the default player type.
                    bundle.putString("changeTime", String.valueOf(0));
                    writeRecord(uid, bundle);

                    StreamEventReporter.getInstance().reportMessage(request, String.format("RtsaError (%s, %s) 发生次数 (%s 次)", what + "", args.msg, count + ""));

                    SessionCache.getInstance().clearSessionFields(request); // 清空 box会话一些字段
                    Log.info("Rtsa2StreamHelper", " onRtsaError notify ERR_CODE_RTSA_AUTO_RETRY ");
                    return 6670;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Two cases switch to PLAYER_ACS. errCodeNeedRetry 6660 returns 6660. errCode 6660 with
     * errCodeNeedRetry 6670 also returns 6660, after making 6660 RetryHelper's last code, which
     * zeroes its count. Any other pair, such as (6670, 6670), returns errCodeNeedRetry with no
     * switch.
     */
    public int handleRetryAction(int errCode, int errCodeNeedRetry) {
        Log.error("Rtsa2StreamHelper", " ------ action RETRY -----" + errCode + ", " + errCodeNeedRetry);

        if(errCodeNeedRetry == 6660) {
            // 切换到box
            StreamRequestManager.setPlayerType(PlayerType.PLAYER_ACS);
            Log.info("Rtsa2StreamHelper", " doTerminateRetryPrefer " + "rtsa2stream 1 " + "setPlayerType player_acs ");
            // 直接执行error_6660
            return errCodeNeedRetry;
        }else if(errCode == 6660 && errCodeNeedRetry == 6670){
            // 切换到box
            StreamRequestManager.setPlayerType(PlayerType.PLAYER_ACS);
            Log.info("Rtsa2StreamHelper", " doTerminateRetryPrefer " + "rtsa2stream 2 " + "setPlayerType player_acs ");
            RetryHelper.getInstance().updateLastRetryCode(6660);
            return errCode;
        } else{
            return errCodeNeedRetry;
        }
    }

    public int checkRtsa2Stream(int what, AcsPlayer.AcsArgs args) {
        return onRtsaError(what, args);
    }

    public int nextAddress(int errCode, int errCodeNeedRetry) {
        return handleRetryAction(errCode, errCodeNeedRetry);
    }
}
