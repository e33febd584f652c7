/*
 * Loads hot-fix patches (a jar, native .so libraries and a skin archive) from folders under a root
 * path, falls back to the app's own native libraries when no patched copy is present, and can
 * delete those patches again. A single shared instance holds the Application, the patch root, the
 * device ABI and the result callback. The static loader first loads the jar, then fills
 * HotFixConsts.jniLibs from FixInfo, then loads the native libraries and sends one result event.
 * The skin method wires SkinManager to the Application and swaps in Resources built from the skin
 * archive.
 */
package com.sq.libhotfix;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.sq.libhotfix.consts.HotFixConsts;
import com.sq.libhotfix.consts.HotFixEventCode;
import com.sq.libhotfix.download.HotFixUtil;
import com.sq.libhotfix.download.util.FileUtil;
import com.sq.libhotfix.skin.ActivityLifecycleSkin;
import com.sq.libhotfix.skin.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 热更新补丁（jar、so、皮肤包）加载入口
 */
public class SUnionSdkEE {

    /**
     * The Application is passed to patch jar loading and to skin setup. When it is null, skin
     * setup logs an error and skips registering the activity lifecycle callbacks.
     */
    public Application SUnionSdkQQ_3 = null;
    /**
     * Volatile, so the double-checked locking in SUnionSdkYY publishes a fully built instance to
     * other threads.
     */
    public static volatile SUnionSdkEE SUnionSdkTT = null;

    /**
     * 补丁包保存路径
     */
    public String SUnionSdkEE_2;

    /**
     * 当前CPU类型，用于定位jni目录
     */
    public String SUnionSdkWW;

    /**
     * 热更新回调
     */
    public HotFixCallback SUnionSdkRR;

    /**
     * 宿主应用信息
     */
    public PackageInfo appInfo;

    /**
     * Reads the ABI from HotFixUtil.context, so that context has to be set before the first
     * SUnionSdkYY call. The ABI names the subfolder under sdkPatch/jni where patched libraries are
     * looked up.
     */
    public SUnionSdkEE() {
        SUnionSdkWW = HotFixUtil.getLibCpuAbi(HotFixUtil.context);
        HotFixUtil.logDebug(new Object[]{"cpuType:" + SUnionSdkWW});
    }

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance. This is the same class lock that result callbacks use.
     */
    public static SUnionSdkEE SUnionSdkYY() {
        if (SUnionSdkTT == null) {
            synchronized (SUnionSdkEE.class) {
                if (SUnionSdkTT == null) {
                    SUnionSdkTT = new SUnionSdkEE();
                }
            }
        }
        return SUnionSdkTT;
    }

