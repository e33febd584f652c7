package com.sq.libhotfix.download;

import android.app.Application;
import android.content.res.Resources;

import com.sq.libhotfix.download.util.FileUtil;

import java.io.File;
import java.util.Collection;

/**
 * HotFixUtil 在加载、崩溃与皮肤代码中的名称
 */
public class SUnionSdkQQ extends HotFixUtil {

    public static String SUnionSdkQQ() {
        return getLibCpuAbi(null);
    }

    public static void SUnionSdkQQ(Object... args) {
        logDebug(args);
    }

    public static void SUnionSdkEE(Object... args) {
        logInfo(args);
    }

    public static void SUnionSdkWW(Object... args) {
        logError(args);
    }

    public static void SUnionSdkRR(Object... args) {
        logError(args);
    }

    public static boolean SUnionSdkQQ(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static String SUnionSdkQQ(Resources resources, String name) {
        return readAsset(resources, name);
    }

    public static void SUnionSdkQQ(File dir) {
        FileUtil.deleteFile(dir);
    }

    public static void SUnionSdkRR(Application application, String jarPath, String className) throws Exception {
        loadPatchJar(application, jarPath, className);
    }
}
