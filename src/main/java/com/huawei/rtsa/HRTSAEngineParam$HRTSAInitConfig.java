/*
 * Holds two path strings, a CA file path and a root path, both null by default.
 */
package com.huawei.rtsa;

public class HRTSAEngineParam$HRTSAInitConfig {
    public String caFilePath;
    public String grsRootPath;

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