    /**
     * @function : 恢复修复包，清理各个文件
     */
    public void SUnionSdkRR() {
        // Each patch kind is deleted only when its presence check passes, and the same check runs
        // again afterwards to log whether removal worked. The .so check looks only at the first
        // name in HotFixConsts.jniLibs, so with an empty list the jni folder is left alone.
        if (SUnionSdkEE()) {
            HotFixUtil.logInfo(new Object[]{"clearSoInFiles"});
            try {
                // Removes the whole jni folder, with every ABI subfolder, not only the current
                // ABI.
                FileUtil.deleteFile(new File(SUnionSdkEE_2 + "/sdkPatch/jni"));
                if (SUnionSdkEE()) {
                    HotFixUtil.logInfo(new Object[]{"so删除失败"});
                } else {
                    HotFixUtil.logInfo(new Object[]{"so已删除"});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (SUnionSdkQQ()) {
            HotFixUtil.logInfo(new Object[]{"clearJarInFiles"});
            try {
                // java.io.File collapses the repeated separator, so this names the same file the
                // presence check tests.
                File fileJar = new File(SUnionSdkEE_2 + "/sdkPatch//" + HotFixConsts.patchJarName);
                fileJar.delete();
                if (SUnionSdkQQ()) {
                    HotFixUtil.logInfo(new Object[]{"Jar删除失败"});
                } else {
                    HotFixUtil.logInfo(new Object[]{"Jar已删除"});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (SUnionSdkWW()) {
            HotFixUtil.logInfo(new Object[]{"clearSkinInFiles"});
            try {
                File fileJar = new File(SUnionSdkEE_2 + "/sdkPatch//" + HotFixConsts.skinFileName);
                fileJar.delete();
                if (SUnionSdkWW()) {
                    HotFixUtil.logInfo(new Object[]{"Skin删除失败"});
                } else {
                    HotFixUtil.logInfo(new Object[]{"Skin已删除"});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Order matters here: jniLibs is read from FixInfo only after the jar step. Both the .so
     * presence check and the loading loop then use that array.
     */
    public static void SUnionSdkQQ(final SUnionSdkEE fragment) {
        boolean check = fragment.SUnionSdkQQ();
        StringBuilder joinErr = new StringBuilder();
        String jarErr = "";
        if (check) {
            HotFixUtil.logInfo(new Object[]{"loadClassFromJar"});
            try {

                // 取出补丁包中的Fix类
                File fileJar = new File(fragment.SUnionSdkEE_2 + "/sdkPatch/" + "/" + HotFixConsts.patchJarName);
                // Any Exception or other Throwable from loading the jar is caught here. Its
                // message is collected and later decides success or failure.
                HotFixUtil.loadPatchJar(fragment.SUnionSdkQQ_3, fileJar.getAbsolutePath(), "com.sq.libhotfix.FixInfo");
            } catch (Exception e) {
                e.printStackTrace();
                joinErr.append(e.getMessage());
            } catch (Throwable e) {
                e.printStackTrace();
                HotFixUtil.logInfo("cp-sqHotfix", "HotFix try patch, throw RuntimeException " + e.getMessage());
                joinErr.append(e.getMessage());
            }
            jarErr = joinErr.toString();
        }
        // 读取需要加载的SO库名
        HotFixConsts.jniLibs = FixInfo.getSdkFixJniLibs();
        String soErr = "";
        boolean soCheck = fragment.SUnionSdkEE();
        if (soCheck) {
            HotFixUtil.logInfo(new Object[]{"loadFilesSo " + Arrays.toString(HotFixConsts.jniLibs)});
            // A fresh builder, because the jar messages are already copied into jarErr and would
            // otherwise be counted twice.
            joinErr = new StringBuilder();
            // 循环获取，并加载SO库文件
            for (String n : HotFixConsts.jniLibs) {
                // The path is <root>/sdkPatch/jni/<abi>/lib<name>.so. For example, the name "core"
                // with ABI "arm64-v8a" gives .../jni/arm64-v8a/libcore.so.
                File lFile = new File(fragment.SUnionSdkEE_2 + "/sdkPatch/jni/" + fragment.SUnionSdkWW + "/lib" + n + ".so");
                if (lFile.exists()) {
                    try {
                        HotFixUtil.logInfo(new Object[]{"loadFilesSo " + lFile.getAbsolutePath()});
                        System.load(lFile.getAbsolutePath());
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                        // 加载失败，删除补丁文件
                        lFile.delete();
                        // 调用系统加载so
                        fragment.SUnionSdkQQ(n);
                        e.printStackTrace();
                        joinErr.append(e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        joinErr.append(e.getMessage());
                    }
                } else {
                    // A single missing file falls back to the packaged library and adds nothing to
                    // the error text, so it does not turn the result into a failure.
                    HotFixUtil.logInfo(new Object[]{"File not found " + n});
                    // 调用系统加载so
                    fragment.SUnionSdkQQ(n);
                }
            }
            soErr = joinErr.toString();
        } else {
            // No patched copy of the first listed library exists, so every listed library is
            // loaded from the app's own libs.
            fragment.SUnionSdkTT();
        }
        // Every call sends exactly one event: NO_UPDATE when neither a jar nor a .so patch exists,
        // otherwise success or fail.
        if (!check && !soCheck) {
            fragment.SUnionSdkQQ(HotFixEventCode.NO_UPDATE, "No patch");
        }
        if (soCheck || check) {
            // Success requires both error strings to be empty. A null exception message is
            // appended as "null", which still means failure. Example: the jar loads and one
            // library link fails with message "m". Then soErr is "m", jarErr is "", and the
            // message is "fail：m\n".
            boolean success = soErr.isEmpty() && jarErr.isEmpty();
            fragment.SUnionSdkQQ(success ? HotFixEventCode.HOT_FIX_SUCCESS : HotFixEventCode.HOT_FIX_FAIL, success ? "success" : "fail：" + soErr + "\n" + jarErr);
        }
    }

    /**
     * @function : 在调用线程上执行加载任务，补丁须在 SDK 类被使用前加载完成
     */
    public void runTask(Runnable task) {
        // The caller's thread blocks until the task finishes.
        task.run();
    }

    /**
     * @function : 回调热更新结果
     */
    public void SUnionSdkQQ(HotFixEventCode eventCode, String message) {
        // The callback field is copied to a local under the lock before use. A null callback drops
        // the event without notice.
        synchronized (SUnionSdkEE.class) {
            HotFixCallback callback = SUnionSdkRR;
            if (callback != null) {
                callback.SUnionSdkQQ(eventCode, message);
            }
        }
    }

    /**
     * Link errors are only printed, so one missing library does not stop the caller's loop.
     */
    public final void SUnionSdkQQ(String name) {
        HotFixUtil.logInfo(new Object[]{"loadLibsSo by name " + name});
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each name is loaded independently, so one failure does not skip the rest.
     */
    public final void SUnionSdkTT() {
        HotFixUtil.logInfo(new Object[]{"loadLibsSo" + Arrays.toString(HotFixConsts.jniLibs)});
        for (String s : HotFixConsts.jniLibs) {
            try {
                System.loadLibrary(s);
            } catch (UnsatisfiedLinkError | Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @function : 判断so库文件是否存在
     */

    public final boolean SUnionSdkEE() {
        HotFixUtil.logInfo(new Object[]{"checkFileExist"});
        String[] libs = HotFixConsts.jniLibs;
        // The first library file alone stands for the whole patched set. An empty list returns
        // false.
        if (libs.length > 0) {
            // 取修复信息中的第一个SO库
            String nameSo = libs[0];
            // 目标SO库路径
            File fileSo = new File(SUnionSdkEE_2 + "/sdkPatch/jni/" + SUnionSdkWW + "/lib" + nameSo + ".so");
            // 判断SO库文件是否存在
            if (fileSo.exists()) {
                HotFixUtil.logInfo(new Object[]{"so File exists:" + fileSo.getAbsolutePath()});
                return true;
            } else {
                HotFixUtil.logInfo(new Object[]{"so File not found"});
            }
        }
        return false;
    }

    /**
     * @function : 判断JAR文件是否存在
     */
    public final boolean SUnionSdkQQ() {
        // Tests <root>/sdkPatch/<patchJarName>. If the root field is unset, string concatenation
        // yields a path starting with "null/".
        HotFixUtil.logInfo(new Object[]{"checkJarInFileExist" + SUnionSdkEE_2 + "/sdkPatch/"});
        // 目标JAR路径
        File file = new File(SUnionSdkEE_2 + "/sdkPatch//" + HotFixConsts.patchJarName);
        // 判断JAR文件是否存在
        boolean exist = file.exists();
        if (exist) {
            HotFixUtil.logInfo(new Object[]{"jar File exists:" + file.getAbsolutePath()});
            return true;
        } else {
            HotFixUtil.logInfo(new Object[]{"jar File not found"});
        }
        return false;
    }

    /**
     * Same test as the jar check, using the skin archive name.
     */
    public final boolean SUnionSdkWW() {
        HotFixUtil.logInfo(new Object[]{"checkSkinInFileExist"});
        // 目标皮肤包路径
        File file = new File(SUnionSdkEE_2 + "/sdkPatch//" + HotFixConsts.skinFileName);
        // 判断皮肤包文件是否存在
        boolean exist = file.exists();
        if (exist) {
            HotFixUtil.logInfo(new Object[]{"Skin File exists:" + file.getAbsolutePath()});
            return true;
        } else {
            HotFixUtil.logInfo(new Object[]{"Skin File not found"});
        }
        return false;
    }

    /**
     * The listener gets either an error string or the loaded Resources and may be null. The
     * SkinManager setup runs even when no skin archive exists.
     */
    public final void SUnionSdkQQ(final com.sq.libhotfix.skin.listener.SUnionSdkQQ skinListener) {
        // 初始化皮肤管理器
        SkinManager skinManager = SkinManager.getInstance();
        Application application = SUnionSdkQQ_3;
        if (application == null) {
            HotFixUtil.logError(new Object[]{"application is null"});
        } else {
            skinManager.context = application;
            com.sq.libhotfix.skin.config.SUnionSdkQQ.SUnionSdkQQ = false;
            ActivityLifecycleSkin lifecycle = new ActivityLifecycleSkin();
            skinManager.lifecycle = lifecycle;
            lifecycle.application = application;
            application.registerActivityLifecycleCallbacks(lifecycle.lifecycleCallbacks);
            // 注册皮肤变更观察者
            SkinManager observerManager = SkinManager.getInstance();
            if (observerManager.listeners == null) {
                observerManager.listeners = new ArrayList<>();
            }
            // The contains check keeps this lifecycle object from being added as an observer
            // twice.
            if (!observerManager.listeners.contains(lifecycle)) {
                observerManager.listeners.add(lifecycle);
            }
        }
        String skinPath = SUnionSdkEE_2 + "/sdkPatch//" + HotFixConsts.skinFileName;
        boolean check = SUnionSdkWW();
        // A missing skin is reported and the method returns before the load wrapper is built. The
        // setup done above remains in place.
        if (!check) {
            HotFixUtil.logInfo(new Object[]{"There are no skin pack " + skinPath});
            if (skinListener != null) {
                skinListener.SUnionSdkQQ("There are no skin pack ");
            }
            return;
        }

        // 加载皮肤
        SkinManager loader = SkinManager.getInstance();
        // Logs each outcome and forwards it to the caller's listener when one is given, prefixing
        // failure messages.
        com.sq.libhotfix.skin.listener.SUnionSdkQQ loadListener = new com.sq.libhotfix.skin.listener.SUnionSdkQQ() {
            @Override
            public void SUnionSdkQQ(String errMsg) {
                HotFixUtil.logInfo(new Object[]{"Failed to load skin pack " + errMsg});
                if (skinListener != null) {
                    skinListener.SUnionSdkQQ("Failed to load skin pack " + errMsg);
                }

            }

            @Override
            public void SUnionSdkQQ(Resources resources) {
                HotFixUtil.logInfo(new Object[]{"Skin pack loaded successfully"});
                if (skinListener != null) {
                    skinListener.SUnionSdkQQ(resources);
                }

            }
        };
        try {
            // The context stays null when the application above was null and nothing else has set
            // it.
            if (loader.context == null) {
                HotFixUtil.logError(new Object[]{"context is null"});
                loadListener.SUnionSdkQQ("context is null, skin is not init!");
            } else if (!new File(skinPath).exists()) {
                loadListener.SUnionSdkQQ("There are no skin pack");
            } else {
                // The archive is parsed only to read its package name. A null result means the
                // file could not be read as a package.
                PackageInfo packageArchiveInfo = loader.context.getPackageManager().getPackageArchiveInfo(skinPath, PackageManager.GET_ACTIVITIES);
                if (packageArchiveInfo != null) {
                    loader.packageName = packageArchiveInfo.packageName;
                    // 通过反射把皮肤包加入新的AssetManager
                    AssetManager manager = AssetManager.class.newInstance();
                    manager.getClass().getMethod("addAssetPath", String.class).invoke(manager, skinPath);
                    Resources appResources = loader.context.getResources();
                    // Reusing the app's display metrics and configuration makes skin values
                    // resolve as they would for the app.
                    Resources skinResources = new Resources(manager, appResources.getDisplayMetrics(),
                            appResources.getConfiguration());
                    loader.useDefaultSkin = false;
                    loader.skinResources = skinResources;
                    // The patchConfig.json asset marks a complete skin. Without it, the app's own
                    // resources are restored and the default-skin flag is set.
                    if (HotFixUtil.readAsset(skinResources, "patchConfig.json") == null) {
                        // 皮肤包不完整，回退到应用自身资源
                        loader.useDefaultSkin = true;
                        loader.skinResources = loader.context.getResources();
                        loadListener.SUnionSdkQQ("The skin package is incomplete");
                    } else {
                        // Observers are notified only on full success, after the caller's
                        // listener.
                        loadListener.SUnionSdkQQ(loader.skinResources);
                        List<com.sq.libhotfix.skin.listener.SUnionSdkWW> observers = loader.listeners;
                        if (observers != null) {
                            for (com.sq.libhotfix.skin.listener.SUnionSdkWW observer : observers) {
                                observer.SUnionSdkQQ();
                            }
                        }
                    }
                } else {
                    loadListener.SUnionSdkQQ("Failed to obtain skin bag name");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception sets the default-skin flag and reports its message through the wrapper.
            loader.useDefaultSkin = true;
            loadListener.SUnionSdkQQ(e.getMessage());
        }
    }
}
