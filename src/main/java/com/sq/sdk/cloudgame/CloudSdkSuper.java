/*
 * Runs early, in Application.onCreate and on the main thread, to prepare the SDK. It sets up
 * logging, loads the "vfs" native library and makes three bundled native libraries available. On
 * API 23 and above it uses VFS.load; otherwise, or when that fails, it points the class loader's
 * native library directory at a private "lib" directory and fills it. It then starts HotFixApi,
 * whose callback sets isInited and appends a JSON line to filesDir/sdkPatch/hotFixTraceLog.log.
 * The getField, setField and findField helpers read and write the class loader's non-public fields
 * by walking the class hierarchy.
 */
package com.sq.sdk.cloudgame;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.cylara.acsdk.vfs.VFS;
import com.cylara.utils.BSLog;
import com.sq.libhotfix.HotFixApi;
import com.sq.libhotfix.download.HotfixUtils;
import com.sq.libhotfix.utils.log.HotfixLog;

import dalvik.system.PathClassLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.channels.FileChannel;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * 在Application.onCreate()中、SDK初始化之前执行的代码
 */
public final class CloudSdkSuper {

    /**
     * Set to true as soon as onAppCreate passes its thread check. It stays true even if native
     * loading or the hotfix step fails afterwards.
     */
    public static boolean isInitOnAppCreate = false;
    /**
     * Stays false until the HotFixApi callback runs. The callback sets it to true for every
     * status, and only HOT_FIX_FAIL sets it back to false.
     */
    public static boolean isInited = false;

    /**
     * The file name is resolved under filesDir/sdkPatch/ each time the callback writes. Because
     * the field is mutable, a change only takes effect if it is made before the callback runs.
     */
    public static String sHotFixTraceLog = "hotFixTraceLog.log";


    /**
     * 初始化CloudSdk在Application.onCreate()中执行
     *
     * @param application 应用的BaseApp入口
     */
    public static void onAppCreate(Application application, boolean debugMode) {
        // The check throws before any state is touched, so a call from another thread leaves
        // isInitOnAppCreate false.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("CloudSdkSuper.onAppCreate() must be called on main thread");
        }
        isInitOnAppCreate = true;
        // Only debugMode lowers the minimum level to VERBOSE; otherwise HotfixLog keeps its own
        // default. Logging is enabled in both cases.
        if (debugMode) {
            HotfixLog.Holder.INSTANCE.mMinLevel = Log.VERBOSE;
        }
        HotfixLog.Holder.INSTANCE.mEnabled = true;
        BSLog.setup();
        ApplicationInfo mainPkgAppInfo = application.getApplicationInfo();
        // The ABI string is used twice: as the ABI given to VFS, and as the path prefix in
        // getLibPaths.
        String libCpuAbi = HotfixUtils.getLibCpuAbi(application);

        HotfixUtils.logDebug(new Object[]{
                "nativeLibraryDir=" + mainPkgAppInfo.nativeLibraryDir
        });
        HotfixUtils.logDebug(new Object[]{
                "CPU_ABI=" + Build.CPU_ABI + "," + Build.VERSION.SDK_INT
                        + "; getLibCpuAbi=" + libCpuAbi});

        // This call sits outside the try block. A load failure therefore propagates out of
        // onAppCreate, and HotFixApi.onCreate is never reached.
        System.loadLibrary("vfs");
        try {
            // API 23 and above takes the VFS path, and any Throwable there falls back to
            // replaceNativeLibDir. Below 23, replaceNativeLibDir is called directly, and if it
            // throws, the catch block runs it a second time.
            if (Build.VERSION.SDK_INT > 22) {
                VFS vfs = new VFS(application, libCpuAbi, VFS.VFS_DAT);
                vfs.load(getLibPaths(libCpuAbi));
                // 完成加载后就可以删了
                vfs.clear();
            } else {
                replaceNativeLibDir(application, libCpuAbi);
            }
        } catch (Throwable t) {
            HotfixUtils.logError(new Object[]{"cp-sqHotfix", t.toString()});
            t.printStackTrace();
            // replaceNativeLibDir rethrows failures from its final VFS step, and this call is
            // inside the catch block. Such a failure escapes onAppCreate and skips
            // HotFixApi.onCreate.
            replaceNativeLibDir(application, libCpuAbi);
        }


