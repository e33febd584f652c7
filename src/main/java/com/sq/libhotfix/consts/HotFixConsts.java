package com.sq.libhotfix.consts;

public class HotFixConsts {
    public static String[] jniLibs = new String[0];
    public static String patchJarName = "sdk_patch_dex.jar";
    public static String skinFileName = "sdk.skin";
}
