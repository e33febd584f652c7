package com.cylara.acsdk.media;

import android.media.AudioRecord;

import com.cylara.utils.Log;

/** AudioRecord calls that log and never throw, as the recorders make them. */
public final class AudioRecordHelper {
    private AudioRecordHelper() {
    }

    public static boolean startRecording(String tag, AudioRecord audioRecord) {
        try {
            audioRecord.startRecording();
            Log.info(tag, "audioRecord.startRecording()");
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            return false;
        }
    }

    public static boolean stopRecording(String tag, AudioRecord audioRecord) {
        try {
            audioRecord.stop();
            Log.info(tag, "audioRecord.stop()");
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            return false;
        }
    }

    public static boolean release(String tag, AudioRecord audioRecord) {
        try {
            audioRecord.release();
            Log.info(tag, "audioRecord.release()");
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            return false;
        }
    }
}
