/*
 * Reports which of a fixed list of native library names is present for the running app, returning
 * the first match with "lib" and ".so" stripped, or "" if none is found. checkSo first tries the
 * app's nativeLibraryDir for each name. Only when that file is absent does it fall back to
 * checkSoByDynamic, which reads the class loader's internal native directory list by reflection.
 */
package com.galravex.lib.oaid;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * SO校验
 */
public class SoChecker {

    private static final String TAG = "SoChecker";
    /**
     * Names are checked in this order and the first one found wins.
     */
    String[] soName = {
            "libnllvm1623827671.so",
            "libnllvm1630571663641560568.so",
            "libmsaoaidsec.so"
    };

    /**
     * 动态方式查找目标so
     */
    private boolean checkSoByDynamic(String so) {
        try {
            ClassLoader pathClassLoader = getClass().getClassLoader();
            // This relies on the loader's superclass declaring pathList; if it does not, the
            // lookup throws and the method returns false.
            Class<?> baseDexClassLoader = pathClassLoader.getClass().getSuperclass();
            Field f = baseDexClassLoader.getDeclaredField("pathList");
            f.setAccessible(true);
            Object pathList = f.get(pathClassLoader);
            Field nativeLibraryDirectories = Class.forName("dalvik.system.DexPathList").getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectories.setAccessible(true);
            Object file = nativeLibraryDirectories.get(pathList);
            // The field's type depends on the API level: a List of File from 23 onward, a File
            // array before.
            if (Build.VERSION.SDK_INT >= 23){
                List<File> fileList = (List<File>) file;
                for ( File soFile : fileList) {
                    File checkSoFile = new File(soFile.getAbsolutePath() + "/" +so);
                    if (checkSoFile.exists()){
                        return true;
                    }
                }
            } else {
                File[] fileList = (File[]) file;
                for ( File soFile : fileList) {
                    File checkSoFile = new File(soFile.getAbsolutePath() + "/" + so);
                    if (checkSoFile.exists()){
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            // Reflection failures are only printed and count as not found.
            e.printStackTrace();
        }
        return false;
    }

    public String checkSo(Context mContext) {
        try {
            for (String soName : soName) {
                File file = new File(mContext.getApplicationInfo().nativeLibraryDir, soName);
                boolean fileExist = file.exists();
                if (!fileExist) {
                    fileExist = checkSoByDynamic(soName);
                }
                if (fileExist) {
                    // replace strips every occurrence rather than just the prefix and suffix; for
                    // example "libmsaoaidsec.so" becomes "msaoaidsec".
                    return soName.replace("lib", "").replace(".so", "");
                }
            }
        } catch (Throwable e) {
            // An exception here, such as from a null context, ends the whole loop, so later names
            // are not checked and "" is returned.
            e.printStackTrace();
        }
        return "";
    }
}
