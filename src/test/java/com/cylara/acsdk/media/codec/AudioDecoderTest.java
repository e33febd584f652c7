package com.cylara.acsdk.media.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cylara.acsdk.AcsSdk;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.play.AudioTrackPlayer;
import com.example.engine.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class AudioDecoderTest {
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
        }
    };

    @Before
    public void setUp() {
        Engine.reset();
        AcsSdk.loadLibs(RuntimeEnvironment.getApplication(), null);
        // the device's AAC decoder: hands each access unit on as PCM
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in)));
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    private int playedBytes() {
        synchronized (played) {
            return played.size();
        }
    }

    // The codec reports to the looper of the thread that made it (the test's main looper here).
    private static void settle() throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper();
    }

    // The audio play chain (feature 100): stream samples through the MediaCodec decoder to the AudioTrack, which
    // leaves out the first second.
    @Test
    public void decodedAudioIsPlayedAfterTheFirstSecond() throws Exception {
        AudioTrackPlayer player = new AudioTrackPlayer();
        AudioDecoder decoder = new AudioDecoder(player);
        Bundle format = new Bundle();
        format.putInt("codec", 61);
        format.putInt("sampleRate", 8000);
        format.putInt("channels", 1);
        player.configure(format);
        decoder.configure(format);
        player.start();
        decoder.start();

        for (int i = 0; i < 12; i++) {
            StreamSample sample = new StreamSample();
            sample.trackId = 1;
            sample.subtype = 2;
            byte[] pcm = new byte[2048];
            pcm[0] = (byte) i;
            sample.data = ByteBuffer.wrap(pcm);
            assertTrue(decoder.process(sample));
            settle();
        }
        for (int i = 0; i < 100 && playedBytes() < 5 * 2048; i++) {
            settle();
        }
        decoder.stop();
        player.stop();

        // the first seven 1024-sample frames lie within the first 8000 samples and are left out; the eighth, which
        // reaches past them, and the four after it are played
        assertEquals(5 * 2048, playedBytes());
    }
}
