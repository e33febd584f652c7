/*
 * Acts as the process-wide crash handler for the hot-fix library. init records the context,
 * installs this object as the default uncaught exception handler in place of the previous one, and
 * loads settings from SharedPreferences on a single background thread. On each crash,
 * uncaughtException decides whether the error counts as a hot-fix error, appends a crash report to
 * a per-second log file, and records or clears the hot-fix error flags in preferences. When
 * errorClean is set, it also runs the SUnionSdkEE cleanup call, then always hands the crash on to
 * the previous handler. preferences and sdkPackageList stay null until the background load
 * finishes.
 */
package com.sq.libhotfix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.sq.libhotfix.download.HotFixUtil;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A single shared instance is meant to be used through getInstance, and init must be called before
 * any crash so that mContext is set.
 */
public class HotFixConfig implements Thread.UncaughtExceptionHandler {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public volatile static HotFixConfig sInstance;

    /**
     * SharedPreferences
     */
    public SharedPreferences preferences;

    /**
     * 时间格式化
     */
    public SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 应用环境
     */
    public Context mContext;

    /**
     * 默认处理类
     */
    public Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * 修复错误之后，是否清除修复包
     */
    public boolean errorClean = false;

    /**
     * SDK包名
     */
    public String[] sdkPackageList;

    /**
     * 线程池
     */
    public final Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * 初始化执行逻辑
     */
    private void initConfig(Context context) {
        // Runs on mExecutor; a failure only logs, leaving errorClean false and sdkPackageList
        // null.
        try {
            preferences = context.getSharedPreferences("sq_crash_config", Context.MODE_PRIVATE);
            errorClean = preferences.getBoolean("isHotFixErrorClean", false);
            // The package list is stored as one comma-separated string, so "com.a,com.b" becomes
            // ["com.a", "com.b"]; with no stored value the array stays null and package matching
            // is skipped.
            String packageList = preferences.getString("sdkPackageList", null);
            if (packageList != null) {
                sdkPackageList = packageList.split(",");
            }

            HotFixUtil.logInfo(new Object[]{"isHotFixErrorClean = " + errorClean});
            HotFixUtil.logInfo(new Object[]{"mSdkPackageList = " + Arrays.toString(sdkPackageList)});
        } catch (Exception e) {
            HotFixUtil.logError(new Object[]{"init error" + e.getMessage()});
        }
    }

