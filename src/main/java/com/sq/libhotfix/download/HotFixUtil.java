package com.sq.libhotfix.download;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.sq.libhotfix.download.util.FileUtil;
import com.sq.libhotfix.utils.log.HotfixLog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import dalvik.system.DexClassLoader;

/**
 * 热修复工具：日志、资源读取、MD5、解压、补丁 jar 加载与下载记录
 */
public class HotFixUtil {
    private static final String TAG = "cp-sqHotfix";

    /**
     * 下载与解压使用的应用上下文
     */
    public static Context context;

    public static void logDebug(Object... args) {
        HotfixLog.Holder.INSTANCE.log(Log.DEBUG, args);
    }

    public static void logInfo(Object... args) {
        HotfixLog.Holder.INSTANCE.log(Log.INFO, args);
    }

    public static void logError(Object... args) {
        HotfixLog.Holder.INSTANCE.log(Log.ERROR, args);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 当前进程使用的 CPU 架构，即补丁 jni 目录名
     */
    public static String getLibCpuAbi(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.os.Process.is64Bit()
                && Build.SUPPORTED_32_BIT_ABIS != null && Build.SUPPORTED_32_BIT_ABIS.length > 0) {
            return Build.SUPPORTED_32_BIT_ABIS[0];
        }
        return getCpuAbi();
    }

    public static String getCpuAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
    }

    public static PackageInfo getAppInfo(Application application) throws Exception {
        return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
    }

    /**
     * 读取 assets 文件，不存在时返回 null
     */
    public static String readAsset(Resources resources, String name) {
        try (InputStream in = resources.getAssets().open(name)) {
            return new String(FileUtil.readAll(in), "UTF-8");
        } catch (Exception e) {
            logError(TAG, "readAsset " + name + " " + e);
            return null;
        }
    }

    public static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * 解压 zip 到目录，拒绝指向目录外的条目
     */
    public static void unzip(String zipPath, String destDir) throws Exception {
        File dest = new File(destDir);
        dest.mkdirs();
        String destCanonical = dest.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    throw new SecurityException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = zip.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
            }
        }
    }

    /**
     * 把补丁 jar 的 dex 插到应用 ClassLoader 的 dexElements 之前，并确认能取到 className
     */
    public static void loadPatchJar(Application application, String jarPath, String className) throws Exception {
        File optDir = application.getDir("patch_opt", Context.MODE_PRIVATE);
        ClassLoader appLoader = application.getClassLoader();
        DexClassLoader patchLoader = new DexClassLoader(jarPath, optDir.getAbsolutePath(), null, appLoader);
        Object appPathList = field(appLoader, "pathList");
        Object patchPathList = field(patchLoader, "pathList");
        Object appElements = field(appPathList, "dexElements");
        Object patchElements = field(patchPathList, "dexElements");
        int patchLen = Array.getLength(patchElements);
        int appLen = Array.getLength(appElements);
        Object merged = Array.newInstance(appElements.getClass().getComponentType(), patchLen + appLen);
        System.arraycopy(patchElements, 0, merged, 0, patchLen);
        System.arraycopy(appElements, 0, merged, patchLen, appLen);
        Field elements = findField(appPathList.getClass(), "dexElements");
        elements.set(appPathList, merged);
        patchLoader.loadClass(className);
    }

    private static Object field(Object owner, String name) throws Exception {
        return findField(owner.getClass(), name).get(owner);
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // 父类中查找
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static SharedPreferences records() {
        return context == null ? null : context.getSharedPreferences("sq_hotfix_download", Context.MODE_PRIVATE);
    }

    /**
     * 保存下载记录（按 downloadTag）
     */
    public static void saveRecord(DownloadInfo info) {
        SharedPreferences sp = records();
        if (sp != null && info != null && info.downloadTag != null) {
            info.updateTime = System.currentTimeMillis();
            sp.edit().putString(info.downloadTag, DownloadInfo.toJson(info).toString()).apply();
        }
    }

    /**
     * 读取下载记录，没有时返回 null
     */
    public static DownloadInfo getRecord(String downloadTag) {
        SharedPreferences sp = records();
        String json = sp == null || downloadTag == null ? null : sp.getString(downloadTag, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            DownloadInfo info = new DownloadInfo();
            info.downloadTag = obj.optString("downloadTag");
            info.url = obj.optString("url");
            info.targetFilePath = obj.optString("targetFilePath");
            info.targetFileMd5 = obj.optString("targetFileMd5");
            info.totalSize = obj.optLong("totalSize");
            info.currentSize = obj.optLong("currentSize");
            info.createTime = obj.optLong("createTime");
            info.updateTime = obj.optLong("updateTime");
            info.status = DownloadStatus.valueOf(obj.optString("status", DownloadStatus.NONE.name()));
            return info;
        } catch (Exception e) {
            logError(TAG, "getRecord " + e);
            return null;
        }
    }
}
