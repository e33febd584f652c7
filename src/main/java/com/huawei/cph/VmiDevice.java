/*
 * Declares native entry points for a device channel: class setup, per-type init and teardown,
 * sending a ByteBuffer by type, and static injection of key and touch input.
 */
package com.huawei.cph;

import java.nio.ByteBuffer;

/**
 * 数据设备的基类
 */
public abstract class VmiDevice {

    public static native void nativeClassInit();

    private native boolean nativeInit(int type, int channel);

    private native void nativeDeinit(int type);

    public native boolean nativeSend(int type, ByteBuffer data);

    public static native boolean nativeInjectKeyData(int action, int keyCode);

    public static native boolean nativeInjectTouchData(InputTouch touchData);

    public static class InputTouch {
        public static native void nativeClassInit();
    }
}
