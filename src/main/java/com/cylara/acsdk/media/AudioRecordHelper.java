package com.cylara.acsdk.media;

import android.media.AudioRecord;

/** AudioRecord calls that log and never throw, as the recorders make them ({@link MediaTrack}'s helpers). */
public final class AudioRecordHelper {
    private AudioRecordHelper() {
    }

    public static boolean startRecording(String tag, AudioRecord audioRecord) {
        return MediaTrack.start(tag, audioRecord);
    }

    public static boolean stopRecording(String tag, AudioRecord audioRecord) {
        return MediaTrack.stop(tag, audioRecord);
    }

    public static boolean release(String tag, AudioRecord audioRecord) {
        return MediaTrack.release(tag, audioRecord);
    }
}
