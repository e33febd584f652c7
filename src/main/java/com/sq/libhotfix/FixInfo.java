/*
 * Holds hot-fix SDK configuration in static fields, which init fills from the patchConfig.json
 * asset and static getters expose. Before init runs, every getter returns null or zero. When
 * reading or parsing fails, init logs the error and resets each field to an empty string, zero or
 * an empty array. The jar name is the exception and falls back to HotFixConsts.patchJarName.
 */
package com.sq.libhotfix;

import android.content.res.Resources;

import com.sq.libhotfix.consts.HotFixConsts;
import com.sq.libhotfix.download.HotFixUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FixInfo {
    public static String sdkVersion;
    public static int sdkVersionCode;
    public static String sdkFixVersion;
    public static int sdkFixVersionCode;
    public static String[] sdkFixJniLibs;
    public static String sdkFixJar;
    public static String[] sdkSkinActivityList;


    public static String getSdkFixJar() {
        return sdkFixJar;
    }

    public static String[] getSdkFixJniLibs() {
        return sdkFixJniLibs;
    }

    public static String getSdkFixVersion() {
        return sdkFixVersion;
    }

    public static int getSdkFixVersionCode() {
        return sdkFixVersionCode;
    }

    public static String[] getSdkSkinActivityList() {
        return sdkSkinActivityList;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static int getSdkVersionCode() {
        return sdkVersionCode;
    }

    /* 读取 assets patchConfig.json并赋值 */
    public static void init(Resources resources) {
        // getString, getInt and getJSONArray throw on a missing or mistyped key and jump to the
        // catch, so fields already assigned are overwritten by the defaults and a partial config
        // never survives.
        try {
            String config = HotFixUtil.readAsset(resources, "patchConfig.json");
            JSONObject jsonObject = new JSONObject(config);
            sdkVersion = jsonObject.getString("sdkVersion");
            sdkVersionCode = jsonObject.getInt("sdkVersionCode");
            sdkFixVersion = jsonObject.getString("sdkFixVersion");
            sdkFixVersionCode = jsonObject.getInt("sdkFixVersionCode");
            JSONArray jniLibArray = jsonObject.getJSONArray("sdkFixJniLibs");
            // An element that fails getString is logged and left null while the rest is still
            // filled; two entries with the second failing give a length-two array with null at
            // index 1.
            sdkFixJniLibs = new String[jniLibArray.length()];
            for (int i = 0; i < jniLibArray.length(); i++) {
                try {
                    sdkFixJniLibs[i] = jniLibArray.getString(i);
                } catch (Exception e) {
                    HotFixUtil.logError("FixInfo init " + e.getMessage());
                }
            }
            sdkFixJar = jsonObject.getString("sdkFixJar");
            JSONArray skinActivityArray = jsonObject.getJSONArray("sdkSkinActivityList");
            sdkSkinActivityList = new String[skinActivityArray.length()];
            for (int i = 0; i < skinActivityArray.length(); i++) {
                try {
                    sdkSkinActivityList[i] = skinActivityArray.getString(i);
                } catch (Exception e) {
                    HotFixUtil.logError("FixInfo init " + e.getMessage());
                }
            }
            HotFixUtil.logInfo("FixInfo = " + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            HotFixUtil.logError("FixInfo init fail " + e.getMessage());
            sdkVersion = "";
            sdkVersionCode = 0;
            sdkFixVersion = "";
            sdkFixVersionCode = 0;
            sdkFixJniLibs = new String[0];
            // Takes whatever patchJarName holds at this moment, which HotFixApi.onCreate assigns
            // before its failure path calls init.
            sdkFixJar = HotFixConsts.patchJarName;
            sdkSkinActivityList = new String[0];
        }
    }
}
