package com.sq.libhotfix.consts;

public class HotFixFileNames {
    public static String[] extraFileNames = new String[0];
    public static String patchDexJarName = "sdk_patch_dex.jar";
    public static String skinFileName = "sdk.skin";
}
