package com.sq.sdk.cloudgame.handler;

import android.content.Context;

import com.sq.libhotfix.FixInfo;
import com.sq.libhotfix.HotFixApi;
import com.sq.libhotfix.HotFixManager;
import com.sq.libhotfix.bean.GetPatchParam;

/**
 * The cloud game SDK's way into the hot fix: the patch's versions ({@link FixInfo}), its update and error record
 * ({@link HotFixApi}), and the resources the skin may replace.
 */
public class HotFixHandler {

    public static String getString(int resId) {
        return HotFixApi.getString(resId);
    }

    public static int getColor(int resId) {
        return HotFixApi.getColor(resId);
    }

    /** The id of the mipmap named {@code name}. */
    public static int getMipmap(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static String getSdkVersion() {
        return FixInfo.getSdkVersion();
    }

    public static int getSdkVersionCode() {
        return FixInfo.getSdkVersionCode();
    }

    public static String getSdkFixVersion() {
        return FixInfo.getSdkFixVersion();
    }

    public static int getSdkFixVersionCode() {
        return FixInfo.getSdkFixVersionCode();
    }

    public static boolean getSpIsHotFixError() {
        return HotFixApi.getSpIsHotFixError();
    }

    public static String getSpHotFixErrorVersion() {
        return HotFixApi.getSpHotFixErrorVersion();
    }

    public static int getSpHotFixErrorVersionCode() {
        return HotFixApi.getSpHotFixErrorVersionCode();
    }

    public static void cleanHotFixErrorSp() {
        HotFixApi.cleanHotFixErrorSp();
    }

    public static void clearUpdate() {
        HotFixApi.clearUpdate();
    }

    /** Lets the crash handler clear a patch that crashes. */
    public static void autoCleanHotFixError() {
        HotFixApi.setHotFixErrorClean(true);
    }

    public static void startUpdate(GetPatchParam param, HotFixManager.TaskCallback callback) {
        HotFixApi.startUpdate(param, callback);
    }
}
