/*
 * Holds speaker entries in a fixed array of 16 preallocated speaker objects, with a separate size
 * count.
 */
package com.huawei.rtsa;

public class HRTSAEngineParam$HRTSAAudioMaxSpeakerInfo {
    public int size;
    /**
     * The array is final and every slot is non-null after construction, so writers fill speaker[0]
     * to speaker[15] in place. size starts at 0, and no Java code ties it to the array length.
     */
    public final HRTSAEngineParam$HRTSAAudioMaxSpeaker[] speaker;

    public HRTSAEngineParam$HRTSAAudioMaxSpeakerInfo() {
        this.speaker = createSpeakers(16);
    }

    /**
     * Fills each slot with a new empty speaker; a size of 0 gives an empty array, and a negative
     * size throws NegativeArraySizeException.
     */
    public static HRTSAEngineParam$HRTSAAudioMaxSpeaker[] createSpeakers(int size) {
        HRTSAEngineParam$HRTSAAudioMaxSpeaker[] audioMaxSpeakers = new HRTSAEngineParam$HRTSAAudioMaxSpeaker[size];

        for (int i = 0; i < size; i++) {
            audioMaxSpeakers[i] = new HRTSAEngineParam$HRTSAAudioMaxSpeaker();
        }

        return audioMaxSpeakers;
    }

    /**
     * native代码
     */
    public static native void nativeClassInit();
}
