package com.example.game;

import android.hardware.Camera;

import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * The program's start: Robolectric (the Android host here) has no sandboxed main, so its runner starts the host
 * game's Application and launcher Activity. Run: mvn -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void play() {
        // the host device: a back camera, and H.264 and AAC encoders (they hand their input on)
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // and a microphone that records silence at a real one's pace
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                LockSupport.parkNanos(size * 500_000_000L / record.getSampleRate() / record.getChannelCount());
                return size;
            }
        });
        Robolectric.buildActivity(GameActivity.class).setup();
        Steps.settle();
        Steps.log("start", "done");
    }
}
