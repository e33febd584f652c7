/*
 * Keeps a few static values and reads and writes per-cloud-phone settings in one SharedPreferences
 * file named after the app's package. Each put/get pair builds its key as a fixed prefix plus the
 * phone id, so every phone keeps its own root, navigation bar, profile, mute and resolution
 * values. All accessors go through getPrefs, which opens the file on first use and caches it in
 * the shared static prefs field. Writes use commit, and each accessor catches any exception and
 * prints it; a read that fails returns its default value.
 */
package com.sq.sdk.cloudgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class SpConst {
    public static String phoneSpName = "sqcloudphone";

    /**
     * Public and non-final, so any caller can replace the value that getLiveRoomConfig hands out.
     */
    public static String liveRoomId = "sqcloudlive20221103";
    /** this device's user id when the host gives none (prefs key sqcloud_uid) */
    public static String userId;
    /**
     * Cached by the first successful getPrefs call and shared by every method here; stays null if
     * opening the file throws.
     */
    public static SharedPreferences prefs;

    /**
     * Alias of getPrefs that returns the same cached instance.
     */
    public static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }

    public static SharedPreferences getPrefs(Context context) {
        try {
            // The first call's context decides which file is cached; later calls ignore their
            // context while prefs is non-null.
            if (prefs == null) {
                prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // May be null if the first open failed, e.g. on a null context; the put/get methods then
        // hit a NullPointerException inside their own try blocks and fall back to their defaults.
        return prefs;
    }

    /**
     * put phone root enable status
     *
     * @param phoneId  phone
     * @param rootStatus root status
     */
    public static void putPhoneRootStatus(Context context, String phoneId, int rootStatus) {
        try {
            // TextUtils.isEmpty is true for both null and "", so an empty phone id writes nothing
            // instead of storing under the bare prefix.
            if (TextUtils.isEmpty(phoneId)) {
                return;
            }
            Log.i("SpConst", "putPhoneRootStatus " + phoneId + " ," + rootStatus);

            // commit writes synchronously and its boolean result is ignored; for phoneId "a1" and
            // rootStatus 1, key sq_phone_root_enable_state_a1 ends up holding 1.
            getPrefs(context).edit().putInt("sq_phone_root_enable_state_" + phoneId, rootStatus).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get phone root enable status default value is -1
     */
    public static int getPhoneRootStatus(Context context, String phoneId) {
        // -1 stands for never stored, empty phone id and failed read alike, so callers cannot tell
        // these cases apart.
        int rootState = -1;
        try {
            if (TextUtils.isEmpty(phoneId)) {
                return rootState;
            }


            // The local default is passed to getInt, so an absent key leaves -1 unchanged.
            rootState = getPrefs(context).getInt("sq_phone_root_enable_state_" + phoneId, rootState);
            Log.i("SpConst", "getPhoneRootStatus " + phoneId + " ," + rootState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootState;
    }

    /**
     * 设置不同设备的虚拟按键开关状态
     */
    public static void putUserNavBarState(Context context, String phoneId, int state) {
        try {
            if (TextUtils.isEmpty(phoneId)) {
                return;
            }
            Log.i("SpConst", "putUserNavBarState " + phoneId + " ," + state);
            // Same key scheme as the root status: prefix sq_nav_bar_state_ followed by the phone
            // id.
            getPrefs(context).edit().putInt("sq_nav_bar_state_" + phoneId, state).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回不同设备的虚拟按键开关状态
     */
    public static int getUserNavigatorBarState(Context context, String phoneId) {
        int state = -1;
        try {
            if (TextUtils.isEmpty(phoneId)) {
                return -1;
            }
            // Returns -1 both when nothing was stored for this phone and when the read throws,
            // e.g. a ClassCastException if a non-int value sits under this key.
            state = getPrefs(context).getInt("sq_nav_bar_state_" + phoneId, -1);
            Log.i("SpConst", "getUserNavigatorBarState " + phoneId + " ," + state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    public static String getLiveRoomConfig(){
        return liveRoomId;
    }



    /**
     * 云机Profile值，无默认-1值
     */
    public static void putCloudPhoneProfileSelState(Context context, String phoneId, int state) {
        try {
            if (TextUtils.isEmpty(phoneId)) {
                return;
            }
            Log.i("SpConst", "putCloudPhoneProfileSelState " + phoneId + " ," + state);
            // The value is stored as given; -1 is not reserved, so storing -1 reads back the same
            // as never having stored anything.
            getPrefs(context).edit().putInt("sq_phone_profile_sel_state_" + phoneId, state).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getCloudPhoneProfileSelState(Context context, String phoneId) {
        int state = -1;
        try {
            if (TextUtils.isEmpty(phoneId)) {
                return state;
            }
            state = getPrefs(context).getInt("sq_phone_profile_sel_state_" + phoneId, state);
            Log.i("SpConst", "getCloudPhoneProfileSelState " + phoneId + " ," + state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 设置静音状态
     */
    public static void putCloudPhoneMuteState(Context context, String phoneId, boolean state) {
        try {
            if (TextUtils.isEmpty(phoneId)) {
                return;
            }
            Log.i("SpConst", "putCloudPhoneMuteState " + phoneId + " ," + state);
            getPrefs(context).edit().putBoolean("sq_phone_mute_state_" + phoneId, state).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getCloudPhoneMuteState(Context context, String phoneId) {
        // Defaults to false, so a phone with no stored value reads as not muted.
        boolean state = false;
        try {
            if (TextUtils.isEmpty(phoneId)) {
                return state;
            }
            state = getPrefs(context).getBoolean("sq_phone_mute_state_" + phoneId, state);
            Log.i("SpConst", "getCloudPhoneMuteState " + phoneId + " ," + state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 设置分辨率清晰度
     */
    public static void putSetResolutionState(Context context, String phoneId, int state) {
        try {
            if (TextUtils.isEmpty(phoneId)) {
                return;
            }
            Log.i("SpConst", "putSetResolutionState " + phoneId + " ," + state);
            // The method names differ (putSetResolutionState, getResolutionState), but both use
            // the prefix sq_resolution_state_, so they read and write the same key.
            getPrefs(context).edit().putInt("sq_resolution_state_" + phoneId, state).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getResolutionState(Context context, String phoneId) {
        int state = -1;
        try {
            if (TextUtils.isEmpty(phoneId)) {
                return state;
            }
            state = getPrefs(context).getInt("sq_resolution_state_" + phoneId, state);
            Log.i("SpConst", "getResolutionState " + phoneId + " ," + state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }


}
