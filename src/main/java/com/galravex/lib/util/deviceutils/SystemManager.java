/*
 * Returns Build and Locale values directly and adds two reflection-based HarmonyOS checks, each of
 * which returns a fixed fallback instead of throwing.
 */
package com.galravex.lib.util.deviceutils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemManager {

    /**
     * 获取系统版本
     *
     * @return 系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取系统型号
     *
     * @return 系统型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取当前系统语言
     *
     * @return 系统语言
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取系统语言列表
     *
     * @return 系统语言列表
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取设备厂商
     *
     * @return 设备厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备cpu
     *
     * @return 设备cpu
     */
    public static String getDeviceCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * 判断系统是否为鸿蒙
     *
     * @return 结果:是：true，否：false
     */
    public static boolean isHarmonyOs() {
        try {
            // On devices without this vendor class, Class.forName throws; that, like a null brand,
            // is caught and reported as false.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 获取鸿蒙版本号
     *
     * @return 鸿蒙版本号
     */
    public static String getHarmonyVersion() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", String.class);
            // Calls the hidden static SystemProperties.get(String) by reflection, so the receiver
            // argument is ignored; a null or empty result becomes "".
            String hltDdrVersion = (String) method.invoke(cls, "hw_sc.build.platform.version");
            return TextUtils.isEmpty(hltDdrVersion) ? "" : hltDdrVersion;
        } catch (Throwable e) {
            return "";
        }
    }
}
