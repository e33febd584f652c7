package com.cylara.acsdk.media.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cylara.acsdk.AcsSdk;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.media.endpoint.SenderFilter;
import com.example.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MicrophoneRecorder2Test {
    @Test
    public void theMicrophoneGoesOutIn10msPcmFramesOnceTheEnginesChannelIsOpen() throws Exception {
        Engine.reset();
        AcsSdk.loadLibs(RuntimeEnvironment.getApplication(), null);
        List<Integer> frames = new CopyOnWriteArrayList<>();
        MicrophoneRecorder2 mic = new MicrophoneRecorder2(sample -> frames.add(((FrameSample) sample).data.remaining()));
        Bundle options = new Bundle();
        options.putInt("sampleRate", 16000);
        options.putInt("channels", 1);
        mic.configure(options);
        mic.start();
        long end = System.currentTimeMillis() + 5000;
        while (frames.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        mic.stop();
        assertTrue(frames.size() >= 3);
        assertEquals(320, (int) frames.get(0));

        MicrophoneRecorder2 toEngine = new MicrophoneRecorder2(new SenderFilter());
        toEngine.configure(options);
        toEngine.stop();
        assertTrue(Engine.sent.toString(), Engine.sent.contains("microphone:101,16000,1"));
    }
}