        HotFixApi.onCreate(application, (status, msg) -> {
            HotfixUtils.logInfo(new Object[]{"Hot fix init " + status});
            isInited = true;
            BSLog.setLevel(4);

            String flag = "success";
            String tip = "";
            switch (status) {
                case NO_UPDATE:
                    tip = "NO_UPDATE msg: " + msg;
                    break;
                case HOT_FIX_SUCCESS:
                    tip = "HOT_FIX_SUCCESS msg: " + msg;
                    break;
                case HOT_FIX_FAIL:
                    tip = "HOT_FIX_FAIL msg: " + msg;
                    isInited = false;
                    flag = "fail";
                    break;
                // Any status other than the three handled cases leaves flag null and tip empty. An
                // empty line is logged, and nothing is written to the trace file.
                default:
                    flag = null;
                    break;
            }
            HotfixUtils.logInfo(new Object[]{tip});
            // save to hotFixTraceLog.log
            if (flag == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", flag);
                jsonObject.put("type", "sdk_hotfix");
                jsonObject.put("classify", "SdkApi");
                // code is 0 for every recorded status; the outcome is carried by result. A
                // failure, for example, is written as result "fail" with a message starting
                // "HOT_FIX_FAIL msg: ".
                jsonObject.put("code", 0);
                jsonObject.put("classify", "SdkApi");
                jsonObject.put("message", tip);
                jsonObject.put("userId", "");

                // The trailing newline and append mode keep the file as one JSON object per line,
                // accumulating across launches.
                String logContent = jsonObject.toString() + "\n";
                String fileDirPath = application.getFilesDir().getAbsolutePath() + "/sdkPatch/";
                File fileDir = new File(fileDirPath);
                if (!fileDir.exists()) {
                    // The mkdirs result is ignored. If the directory still does not exist, the
                    // FileOutputStream constructor throws an IOException, which is caught and
                    // printed.
                    fileDir.mkdirs();
                }
                File logFile = new File(fileDir, sHotFixTraceLog);

                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(logFile, true);
                    fileOutputStream.write(logContent.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Appends three fixed library names to basePath; for example, "arm64-v8a" gives
     * "arm64-v8a/libyuv.so". VFS.load and VFS.pick both receive this same list.
     */
    public static String[] getLibPaths(String basePath) {
        return new String[]{
                basePath + "/libyuv.so",
                basePath + "/libopenssl.so",
                basePath + "/libopus.so",
        };
    }

    /**
     * Accepts null and prints close errors instead of throwing them. This lets a finally block
     * close several resources even if one of them fails.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in three stages. First, it replaces the class loader's entry equal to
     * appInfo.nativeLibraryDir with the private "lib" directory; any failure here is logged and
     * ignored. Second, it copies every regular file from the original directory into that
     * directory. Finally, VFS.pick places the listed libraries there; exceptions from this last
     * stage are rethrown unchecked.
     */
    @SneakyThrows
    public static void replaceNativeLibDir(Context context, String libCpuAbi) {
        File targetDir = context.getDir("lib", Context.MODE_PRIVATE);
        try {
            // The cast assumes a PathClassLoader. Any other loader throws a ClassCastException,
            // which the Throwable catch logs, and copying then continues.
            PathClassLoader cl = (PathClassLoader) context.getClassLoader();

            // 拿出pathList对象
            Object pathList = CloudSdkSuper.getField(cl, "pathList");
            // 拿出nativeLibraryDirectories列表
            Object elementsArray = CloudSdkSuper.getField(pathList, "nativeLibraryDirectories");

            ApplicationInfo appInfo = context.getApplicationInfo();
            // nativeLibraryDirectories 可能是 List 或 File[]
            if (elementsArray instanceof List<?>) {
                List<File> elements = (List<File>) elementsArray;
                int size = elements.size();
                for (int i = 0; i < size; i++) {
                    if (!elements.get(i).getAbsolutePath().equals(appInfo.nativeLibraryDir)) {
                        continue;
                    }
                    elements.set(i, targetDir);
                    break;
                }
            } else if (elementsArray instanceof File[]) {
                File[] elements = (File[]) elementsArray;
                int size = elements.length;
                for (int i = 0; i < size; i++) {
                    if (!elements[i].getAbsolutePath().equals(appInfo.nativeLibraryDir)) {
                        continue;
                    }
                    elements[i] = targetDir;
                    break;
                }
            }

            // 设置修改后的列表
            CloudSdkSuper.setField(pathList, "nativeLibraryDirectories", elementsArray);
        } catch (Throwable t) {
            HotfixUtils.logError(new Object[]{"replaceNativeDir 异常" + t.toString()});
            t.printStackTrace();
        }

        // The do-while(false) block lets the break below skip copying when list() returns null,
        // because the directory is missing or unreadable. Execution still reaches the VFS step.
        do {
            ApplicationInfo mainPkgAppInfo = context.getApplicationInfo();
            // 将原 native 库目录中的文件复制到目标目录
            String[] fileList = new File(mainPkgAppInfo.nativeLibraryDir).list();
            if (fileList == null) {
                break;
            }
            for (String fileName : fileList) {
                File from = new File(mainPkgAppInfo.nativeLibraryDir, fileName);
                if (from.isDirectory()) {
                    continue;
                }
                if (!from.exists()) {
                    continue;
                }
                FileChannel fcin = null;
                FileChannel fcout = null;
                try {
                    // The target directory is created lazily on the first file. If mkdirs fails,
                    // that file is skipped; finally still runs, and it closes only null channels.
                    if (!targetDir.exists()) {
                        if (!targetDir.mkdirs()) {
                            continue;
                        }
                    }
                    File to = new File(targetDir, from.getName());
                    //noinspection resource
                    fcin = new FileInputStream(from).getChannel();
                    //noinspection resource
                    fcout = new FileOutputStream(to).getChannel();
                    // Copies fcin.size() bytes starting at position 0. The FileOutputStream is
                    // opened without append, so an earlier copy with the same name is truncated
                    // and replaced.
                    fcout.transferFrom(fcin, 0, fcin.size());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(fcin);
                    closeQuietly(fcout);
                }
            }
        } while (false);
        // These calls sit outside the try block, so VFS failures leave this method through
        // @SneakyThrows.
        VFS octopus = new VFS(context, libCpuAbi, VFS.VFS_DAT);
        octopus.pick(getLibPaths(libCpuAbi), targetDir);
        // 完成加载后就可以删了
        octopus.clear();
    }

    /**
     * Only non-static fields are looked up. A missing field throws NoSuchFieldException unchecked.
     * Accessibility is restored in finally, and only if this method changed it.
     */
    @SneakyThrows
    public static void setField(Object obj, String name, Object newValue) {

        Field field = findField(obj.getClass(), name, false);

        if (field == null) {
            throw new NoSuchFieldException(name);
        }

        boolean isAccessible = field.isAccessible();

        try {
            if (!isAccessible) {
                field.setAccessible(true);
            }

            field.set(obj, newValue);
        } finally {
            if (!isAccessible) {
                field.setAccessible(isAccessible);
            }
        }

    }

    /**
     * The result is cast to whatever type the caller infers, without a check, so a wrong type
     * surfaces as a ClassCastException where the caller assigns it. replaceNativeLibDir uses
     * Object, so no cast applies there.
     */
    @SneakyThrows
    @SuppressWarnings({"TypeParameterUnusedInFormals", "unchecked", "SameParameterValue"})
    public static <T> T getField(Object obj, String name) {

        Field field = findField(obj.getClass(), name, false);

        if (field == null) {
            throw new NoSuchFieldException(name);
        }

        boolean isAccessible = field.isAccessible();

        try {
            if (!isAccessible) {
                field.setAccessible(true);
            }

            return (T) field.get(obj);
        } finally {
            if (!isAccessible) {
                field.setAccessible(isAccessible);
            }
        }
    }

    /**
     * Searches the declared fields of clazz and then of each superclass in turn, so a subclass
     * field shadows an inherited one of the same name. A same-named field whose static-ness
     * differs from isStatic is skipped and the search continues. Returns null when no match is
     * found or when clazz is null.
     */
    @SuppressWarnings({"SameParameterValue"})
    public static Field findField(Class<?> clazz, String name, boolean isStatic) {
        while (clazz != null) {
            for (Field field : clazz.getDeclaredFields()) {
                boolean fieldIsStatic = Modifier.isStatic(field.getModifiers());

                if (field.getName().equals(name)) {
                    if (fieldIsStatic && isStatic) {
                        return field;
                    } else if (!fieldIsStatic && !isStatic) {
                        return field;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

}