    /**
     * Lazily creates the instance; the second null check inside the lock stops two racing threads
     * from each creating one.
     */
    public static HotFixConfig getInstance() {
        if (sInstance == null) {
            synchronized (HotFixConfig.class) {
                if (sInstance == null) {
                    sInstance = new HotFixConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates the Crash folder under the app's external files directory if needed and returns its
     * path with a trailing slash, so callers append a file name directly.
     */
    public String getCrashLogDir(Context context) {
        String externalCrashDirPath = context.getExternalFilesDir(null) + "/Crash/";
        File crashDir = new File(externalCrashDirPath);
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }
        return externalCrashDirPath;
    }

    /**
     * 把错误报告写入文件中
     */
    public final void SUnionSdkQQ(String filePath, String content, boolean append) {
        // Opens the file in append or overwrite mode as asked; any I/O failure is printed and
        // swallowed so crash handling carries on.
        try {
            File file = new File(filePath);
            FileWriter fileWriter = new FileWriter(file.getAbsolutePath(), append);
            fileWriter.write(content);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化方法
     */
    public void init(final Context context) {
        // The current default handler is saved before replacing it, so every crash can still be
        // passed on to it at the end of uncaughtException.
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Preference loading is moved off the calling thread; a crash before it finishes sees null
        // preferences and a null package list.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                initConfig(context);
            }
        });
    }


    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // With no throwable there is nothing to classify or log, so it is forwarded straight to
        // the previous handler.
        if (null == ex) {
            HotFixUtil.logError("CrashHandlerhandleException--- ex==null");
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(t, ex);
            }
            return;
        }

        boolean isHotFixError = false;
        try {
            String className = ex.getClass().getName();
            HotFixUtil.logError(new Object[]{"isHotFixError --- className: " + className});

            String errorMessage = ex.getMessage();
            HotFixUtil.logError(new Object[]{"isHotFixError --- errorMessage: " + errorMessage});

            // Linkage errors with a message count as hot-fix errors by default. Any other type, or
            // a null message, falls to the else branch.
            if (errorMessage != null && (className.contains("java.lang.NoSuchMethodError") || className.contains("java.lang.NoClassDefFoundError"))) {
                String tempClassName;
                HotFixUtil.logInfo(new Object[]{"mSdkPackageList = " + Arrays.toString(sdkPackageList)});
                // 默认视为热修复错误，只有无法从错误信息中解析出类名时才排除
                isHotFixError = true;
                // With no SDK package list, a linkage error stays a hot-fix error without parsing
                // its message.
                if (sdkPackageList != null && sdkPackageList.length != 0) {
                    if (className.contains("java.lang.NoSuchMethodError")) {
                        HotFixUtil.logInfo(new Object[]{"isHotFixError --- NoSuchMethodError"});
                        // Example: "No virtual method f()V in class Lcom/x/Y; or its super
                        // classes" is cut from "in class" up to the first semicolon, giving "in
                        // class Lcom/x/Y". A package "com.x" becomes "Lcom/x", which matches.
                        if (errorMessage.contains("in class")) {
                            tempClassName = errorMessage.substring(errorMessage.indexOf("in class"));
                            int position = tempClassName.indexOf(";");
                            // The cut text starts with "in class", so a semicolon can never sit at
                            // index 0; when none exists the whole tail is kept.
                            if (position > 0) {
                                tempClassName = tempClassName.substring(0, position);
                            } else {
                                tempClassName = tempClassName.substring(0, tempClassName.length());
                            }

                            HotFixUtil.logInfo(new Object[]{"isHotFixError --- NoSuchMethodError, className:" + tempClassName});
                            // A package match is only logged before the loop ends; the flag keeps
                            // the value set above.
                            for (String mSdkPackage : sdkPackageList) {
                                String packagePath = mSdkPackage.replace(".", "/");
                                if (tempClassName.contains("L" + packagePath)) {
                                    HotFixUtil.logInfo(new Object[]{"isHotFixError --- NoSuchMethodError, contains in class:" + tempClassName});
                                    break;
                                }
                            }
                        } else {
                            HotFixUtil.logInfo(new Object[]{"isHotFixError --- NoSuchMethodError, but not contains in class"});
                            // A message without "in class" gives no class to check, so the error
                            // is not treated as a hot-fix error.
                            isHotFixError = false;
                        }
                    }

                    // Same parsing as above, keyed on "Failed resolution of:", so the cut text
                    // looks like "Failed resolution of: Lcom/x/Y".
                    if (className.contains("java.lang.NoClassDefFoundError")) {
                        HotFixUtil.logInfo(new Object[]{"isHotFixError --- NoClassDefFoundError"});
                        if (errorMessage.contains("Failed resolution of:")) {
                            tempClassName = errorMessage.substring(errorMessage.indexOf("Failed resolution of:"));
                            int position = tempClassName.indexOf(";");
                            if (position > 0) {
                                tempClassName = tempClassName.substring(0, position);
                            } else {
                                tempClassName = tempClassName.substring(0, tempClassName.length());
                            }

                            HotFixUtil.logInfo(new Object[]{"isHotFixError --- NoClassDefFoundError, className:" + tempClassName});
                            for (String mSdkPackage : sdkPackageList) {
                                String packagePath = mSdkPackage.replace(".", "/");
                                if (tempClassName.contains("L" + packagePath)) {
                                    HotFixUtil.logInfo(new Object[]{"isHotFixError --- NoClassDefFoundError, contains in class:" + tempClassName});
                                    break;
                                }
                            }
                        } else {
                            HotFixUtil.logInfo(new Object[]{"isHotFixError --- NoClassDefFoundError, but not contains Failed resolution of:"});
                            isHotFixError = false;
                        }
                    }
                }
            } else {
                // Outside the two linkage errors, the flag is set only when the exception's class
                // name contains the library's own package.
                isHotFixError = className.contains("com.sq.libhotfix");
            }

        } catch (Exception eee) {
            // If classification itself throws, the crash is treated as an ordinary one.
            HotFixUtil.logError(new Object[]{"isHotFixError Exception " + eee.getMessage()});
            isHotFixError = false;
        }


        // Builds one text holding the trace of the throwable followed by each cause in turn.
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            String result = writer.toString();
            printWriter.close();

            StringBuilder sb = new StringBuilder();
            String time = mDateFormat.format(new Date());
            // The name has one-second resolution, so crashes in the same second share a file.
            String fileName = time + ".log";

            File file = new File(getCrashLogDir(mContext) + fileName);
            // The app, SDK, fix and device header is written only when the file is new; later
            // crashes in that second append just the time and traces.
            if (!file.exists()) {
                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo info = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                file.createNewFile();

                sb.append("APPLICATION_ID:").append(mContext.getPackageName()).append("\n");
                sb.append("VERSION_CODE:").append(info.versionCode).append("\n");
                sb.append("VERSION_NAME:").append(info.versionName).append("\n");
                sb.append("sdkVersion:").append(FixInfo.getSdkVersion()).append("\n");
                sb.append("sdkVersionCode:").append(FixInfo.getSdkVersionCode()).append("\n");
                sb.append("sdkFixVersion:").append(FixInfo.getSdkFixVersion()).append("\n");
                sb.append("sdkFixVersionCode:").append(FixInfo.getSdkFixVersionCode()).append("\n");
                sb.append("sdkFixJniLibs:").append(Arrays.toString(FixInfo.getSdkFixJniLibs())).append("\n");
                sb.append("sdkFixJar:").append(FixInfo.getSdkFixJar()).append("\n");
                sb.append("sdkSkinActivityList:").append(Arrays.toString(FixInfo.getSdkSkinActivityList())).append("\n");
                sb.append("isHotFixError:").append(isHotFixError).append("\n");
                sb.append("\n");
                sb.append("MODEL:").append(Build.MODEL).append("\n");
                sb.append("MANUFACTURER:").append(Build.MANUFACTURER).append("\n");
                sb.append("RELEASE:").append(Build.VERSION.RELEASE).append("\n");
                sb.append("SDK:").append(Build.VERSION.SDK_INT).append("\n");

            }
            sb.append("\nTIME:").append(time);
            sb.append("\nEXCEPTION:").append(Log.getStackTraceString(ex));
            sb.append("\nSTACK_TRACE:").append(result);
            sb.append("\n");

            // Every crash is appended to the timestamped file.
            SUnionSdkQQ(file.getAbsolutePath(), sb.toString(), true);
            if (isHotFixError) {
                // hotFixCrash.log is overwritten, so it holds only the latest hot-fix crash.
                SUnionSdkQQ(getCrashLogDir(mContext) + "hotFixCrash.log", sb.toString(), false);
                //保存错误修复记录
                if (preferences != null) {
                    // commit writes synchronously, so the flag and fix version are saved before
                    // the process is handed to the default handler.
                    preferences.edit()
                            .putBoolean("isHotFixError", true)
                            .putString("hotFixErrorVersion", FixInfo.getSdkFixVersion())
                            .putInt("hotFixErrorVersionCode", FixInfo.getSdkFixVersionCode())
                            .commit();
                }
            } else {
                //移除错误修复记录
                if (preferences != null) {
                    // A crash that is not a hot-fix error clears any earlier record, so the flags
                    // describe only the most recent crash.
                    preferences.edit()
                            .remove("isHotFixError")
                            .remove("hotFixErrorVersion")
                            .remove("hotFixErrorVersionCode")
                            .commit();
                }
            }
        } catch (Exception eee) {
            HotFixUtil.logError(new Object[]{"saveCrashInfoToFile error" + eee.getMessage()});
        }

        // The cleanup runs only for a hot-fix error and only when the stored isHotFixErrorClean
        // setting was true.
        if (isHotFixError) {
            HotFixUtil.logError(new Object[]{"CrashHandlerhandleException --- isHotFixError isHotFixErrorClean = " + errorClean});
            //是否清除错误修复包
            if (errorClean) {
                HotFixUtil.logError(new Object[]{"CrashHandlerhandleException --- isHotFixError"});

                SUnionSdkEE
                        .SUnionSdkYY()
                                .SUnionSdkRR();
            }
        }

        // The previous handler runs last, after logging and cleanup, so its normal crash behaviour
        // still takes place.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, ex);
        }
    }
}
