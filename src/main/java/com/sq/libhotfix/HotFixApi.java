/*
 * Static entry points for the hot-fix and skin features. onCreate stores the application, callback
 * and files directory on the shared SUnionSdkEE instance, sets file names and initialises
 * HotFixConfig and app info. It then either queues an InitTask when hidden-API access succeeds, or
 * loads FixInfo and reports HOT_FIX_FAIL through SUnionSdkQQ. startUpdate uses the application
 * stored by onCreate, so onCreate must run first. The remaining methods read or write crash flags
 * in HotFixConfig's SharedPreferences, list crash log files, and forward view and resource lookups
 * to the SkinManager singleton.
 */
package com.sq.libhotfix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.sq.libhotfix.bean.GetPatchParam;
import com.sq.libhotfix.consts.HotFixConsts;
import com.sq.libhotfix.consts.HotFixEventCode;
import com.sq.libhotfix.download.HotFixUtil;
import com.sq.libhotfix.skin.SkinManager;
import com.sq.libhotfix.skin.ActivityLifecycleSkin;
import com.sq.libhotfix.skin.entity.SkinEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.weishu.reflection.BootstrapClass;
import me.weishu.reflection.Reflection;

public class HotFixApi {

    /* 热修复的上下文初始化 */
    public static void onCreate(Application application, HotFixCallback callback) {
        SUnionSdkEE manager = SUnionSdkEE.SUnionSdkYY();
        HotFixUtil.logInfo("onCreate");
        // Any failure inside, including one from config or app-info setup, is caught as Throwable
        // and reported as HOT_FIX_FAIL with its message, so it does not propagate into application
        // start-up.
        try {
            manager.SUnionSdkQQ_3 = application;
            manager.SUnionSdkRR = callback;
            manager.SUnionSdkEE_2 = application.getFilesDir().getAbsolutePath();
            // These names are set before HotFixConfig and FixInfo initialise, because FixInfo.init
            // falls back to patchJarName on failure.
            HotFixConsts.patchJarName = "libUnionCloud_patch_dex.jar";
            HotFixConsts.skinFileName = "libUnionCloud.skin";
            HotFixConfig.getInstance().init(manager.SUnionSdkQQ_3);
            manager.appInfo = HotFixUtil.getAppInfo(application);
            // 需要访问隐藏 API，低于 Android 9 无需申请
            if (Build.VERSION.SDK_INT < 28 || BootstrapClass.exemptAll() || Reflection.xq_d(application)) {
                HotFixUtil.logInfo("Apply for hidden api success");
                manager.runTask(new InitTask(manager));
            } else {
                HotFixUtil.logInfo("Apply for hidden api fail");
                // The fallback still loads FixInfo so HotFixConsts.jniLibs is set, then runs
                // SUnionSdkRR and SUnionSdkTT before reporting; a throw from SUnionSdkTT replaces
                // the fixed message with the exception's message.
                FixInfo.init(manager.SUnionSdkQQ_3.getResources());
                HotFixConsts.jniLibs = FixInfo.getSdkFixJniLibs();
                manager.SUnionSdkRR();
                try {
                    manager.SUnionSdkTT();
                    manager.SUnionSdkQQ(HotFixEventCode.HOT_FIX_FAIL, "fail：Apply for hidden api fail");
                } catch (Throwable e) {
                    e.printStackTrace();
                    manager.SUnionSdkQQ(HotFixEventCode.HOT_FIX_FAIL, "fail：" + e.getMessage());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            manager.SUnionSdkQQ(HotFixEventCode.HOT_FIX_FAIL, "fail：" + e.getMessage());
        }
    }

    /* 开始热更新升级 */
    public static void startUpdate(GetPatchParam param, final HotFixManager.TaskCallback callback) {
        SUnionSdkEE manager = SUnionSdkEE.SUnionSdkYY();
        // A null param is ignored silently; otherwise the caller's callback is wrapped in
        // LoggingTaskCallback before the task starts.
        if (param != null) {
            HotFixUtil.logInfo("getPatchTask start");
            HotFixManager patchTask = HotFixManager.getInstance();
            // Null if onCreate has not run.
            Application application = manager.SUnionSdkQQ_3;
            patchTask.startTask(application, param, new HotFixManager.LoggingTaskCallback(callback));
        }
    }

    /* 获取热修复崩溃日志路径 */
    public static String getHotFixCrashLog(Context context) {
        HotFixConfig hotFixConfig = HotFixConfig.getInstance();
        try {
            File file = new File(hotFixConfig.getCrashLogDir(context));
            // list returns null for a missing or unreadable directory, which counts as zero
            // entries here.
            String[] files = file.list();
            int len = files == null ? 0 : files.length;
            for (int i = 0; i < len; i++) {
                if (files[i].equals("hotFixCrash.log")) {
                    return file.getAbsolutePath() + "/" + files[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null both when no file is named hotFixCrash.log and when an exception occurred.
        return null;
    }

    /* 更新结束清理所有恢复更新环境 */
    public static void clearUpdate() {
        SUnionSdkEE.SUnionSdkYY().SUnionSdkRR();
    }

    /* 获取奔溃日志 Sp 文件里是否有通过热修复修复奔溃 */
    public static boolean getSpIsHotFixError() {
        // preferences stays null until HotFixConfig is initialised, so the default is returned
        // then; the same default is returned if the read throws, e.g. when the stored value has
        // another type.
        SharedPreferences preferences = HotFixConfig.getInstance().preferences;
        if (preferences != null) {
            try {
                return preferences.getBoolean("isHotFixError", false);
            } catch (Exception e) {
                HotFixUtil.logError("getSpIsHotFixError Exception " + e.getMessage());
            }
        }
        return false;
    }

    /* 获取哪个版本名发生奔溃，尝试热更新修复 */
    public static String getSpHotFixErrorVersion() {
        SharedPreferences preferences = HotFixConfig.getInstance().preferences;
        if (preferences != null) {
            try {
                return preferences.getString("hotFixErrorVersion", "");
            } catch (Exception e) {
                HotFixUtil.logError("getSpHotFixErrorVersion Exception " + e.getMessage());
            }
        }
        return "";
    }

    /* 获取哪个版本名号发生奔溃，尝试热更新修复 */
    public static int getSpHotFixErrorVersionCode() {
        SharedPreferences preferences = HotFixConfig.getInstance().preferences;
        if (preferences != null) {
            try {
                return preferences.getInt("hotFixErrorVersionCode", 0);
            } catch (Exception e) {
                HotFixUtil.logError("getSpHotFixErrorVersionCode Exception " + e.getMessage());
            }
        }
        return 0;
    }


    public static void cleanHotFixErrorSp() {
        SharedPreferences preferences = HotFixConfig.getInstance().preferences;
        if (preferences != null) {
            // commit writes synchronously, unlike the apply used by the setters below;
            // isHotFixErrorClean is left in place.
            preferences.edit()
                    .remove("isHotFixError")
                    .remove("hotFixErrorVersion")
                    .remove("hotFixErrorVersionCode")
                    .commit();
        }
    }

    public static void setHotFixErrorClean(boolean isErrorClean) {
        HotFixConfig hotFixConfig = HotFixConfig.getInstance();
        // The in-memory flag changes even when preferences is null; only persisting it is skipped.
        hotFixConfig.errorClean = isErrorClean;
        SharedPreferences preferences = hotFixConfig.preferences;
        if (preferences != null) {
            preferences.edit().putBoolean("isHotFixErrorClean", isErrorClean).apply();
        }
    }

    public static void setSdkPackageList(String[] packages) {
        HotFixConfig hotFixConfig = HotFixConfig.getInstance();
        hotFixConfig.sdkPackageList = packages;
        SharedPreferences preferences = hotFixConfig.preferences;
        if (preferences != null) {
            preferences.edit().putString(
                    "sdkPackageList",
                    Arrays.toString(packages).replace("[", "").replace("]", "")).apply();
        }
    }

    public static void dynamicAddView(Activity activity, View view, List<SkinEntity> skinEntities) {
        // Does nothing until SkinManager has a lifecycle.
        ActivityLifecycleSkin injector = SkinManager.getInstance().lifecycle;
        if (injector != null) {
            injector.addSkinViews(activity, view, skinEntities);
        }
    }

    public static void dynamicAddView(Activity activity, View view, SkinEntity skinEntity) {
        SkinManager skinManager = SkinManager.getInstance();
        if (skinManager.lifecycle != null) {
            // Wraps the single entity in a new list for the same addSkinViews call.
            List<SkinEntity> skinEntities = new ArrayList<>();
            skinEntities.add(skinEntity);
            skinManager.lifecycle.addSkinViews(activity, view, skinEntities);
        }
    }


    public static View getLayoutView(int layoutId) {
        SkinManager skinManager = SkinManager.getInstance();
        Context context = skinManager.context;
        View view = null;
        if (context == null) {
            HotFixUtil.logError("context is null, skin is not init!");
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Maps the id to its entry name in the app's own resources, so a layout with the same
            // name can be looked up in the skin package.
            String entryName = skinManager.context.getResources().getResourceEntryName(layoutId);
            int identifier = skinManager.context.getResources().getIdentifier(entryName, "layout", skinManager.packageName);
            if (!skinManager.isSkinApplied()) {
                view = inflater.inflate(layoutId, null, false);
            } else {
                try {
                    // getIdentifier returns 0 when the skin has no layout of that name; if the
                    // call throws, identifier keeps the value found in the app's resources.
                    identifier = skinManager.skinResources.getIdentifier(entryName, "layout", skinManager.packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (identifier == 0) {
                    HotFixUtil.logError("Failed to obtain the layout in the skin package. The default layout was loaded");
                    view = inflater.inflate(layoutId, null, false);
                } else {
                    View skinView = null;
                    // 皮肤包中的布局解析失败时回退到默认布局
                    try (XmlResourceParser layout = skinManager.skinResources.getLayout(identifier)) {
                        skinView = inflater.inflate(layout, null, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HotFixUtil.logError("Failed to parse the layout in the skin package. The default layout was loaded");
                    }
                    view = skinView == null ? inflater.inflate(layoutId, null, false) : skinView;
                }
            }
        }
        // Null only when SkinManager has no context.
        return view;
    }

    public static String[] getCrashReportFiles(Context context) {
        HotFixConfig hotFixConfig = HotFixConfig.getInstance();
        String[] paths;
        try {
            File file = new File(hotFixConfig.getCrashLogDir(context));
            // Returns every entry, not only log files; a missing directory gives an empty array
            // and an exception gives null.
            String[] files = file.list();
            int len = files == null ? 0 : files.length;
            paths = new String[len];
            for (int i = 0; i < len; i++) {
                // Joins with a literal slash, so directory "dir" and entry "a.log" give
                // "dir/a.log".
                paths[i] = file.getAbsolutePath() + "/" + files[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
            paths = null;
        }
        return paths;
    }


    public static String getString(int resId) {
        return SkinManager.getInstance().getString(resId);
    }

    public static Drawable getMipmap(int resId) {
        // Same SkinManager call as getDrawable, differing only in the resource type name passed.
        return SkinManager.getInstance().getDrawable(resId, "mipmap");
    }

    public static Drawable getDrawable(int resId) {
        return SkinManager.getInstance().getDrawable(resId, "drawable");
    }

    public static int getColor(int resId) {
        return SkinManager.getInstance().getColor(resId);
    }

    public static ColorStateList convertToColorStateList(int resId) {
        return SkinManager.getInstance().getColorStateList(resId);
    }
}
