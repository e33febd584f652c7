/*
 * Holds encryption settings: mode, secret format, suite type and the secret bytes, none with Java
 * defaults.
 */
package com.huawei.rtsa;

/**
 * 加密配置参数
 */
public class HRTSAEngineParam$HRTSAEncryptionConfig {
    public int cryptionMode;// 加密方式
    public int secFormat;
    public int suiteType;
    public byte[] cryptionSec;

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
