/*
 * Holds a fixed array of 25 preallocated receive-statistics entries, with a separate stream count.
 */
package com.huawei.rtsa;

public class HRTSAEngineParam$VideoRecvStaticsInfo {

    public int streamNum;
    /**
     * The array is final and fully populated at construction, so writers fill existing objects in
     * place. streamNum starts at 0, and nothing in Java clamps it to 25.
     */
    public final HRTSAEngineParam$VideoRecvStatics[] recvStatics;

    public HRTSAEngineParam$VideoRecvStaticsInfo() {
        this.recvStatics = createRecvStatics(25);
    }

    /**
     * Gives each slot its own new object; a negative size throws NegativeArraySizeException.
     */
    public static HRTSAEngineParam$VideoRecvStatics[] createRecvStatics(int size) {
        HRTSAEngineParam$VideoRecvStatics[] recvStatics = new HRTSAEngineParam$VideoRecvStatics[size];

        for (int i = 0; i < size; i++) {
            recvStatics[i] = new HRTSAEngineParam$VideoRecvStatics();
        }

        return recvStatics;
    }

    public static native void nativeClassInit();
}
